/*
 * Request body carrying QoS limits and the enable flag. The create body extends it with a target.
 * All members are boxed, so any of them can be absent.
 */
package com.hp.tpd.provisioning.web.v1.model.qos;

/**
 * The limits of a QoS configuration (I/O per second, bandwidth in KiB/s, latency goal in ms) and
 * whether it is enabled; in an update, what is not given stays.
 */
public class QoSConfigUpdateV1
{
    /**
     * Boxed, so a limit left out of the request stays null and is not mistaken for 0.
     */
    private Integer ioMaxLimit;
    /**
     * A Long rather than an Integer, so the bandwidth limit can go beyond the int range.
     */
    private Long bwMaxLimitKiB;
    private Integer latencyGoalMs;
    /**
     * Null means the request did not say; it is not the same as false.
     */
    private Boolean enable;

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

    public Boolean getEnable()
    {
        return enable;
    }

    public void setEnable(Boolean enable)
    {
        this.enable = enable;
    }
}
