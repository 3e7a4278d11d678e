/*
 * A quota row that adds the soft and hard limits converted from MiB into a chosen unit. The
 * conversion happens on each call, so changing the unit through setCapacityUnit changes what the
 * getters return afterwards.
 */
package com.hp.tpd.provisioning.uiview.v1.model.virtualfileserver;

import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.QuotaV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.file.TPDFileQuota;

/**
 * A quota as the quota views show it: its size limits also in the unit set.
 */
public class QuotaGridViewV1 extends QuotaV1
{
    private CapacityUnit capacityUnit;

    public QuotaGridViewV1(TPDFileQuota quota, String virtualFileServerUID, CapacityUnit unit)
    {
        super(quota, virtualFileServerUID);
        capacityUnit = unit;
    }

    /**
     * Needs a non-null unit; the MiB value comes from QuotaV1.
     */
    public double getSoftLimit()
    {
        return capacityUnit.fromMiB(getSoftLimitMiB());
    }

    public double getHardLimit()
    {
        return capacityUnit.fromMiB(getHardLimitMiB());
    }

    public CapacityUnit getCapacityUnit()
    {
        return capacityUnit;
    }

    public void setCapacityUnit(CapacityUnit capacityUnit)
    {
        this.capacityUnit = capacityUnit;
    }
}
