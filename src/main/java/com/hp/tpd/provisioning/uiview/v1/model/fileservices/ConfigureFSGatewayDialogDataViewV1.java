/*
 * Gateway dialog data, built entirely by FileServiceGatewayV1 from the file services config.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservices;

import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceGatewayV1;
import com.tpd.inform.data.file.TPDFileServicesConfig;

public class ConfigureFSGatewayDialogDataViewV1 extends FileServiceGatewayV1
{
    public ConfigureFSGatewayDialogDataViewV1(TPDFileServicesConfig config)
    {
        super(config);
    }
}
