/*
 * Capacity panel table for device types; it only passes the unit up, so rows are added through
 * getRows just as for the parent.
 */
package com.hp.tpd.provisioning.uiview.v1.model.overview.capacity.DeviceType;

import com.hp.tpd.provisioning.uiview.v1.model.overview.capacity.CapacityPerformancePanelDataV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

/** The current capacity of each device type of the selected systems. */
public class CapacityPanelDataV1 extends CapacityPerformancePanelDataV1
{
    public CapacityPanelDataV1(CapacityUnit capacityUnit)
    {
        super(capacityUnit);
    }
}
