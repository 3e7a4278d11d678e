/*
 * Builds the data for the reclaim-schedule dialog by handing the pool and the reclaim task kind to
 * FileScheduleDialogDataViewV1, which does all the work. This class adds no state of its own.
 */
package com.hp.tpd.provisioning.uiview.v1.model.filesnapshot;

import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.uiview.v1.model.base.FileScheduleDialogDataViewV1;
import com.tpd.inform.data.file.TPDFileStoragePool;

/**
 * The data of the dialog that schedules snapshot reclaims of a file storage pool: the reclaim schedules it has.
 */
public class FileSnapshotReclaimScheduleCreateDialogDataViewV1 extends FileScheduleDialogDataViewV1
{
    public FileSnapshotReclaimScheduleCreateDialogDataViewV1(TPDFileStoragePool pool)
    {
        super(pool, FileObjectUtil.RECLAIM_TASK);
    }
}
