/*
 * DNS settings of file services, all built by FileServicesDnsSettingsV1 from the given config.
 * This class adds nothing.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservice;

import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServicesDnsSettingsV1;
import com.tpd.inform.data.file.TPDFileServicesConfig;

public class FsDnsViewV1 extends FileServicesDnsSettingsV1
{
    public FsDnsViewV1(TPDFileServicesConfig config)
    {
        super(config);
    }
}
