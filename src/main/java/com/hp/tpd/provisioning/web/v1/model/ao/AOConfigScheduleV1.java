/*
 * Request body with a single schedule string, stored as sent with no check here.
 */
package com.hp.tpd.provisioning.web.v1.model.ao;

/**
 * When an adaptive optimization configuration runs: a cron line (minute, hour, day of month, month,
 * day of week); empty or left out to stop the runs.
 */
public class AOConfigScheduleV1
{
    private String schedule;

    public String getSchedule()
    {
        return schedule;
    }

    public void setSchedule(String schedule)
    {
        this.schedule = schedule;
    }
}
