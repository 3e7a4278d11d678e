/*
 * Builds a file server's row for the server views on top of VirtualFileServerV1. The constructor
 * fetches two values once: the owning system's name, from the data store by array UID, and the
 * size of the parent file storage pool. Capacity is converted only when it is read, so a later
 * setCapacityUnit changes the reported number without another lookup. The three authorization
 * flags start false and stay false until the caller sets them.
 */
package com.hp.tpd.provisioning.uiview.v1.model.virtualfileserver;

import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.VirtualFileServerV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.file.TPDFileStoragePool;
import com.tpd.inform.data.file.TPDVirtualFileServer;
import com.tpd.inform.datastore.TPDDataStore;

/**
 * A virtual file server as the server views show it: its system's name, its capacity (its pool's size) in the
 * unit set, and whether the session may delete or edit its file stores and delete its snapshots.
 */
public class VirtualFileServerViewV1 extends VirtualFileServerV1
{
    /**
     * Fixed when the object is built; a rename of the system after that is not reflected here.
     */
    private final String systemName;
    /**
     * The parent pool's size, not the server's own usage. Every server in one pool reports the
     * same value.
     */
    private final long sizeMiB;
    private CapacityUnit capacityUnit;
    private boolean fileStoreDeleteAuthorized;
    private boolean fileStoreEditAuthorized;
    private boolean fileSnapshotDeleteAuthorized;

    public VirtualFileServerViewV1(TPDVirtualFileServer vfs, CapacityUnit unit)
    {
        super(vfs);
        systemName = TPDDataStore.getInstance().get(vfs.getArrayUID()).getName();
        sizeMiB = FileObjectUtil.parent(TPDFileStoragePool.class, vfs).getSizeMiB();
        // Kept as a unit rather than a converted number, so the conversion in getCapacity always
        // follows the current unit.
        capacityUnit = unit;
    }

    public String getSystemName()
    {
        return systemName;
    }

    public String getVfsName()
    {
        return getName();
    }

    public String getFsPoolName()
    {
        return getFileStoragePoolName();
    }

    /**
     * Converts on each call. For example, a 2048 MiB pool reads as 2 when the unit is GiB,
     * assuming fromMiB divides by 1024.
     */
    public double getCapacity()
    {
        return capacityUnit.fromMiB(sizeMiB);
    }

    public CapacityUnit getCapacityUnit()
    {
        return capacityUnit;
    }

    public void setCapacityUnit(CapacityUnit capacityUnit)
    {
        this.capacityUnit = capacityUnit;
    }

    public boolean getFileStoreDeleteAuthorized()
    {
        return fileStoreDeleteAuthorized;
    }

    public void setFileStoreDeleteAuthorized(boolean fileStoreDeleteAuthorized)
    {
        this.fileStoreDeleteAuthorized = fileStoreDeleteAuthorized;
    }

    public boolean getFileStoreEditAuthorized()
    {
        return fileStoreEditAuthorized;
    }

    public void setFileStoreEditAuthorized(boolean fileStoreEditAuthorized)
    {
        this.fileStoreEditAuthorized = fileStoreEditAuthorized;
    }

    public boolean getFileSnapshotDeleteAuthorized()
    {
        return fileSnapshotDeleteAuthorized;
    }

    public void setFileSnapshotDeleteAuthorized(boolean fileSnapshotDeleteAuthorized)
    {
        this.fileSnapshotDeleteAuthorized = fileSnapshotDeleteAuthorized;
    }
}
