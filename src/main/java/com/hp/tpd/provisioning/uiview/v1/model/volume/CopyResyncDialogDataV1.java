/*
 * Adds nothing to VolumeActionDialogDataV1. It gives the resync dialog a distinct type.
 */
package com.hp.tpd.provisioning.uiview.v1.model.volume;

import com.hp.tpd.provisioning.web.v1.model.volume.VolumeV1;

/**
 * The dialog data of the resynchronization of a physical copy: the copy.
 */
public class CopyResyncDialogDataV1 extends VolumeActionDialogDataV1
{
    public CopyResyncDialogDataV1(VolumeV1 volume)
    {
        super(volume);
    }
}
