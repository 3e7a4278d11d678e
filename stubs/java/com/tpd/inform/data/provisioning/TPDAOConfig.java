// Stand-in for the array client's adaptive optimization configuration: up to three tiers, each a
// CPG (tier 0 the fastest), between which the array moves a domain's data; its mode (PERFORMANCE,
// BALANCED or COST) and the schedule of its runs (a cron line, null when not scheduled).
package com.tpd.inform.data.provisioning;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDAOConfig extends TPDBaseObject
{
    private int id;
    private String[] tierCpgUIDs = new String[3];
    private String mode;
    private String schedule;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    /** The UID of the CPG of a tier (0, 1 or 2), or null when the tier is not used. */
    public String getTierCpgUID(int tier)
    {
        return tierCpgUIDs[tier];
    }

    public void setTierCpgUID(int tier, String cpgUID)
    {
        tierCpgUIDs[tier] = cpgUID;
    }

    public String getMode()
    {
        return mode;
    }

    public void setMode(String mode)
    {
        this.mode = mode;
    }

    public String getSchedule()
    {
        return schedule;
    }

    public void setSchedule(String schedule)
    {
        this.schedule = schedule;
    }
}
