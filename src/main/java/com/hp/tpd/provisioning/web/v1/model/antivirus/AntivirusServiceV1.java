/*
 * Works out the antivirus service summary from a file services config and a running flag the
 * caller supplies. All values are fixed at construction.
 */
package com.hp.tpd.provisioning.web.v1.model.antivirus;

import com.tpd.inform.data.file.TPDFileServicesConfig;

/**
 * The antivirus service of a system: Running while a node runs file services and a scan engine is
 * set; the version of the virus definitions and when it was taken (none before the first update).
 */
public class AntivirusServiceV1
{
    private final String status;
    private final int definitionsVersion;
    private final Long definitionsUpdateTime;

    public AntivirusServiceV1(TPDFileServicesConfig config, boolean running)
    {
        // Both conditions are needed. With running true but no scan engines, or with engines but
        // running false, the status is Stopped.
        status = running && !config.getScanEngines().isEmpty() ? "Running" : "Stopped";
        definitionsVersion = config.getDefinitionsVersion();
        // A definitions version of 0 is read as no definitions yet, so the update time is null.
        // Any other version reports the config's update time.
        definitionsUpdateTime = definitionsVersion == 0 ? null : config.getDefinitionsUpdateTime();
    }

    public String getStatus()
    {
        return status;
    }

    public int getDefinitionsVersion()
    {
        return definitionsVersion;
    }

    public Long getDefinitionsUpdateTime()
    {
        return definitionsUpdateTime;
    }
}
