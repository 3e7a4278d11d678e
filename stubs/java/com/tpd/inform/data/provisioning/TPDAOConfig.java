// Stand-in for the array client's adaptive optimization configuration: up to three tiers, each a
// CPG (tier 0 the fastest), between which the array moves a domain's data.
package com.tpd.inform.data.provisioning;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDAOConfig extends TPDBaseObject
{
    private int id;
    private String[] tierCpgUIDs = new String[3];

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
}
