/*
 * Adds nothing to VolumeActionDialogDataV1. Whether the volume is a source or an existing copy
 * depends on what the caller passes.
 */
package com.hp.tpd.provisioning.uiview.v1.model.volume;

import com.hp.tpd.provisioning.web.v1.model.volume.VolumeV1;

/**
 * The dialog data of a virtual copy: the volume to copy, or the virtual copy to edit.
 */
public class VCopyDialogDataV1 extends VolumeActionDialogDataV1
{
    public VCopyDialogDataV1(VolumeV1 volume)
    {
        super(volume);
    }
}
