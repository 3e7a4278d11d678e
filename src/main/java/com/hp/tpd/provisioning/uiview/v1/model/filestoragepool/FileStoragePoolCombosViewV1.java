/*
 * Reuses the pool grid row unchanged for combo boxes. A combo entry therefore carries the same
 * name, system name and converted capacity as a grid row.
 */
package com.hp.tpd.provisioning.uiview.v1.model.filestoragepool;

import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.file.TPDFileStoragePool;

/**
 * A file storage pool as a combo offers it.
 */
public class FileStoragePoolCombosViewV1 extends FileStoragePoolGridViewV1
{
    public FileStoragePoolCombosViewV1(TPDFileStoragePool pool, CapacityUnit unit)
    {
        super(pool, unit);
    }
}
