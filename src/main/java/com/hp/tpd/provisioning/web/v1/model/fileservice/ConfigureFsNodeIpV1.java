/*
 * Request body with a node's file services IP address and subnet mask; FileServiceNodeIpV1 reports
 * these per node, and FileServiceConfigureV1 adds the shared network settings.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

public class ConfigureFsNodeIpV1
{
    private String ipAddress;
    private String subnetMask;

    public String getIpAddress()
    {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress)
    {
        this.ipAddress = ipAddress;
    }

    public String getSubnetMask()
    {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask)
    {
        this.subnetMask = subnetMask;
    }
}
