/*
 * Protocol settings view of a system's file services. All of its data comes from
 * ConfigureProtocolSettingsV1, built on the given config.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservice;

import com.hp.tpd.provisioning.web.v1.model.fileservice.ConfigureProtocolSettingsV1;
import com.tpd.inform.data.file.TPDFileServicesConfig;

public class FileServiceSystemsProtocolSettingsViewV1 extends ConfigureProtocolSettingsV1
{
    public FileServiceSystemsProtocolSettingsViewV1(TPDFileServicesConfig config)
    {
        super(config);
    }
}
