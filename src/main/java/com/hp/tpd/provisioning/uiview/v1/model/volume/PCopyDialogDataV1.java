/*
 * getUid reads the wrapped volume's UID, so the wrapped volume must not be null.
 */
package com.hp.tpd.provisioning.uiview.v1.model.volume;

import com.hp.tpd.provisioning.web.v1.model.volume.VolumeV1;

/**
 * The dialog data of a physical copy: the volume to copy, and its UID.
 */
public class PCopyDialogDataV1 extends VolumeActionDialogDataV1
{
    public PCopyDialogDataV1(VolumeV1 volume)
    {
        super(volume);
    }

    public String getUid()
    {
        return getVolume().getUID();
    }
}
