/*
 * Holds one metric's mean across all selected systems plus a mean for each system WWN. Both are
 * filled in after construction, by setAverage and by putting entries into the map that getSystems
 * returns.
 */
package com.hp.tpd.provisioning.uiview.v1.model.overview.capacity;

import com.hp.tpd.provisioning.logic.tpd.history.PerformanceMetrics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The mean of one metric over a period, for all the selected systems and for each (by WWN).
 */
public class PerformanceAverageV1
{
    private final PerformanceMetrics metric;
    /**
     * Stays 0.0 until setAverage is called.
     */
    private double average;
    /**
     * Insertion-ordered, so the systems come out in the order they were added.
     */
    private final Map<String, Double> systems = new LinkedHashMap<>();

    public PerformanceAverageV1(PerformanceMetrics metric)
    {
        this.metric = metric;
    }

    public PerformanceMetrics getMetric()
    {
        return metric;
    }

    /**
     * Delegates to the metric, so a null metric fails here.
     */
    public String getUnit()
    {
        return metric.getUnit();
    }

    public double getAverage()
    {
        return average;
    }

    public void setAverage(double average)
    {
        this.average = average;
    }

    public Map<String, Double> getSystems()
    {
        return systems;
    }
}
