/*
 * Adds to the store grid row the retention modes that FileObjectUtil.retentionModes gives for this
 * store, read once at construction. The store, its size limits and the unit come from
 * FileStoreGridViewV1.
 */
package com.hp.tpd.provisioning.uiview.v1.model.filestore;

import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.file.TPDFileStore;

import java.util.List;

/**
 * The data of the edit dialog of a file store: its view, and the retention modes it may take.
 */
public class FileStoreEditDialogDataViewV1 extends FileStoreGridViewV1
{
    private final List<String> retentionModes;

    public FileStoreEditDialogDataViewV1(TPDFileStore store, CapacityUnit unit)
    {
        super(store, unit);
        retentionModes = FileObjectUtil.retentionModes(store);
    }

    public List<String> getRetentionModes()
    {
        return retentionModes;
    }
}
