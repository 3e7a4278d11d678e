/*
 * Chart data for CPG capacity over time. The constructor passes the unit's enum name to the chart
 * base, so the unit must not be null.
 */
package com.hp.tpd.provisioning.uiview.v1.model.overview.capacity;

import com.hp.tpd.share.view.charts.ChartDataBaseV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

/** The capacity of a CPG (or of all CPGs of a system) over time. */
public class CpgHistoricalCapacityDataV1 extends ChartDataBaseV1
{
    public CpgHistoricalCapacityDataV1(CapacityUnit capacityUnit)
    {
        super(capacityUnit.name());
    }
}
