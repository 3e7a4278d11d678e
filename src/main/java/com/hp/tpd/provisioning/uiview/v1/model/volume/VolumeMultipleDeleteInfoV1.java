/*
 * Shows the inherited lists under deletion names.
 */
package com.hp.tpd.provisioning.uiview.v1.model.volume;

import java.util.List;

/**
 * The volumes selected for a removal, and the UIDs of those it can run on.
 */
public class VolumeMultipleDeleteInfoV1 extends VolumeMultipleInfoV1
{
    public List<Info> getVolumeDeleteInfo()
    {
        return info;
    }

    public List<String> getDeletableIdsList()
    {
        return passingIds;
    }
}
