/*
 * Adds a target system WWN and a schedule string to the update fields, so a create request also
 * carries the name, mode and tier CPGs.
 */
package com.hp.tpd.provisioning.web.v1.model.ao;

/**
 * A new adaptive optimization configuration: its system (when the path names none), the settings
 * of an update and, from the create-with-schedule dialog, its schedule.
 */
public class AOConfigCreateV1 extends AOConfigUpdateV1
{
    private String systemWWN;
    /**
     * A plain string; nothing here checks its format.
     */
    private String schedule;

    public String getSystemWWN()
    {
        return systemWWN;
    }

    public void setSystemWWN(String systemWWN)
    {
        this.systemWWN = systemWWN;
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
