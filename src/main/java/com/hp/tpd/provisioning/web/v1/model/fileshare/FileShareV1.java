/*
 * Builds a read-only view of a share from a TPDFileShare. The constructor walks up from the share
 * to its file store, and from the store to its virtual file server, through FileObjectUtil.parent.
 * It then copies identity, names, directory, comment and settings into final fields, so every
 * getter returns a value fixed at construction. The retention scan state comes from
 * FileObjectUtil.lastScanState with the RETENTION scan type.
 */
package com.hp.tpd.provisioning.web.v1.model.fileshare;

import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.file.TPDFileScan;
import com.tpd.inform.data.file.TPDFileShare;
import com.tpd.inform.data.file.TPDFileStore;
import com.tpd.inform.data.file.TPDVirtualFileServer;

import java.util.Map;

/**
 * A file share: its protocol, store and server, the directory it shares, its protocol settings (as in its create
 * model) and the state of its last retention scan (null before the first).
 */
public class FileShareV1 extends DeviceGet
{
    private final String protocol;
    private final String domain;
    private final String fileStoreUID;
    private final String fileStoreName;
    private final String virtualFileServerUID;
    private final String virtualFileServerName;
    private final String directory;
    private final String comment;
    private final Map<String, Object> settings;
    private final String retentionScanState;

    public FileShareV1(TPDFileShare share)
    {
        // The store must be found first, because the server below is looked up from the store and
        // not from the share.
        TPDFileStore store = FileObjectUtil.parent(TPDFileStore.class, share);
        TPDVirtualFileServer vfs = FileObjectUtil.parent(TPDVirtualFileServer.class, store);
        // The UID and system WWN come from the share itself and are set through DeviceGet's
        // setters.
        setUID(share.getUid());
        setSystemWWN(share.getArrayUID());
        setName(share.getName());
        // The protocol is stored in its toString form; a null protocol would throw a
        // NullPointerException here.
        protocol = share.getProtocol().toString();
        domain = share.getDomain();
        fileStoreUID = store.getUid();
        fileStoreName = store.getName();
        virtualFileServerUID = vfs.getUid();
        virtualFileServerName = vfs.getName();
        directory = share.getDirectory();
        comment = share.getComment();
        // The map the share returns is stored without a copy made here.
        settings = share.getSettings();
        // Only the state of the latest retention scan is kept, and not the scan itself.
        retentionScanState = FileObjectUtil.lastScanState(share, TPDFileScan.RETENTION);
    }

    public String getProtocol()
    {
        return protocol;
    }

    public String getDomain()
    {
        return domain;
    }

    public String getFileStoreUID()
    {
        return fileStoreUID;
    }

    public String getFileStoreName()
    {
        return fileStoreName;
    }

    public String getVirtualFileServerUID()
    {
        return virtualFileServerUID;
    }

    public String getVirtualFileServerName()
    {
        return virtualFileServerName;
    }

    public String getDirectory()
    {
        return directory;
    }

    public String getComment()
    {
        return comment;
    }

    public Map<String, Object> getSettings()
    {
        return settings;
    }

    public String getRetentionScanState()
    {
        return retentionScanState;
    }
}
