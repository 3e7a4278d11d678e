/*
 * Builds a read-only view of a file snapshot from a TPDFileSnapshot. The constructor finds the
 * snapshot's file store, and then that store's virtual file server, through FileObjectUtil.parent.
 * It takes the system's name from the TPDDataStore singleton, keyed by the snapshot's array UID.
 * All values are copied into final fields, so the getters only return what was fixed at
 * construction.
 */
package com.hp.tpd.provisioning.web.v1.model.filesnapshot;

import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.share.web.model.base.BaseGet;
import com.tpd.inform.data.file.TPDFileSnapshot;
import com.tpd.inform.data.file.TPDFileStore;
import com.tpd.inform.data.file.TPDVirtualFileServer;
import com.tpd.inform.datastore.TPDDataStore;

/**
 * A snapshot of a file store, with its store, server and system, and its time of creation in milliseconds since
 * 1970.
 */
public class FileSnapshotV1 extends BaseGet
{
    private final String name;
    private final String fstoreUID;
    private final String fstoreName;
    private final String vfsUID;
    private final String vfsName;
    private final String systemName;
    private final long createTime;

    public FileSnapshotV1(TPDFileSnapshot snapshot)
    {
        TPDFileStore store = FileObjectUtil.parent(TPDFileStore.class, snapshot);
        // The server is found from the store, so the store lookup must come first.
        TPDVirtualFileServer vfs = FileObjectUtil.parent(TPDVirtualFileServer.class, store);
        setUID(snapshot.getUid());
        setSystemWWN(snapshot.getArrayUID());
        name = snapshot.getName();
        fstoreUID = store.getUid();
        fstoreName = store.getName();
        vfsUID = vfs.getUid();
        vfsName = vfs.getName();
        // The system name is looked up at construction with the same array UID that was passed to
        // setSystemWWN. The result of get is dereferenced without a type or null check.
        systemName = TPDDataStore.getInstance().get(snapshot.getArrayUID()).getName();
        // The creation time is a primitive long, in milliseconds since 1970.
        createTime = snapshot.getCreateTime();
    }

    public String getName()
    {
        return name;
    }

    public String getFstoreUID()
    {
        return fstoreUID;
    }

    public String getFstoreName()
    {
        return fstoreName;
    }

    public String getVfsUID()
    {
        return vfsUID;
    }

    public String getVfsName()
    {
        return vfsName;
    }

    public String getSystemName()
    {
        return systemName;
    }

    public long getCreateTime()
    {
        return createTime;
    }
}
