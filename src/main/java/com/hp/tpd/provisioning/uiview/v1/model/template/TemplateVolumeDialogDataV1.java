package com.hp.tpd.provisioning.uiview.v1.model.template;

import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeActionDialogDataV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeV1;

/**
 * The dialog data of a volume template: the volume it is made from.
 */
public class TemplateVolumeDialogDataV1 extends VolumeActionDialogDataV1
{
    public TemplateVolumeDialogDataV1(VolumeV1 volume)
    {
        super(volume);
    }
}
