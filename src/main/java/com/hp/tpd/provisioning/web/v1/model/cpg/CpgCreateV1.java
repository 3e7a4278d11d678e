/*
 * Request body for a new CPG: it inherits every editable setting from CpgEditV1 and adds what is
 * fixed at creation, namely the system, domain and disk type.
 */
package com.hp.tpd.provisioning.web.v1.model.cpg;

/**
 * A new CPG: its system (when the path names none), name, domain, disks and the settings of an
 * edit.
 */
public class CpgCreateV1 extends CpgEditV1
{
    private String systemWWN;
    private String domain;
    /**
     * A speed of 0 means disks of this type at any speed, as DeviceTypeAndSpeed.matches shows.
     */
    private DeviceTypeAndSpeed deviceTypeAndSpeed;

    public String getSystemWWN()
    {
        return systemWWN;
    }

    public void setSystemWWN(String systemWWN)
    {
        this.systemWWN = systemWWN;
    }

    public String getDomain()
    {
        return domain;
    }

    public void setDomain(String domain)
    {
        this.domain = domain;
    }

    public DeviceTypeAndSpeed getDeviceTypeAndSpeed()
    {
        return deviceTypeAndSpeed;
    }

    public void setDeviceTypeAndSpeed(DeviceTypeAndSpeed deviceTypeAndSpeed)
    {
        this.deviceTypeAndSpeed = deviceTypeAndSpeed;
    }
}
