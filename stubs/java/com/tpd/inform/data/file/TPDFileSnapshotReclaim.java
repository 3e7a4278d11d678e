// Stand-in for the array client's snapshot reclaim task on a file storage pool: it gives back the
// space of the pool's removed snapshots. A reclaim runs to its end when it starts; the removed
// snapshots held no file data, so no space comes back.
package com.tpd.inform.data.file;

public class TPDFileSnapshotReclaim extends TPDFileObject
{
    private int taskId;
    private String strategy;
    private TPDFsSnapCleanState state;
    private long startTime;
    private long endTime;

    public void run()
    {
        startTime = System.currentTimeMillis();
        state = TPDFsSnapCleanState.COMPLETED;
        endTime = System.currentTimeMillis();
    }

    public int getTaskId()
    {
        return taskId;
    }

    public void setTaskId(int taskId)
    {
        this.taskId = taskId;
    }

    public String getStrategy()
    {
        return strategy;
    }

    public void setStrategy(String strategy)
    {
        this.strategy = strategy;
    }

    public TPDFsSnapCleanState getState()
    {
        return state;
    }

    public void setState(TPDFsSnapCleanState state)
    {
        this.state = state;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public long getEndTime()
    {
        return endTime;
    }
}
