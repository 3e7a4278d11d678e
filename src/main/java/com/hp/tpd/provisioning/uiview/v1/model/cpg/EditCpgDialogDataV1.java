/*
 * Holds two references set once by the constructor and builds nothing itself. The caller supplies
 * both the CpgViewV1 and the AvailableCpgSettingsV1, and decides that they describe the same CPG.
 */
package com.hp.tpd.provisioning.uiview.v1.model.cpg;

import com.hp.tpd.provisioning.web.v1.model.cpg.AvailableCpgSettingsV1;

/**
 * What the edit dialog of a CPG shows: the CPG as it is and the settings it may take.
 */
public class EditCpgDialogDataV1
{
    private final CpgViewV1 cpg;
    private final AvailableCpgSettingsV1 availableSettings;

    public EditCpgDialogDataV1(CpgViewV1 cpg, AvailableCpgSettingsV1 availableSettings)
    {
        this.cpg = cpg;
        this.availableSettings = availableSettings;
    }

    public CpgViewV1 getCpg()
    {
        return cpg;
    }

    public AvailableCpgSettingsV1 getAvailableSettings()
    {
        return availableSettings;
    }
}
