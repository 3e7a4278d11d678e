package com.hp.tpd.provisioning.web.v1.model.filestore;

import com.hp.tpd.provisioning.web.v1.model.base.FileContainerV1;
import com.hp.tpd.provisioning.web.v1.model.base.ScheduleV1;
import com.tpd.inform.data.file.TPDFileStore;
import com.tpd.inform.data.file.TPDVirtualFileServer;

import java.util.List;

/**
 * A file store: its virtual file server, security mode, retained files and the state of its last retention
 * scan (null before the first), and what it shares with virtual file servers.
 */
public class FileStoreV1 extends FileContainerV1
{
    private final String virtualFileServerUID;
    private final String virtualFileServerName;
    private final String securityMode;
    private final int retainedFiles;
    private final String retentionScanState;

    public FileStoreV1(TPDFileStore store, TPDVirtualFileServer vfs, List<ScheduleV1> antivirusScanSchedules,
            int retainedFiles, String retentionScanState)
    {
        super(store, antivirusScanSchedules);
        virtualFileServerUID = vfs.getUid();
        virtualFileServerName = vfs.getName();
        securityMode = store.getSecurityMode();
        this.retainedFiles = retainedFiles;
        this.retentionScanState = retentionScanState;
    }

    public String getVirtualFileServerUID()
    {
        return virtualFileServerUID;
    }

    public String getVirtualFileServerName()
    {
        return virtualFileServerName;
    }

    public String getSecurityMode()
    {
        return securityMode;
    }

    public int getRetainedFiles()
    {
        return retainedFiles;
    }

    public String getRetentionScanState()
    {
        return retentionScanState;
    }
}
