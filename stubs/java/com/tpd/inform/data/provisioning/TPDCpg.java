// Stand-in for the array client's common provisioning group (CPG): a pool of space laid out with
// one RAID type on disks of one device type, from which volumes take space. Sizes are in MiB.
package com.tpd.inform.data.provisioning;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDDevType;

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
        this.totalMiB = totalMiB;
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
