/*
 * Sums the volumes of one RAID type: the caller routes each matching volume to add, and the
 * getters read the running totals.
 */
package com.hp.tpd.provisioning.web.v1.model.base.allocation;

import com.tpd.inform.data.provisioning.TPDVolume;

/**
 * The volumes of a system whose user CPG has one RAID type: how many, their size and the space
 * they use in MiB.
 */
public class VolumeAllocationV1
{
    private final String raidType;
    private int volumeCount;
    private long sizeMiB;
    private long usedMiB;

    public VolumeAllocationV1(String raidType)
    {
        this.raidType = raidType;
    }

    /**
     * Checks nothing about the volume's RAID type, and a volume passed twice is counted twice.
     */
    public void add(TPDVolume volume)
    {
        volumeCount++;
        sizeMiB += volume.getSizeMiB();
        usedMiB += volume.getUsedMiB();
    }

    public String getRaidType()
    {
        return raidType;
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
