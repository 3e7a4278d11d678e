/*
 * Builds the snapshot dialog data around the object it was opened on, which FileObjectViewV1
 * names. Each given file store becomes its own FileObjectViewV1 in the choice list.
 */
package com.hp.tpd.provisioning.uiview.v1.model.filesnapshot;

import com.hp.tpd.provisioning.uiview.v1.model.base.FileObjectViewV1;
import com.tpd.inform.data.file.TPDFileObject;
import com.tpd.inform.data.file.TPDFileStore;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The data of the dialog that creates a snapshot of a file store, opened on the store or on its virtual file
 * server: the stores to choose from.
 */
public class FileSnapshotCreateDialogDataViewV1 extends FileObjectViewV1
{
    private final List<FileObjectViewV1> fileStores;

    public FileSnapshotCreateDialogDataViewV1(TPDFileObject target, List<TPDFileStore> stores)
    {
        super(target);
        // Keeps the order of the stores, and an empty input gives an empty choice list. The list
        // built by Collectors.toList is separate from the input list.
        fileStores = stores.stream().map(FileObjectViewV1::new).collect(Collectors.toList());
    }

    public List<FileObjectViewV1> getFileStores()
    {
        return fileStores;
    }
}
