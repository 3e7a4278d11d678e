/*
 * Fills the virus scan engine dialog with the engines taken from a file services configuration,
 * set through the inherited setter, and with the vendor names the user can choose from.
 */
package com.hp.tpd.provisioning.uiview.v1.model.antivirus;

import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanEngineV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.ConfigureVirusScanEnginesV1;
import com.tpd.inform.data.file.TPDFileServicesConfig;

import java.util.List;

public class ConfigureVirusScanEnginesDialogDataViewV1 extends ConfigureVirusScanEnginesV1
{
    /**
     * Refers to the static VSE_VENDORS list itself rather than a copy, so every instance returns
     * the same list object.
     */
    private final List<String> vendors = TPDFileServicesConfig.VSE_VENDORS;

    public ConfigureVirusScanEnginesDialogDataViewV1(TPDFileServicesConfig config)
    {
        setEngines(AntivirusScanEngineV1.of(config));
    }

    public List<String> getVendors()
    {
        return vendors;
    }
}
