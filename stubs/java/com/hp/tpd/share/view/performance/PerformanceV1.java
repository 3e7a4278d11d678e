// Stand-in for the platform's performance grids: each grid holds the value of one metric for entities (hosts) of
// systems, a row per entity with its links.
package com.hp.tpd.share.view.performance;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.ArrayList;
import java.util.List;

public class PerformanceV1
{
    private final List<String> metrics = new ArrayList<>();
    private final List<List<Data>> data = new ArrayList<>();

    public void addGrid(String metric, List<Data> rows)
    {
        metrics.add(metric);
        data.add(rows);
    }

    /** The metric of each grid. */
    public List<String> getMetrics()
    {
        return metrics;
    }

    public List<List<Data>> getData()
    {
        return data;
    }

    public static class Data extends BaseHypermedia
    {
        private final String systemWWN;
        private final String entityName;
        private final double value;

        public Data(String systemWWN, String entityName, double value)
        {
            this.systemWWN = systemWWN;
            this.entityName = entityName;
            this.value = value;
        }

        public String getSystemWWN()
        {
            return systemWWN;
        }

        public String getEntityName()
        {
            return entityName;
        }

        public double getValue()
        {
            return value;
        }
    }
}
