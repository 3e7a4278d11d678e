/*
 * Carries one strategy string for a reclaim started now; it stays null when left out.
 */
package com.hp.tpd.provisioning.web.v1.model.filesnapshot;

/**
 * A snapshot reclaim started now, with its strategy: MAXSPEED (the default) or MAXSPACE.
 */
public class FileSnapshotCreateOnDemandReclaimV1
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
