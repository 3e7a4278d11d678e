/*
 * Adds to the pool view the action string that the dialog was opened for. The pool fields come
 * from FileStoragePoolV1, and the action is stored exactly as it was passed.
 */
package com.hp.tpd.provisioning.uiview.v1.model.filestoragepool;

import com.hp.tpd.provisioning.web.v1.model.filestoragepool.FileStoragePoolV1;
import com.tpd.inform.data.file.TPDFileStoragePool;

/**
 * The data of a dialog that changes a file storage pool: the pool, and the action the dialog is for (Edit, Grow,
 * Failover, Reassign, Deactivate, Activate or Upgrade).
 */
public class FileStoragePoolEditDialogDataViewV1 extends FileStoragePoolV1
{
    private final String action;

    public FileStoragePoolEditDialogDataViewV1(TPDFileStoragePool pool, String action)
    {
        super(pool);
        this.action = action;
    }

    public String getAction()
    {
        return action;
    }
}
