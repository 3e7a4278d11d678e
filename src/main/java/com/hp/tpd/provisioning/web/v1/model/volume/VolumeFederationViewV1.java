package com.hp.tpd.provisioning.web.v1.model.volume;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.provisioning.TPDTpType;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.provisioning.TPDVolumeType;

/**
 * A volume of a system as a federation lists it for a move to another system.
 */
public class VolumeFederationViewV1 extends DeviceGet
{
    private final String domain;
    private final TPDVolumeType type;
    private final TPDTpType provisioning;
    private final CapacityUnit capacityUnit;
    private final double size;
    private final double usedCapacity;
    private final boolean exported;

    protected VolumeFederationViewV1(TPDVolume volume, CapacityUnit unit)
    {
        setUID(volume.getUid());
        setSystemWWN(volume.getArrayUID());
        setId(volume.getId());
        setName(volume.getName());
        domain = volume.getDomain();
        type = volume.getType();
        provisioning = volume.getProvisioning();
        capacityUnit = unit;
        size = unit.fromMiB(volume.getSizeMiB());
        usedCapacity = unit.fromMiB(volume.getUsedMiB());
        exported = volume.isExported();
    }

    public String getDomain()
    {
        return domain;
    }

    public TPDVolumeType getType()
    {
        return type;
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

    public double getUsedCapacity()
    {
        return usedCapacity;
    }

    public boolean isExported()
    {
        return exported;
    }
}
