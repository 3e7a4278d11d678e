/*
 * Lists the capacity reserved for each host, with its system, in one unit shared by every entry.
 * Callers add Data entries to the list that getData returns, and each entry is itself a
 * BaseHypermedia.
 */
package com.hp.tpd.provisioning.uiview.v1.model.overview.host;

import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * The capacity reserved for each host of the selected systems: the size of the volumes exported to it.
 */
public class ReservedCapacityV1
{
    private final CapacityUnit capacityUnit;
    private final List<Data> data = new ArrayList<>();

    public ReservedCapacityV1(CapacityUnit capacityUnit)
    {
        this.capacityUnit = capacityUnit;
    }

    public CapacityUnit getCapacityUnit()
    {
        return capacityUnit;
    }

    public List<Data> getData()
    {
        return data;
    }

    /**
     * One host's entry; its values are fixed at construction.
     */
    public static class Data extends BaseHypermedia
    {
        private final String systemWWN;
        private final String hostName;
        /**
         * Given in the outer object's capacityUnit; the entry holds no unit of its own.
         */
        private final double reservedCapacity;

        public Data(String systemWWN, String hostName, double reservedCapacity)
        {
            this.systemWWN = systemWWN;
            this.hostName = hostName;
            this.reservedCapacity = reservedCapacity;
        }

        public String getSystemWWN()
        {
            return systemWWN;
        }

        public String getHostName()
        {
            return hostName;
        }

        public double getReservedCapacity()
        {
            return reservedCapacity;
        }
    }
}
