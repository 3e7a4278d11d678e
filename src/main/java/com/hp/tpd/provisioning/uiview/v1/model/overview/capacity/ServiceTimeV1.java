package com.hp.tpd.provisioning.uiview.v1.model.overview.capacity;

import com.hp.tpd.provisioning.logic.tpd.history.PerformanceMetrics;

/** The average read or write service time. */
public class ServiceTimeV1 extends PerformanceAverageV1
{
    public ServiceTimeV1(PerformanceMetrics metric)
    {
        super(metric);
    }
}
