// Stand-in for the array client's QoS rule: the limits on the I/O of a volume set, of a domain, or
// of the system's volumes that no other rule governs ("all others"), and whether it is enabled.
package com.tpd.inform.data.provisioning;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDQoSRule extends TPDBaseObject
{
    public enum TargetType
    {
        VVSET, DOMAIN, SYSTEM
    }

    private TargetType targetType;
    private String targetName;
    private Integer ioMaxLimit;
    private Long bwMaxLimitKiB;
    private Integer latencyGoalMs;
    private boolean enabled;

    public TargetType getTargetType()
    {
        return targetType;
    }

    public void setTargetType(TargetType targetType)
    {
        this.targetType = targetType;
    }

    /** The name of the volume set or domain; null for the system's all others. */
    public String getTargetName()
    {
        return targetName;
    }

    public void setTargetName(String targetName)
    {
        this.targetName = targetName;
    }

    public Integer getIoMaxLimit()
    {
        return ioMaxLimit;
    }

    public void setIoMaxLimit(Integer ioMaxLimit)
    {
        this.ioMaxLimit = ioMaxLimit;
    }

    public Long getBwMaxLimitKiB()
    {
        return bwMaxLimitKiB;
    }

    public void setBwMaxLimitKiB(Long bwMaxLimitKiB)
    {
        this.bwMaxLimitKiB = bwMaxLimitKiB;
    }

    public Integer getLatencyGoalMs()
    {
        return latencyGoalMs;
    }

    public void setLatencyGoalMs(Integer latencyGoalMs)
    {
        this.latencyGoalMs = latencyGoalMs;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
