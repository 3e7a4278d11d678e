// Stand-in for the array client's snapshot reclaim task on a file storage pool: it gives back the
// space of the pool's removed snapshots. A reclaim runs for a while (see TPDFileTask); the removed
// snapshots held no file data, so no space comes back.
package com.tpd.inform.data.file;

public class TPDFileSnapshotReclaim extends TPDFileTask<TPDFsSnapCleanState>
{
    private int taskId;
    private String strategy;

    public TPDFileSnapshotReclaim()
    {
        super(TPDFsSnapCleanState.RUNNING, TPDFsSnapCleanState.COMPLETED);
    }

    @Override
    void work()
    {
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
}
