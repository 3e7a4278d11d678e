/*
 * Request body of CPG settings. Every member is a boxed type, so null can stand for a member the
 * request left out, and CpgCreateV1 reuses these settings for a new CPG.
 */
package com.hp.tpd.provisioning.web.v1.model.cpg;

/**
 * The CPG settings an edit changes; a member left out keeps its value. Growth sizes are in MiB.
 */
public class CpgEditV1
{
    private String name;
    private String raidType;
    /**
     * A boxed Integer, so a left-out set size is null rather than 0.
     */
    private Integer setSize;
    private String ha;
    /**
     * The step size is in KiB, unlike the growth sizes.
     */
    private Integer stepSizeKiB;
    private String chunkletPosPref;
    /**
     * Growth increment, limit and warning are all in MiB; CpgV1 converts the stored values to the
     * requested unit when it reports them.
     */
    private Long growthIncrementMiB;
    private Long growthLimitMiB;
    /**
     * CpgV1.stateOf reports a CPG as DEGRADED once its total reaches a positive growth warning; a
     * warning of zero turns that state off.
     */
    private Long growthWarningMiB;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getRaidType()
    {
        return raidType;
    }

    public void setRaidType(String raidType)
    {
        this.raidType = raidType;
    }

    public Integer getSetSize()
    {
        return setSize;
    }

    public void setSetSize(Integer setSize)
    {
        this.setSize = setSize;
    }

    public String getHa()
    {
        return ha;
    }

    public void setHa(String ha)
    {
        this.ha = ha;
    }

    public Integer getStepSizeKiB()
    {
        return stepSizeKiB;
    }

    public void setStepSizeKiB(Integer stepSizeKiB)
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

    public Long getGrowthIncrementMiB()
    {
        return growthIncrementMiB;
    }

    public void setGrowthIncrementMiB(Long growthIncrementMiB)
    {
        this.growthIncrementMiB = growthIncrementMiB;
    }

    public Long getGrowthLimitMiB()
    {
        return growthLimitMiB;
    }

    public void setGrowthLimitMiB(Long growthLimitMiB)
    {
        this.growthLimitMiB = growthLimitMiB;
    }

    public Long getGrowthWarningMiB()
    {
        return growthWarningMiB;
    }

    public void setGrowthWarningMiB(Long growthWarningMiB)
    {
        this.growthWarningMiB = growthWarningMiB;
    }
}
