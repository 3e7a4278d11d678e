/*
 * Adds a strategy string to the schedule settings inherited from ScheduleV1; it stays null until
 * set.
 */
package com.hp.tpd.provisioning.web.v1.model.filesnapshot;

import com.hp.tpd.provisioning.web.v1.model.base.ScheduleV1;

/**
 * A schedule of snapshot reclaims on a file storage pool, with their strategy.
 */
public class FileSnapshotReclaimScheduleCreateV1 extends ScheduleV1
{
    private String strategy;

    public String getStrategy()
    {
        return strategy;
    }

    public void setStrategy(String strategy)
    {
        this.strategy = strategy;
    }
}
