/*
 * Holds what the adaptive optimization schedule dialog shows, set once through the constructor and
 * read back through getters with no checks or conversion.
 */
package com.hp.tpd.provisioning.uiview.v1.model.ao;

import java.util.List;

/**
 * The schedule dialog of an adaptive optimization configuration, or of one being created (no UID
 * or name yet): its system, its tier CPGs and its schedule.
 */
public class AOConfigScheduleDialogDataViewV1
{
    private final String systemWWN;
    private final String systemName;
    /**
     * Together with aoConfigName, identifies the configuration being scheduled; both are stored as
     * passed, null included.
     */
    private final String aoConfigUID;
    private final String aoConfigName;
    /**
     * The caller's list is kept, not copied, so later changes the caller makes to it show through
     * getCpgNames.
     */
    private final List<String> cpgNames;
    /**
     * Stored as given; nothing here parses or checks its format.
     */
    private final String schedule;

    public AOConfigScheduleDialogDataViewV1(String systemWWN, String systemName, String aoConfigUID,
            String aoConfigName, List<String> cpgNames, String schedule)
    {
        this.systemWWN = systemWWN;
        this.systemName = systemName;
        this.aoConfigUID = aoConfigUID;
        this.aoConfigName = aoConfigName;
        this.cpgNames = cpgNames;
        this.schedule = schedule;
    }

    public String getSystemWWN()
    {
        return systemWWN;
    }

    public String getSystemName()
    {
        return systemName;
    }

    public String getAoConfigUID()
    {
        return aoConfigUID;
    }

    public String getAoConfigName()
    {
        return aoConfigName;
    }

    public List<String> getCpgNames()
    {
        return cpgNames;
    }

    public String getSchedule()
    {
        return schedule;
    }
}
