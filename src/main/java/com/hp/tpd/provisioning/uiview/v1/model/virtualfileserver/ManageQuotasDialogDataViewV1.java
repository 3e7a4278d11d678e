/*
 * Data for a virtual file server's manage-quotas dialog. The server's own fields come from
 * FileObjectViewV1, and the grace time is read from the server once, at construction. The quota
 * rows and the unit are kept as passed.
 */
package com.hp.tpd.provisioning.uiview.v1.model.virtualfileserver;

import com.hp.tpd.provisioning.uiview.v1.model.base.FileObjectViewV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.file.TPDVirtualFileServer;

import java.util.List;

/**
 * The data of the manage-quotas dialog of a virtual file server: its quotas in the unit given, and its grace time
 * in minutes.
 */
public class ManageQuotasDialogDataViewV1 extends FileObjectViewV1
{
    private final int graceTime;
    /**
     * Kept alongside the rows; nothing here converts them.
     */
    private final CapacityUnit capacityUnit;
    private final List<QuotaGridViewV1> quotas;

    public ManageQuotasDialogDataViewV1(TPDVirtualFileServer vfs, List<QuotaGridViewV1> quotas, CapacityUnit unit)
    {
        super(vfs);
        graceTime = vfs.getGraceTime();
        capacityUnit = unit;
        this.quotas = quotas;
    }

    public int getGraceTime()
    {
        return graceTime;
    }

    public CapacityUnit getCapacityUnit()
    {
        return capacityUnit;
    }

    public List<QuotaGridViewV1> getQuotas()
    {
        return quotas;
    }
}
