/*
 * Adds a retention count to the schedule settings inherited from ScheduleV1. It is an Integer, so
 * it stays null until set.
 */
package com.hp.tpd.provisioning.web.v1.model.filesnapshot;

import com.hp.tpd.provisioning.web.v1.model.base.ScheduleV1;

/**
 * A schedule of snapshots of the file stores of a virtual file server, and how many of them each store keeps.
 */
public class FileSnapshotScheduleCreateV1 extends ScheduleV1
{
    private Integer retentionCount;

    public Integer getRetentionCount()
    {
        return retentionCount;
    }

    public void setRetentionCount(Integer retentionCount)
    {
        this.retentionCount = retentionCount;
    }
}
