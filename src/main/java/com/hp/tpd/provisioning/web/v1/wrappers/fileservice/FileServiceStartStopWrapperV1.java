/*
 * Overrides one getter of the start/stop request model so the resource never sees a null running
 * flag.
 */
package com.hp.tpd.provisioning.web.v1.wrappers.fileservice;

import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceStartStopV1;

/**
 * The start or stop request as the resource reads it: without running it reads as a stop, which
 * refuses it.
 */
public class FileServiceStartStopWrapperV1 extends FileServiceStartStopV1
{
    @Override
    public Boolean getRunning()
    {
        // Boolean.TRUE.equals is null-safe: null and FALSE both give false, and only TRUE gives
        // true, so a body of {} reads as running false.
        return Boolean.TRUE.equals(super.getRunning());
    }
}
