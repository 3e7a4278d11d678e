/*
 * Copies a file scan into a fixed response at construction. It sets the base UID and system WWN,
 * then records the scan's parent as the target, its state, its start and end times and its
 * counters.
 */
package com.hp.tpd.provisioning.web.v1.model.antivirus;

import com.hp.tpd.share.web.model.base.BaseGet;
import com.tpd.inform.data.file.TPDFileScan;

/**
 * An antivirus scan of a virtual file server or file store: its state (RUNNING, PAUSED, STOPPED or
 * COMPLETED), its times in milliseconds since 1970, and what it found.
 */
public class AntivirusScanV1 extends BaseGet
{
    /**
     * The object the scan ran on, taken from the scan's parent UID.
     */
    private final String targetUID;
    private final String state;
    private final long startTime;
    private final long endTime;
    private final long filesScanned;
    /**
     * Filled from getFilesFound, so the number reported as viruses found is the scan's found-files
     * count.
     */
    private final long virusesFound;

    public AntivirusScanV1(TPDFileScan scan)
    {
        setUID(scan.getUid());
        setSystemWWN(scan.getArrayUID());
        targetUID = scan.getParentUID();
        state = scan.getState();
        startTime = scan.getStartTime();
        endTime = scan.getEndTime();
        filesScanned = scan.getFilesScanned();
        virusesFound = scan.getFilesFound();
    }

    public String getTargetUID()
    {
        return targetUID;
    }

    public String getState()
    {
        return state;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public long getFilesScanned()
    {
        return filesScanned;
    }

    public long getVirusesFound()
    {
        return virusesFound;
    }
}
