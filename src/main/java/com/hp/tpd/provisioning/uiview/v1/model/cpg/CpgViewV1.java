/*
 * Extends the CPG model, built from a TPDCpg and a unit, with two values fixed once at
 * construction. One tells whether any space is reclaimable. The other is the id of the
 * configuration that CpgLogicImpl.aoConfigUsing finds for the CPG, if it finds one.
 */
package com.hp.tpd.provisioning.uiview.v1.model.cpg;

import com.hp.tpd.provisioning.logic.tpd.CpgLogicImpl;
import com.hp.tpd.provisioning.web.v1.model.cpg.CpgV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.provisioning.TPDAOConfig;
import com.tpd.inform.data.provisioning.TPDCpg;

/**
 * A CPG as the CPG views show it; compactFlag tells whether compacting it would free space, and
 * aoConfigurationID names the adaptive optimization configuration that has it as a tier (if any).
 */
public class CpgViewV1 extends CpgV1
{
    private final boolean compactFlag;
    private final Integer aoConfigurationID;

    public CpgViewV1(TPDCpg cpg, CapacityUnit unit)
    {
        super(cpg, unit);
        // True only for a positive reclaimable size: 512 MiB gives true, and 0 MiB gives false.
        compactFlag = cpg.getReclaimableMiB() > 0;
        TPDAOConfig aoConfig = CpgLogicImpl.aoConfigUsing(cpg);
        // Null when no configuration uses this CPG, which is why the field is a boxed Integer and
        // not an int.
        aoConfigurationID = aoConfig == null ? null : aoConfig.getId();
    }

    public boolean getCompactFlag()
    {
        return compactFlag;
    }

    public Integer getAoConfigurationID()
    {
        return aoConfigurationID;
    }
}
