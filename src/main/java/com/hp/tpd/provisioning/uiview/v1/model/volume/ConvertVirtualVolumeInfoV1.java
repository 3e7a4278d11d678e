/*
 * Adds no fields to VolumeV1. It gives the convert dialog its own element type, including its
 * capacity unit.
 */
package com.hp.tpd.provisioning.uiview.v1.model.volume;

import com.hp.tpd.provisioning.web.v1.model.volume.VolumeV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.provisioning.TPDVolume;

/**
 * A volume that the convert dialog offers or has selected.
 */
public class ConvertVirtualVolumeInfoV1 extends VolumeV1
{
    public ConvertVirtualVolumeInfoV1(TPDVolume volume, CapacityUnit unit)
    {
        super(volume, unit);
    }
}
