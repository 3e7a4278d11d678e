// Stand-in for the array client's common provisioning group (CPG): a pool of space laid out with
// one RAID type on disks of one device type, from which volumes take space. Sizes are in MiB. As a
// stored CPG grows or shrinks, it takes chunklets from the disks of its device type and speed, or
// gives them back, RAID overhead included; a removed CPG gives back all of them.
package com.tpd.inform.data.provisioning;

import com.tpd.inform.data.array.TPDPhysicalDisk;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDDevType;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.Comparator;
import java.util.List;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

public class TPDCpg extends TPDBaseObject
{
    private int id;
    private TPDRaid raid;
    private int setSize;
    private TPDDevType deviceType;
    private int speed;
    private String ha;
    private int stepSizeKiB;
    private String chunkletPosPref;
    private long growthIncrementMiB;
    private long growthLimitMiB;
    private long growthWarningMiB;
    private long totalMiB;
    private long usedMiB;
    private long reclaimableMiB;
    private boolean failed;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public TPDRaid getRaid()
    {
        return raid;
    }

    public void setRaid(TPDRaid raid)
    {
        this.raid = raid;
    }

    public int getSetSize()
    {
        return setSize;
    }

    public void setSetSize(int setSize)
    {
        this.setSize = setSize;
    }

    public TPDDevType getDeviceType()
    {
        return deviceType;
    }

    public void setDeviceType(TPDDevType deviceType)
    {
        this.deviceType = deviceType;
    }

    public int getSpeed()
    {
        return speed;
    }

    public void setSpeed(int speed)
    {
        this.speed = speed;
    }

    public String getHa()
    {
        return ha;
    }

    public void setHa(String ha)
    {
        this.ha = ha;
    }

    public int getStepSizeKiB()
    {
        return stepSizeKiB;
    }

    public void setStepSizeKiB(int stepSizeKiB)
    {
        this.stepSizeKiB = stepSizeKiB;
    }

    public String getChunkletPosPref()
    {
        return chunkletPosPref;
    }

    public void setChunkletPosPref(String chunkletPosPref)
    {
        this.chunkletPosPref = chunkletPosPref;
    }

    public long getGrowthIncrementMiB()
    {
        return growthIncrementMiB;
    }

    public void setGrowthIncrementMiB(long growthIncrementMiB)
    {
        this.growthIncrementMiB = growthIncrementMiB;
    }

    public long getGrowthLimitMiB()
    {
        return growthLimitMiB;
    }

    public void setGrowthLimitMiB(long growthLimitMiB)
    {
        this.growthLimitMiB = growthLimitMiB;
    }

    public long getGrowthWarningMiB()
    {
        return growthWarningMiB;
    }

    public void setGrowthWarningMiB(long growthWarningMiB)
    {
        this.growthWarningMiB = growthWarningMiB;
    }

    public long getTotalMiB()
    {
        return totalMiB;
    }

    public void setTotalMiB(long totalMiB)
    {
        TPDDataStore store = TPDDataStore.getInstance(); // null while the seed loads
        if (store != null && store.get(getUid()) == this)
        {
            moveChunklets(chunklets(totalMiB) - chunklets(this.totalMiB));
        }
        this.totalMiB = totalMiB;
    }

    /** The raw chunklets that hold miB in the CPG's RAID layout. */
    private long chunklets(long miB)
    {
        return (long) Math.ceil(miB / raid.getEfficiency(setSize) / TPDPhysicalDisk.CHUNKLET_MIB);
    }

    /**
     * Takes count chunklets, one at a time from the disk with the most free ones, or gives back -count, one at a
     * time to the disk with the most used ones, among the disks of the CPG's device type and speed.
     */
    private void moveChunklets(long count)
    {
        List<TPDPhysicalDisk> disks = TPDDataStore.getInstance().list(TPDPhysicalDisk.class, getArrayUID()).stream()
                .filter(disk -> disk.getDeviceType() == deviceType && disk.getSpeed() == speed)
                .collect(Collectors.toList());
        ToIntFunction<TPDPhysicalDisk> room = count > 0 ? TPDPhysicalDisk::getFreeChunklets
                : TPDPhysicalDisk::getUsedChunklets;
        for (long i = 0; i < Math.abs(count) && !disks.isEmpty(); i++)
        {
            TPDPhysicalDisk disk = disks.stream().max(Comparator.comparingInt(room)).get();
            if (room.applyAsInt(disk) == 0)
            {
                return;
            }
            disk.setUsedChunklets(disk.getUsedChunklets() + (count > 0 ? 1 : -1));
        }
    }

    public long getUsedMiB()
    {
        return usedMiB;
    }

    public void setUsedMiB(long usedMiB)
    {
        this.usedMiB = usedMiB;
    }

    /** Space the CPG holds but no volume uses any more; compacting gives it back. */
    public long getReclaimableMiB()
    {
        return reclaimableMiB;
    }

    public void setReclaimableMiB(long reclaimableMiB)
    {
        this.reclaimableMiB = reclaimableMiB;
    }

    public boolean isFailed()
    {
        return failed;
    }
}
