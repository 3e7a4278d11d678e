/*
 * An average of an IOPS metric; all its behaviour, including the per-system map, comes from
 * PerformanceAverageV1.
 */
package com.hp.tpd.provisioning.uiview.v1.model.overview.capacity;

import com.hp.tpd.provisioning.logic.tpd.history.PerformanceMetrics;

/** The average read or write IOPS. */
public class IOPSV1 extends PerformanceAverageV1
{
    public IOPSV1(PerformanceMetrics metric)
    {
        super(metric);
    }
}
