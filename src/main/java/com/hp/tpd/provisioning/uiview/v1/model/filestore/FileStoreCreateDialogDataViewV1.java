/*
 * Reuses the data of the pool create dialog unchanged for file stores. The system list goes
 * straight to FileStoragePoolCreateDialogDataViewV1, and this class adds no fields.
 */
package com.hp.tpd.provisioning.uiview.v1.model.filestore;

import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestoragepool.FileStoragePoolCreateDialogDataViewV1;

import java.util.List;

/**
 * The data of the create dialog of a file store: the systems with file service.
 */
public class FileStoreCreateDialogDataViewV1 extends FileStoragePoolCreateDialogDataViewV1
{
    public FileStoreCreateDialogDataViewV1(List<StorageSystemViewV1> systems)
    {
        super(systems);
    }
}
