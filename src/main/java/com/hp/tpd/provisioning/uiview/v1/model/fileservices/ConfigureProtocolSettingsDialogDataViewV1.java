/*
 * Protocol settings dialog data. It is identical to the protocol settings summary view, whose
 * constructor builds it from the config.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservices;

import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServiceSystemsProtocolSettingsViewV1;
import com.tpd.inform.data.file.TPDFileServicesConfig;

public class ConfigureProtocolSettingsDialogDataViewV1 extends FileServiceSystemsProtocolSettingsViewV1
{
    public ConfigureProtocolSettingsDialogDataViewV1(TPDFileServicesConfig config)
    {
        super(config);
    }
}
