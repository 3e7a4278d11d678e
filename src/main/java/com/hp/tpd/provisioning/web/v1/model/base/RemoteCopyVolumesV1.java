/*
 * Copies a volume into a fixed response. It sets the base UID, system WWN, id and name, then
 * records the domain, provisioning type and size. The size is converted once from the volume's MiB
 * into the requested unit, and the unit is kept beside it so a reader knows what the number means.
 */
package com.hp.tpd.provisioning.web.v1.model.base;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.provisioning.TPDTpType;
import com.tpd.inform.data.provisioning.TPDVolume;

/**
 * A volume as remote copy shows it: its domain, provisioning and size in the requested unit.
 */
public class RemoteCopyVolumesV1 extends DeviceGet
{
    private final String domain;
    private final TPDTpType provisioning;
    private final CapacityUnit capacityUnit;
    private final double size;

    public RemoteCopyVolumesV1(TPDVolume volume, CapacityUnit unit)
    {
        setUID(volume.getUid());
        setSystemWWN(volume.getArrayUID());
        setId(volume.getId());
        setName(volume.getName());
        domain = volume.getDomain();
        provisioning = volume.getProvisioning();
        capacityUnit = unit;
        // Stored as a double, so converting into a larger unit can keep a fraction.
        size = unit.fromMiB(volume.getSizeMiB());
    }

    public String getDomain()
    {
        return domain;
    }

    public TPDTpType getProvisioning()
    {
        return provisioning;
    }

    public CapacityUnit getCapacityUnit()
    {
        return capacityUnit;
    }

    public double getSize()
    {
        return size;
    }
}
