/*
 * Builds a read-only view of a file store from a TPDFileStore. The constructor hands the store and
 * its antivirus scan schedules to FileContainerV1. It then finds the store's virtual file server
 * through FileObjectUtil.parent, counts the store's retained files and reads its last retention
 * scan state.
 */
package com.hp.tpd.provisioning.web.v1.model.filestore;

import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.web.v1.model.base.FileContainerV1;
import com.tpd.inform.data.file.TPDFileScan;
import com.tpd.inform.data.file.TPDFileStore;
import com.tpd.inform.data.file.TPDRetainedFile;
import com.tpd.inform.data.file.TPDVirtualFileServer;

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

    public FileStoreV1(TPDFileStore store)
    {
        // Java requires the super call to come first, so the schedules are fetched inline as its
        // argument.
        super(store, FileObjectUtil.schedules(store, FileObjectUtil.ANTIVIRUS_SCAN_TASK));
        TPDVirtualFileServer vfs = FileObjectUtil.parent(TPDVirtualFileServer.class, store);
        virtualFileServerUID = vfs.getUid();
        virtualFileServerName = vfs.getName();
        securityMode = store.getSecurityMode();
        // Only the number of retained-file children is kept, and not the files themselves.
        retainedFiles = FileObjectUtil.children(TPDRetainedFile.class, store).size();
        // This uses the same RETENTION scan lookup that FileShareV1 uses for shares.
        retentionScanState = FileObjectUtil.lastScanState(store, TPDFileScan.RETENTION);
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
