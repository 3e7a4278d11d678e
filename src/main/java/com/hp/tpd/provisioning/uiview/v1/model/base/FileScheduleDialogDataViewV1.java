/*
 * Builds the data of a file-side schedule dialog: the parent sets the object's UID, system and
 * name, then the schedules the object has for the given task are fetched from FileObjectUtil.
 */
package com.hp.tpd.provisioning.uiview.v1.model.base;

import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.web.v1.model.base.ScheduleV1;
import com.tpd.inform.data.file.TPDFileObject;

import java.util.List;

/**
 * The data of a dialog that schedules a task of an object on the file side: the schedules of that task it has.
 */
public class FileScheduleDialogDataViewV1 extends FileObjectViewV1
{
    private final List<ScheduleV1> schedules;

    public FileScheduleDialogDataViewV1(TPDFileObject target, String task)
    {
        super(target);
        // Fetched once here; getSchedules returns this same list on every call and it is not
        // refreshed.
        schedules = FileObjectUtil.schedules(target, task);
    }

    public List<ScheduleV1> getSchedules()
    {
        return schedules;
    }
}
