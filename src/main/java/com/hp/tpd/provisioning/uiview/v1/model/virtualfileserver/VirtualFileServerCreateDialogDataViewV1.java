/*
 * Create dialog data for a virtual file server, built on the file storage pool create dialog data
 * from the systems passed. A pool may also be given, and its capacity is reported in the unit set
 * after construction.
 */
package com.hp.tpd.provisioning.uiview.v1.model.virtualfileserver;

import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestoragepool.FileStoragePoolCreateDialogDataViewV1;
import com.hp.tpd.provisioning.web.v1.model.filestoragepool.FileStoragePoolV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.util.List;

/**
 * The data of the create dialog of a virtual file server: the systems that serve file storage pools and, when the
 * dialog is for a pool, that pool and its capacity in the unit set.
 */
public class VirtualFileServerCreateDialogDataViewV1 extends FileStoragePoolCreateDialogDataViewV1
{
    private final FileStoragePoolV1 fileStoragePool;
    private CapacityUnit capacityUnit;

    public VirtualFileServerCreateDialogDataViewV1(List<StorageSystemViewV1> systems, FileStoragePoolV1 pool)
    {
        super(systems);
        fileStoragePool = pool;
    }

    public FileStoragePoolV1 getFileStoragePool()
    {
        return fileStoragePool;
    }

    /**
     * Null when no pool was given. Otherwise the pool's size is converted from MiB with the unit,
     * so setCapacityUnit must have been called first or this throws NullPointerException.
     */
    public Double getFileStoragePoolCapacity()
    {
        return fileStoragePool == null ? null : capacityUnit.fromMiB(fileStoragePool.getSizeMiB());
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
