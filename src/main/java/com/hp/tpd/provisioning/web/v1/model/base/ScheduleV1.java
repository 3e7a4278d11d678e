/*
 * Serves both directions. The no-argument constructor and setters fill it from a request, and the
 * TPDFileSchedule constructor copies a stored schedule's name and line.
 */
package com.hp.tpd.provisioning.web.v1.model.base;

import com.tpd.inform.data.file.TPDFileSchedule;

/**
 * A schedule: its name and its cron line (minute hour day-of-month month day-of-week).
 */
public class ScheduleV1
{
    private String name;
    /**
     * Held as one string; nothing here checks its five fields.
     */
    private String schedule;

    public ScheduleV1()
    {
    }

    public ScheduleV1(TPDFileSchedule schedule)
    {
        name = schedule.getName();
        this.schedule = schedule.getSchedule();
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getSchedule()
    {
        return schedule;
    }

    public void setSchedule(String schedule)
    {
        this.schedule = schedule;
    }
}
