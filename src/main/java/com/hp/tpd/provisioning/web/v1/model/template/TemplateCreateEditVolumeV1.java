package com.hp.tpd.provisioning.web.v1.model.template;

import com.hp.tpd.provisioning.web.v1.model.volume.VolumeCreateV1;

/**
 * A volume template's name and the volume settings it fixes: those of new volumes but their
 * count, ID and schedules. In an edit, a setting not given keeps the template's.
 */
public class TemplateCreateEditVolumeV1 extends VolumeCreateV1
{
}
