/*
 * Holds the choices offered for a CPG of one system. The constructor sets only the WWN, and with
 * no setters a caller fills the lists and map through the live collections the getters return.
 */
package com.hp.tpd.provisioning.web.v1.model.cpg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a new or edited CPG of a system may choose: the device types and speeds of its disks, the
 * RAID types with their set sizes, the availability levels and the chunklet position preferences.
 */
public class AvailableCpgSettingsV1
{
    private final String systemWWN;
    private final List<DeviceTypeAndSpeed> deviceTypes = new ArrayList<>();
    /**
     * Maps each RAID type name to its allowed set sizes; the LinkedHashMap keeps the order in
     * which the caller inserted the types.
     */
    private final Map<String, List<Integer>> raidSetSizes = new LinkedHashMap<>();
    private final List<String> availabilities = new ArrayList<>();
    private final List<String> chunkletPosPrefs = new ArrayList<>();

    public AvailableCpgSettingsV1(String systemWWN)
    {
        this.systemWWN = systemWWN;
    }

    public String getSystemWWN()
    {
        return systemWWN;
    }

    public List<DeviceTypeAndSpeed> getDeviceTypes()
    {
        return deviceTypes;
    }

    public Map<String, List<Integer>> getRaidSetSizes()
    {
        return raidSetSizes;
    }

    public List<String> getAvailabilities()
    {
        return availabilities;
    }

    public List<String> getChunkletPosPrefs()
    {
        return chunkletPosPrefs;
    }
}
