/*
 * Reads a file store once at construction and keeps plain strings and a count for the snapshot
 * summary. The system name comes from the data store, looked up by the store's array UID. The
 * server name comes from the store's parent virtual file server, and the count from its snapshot
 * children. Later changes to the store do not show in this view.
 */
package com.hp.tpd.provisioning.uiview.v1.model.filesnapshot;

import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.tpd.inform.data.file.TPDFileSnapshot;
import com.tpd.inform.data.file.TPDFileStore;
import com.tpd.inform.data.file.TPDVirtualFileServer;
import com.tpd.inform.datastore.TPDDataStore;

/**
 * A file store with how many snapshots it has, and its server and system.
 */
public class FstoreFileSnapshotsSummaryViewV1 extends BaseHypermedia
{
    private final String systemWWN;
    private final String systemName;
    private final String vfsName;
    private final String fstoreUid;
    private final String fstoreName;
    private final int numSnapshots;

    public FstoreFileSnapshotsSummaryViewV1(TPDFileStore store)
    {
        systemWWN = store.getArrayUID();
        // getName is called on the looked-up system directly, so the store's system must be
        // present in the data store when this view is built.
        systemName = TPDDataStore.getInstance().get(systemWWN).getName();
        vfsName = FileObjectUtil.parent(TPDVirtualFileServer.class, store).getName();
        fstoreUid = store.getUid();
        fstoreName = store.getName();
        // Counts the direct snapshot children at this moment; a store with none gives 0.
        numSnapshots = FileObjectUtil.children(TPDFileSnapshot.class, store).size();
    }

    public String getSystemWWN()
    {
        return systemWWN;
    }

    public String getSystemName()
    {
        return systemName;
    }

    public String getVfsName()
    {
        return vfsName;
    }

    public String getFstoreUid()
    {
        return fstoreUid;
    }

    public String getFstoreName()
    {
        return fstoreName;
    }

    public int getNumSnapshots()
    {
        return numSnapshots;
    }
}
