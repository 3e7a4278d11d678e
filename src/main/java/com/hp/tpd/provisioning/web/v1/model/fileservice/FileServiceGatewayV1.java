/*
 * Reports the current gateway, copied from the file services configuration into the request type's
 * field.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

import com.tpd.inform.data.file.TPDFileServicesConfig;

public class FileServiceGatewayV1 extends FileServicesGatewayConfigureV1
{
    public FileServiceGatewayV1(TPDFileServicesConfig config)
    {
        setGateway(config.getGateway());
    }
}
