/*
 * RFC 2307 setting dialog data, built entirely by Rfc2307SettingV1 from the file services config.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservices;

import com.hp.tpd.provisioning.web.v1.model.fileservice.Rfc2307SettingV1;
import com.tpd.inform.data.file.TPDFileServicesConfig;

public class ConfigureRfc2307SettingDialogDataViewV1 extends Rfc2307SettingV1
{
    public ConfigureRfc2307SettingDialogDataViewV1(TPDFileServicesConfig config)
    {
        super(config);
    }
}
