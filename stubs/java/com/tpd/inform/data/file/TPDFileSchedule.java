// Stand-in for the array client's schedule of a file-side task (a snapshot, an antivirus scan or
// a snapshot reclaim) on the object it belongs to: a cron line (minute hour day month weekday)
// and the task's parameters by name. Schedule names are unique on an array.
package com.tpd.inform.data.file;

import java.util.LinkedHashMap;
import java.util.Map;

public class TPDFileSchedule extends TPDFileObject
{
    private String task;
    private String schedule;
    private Map<String, Object> parameters = new LinkedHashMap<>();

    public String getTask()
    {
        return task;
    }

    public void setTask(String task)
    {
        this.task = task;
    }

    public String getSchedule()
    {
        return schedule;
    }

    public void setSchedule(String schedule)
    {
        this.schedule = schedule;
    }

    public Map<String, Object> getParameters()
    {
        return parameters;
    }

    public void setParameters(Map<String, Object> parameters)
    {
        this.parameters = parameters;
    }
}
