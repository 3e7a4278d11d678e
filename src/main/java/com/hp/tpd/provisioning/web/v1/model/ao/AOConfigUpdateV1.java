/*
 * Request body with a name, a mode and one CPG name for each tier from 0 to 2. Every field is a
 * plain string that stays null when the request leaves it out.
 */
package com.hp.tpd.provisioning.web.v1.model.ao;

/**
 * The changes to an adaptive optimization configuration. A member left out keeps its value; an
 * empty tier CPG name drops the tier.
 */
public class AOConfigUpdateV1
{
    private String name;
    private String mode;
    /**
     * Tiers are numbered as in AOConfigV1, where tiers 0, 1 and 2 come from the config's tier CPG
     * UIDs at the same index.
     */
    private String tier0CPG;
    private String tier1CPG;
    private String tier2CPG;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getMode()
    {
        return mode;
    }

    public void setMode(String mode)
    {
        this.mode = mode;
    }

    public String getTier0CPG()
    {
        return tier0CPG;
    }

    public void setTier0CPG(String tier0CPG)
    {
        this.tier0CPG = tier0CPG;
    }

    public String getTier1CPG()
    {
        return tier1CPG;
    }

    public void setTier1CPG(String tier1CPG)
    {
        this.tier1CPG = tier1CPG;
    }

    public String getTier2CPG()
    {
        return tier2CPG;
    }

    public void setTier2CPG(String tier2CPG)
    {
        this.tier2CPG = tier2CPG;
    }
}
