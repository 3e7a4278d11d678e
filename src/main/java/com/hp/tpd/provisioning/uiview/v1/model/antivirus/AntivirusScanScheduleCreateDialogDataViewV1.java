/*
 * Passes the container and the antivirus scan task to FileScheduleDialogDataViewV1, which sets the
 * identity fields and looks up the container's schedules for that task; this class adds no state
 * of its own.
 */
package com.hp.tpd.provisioning.uiview.v1.model.antivirus;

import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.uiview.v1.model.base.FileScheduleDialogDataViewV1;
import com.tpd.inform.data.file.TPDFileContainer;

/**
 * The data of the dialog that schedules antivirus scans of a virtual file server or file store: the scan schedules
 * it has.
 */
public class AntivirusScanScheduleCreateDialogDataViewV1 extends FileScheduleDialogDataViewV1
{
    public AntivirusScanScheduleCreateDialogDataViewV1(TPDFileContainer container)
    {
        super(container, FileObjectUtil.ANTIVIRUS_SCAN_TASK);
    }
}
