/*
 * A capacity panel table for CPGs; it adds nothing to its parent but the type, and its rows are
 * filled the same way.
 */
package com.hp.tpd.provisioning.uiview.v1.model.overview.capacity;

import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

/** The current capacity of each CPG of the selected systems. */
public class CpgCapacityDataV1 extends CapacityPerformancePanelDataV1
{
    public CpgCapacityDataV1(CapacityUnit capacityUnit)
    {
        super(capacityUnit);
    }
}
