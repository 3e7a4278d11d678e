/*
 * Holds one system's data for CPG creation. The WWN, name and domains are set once by the
 * constructor. The device type list starts empty, and callers fill it through the list that
 * getDeviceTypes returns. The domains list is kept as passed, not copied.
 */
package com.hp.tpd.provisioning.uiview.v1.model.cpg;

import com.hp.tpd.provisioning.web.v1.model.cpg.DeviceTypeAndSpeed;
import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.ArrayList;
import java.util.List;

/**
 * A system a CPG can be created on: its domains and the device types of its disks.
 */
public class CpgCreateViewV1 extends BaseHypermedia
{
    private final String systemWWN;
    private final String systemName;
    private final List<String> domains;
    /**
     * Created empty here and never replaced, so entries a caller adds to the list getDeviceTypes
     * returns stay in this view.
     */
    private final List<DeviceTypeAndSpeed> deviceTypes = new ArrayList<>();

    public CpgCreateViewV1(String systemWWN, String systemName, List<String> domains)
    {
        this.systemWWN = systemWWN;
        this.systemName = systemName;
        this.domains = domains;
    }

    public String getSystemWWN()
    {
        return systemWWN;
    }

    public String getSystemName()
    {
        return systemName;
    }

    public List<String> getDomains()
    {
        return domains;
    }

    public List<DeviceTypeAndSpeed> getDeviceTypes()
    {
        return deviceTypes;
    }
}
