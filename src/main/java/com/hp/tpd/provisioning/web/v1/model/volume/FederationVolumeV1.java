/*
 * View of a volume in a federation move. It copies the identity, domain, provisioning and size in
 * MiB at construction. Unit and descendants are set afterwards.
 */
package com.hp.tpd.provisioning.web.v1.model.volume;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.provisioning.TPDTpType;
import com.tpd.inform.data.provisioning.TPDVolume;

import java.util.List;

/**
 * One volume as a federation moves it to another system: with its size in its capacity unit and
 * the volumes that descend from it.
 */
public class FederationVolumeV1 extends DeviceGet
{
    private final String domain;
    private final TPDTpType provisioning;
    /**
     * Kept in MiB. getSize converts it on every call, so the unit can change after construction.
     */
    private final long sizeMiB;
    /**
     * Must be set before getSize is called, or getSize throws NullPointerException.
     */
    private CapacityUnit capacityUnit;
    private List<VolumeV1> descendants;
    /**
     * Set independently of the descendants list, so nothing here keeps it equal to that list's
     * size.
     */
    private Integer numDescendants;

    /**
     * Protected, so only subclasses or classes in this package create it.
     */
    protected FederationVolumeV1(TPDVolume volume)
    {
        setUID(volume.getUid());
        setSystemWWN(volume.getArrayUID());
        setId(volume.getId());
        setName(volume.getName());
        domain = volume.getDomain();
        provisioning = volume.getProvisioning();
        sizeMiB = volume.getSizeMiB();
    }

    public String getDomain()
    {
        return domain;
    }

    public TPDTpType getProvisioning()
    {
        return provisioning;
    }

    public double getSize()
    {
        return capacityUnit.fromMiB(sizeMiB);
    }

    public CapacityUnit getCapacityUnit()
    {
        return capacityUnit;
    }

    public void setCapacityUnit(CapacityUnit capacityUnit)
    {
        this.capacityUnit = capacityUnit;
    }

    public List<VolumeV1> getDescendants()
    {
        return descendants;
    }

    public void setDescendants(List<VolumeV1> descendants)
    {
        this.descendants = descendants;
    }

    public Integer getNumDescendants()
    {
        return numDescendants;
    }

    public void setNumDescendants(Integer numDescendants)
    {
        this.numDescendants = numDescendants;
    }
}
