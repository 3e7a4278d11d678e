/*
 * Builds a share row from lookups done once in the constructor. The system name comes from
 * TPDDataStore by the share's array UID, and the pool name from FileObjectUtil.pool. The capacity
 * is the quota hard limit of the file store that is the share's parent. The constructor leaves the
 * capacity unit unset; callers set it afterward, and until then getCapacity returns null.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileshare;

import com.hp.tpd.provisioning.logic.tpd.FileStoreLogicImpl;
import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.web.v1.model.fileshare.FileShareV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.file.TPDFileShare;
import com.tpd.inform.data.file.TPDFileStore;
import com.tpd.inform.datastore.TPDDataStore;

/**
 * A file share as the share views show it: its system's and pool's names and, once a unit is set, the capacity
 * of its store (the hard limit of the store's quota, 0 for none) in that unit.
 */
public class FileShareGridViewV1 extends FileShareV1
{
    private final String systemName;
    private final String fileStoragePoolName;
    private final long capacityMiB;
    private CapacityUnit capacityUnit;

    public FileShareGridViewV1(TPDFileShare share)
    {
        super(share);
        // If any of these lookups returns null, the constructor throws a NullPointerException at
        // once.
        systemName = TPDDataStore.getInstance().get(share.getArrayUID()).getName();
        fileStoragePoolName = FileObjectUtil.pool(share).getName();
        // Kept in MiB so the display unit can be chosen later without repeating the lookup.
        capacityMiB = FileStoreLogicImpl.quota(FileObjectUtil.parent(TPDFileStore.class, share)).getHardLimitMiB();
    }

    public String getSystemName()
    {
        return systemName;
    }

    public String getFileStoragePoolName()
    {
        return fileStoragePoolName;
    }

    public Double getCapacity()
    {
        // Converts on every call, so changing the unit changes the result without rebuilding the
        // view.
        return capacityUnit == null ? null : capacityUnit.fromMiB(capacityMiB);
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
