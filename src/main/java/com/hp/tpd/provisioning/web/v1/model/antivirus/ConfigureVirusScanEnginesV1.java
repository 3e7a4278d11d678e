/*
 * Request body listing the scan engines to configure, each with a vendor name, IP address and
 * port; the list is stored as given.
 */
package com.hp.tpd.provisioning.web.v1.model.antivirus;

import java.util.List;

public class ConfigureVirusScanEnginesV1
{
    private List<AntivirusScanEngineV1> engines;

    public List<AntivirusScanEngineV1> getEngines()
    {
        return engines;
    }

    public void setEngines(List<AntivirusScanEngineV1> engines)
    {
        this.engines = engines;
    }
}
