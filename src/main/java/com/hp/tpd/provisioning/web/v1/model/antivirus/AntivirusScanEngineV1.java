/*
 * Describes one antivirus scan engine by vendor, IP address and port. The no-argument constructor
 * and setters let a request body be filled in. The ScanEngine constructor copies a configured
 * engine, and of maps every engine of a file services config into a new list, in the config's
 * order.
 */
package com.hp.tpd.provisioning.web.v1.model.antivirus;

import com.tpd.inform.data.file.TPDFileServicesConfig;

import java.util.List;
import java.util.stream.Collectors;

public class AntivirusScanEngineV1
{
    private String vendorName;
    private String vendorIPAddr;
    /**
     * Boxed, so a port left out of a request reads null instead of 0.
     */
    private Integer vendorPort;

    public AntivirusScanEngineV1()
    {
    }

    public AntivirusScanEngineV1(TPDFileServicesConfig.ScanEngine engine)
    {
        vendorName = engine.getVendor();
        vendorIPAddr = engine.getIpAddress();
        vendorPort = engine.getPort();
    }

    public String getVendorName()
    {
        return vendorName;
    }

    public void setVendorName(String vendorName)
    {
        this.vendorName = vendorName;
    }

    public String getVendorIPAddr()
    {
        return vendorIPAddr;
    }

    public void setVendorIPAddr(String vendorIPAddr)
    {
        this.vendorIPAddr = vendorIPAddr;
    }

    public Integer getVendorPort()
    {
        return vendorPort;
    }

    public void setVendorPort(Integer vendorPort)
    {
        this.vendorPort = vendorPort;
    }

    public static List<AntivirusScanEngineV1> of(TPDFileServicesConfig config)
    {
        // An empty engine list in the config gives an empty list here, not null.
        return config.getScanEngines().stream().map(AntivirusScanEngineV1::new).collect(Collectors.toList());
    }
}
