/*
 * Dialog data for a volume template, built on the volume dialog data of the given volume. The
 * one-argument constructor leaves both template and systems null, so callers must expect null from
 * getTemplate and getSystems in that case. The three-argument form sets them, and either may still
 * be null.
 */
package com.hp.tpd.provisioning.uiview.v1.model.template;

import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeActionDialogDataV1;
import com.hp.tpd.provisioning.web.v1.model.template.TemplateV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeV1;

import java.util.List;

/**
 * The dialog data of a volume template: the volume or the template it starts from (when it starts
 * from one), and the systems with their domains where it can be made (for a new one).
 */
public class TemplateVolumeDialogDataV1 extends VolumeActionDialogDataV1
{
    private final TemplateV1 template;
    private final List<StorageSystemViewV1> systems;

    public TemplateVolumeDialogDataV1(VolumeV1 volume)
    {
        this(volume, null, null);
    }

    public TemplateVolumeDialogDataV1(VolumeV1 volume, TemplateV1 template, List<StorageSystemViewV1> systems)
    {
        super(volume);
        this.template = template;
        this.systems = systems;
    }

    public TemplateV1 getTemplate()
    {
        return template;
    }

    public List<StorageSystemViewV1> getSystems()
    {
        return systems;
    }
}
