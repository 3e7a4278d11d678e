/*
 * Extends the pool view with data computed once at construction: the system name, looked up by
 * array UID, and the capacity, converted from MiB into the caller's unit. The edit flag is the
 * only mutable field and stays false until the caller sets it.
 */
package com.hp.tpd.provisioning.uiview.v1.model.filestoragepool;

import com.hp.tpd.provisioning.web.v1.model.filestoragepool.FileStoragePoolV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.file.TPDFileStoragePool;
import com.tpd.inform.datastore.TPDDataStore;

/**
 * A file storage pool as the pool views show it: its capacity in the unit given, its system's name, and whether
 * the session may edit virtual file servers.
 */
public class FileStoragePoolGridViewV1 extends FileStoragePoolV1
{
    private final String systemName;
    private final CapacityUnit capacityUnit;
    private final double capacity;
    private boolean vfsEditAuthorize;

    public FileStoragePoolGridViewV1(TPDFileStoragePool pool, CapacityUnit unit)
    {
        super(pool);
        systemName = TPDDataStore.getInstance().get(pool.getArrayUID()).getName();
        capacityUnit = unit;
        // Converted now with the given unit; capacityUnit has no setter, so the capacity and its
        // unit always agree.
        capacity = unit.fromMiB(pool.getSizeMiB());
    }

    public String getSystemName()
    {
        return systemName;
    }

    /**
     * Exposes the inherited name a second time, under the fspName property.
     */
    public String getFspName()
    {
        return getName();
    }

    /**
     * Same value as getNodeId, under the currentNode property.
     */
    public int getCurrentNode()
    {
        return getNodeId();
    }

    public CapacityUnit getCapacityUnit()
    {
        return capacityUnit;
    }

    public double getCapacity()
    {
        return capacity;
    }

    public boolean getVfsEditAuthorize()
    {
        return vfsEditAuthorize;
    }

    public void setVfsEditAuthorize(boolean vfsEditAuthorize)
    {
        this.vfsEditAuthorize = vfsEditAuthorize;
    }
}
