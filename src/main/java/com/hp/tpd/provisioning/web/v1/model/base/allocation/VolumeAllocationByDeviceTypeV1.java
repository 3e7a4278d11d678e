/*
 * Adds a device type to the allocation totals of the base class. The base is built with null, and
 * the device type is the only field set here.
 */
package com.hp.tpd.provisioning.web.v1.model.base.allocation;

/**
 * The volumes of a system whose user CPG has one device type: how many, their size and the space
 * they use in MiB.
 */
public class VolumeAllocationByDeviceTypeV1 extends VolumeAllocationV1
{
    private final String deviceType;

    public VolumeAllocationByDeviceTypeV1(String deviceType)
    {
        super(null);
        this.deviceType = deviceType;
    }

    public String getDeviceType()
    {
        return deviceType;
    }
}
