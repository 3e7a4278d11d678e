/*
 * Builds the fields that a virtual file server and a file store share from a TPDFileContainer. It
 * sets the base UID, system WWN and name, then copies the domain, comment, antivirus policy and
 * counters, and the retention policy, and keeps the scan schedules the caller passes in.
 * Everything is read once in the constructor, so the object is a snapshot. The policies become
 * model objects built here, while the schedule list is kept by reference.
 */
package com.hp.tpd.provisioning.web.v1.model.base;

import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusPolicyV1;
import com.hp.tpd.provisioning.web.v1.model.worm.RetentionPolicyV1;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.file.TPDFileContainer;

import java.util.List;

/**
 * What a virtual file server and a file store show alike: the domain, comment, antivirus policy and counters,
 * retention policy and antivirus scan schedules.
 */
public class FileContainerV1 extends DeviceGet
{
    private final String domain;
    private final String comment;
    private final AntivirusPolicyV1 antivirusPolicy;
    /**
     * The counters are copied as read at construction and do not follow later scans.
     */
    private final long filesScanned;
    private final long virusesFound;
    private final long quarantinedFiles;
    private final RetentionPolicyV1 retentionPolicy;
    /**
     * Supplied by the caller rather than read from the container, and stored as given.
     */
    private final List<ScheduleV1> antivirusScanSchedules;

    public FileContainerV1(TPDFileContainer container, List<ScheduleV1> antivirusScanSchedules)
    {
        setUID(container.getUid());
        setSystemWWN(container.getArrayUID());
        setName(container.getName());
        domain = container.getDomain();
        comment = container.getComment();
        antivirusPolicy = new AntivirusPolicyV1(container.getAntivirusPolicy());
        filesScanned = container.getFilesScanned();
        virusesFound = container.getVirusesFound();
        quarantinedFiles = container.getQuarantinedFiles();
        retentionPolicy = new RetentionPolicyV1(container.getRetentionPolicy());
        this.antivirusScanSchedules = antivirusScanSchedules;
    }

    public String getDomain()
    {
        return domain;
    }

    public String getComment()
    {
        return comment;
    }

    public AntivirusPolicyV1 getAntivirusPolicy()
    {
        return antivirusPolicy;
    }

    public long getFilesScanned()
    {
        return filesScanned;
    }

    public long getVirusesFound()
    {
        return virusesFound;
    }

    public long getQuarantinedFiles()
    {
        return quarantinedFiles;
    }

    public RetentionPolicyV1 getRetentionPolicy()
    {
        return retentionPolicy;
    }

    public List<ScheduleV1> getAntivirusScanSchedules()
    {
        return antivirusScanSchedules;
    }
}
