package com.hp.tpd.provisioning.web.v1.model.base.allocation;

import com.tpd.inform.data.provisioning.TPDVolume;

/**
 * The volumes of a system whose user CPG has one device type: how many, their size and the space
 * they use in MiB.
 */
public class VolumeAllocationByDeviceTypeV1
{
    private final String deviceType;
    private int volumeCount;
    private long sizeMiB;
    private long usedMiB;

    public VolumeAllocationByDeviceTypeV1(String deviceType)
    {
        this.deviceType = deviceType;
    }

    public void add(TPDVolume volume)
    {
        volumeCount++;
        sizeMiB += volume.getSizeMiB();
        usedMiB += volume.getUsedMiB();
    }

    public String getDeviceType()
    {
        return deviceType;
    }

    public int getVolumeCount()
    {
        return volumeCount;
    }

    public long getSizeMiB()
    {
        return sizeMiB;
    }

    public long getUsedMiB()
    {
        return usedMiB;
    }
}
