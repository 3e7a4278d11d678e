/*
 * Protocol settings, the NFSv4 domain plus the RFC 2307 flag, built empty for a request to fill
 * through setters or filled from the current file services configuration for a response.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

import com.tpd.inform.data.file.TPDFileServicesConfig;

public class ConfigureProtocolSettingsV1 extends ConfigureNfsV4DomainV1
{
    private Boolean rfc2307Enabled;

    public ConfigureProtocolSettingsV1()
    {
    }

    public ConfigureProtocolSettingsV1(TPDFileServicesConfig config)
    {
        setNfsV4Domain(config.getNfsV4Domain());
        rfc2307Enabled = config.isRfc2307Enabled();
    }

    public Boolean getRfc2307Enabled()
    {
        return rfc2307Enabled;
    }

    public void setRfc2307Enabled(Boolean rfc2307Enabled)
    {
        this.rfc2307Enabled = rfc2307Enabled;
    }
}
