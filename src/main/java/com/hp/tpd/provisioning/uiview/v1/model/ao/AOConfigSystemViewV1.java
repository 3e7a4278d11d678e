/*
 * Pairs a system's WWN and name with the CPG choices for a new adaptive optimization configuration
 * on it, all set once through the constructor.
 */
package com.hp.tpd.provisioning.uiview.v1.model.ao;

import com.hp.tpd.provisioning.uiview.v1.model.cpg.AoCpgsCombosViewV1;

import java.util.List;

/**
 * A system an adaptive optimization configuration can be created on, with the CPGs that no
 * configuration uses yet.
 */
public class AOConfigSystemViewV1
{
    private final String systemWWN;
    private final String systemName;
    /**
     * Stored as passed, without copying or filtering; picking the CPGs that no configuration uses
     * is up to the code that builds this list.
     */
    private final List<AoCpgsCombosViewV1> cpgs;

    public AOConfigSystemViewV1(String systemWWN, String systemName, List<AoCpgsCombosViewV1> cpgs)
    {
        this.systemWWN = systemWWN;
        this.systemName = systemName;
        this.cpgs = cpgs;
    }

    public String getSystemWWN()
    {
        return systemWWN;
    }

    public String getSystemName()
    {
        return systemName;
    }

    public List<AoCpgsCombosViewV1> getCpgs()
    {
        return cpgs;
    }
}
