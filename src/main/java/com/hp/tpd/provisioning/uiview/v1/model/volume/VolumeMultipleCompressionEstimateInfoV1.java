/*
 * Shows the inherited lists under compression-estimate names. It adds no logic.
 */
package com.hp.tpd.provisioning.uiview.v1.model.volume;

import java.util.List;

/**
 * The volumes selected for a compression estimate, and the UIDs of those it can run on.
 */
public class VolumeMultipleCompressionEstimateInfoV1 extends VolumeMultipleInfoV1
{
    public List<Info> getVolumeCompressionEstimateInfoList()
    {
        return info;
    }

    public List<String> getCompressionEstimatableIdsList()
    {
        return passingIds;
    }
}
