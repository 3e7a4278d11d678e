/*
 * Reads the system WWN from the wrapped volume on each call. It needs the volume to be non-null.
 */
package com.hp.tpd.provisioning.uiview.v1.model.volume;

import com.hp.tpd.provisioning.web.v1.model.volume.VolumeV1;

/**
 * The dialog data of the promotion of a copy: the copy, and its system.
 */
public class CopyPromoteDialogDataV1 extends VolumeActionDialogDataV1
{
    public CopyPromoteDialogDataV1(VolumeV1 volume)
    {
        super(volume);
    }

    public String getSystemWWN()
    {
        return getVolume().getSystemWWN();
    }
}
