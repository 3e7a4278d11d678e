/*
 * Builds a read-only view of one snapshot reclaim task from a TPDFileSnapshotReclaim and the name
 * of its pool. Every value is copied into a final field at construction.
 */
package com.hp.tpd.provisioning.web.v1.model.filesnapshot;

import com.hp.tpd.share.web.model.base.BaseGet;
import com.tpd.inform.data.file.TPDFileSnapshotReclaim;
import com.tpd.inform.data.file.TPDFsSnapCleanState;

/**
 * A snapshot reclaim task of a file storage pool: its ID, pool, strategy, state and times in milliseconds since
 * 1970.
 */
public class FileSnapshotReclaimV1 extends BaseGet
{
    private final int taskId;
    private final String fspName;
    private final String strategy;
    private final TPDFsSnapCleanState taskState;
    private final long startTime;
    private final long endTime;

    public FileSnapshotReclaimV1(TPDFileSnapshotReclaim reclaim, String fspName)
    {
        setUID(reclaim.getUid());
        setSystemWWN(reclaim.getArrayUID());
        taskId = reclaim.getTaskId();
        // The pool name is taken from the caller and not from the reclaim, so it is whatever name
        // was passed, null included.
        this.fspName = fspName;
        // The strategy string is copied as the reclaim reports it.
        strategy = reclaim.getStrategy();
        taskState = reclaim.getState();
        // Both times are primitive longs, so they are never null in the output.
        startTime = reclaim.getStartTime();
        endTime = reclaim.getEndTime();
    }

    public int getTaskId()
    {
        return taskId;
    }

    public String getFspName()
    {
        return fspName;
    }

    public String getStrategy()
    {
        return strategy;
    }

    public TPDFsSnapCleanState getTaskState()
    {
        return taskState;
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
