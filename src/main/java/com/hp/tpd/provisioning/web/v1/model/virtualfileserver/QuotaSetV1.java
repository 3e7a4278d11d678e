/*
 * Request body for setting quota limits on a virtual file server. Type and name identify the user
 * or group for a new quota. All members are boxed, so any may be left out.
 */
package com.hp.tpd.provisioning.web.v1.model.virtualfileserver;

/**
 * The limits of a quota, in the file capacity unit and in files (0 is no limit), and for a new quota its type
 * (USER or GROUP) and the name of the user or group.
 */
public class QuotaSetV1
{
    /**
     * USER or GROUP as plain text; nothing here checks it.
     */
    private String type;
    private String name;
    /**
     * Doubles, so a capacity limit may be fractional in the file capacity unit. Boxed, so a limit
     * not given stays null rather than 0, which would mean no limit.
     */
    private Double softLimit;
    private Double hardLimit;
    /**
     * Counts of files, not a capacity, so no unit applies. Boxed, so a count not given stays null.
     */
    private Long softFileLimit;
    private Long hardFileLimit;

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Double getSoftLimit()
    {
        return softLimit;
    }

    public void setSoftLimit(Double softLimit)
    {
        this.softLimit = softLimit;
    }

    public Double getHardLimit()
    {
        return hardLimit;
    }

    public void setHardLimit(Double hardLimit)
    {
        this.hardLimit = hardLimit;
    }

    public Long getSoftFileLimit()
    {
        return softFileLimit;
    }

    public void setSoftFileLimit(Long softFileLimit)
    {
        this.softFileLimit = softFileLimit;
    }

    public Long getHardFileLimit()
    {
        return hardFileLimit;
    }

    public void setHardFileLimit(Long hardFileLimit)
    {
        this.hardFileLimit = hardFileLimit;
    }
}
