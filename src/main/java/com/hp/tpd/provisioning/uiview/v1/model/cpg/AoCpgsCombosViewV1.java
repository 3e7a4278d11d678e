/*
 * Flattens a TPDCpg into plain fields for the adaptive optimization combos, adding the name of the
 * configuration the caller says already uses it.
 */
package com.hp.tpd.provisioning.uiview.v1.model.cpg;

import com.tpd.inform.data.provisioning.TPDCpg;

/**
 * A CPG offered in the adaptive optimization combos, with the AO configuration that already uses
 * it, if any.
 */
public class AoCpgsCombosViewV1
{
    private final String uid;
    private final String name;
    private final String systemWWN;
    private final String domain;
    private final String deviceType;
    private final String aoConfigName;

    public AoCpgsCombosViewV1(TPDCpg cpg, String aoConfigName)
    {
        uid = cpg.getUid();
        name = cpg.getName();
        systemWWN = cpg.getArrayUID();
        domain = cpg.getDomain();
        // Stored as a String through name(); a null device type makes the constructor throw
        // NullPointerException.
        deviceType = cpg.getDeviceType().name();
        // Taken from the caller; this class does not look the configuration up.
        this.aoConfigName = aoConfigName;
    }

    public String getUid()
    {
        return uid;
    }

    public String getName()
    {
        return name;
    }

    public String getSystemWWN()
    {
        return systemWWN;
    }

    public String getDomain()
    {
        return domain;
    }

    public String getDeviceType()
    {
        return deviceType;
    }

    public String getAoConfigName()
    {
        return aoConfigName;
    }
}
