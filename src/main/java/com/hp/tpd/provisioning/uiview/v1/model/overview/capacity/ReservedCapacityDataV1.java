/*
 * Capacity panel table for reserved capacity. Each selected system gets a row, and the total over
 * all of them is set separately.
 */
package com.hp.tpd.provisioning.uiview.v1.model.overview.capacity;

import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

/** The capacity reserved for hosts on each selected system (a row each), and on all of them. */
public class ReservedCapacityDataV1 extends CapacityPerformancePanelDataV1
{
    /**
     * Stays 0.0 until setReservedCapacity is called; it is not derived from the rows.
     */
    private double reservedCapacity;

    public ReservedCapacityDataV1(CapacityUnit capacityUnit)
    {
        super(capacityUnit);
    }

    public double getReservedCapacity()
    {
        return reservedCapacity;
    }

    public void setReservedCapacity(double reservedCapacity)
    {
        this.reservedCapacity = reservedCapacity;
    }
}
