/*
 * Fills the inherited RFC 2307 enabled flag from a TPDFileServicesConfig, through the parent's
 * setter.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

import com.tpd.inform.data.file.TPDFileServicesConfig;

public class Rfc2307SettingV1 extends ConfigureRfc2307SettingV1
{
    public Rfc2307SettingV1(TPDFileServicesConfig config)
    {
        setRfc2307Enabled(config.isRfc2307Enabled());
    }
}
