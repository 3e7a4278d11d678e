/*
 * Holds the table behind a capacity or performance panel: one unit for every figure, and rows that
 * callers add to the list returned by getRows. Each row ties a system WWN and an object name to a
 * map from data type to value.
 */
package com.hp.tpd.provisioning.uiview.v1.model.overview.capacity;

import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A row per storage object of the selected systems with its figures by data type: capacities in the capacity
 * unit, or performance (then without a capacity unit).
 */
public class CapacityPerformancePanelDataV1
{
    /**
     * May be null for performance data, which has no capacity unit.
     */
    private final CapacityUnit capacityUnit;
    private final List<Row> rows = new ArrayList<>();

    public CapacityPerformancePanelDataV1(CapacityUnit capacityUnit)
    {
        this.capacityUnit = capacityUnit;
    }

    public CapacityUnit getCapacityUnit()
    {
        return capacityUnit;
    }

    public List<Row> getRows()
    {
        return rows;
    }

    public static class Row
    {
        private final String systemWWN;
        private final String name;
        /**
         * Keyed by data type; the map is kept as passed, not copied.
         */
        private final Map<String, Double> values;

        public Row(String systemWWN, String name, Map<String, Double> values)
        {
            this.systemWWN = systemWWN;
            this.name = name;
            this.values = values;
        }

        public String getSystemWWN()
        {
            return systemWWN;
        }

        public String getName()
        {
            return name;
        }

        public Map<String, Double> getValues()
        {
            return values;
        }
    }
}
