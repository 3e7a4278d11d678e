/*
 * Shows the inherited lists under dedup-estimate names.
 */
package com.hp.tpd.provisioning.uiview.v1.model.volume;

import java.util.List;

/**
 * The volumes selected for a dedup estimate, and the UIDs of those it can run on.
 */
public class VolumeMultipleDedupEstimateInfoV1 extends VolumeMultipleInfoV1
{
    public List<Info> getVolumeDedupEstimateInfo()
    {
        return info;
    }

    public List<String> getDedupEstimatableIdsList()
    {
        return passingIds;
    }
}
