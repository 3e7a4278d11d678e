/*
 * Holds the file snapshots picked for deletion so that the delete dialog can list them. The
 * constructor keeps the caller's list as given, and the getter returns that same list.
 */
package com.hp.tpd.provisioning.uiview.v1.model.filesnapshot;

import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotV1;
import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.List;

/**
 * The data of the delete dialog of file snapshots: each snapshot selected.
 */
public class FileSnapshotDeleteDialogDataViewV1 extends BaseHypermedia
{
    private final List<FileSnapshotV1> snapshots;

    public FileSnapshotDeleteDialogDataViewV1(List<FileSnapshotV1> snapshots)
    {
        this.snapshots = snapshots;
    }

    public List<FileSnapshotV1> getSnapshots()
    {
        return snapshots;
    }
}
