/*
 * Extends the store view with names and quota limits read at construction. The limits are kept in
 * MiB and converted on every getter call with the current unit. As a result, setCapacityUnit
 * changes what getSoftLimit and getHardLimit return without rebuilding the view.
 */
package com.hp.tpd.provisioning.uiview.v1.model.filestore;

import com.hp.tpd.provisioning.logic.tpd.FileStoreLogicImpl;
import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.web.v1.model.filestore.FileStoreV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.file.TPDFileQuota;
import com.tpd.inform.data.file.TPDFileStore;
import com.tpd.inform.datastore.TPDDataStore;

/**
 * A file store as the store views show it: its system's and pool's names, and the limits of its quota in the unit
 * set (0 for none).
 */
public class FileStoreGridViewV1 extends FileStoreV1
{
    private final String systemName;
    private final String fileStoragePoolName;
    private final long softLimitMiB;
    private final long hardLimitMiB;
    private CapacityUnit capacityUnit;

    public FileStoreGridViewV1(TPDFileStore store, CapacityUnit unit)
    {
        super(store);
        systemName = TPDDataStore.getInstance().get(store.getArrayUID()).getName();
        fileStoragePoolName = FileObjectUtil.pool(store).getName();
        // The quota's limits are read right away, so quota(store) must return a quota object for
        // every store this view is built from.
        TPDFileQuota quota = FileStoreLogicImpl.quota(store);
        softLimitMiB = quota.getSoftLimitMiB();
        hardLimitMiB = quota.getHardLimitMiB();
        capacityUnit = unit;
    }

    public String getSystemName()
    {
        return systemName;
    }

    public String getFileStoragePoolName()
    {
        return fileStoragePoolName;
    }

    public String getFileStoreName()
    {
        return getName();
    }

    public double getSoftLimit()
    {
        // As an example, if fromMiB for a GiB unit divides by 1024, a soft limit of 2048 MiB shows
        // as 2. A limit of 0 stays 0 under any such conversion.
        return capacityUnit.fromMiB(softLimitMiB);
    }

    public double getHardLimit()
    {
        return capacityUnit.fromMiB(hardLimitMiB);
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
