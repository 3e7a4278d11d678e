/*
 * Extends the service status with the list of configured scan engines. The base constructor first
 * works out the status and definitions, and then AntivirusScanEngineV1.of builds the engine list
 * from the same config.
 */
package com.hp.tpd.provisioning.web.v1.model.antivirus;

import com.tpd.inform.data.file.TPDFileServicesConfig;

import java.util.List;

public class AntivirusScanEngineDetailsV1 extends AntivirusServiceV1
{
    private final List<AntivirusScanEngineV1> engines;

    public AntivirusScanEngineDetailsV1(TPDFileServicesConfig config, boolean running)
    {
        super(config, running);
        engines = AntivirusScanEngineV1.of(config);
    }

    public List<AntivirusScanEngineV1> getEngines()
    {
        return engines;
    }
}
