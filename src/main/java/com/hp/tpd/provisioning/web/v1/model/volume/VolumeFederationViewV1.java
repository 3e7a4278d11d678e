/*
 * Builds a view of a volume for a federated move from the array's volume and a capacity unit.
 * RemoteCopyVolumesV1 takes its share of the same two arguments. The type, used capacity and
 * export flag are read once here, so the getters return values fixed at construction rather than
 * reading the volume again.
 */
package com.hp.tpd.provisioning.web.v1.model.volume;

import com.hp.tpd.provisioning.web.v1.model.base.RemoteCopyVolumesV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.provisioning.TPDVolumeType;

/**
 * A volume of a system as a federation lists it for a move to another system.
 */
public class VolumeFederationViewV1 extends RemoteCopyVolumesV1
{
    private final TPDVolumeType type;
    private final double usedCapacity;
    private final boolean exported;

    protected VolumeFederationViewV1(TPDVolume volume, CapacityUnit unit)
    {
        super(volume, unit);
        type = volume.getType();
        // Converted once with the given unit. There is no setter, so unlike VolumeV1 the unit
        // cannot be changed later.
        usedCapacity = unit.fromMiB(volume.getUsedMiB());
        exported = volume.isExported();
    }

    public TPDVolumeType getType()
    {
        return type;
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
