/*
 * Bundles an adaptive optimization configuration with the CPG choices for its tiers so the edit
 * dialog gets both in one response.
 */
package com.hp.tpd.provisioning.uiview.v1.model.ao;

import com.hp.tpd.provisioning.uiview.v1.model.cpg.AoCpgsCombosViewV1;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigV1;

import java.util.List;

/**
 * The edit dialog of an adaptive optimization configuration: the configuration and the CPGs of its
 * system that its tiers can take (those no other configuration uses).
 */
public class AOConfigUpdateDialogDataViewV1
{
    private final AOConfigV1 aoConfig;
    /**
     * Kept as passed; this class does not check that the CPGs belong to the configuration's system
     * or are free.
     */
    private final List<AoCpgsCombosViewV1> cpgs;

    public AOConfigUpdateDialogDataViewV1(AOConfigV1 aoConfig, List<AoCpgsCombosViewV1> cpgs)
    {
        this.aoConfig = aoConfig;
        this.cpgs = cpgs;
    }

    public AOConfigV1 getAoConfig()
    {
        return aoConfig;
    }

    public List<AoCpgsCombosViewV1> getCpgs()
    {
        return cpgs;
    }
}
