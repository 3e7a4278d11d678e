/*
 * Builds the data for the snapshot-schedule dialog by passing the virtual file server and the
 * snapshot task kind to FileScheduleDialogDataViewV1. The task constant is the only thing that
 * sets it apart from the reclaim dialog.
 */
package com.hp.tpd.provisioning.uiview.v1.model.filesnapshot;

import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.uiview.v1.model.base.FileScheduleDialogDataViewV1;
import com.tpd.inform.data.file.TPDVirtualFileServer;

/**
 * The data of the dialog that schedules snapshots of a virtual file server's stores: the snapshot schedules it has.
 */
public class FileSnapshotScheduleCreateDialogDataViewV1 extends FileScheduleDialogDataViewV1
{
    public FileSnapshotScheduleCreateDialogDataViewV1(TPDVirtualFileServer vfs)
    {
        super(vfs, FileObjectUtil.SNAPSHOT_TASK);
    }
}
