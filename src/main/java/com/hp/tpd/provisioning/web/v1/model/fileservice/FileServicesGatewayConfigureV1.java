/*
 * Request body with the file services gateway; FileServiceGatewayV1 reports the current one.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

public class FileServicesGatewayConfigureV1
{
    private String gateway;

    public String getGateway()
    {
        return gateway;
    }

    public void setGateway(String gateway)
    {
        this.gateway = gateway;
    }
}
