/*
 * Wraps the caller's list of system views for the create dialog, keeping and returning the list as
 * is. FileStoreCreateDialogDataViewV1 reuses this class for file stores.
 */
package com.hp.tpd.provisioning.uiview.v1.model.filestoragepool;

import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.List;

/**
 * The data of a create dialog on the file side: the systems, with their domains, whose file service nodes serve
 * file storage pools.
 */
public class FileStoragePoolCreateDialogDataViewV1 extends BaseHypermedia
{
    private final List<StorageSystemViewV1> systems;

    public FileStoragePoolCreateDialogDataViewV1(List<StorageSystemViewV1> systems)
    {
        this.systems = systems;
    }

    public List<StorageSystemViewV1> getSystems()
    {
        return systems;
    }
}
