package com.hp.tpd.provisioning.uiview.v1.model.volume;

import com.hp.tpd.provisioning.web.v1.model.volume.VolumeV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.provisioning.TPDVolume;

/**
 * A volume as the volume views show it.
 */
public class VolumeViewV1 extends VolumeV1
{
    public VolumeViewV1(TPDVolume volume, CapacityUnit unit)
    {
        super(volume, unit);
    }
}
