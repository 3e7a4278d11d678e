/*
 * Snapshots one TPDCpg in the constructor. Identity goes to the inherited DeviceGet setters,
 * layout fields are copied, and every MiB figure passes through the given CapacityUnit so that all
 * capacities share one unit. The state comes from stateOf, which callers can also use on a CPG
 * without building a record.
 */
package com.hp.tpd.provisioning.web.v1.model.cpg;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.provisioning.TPDCpg;

/**
 * A CPG of a system, with its layout, growth settings and capacities in the requested unit.
 */
public class CpgV1 extends DeviceGet
{
    private final String domain;
    private final String raidType;
    private final int setSize;
    private final String deviceType;
    private final int deviceSpeed;
    private final String ha;
    private final int stepSizeKiB;
    private final String chunkletPosPref;
    /**
     * Kept so a reader knows the unit of every capacity and growth figure below.
     */
    private final CapacityUnit capacityUnit;
    private final double growthIncrement;
    private final double growthLimit;
    private final double growthWarning;
    private final double totalCapacity;
    private final double usedCapacity;
    private final double freeCapacity;
    private final double reclaimableCapacity;
    private final String state;

    public CpgV1(TPDCpg cpg, CapacityUnit unit)
    {
        setUID(cpg.getUid());
        setSystemWWN(cpg.getArrayUID());
        setId(cpg.getId());
        setName(cpg.getName());
        domain = cpg.getDomain();
        raidType = cpg.getRaid().name();
        setSize = cpg.getSetSize();
        deviceType = cpg.getDeviceType().name();
        deviceSpeed = cpg.getSpeed();
        ha = cpg.getHa();
        stepSizeKiB = cpg.getStepSizeKiB();
        chunkletPosPref = cpg.getChunkletPosPref();
        capacityUnit = unit;
        // Growth figures are converted the same way as capacities, so a growth limit and the total
        // compare in one unit.
        growthIncrement = unit.fromMiB(cpg.getGrowthIncrementMiB());
        growthLimit = unit.fromMiB(cpg.getGrowthLimitMiB());
        growthWarning = unit.fromMiB(cpg.getGrowthWarningMiB());
        totalCapacity = unit.fromMiB(cpg.getTotalMiB());
        usedCapacity = unit.fromMiB(cpg.getUsedMiB());
        // Subtracts in MiB before converting; for example, 1024 total and 256 used give 768 MiB,
        // which is then converted. Used space above the total gives a negative figure.
        freeCapacity = unit.fromMiB(cpg.getTotalMiB() - cpg.getUsedMiB());
        reclaimableCapacity = unit.fromMiB(cpg.getReclaimableMiB());
        state = stateOf(cpg);
    }

    /** FAILED for a failed CPG, DEGRADED past its growth warning, NORMAL otherwise. */
    public static String stateOf(TPDCpg cpg)
    {
        // A failed CPG is FAILED even when it is also past its growth warning.
        if (cpg.isFailed())
        {
            return "FAILED";
        }
        // A growth warning of 0 or less never gives DEGRADED; otherwise reaching the warning
        // counts. For example, a warning of 4096 with a total of 4096 is DEGRADED, and with 4095
        // it is NORMAL.
        return cpg.getGrowthWarningMiB() > 0 && cpg.getTotalMiB() >= cpg.getGrowthWarningMiB() ? "DEGRADED" : "NORMAL";
    }

    public String getDomain()
    {
        return domain;
    }

    public String getRaidType()
    {
        return raidType;
    }

    public int getSetSize()
    {
        return setSize;
    }

    public String getDeviceType()
    {
        return deviceType;
    }

    public int getDeviceSpeed()
    {
        return deviceSpeed;
    }

    public String getHa()
    {
        return ha;
    }

    public int getStepSizeKiB()
    {
        return stepSizeKiB;
    }

    public String getChunkletPosPref()
    {
        return chunkletPosPref;
    }

    public CapacityUnit getCapacityUnit()
    {
        return capacityUnit;
    }

    public double getGrowthIncrement()
    {
        return growthIncrement;
    }

    public double getGrowthLimit()
    {
        return growthLimit;
    }

    public double getGrowthWarning()
    {
        return growthWarning;
    }

    public double getTotalCapacity()
    {
        return totalCapacity;
    }

    public double getUsedCapacity()
    {
        return usedCapacity;
    }

    public double getFreeCapacity()
    {
        return freeCapacity;
    }

    public double getReclaimableCapacity()
    {
        return reclaimableCapacity;
    }

    public String getState()
    {
        return state;
    }
}
