/*
 * Carries one Boolean that chooses pause over stop; it stays null when left out.
 */
package com.hp.tpd.provisioning.web.v1.model.filesnapshot;

/**
 * The stop of a snapshot reclaim; with pause, the reclaim is paused instead.
 */
public class StopFileSnapshotReclaimV1
{
    private Boolean pause;

    public Boolean getPause()
    {
        return pause;
    }

    public void setPause(Boolean pause)
    {
        this.pause = pause;
    }
}
