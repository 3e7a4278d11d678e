package com.hp.tpd.provisioning.uiview.v1.model.antivirus;

import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.uiview.v1.model.base.FileObjectViewV1;
import com.hp.tpd.provisioning.web.v1.model.base.ScheduleV1;
import com.tpd.inform.data.file.TPDFileContainer;

import java.util.List;

/**
 * The data of the dialog that schedules antivirus scans of a virtual file server or file store: the scan schedules
 * it has.
 */
public class AntivirusScanScheduleCreateDialogDataViewV1 extends FileObjectViewV1
{
    private final List<ScheduleV1> schedules;

    public AntivirusScanScheduleCreateDialogDataViewV1(TPDFileContainer container)
    {
        super(container);
        schedules = FileObjectUtil.schedules(container, FileObjectUtil.ANTIVIRUS_SCAN_TASK);
    }

    public List<ScheduleV1> getSchedules()
    {
        return schedules;
    }
}
