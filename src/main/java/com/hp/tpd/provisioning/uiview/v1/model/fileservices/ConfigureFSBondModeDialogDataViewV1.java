/*
 * Bond mode dialog data: the current setting from FileServiceBondModeV1, plus the bond modes to
 * choose from.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservices;

import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceBondModeV1;
import com.tpd.inform.data.file.TPDFileServicesConfig;

import java.util.List;

public class ConfigureFSBondModeDialogDataViewV1 extends FileServiceBondModeV1
{
    /**
     * Refers to the shared TPDFileServicesConfig.BOND_MODES list, not a copy, so every instance
     * returns that same list.
     */
    private final List<String> bondModes = TPDFileServicesConfig.BOND_MODES;

    public ConfigureFSBondModeDialogDataViewV1(TPDFileServicesConfig config)
    {
        super(config);
    }

    public List<String> getBondModes()
    {
        return bondModes;
    }
}
