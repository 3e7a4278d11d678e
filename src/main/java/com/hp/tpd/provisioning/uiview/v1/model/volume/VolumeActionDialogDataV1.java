/*
 * Base for the single-volume dialogs. It holds one volume, fixed at construction, which the
 * subclasses read through getVolume.
 */
package com.hp.tpd.provisioning.uiview.v1.model.volume;

import com.hp.tpd.provisioning.web.v1.model.volume.VolumeV1;
import com.hp.tpd.share.web.model.base.BaseHypermedia;

/**
 * The dialog data of an action on one volume: the volume.
 */
public class VolumeActionDialogDataV1 extends BaseHypermedia
{
    private final VolumeV1 volume;

    public VolumeActionDialogDataV1(VolumeV1 volume)
    {
        this.volume = volume;
    }

    public VolumeV1 getVolume()
    {
        return volume;
    }
}
