/*
 * Gathers the data that file snapshot dialogs and summary grids show. Each method resolves array
 * objects by UID through ArrayObjectUtil, using the caller's base URI and session token, and wraps
 * them in a view model. No state is kept between calls. File stores reach the shared summaries
 * step in one of two ways: as a virtual file server's children, or as stores named by caller-given
 * UIDs.
 */
package com.hp.tpd.provisioning.uiview.logic.tpd;

import com.hp.tpd.provisioning.logic.tpd.FileSnapshotLogicImpl;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.FileSnapshotViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.filesnapshot.FileSnapshotCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filesnapshot.FileSnapshotDeleteDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filesnapshot.FileSnapshotReclaimScheduleCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filesnapshot.FileSnapshotScheduleCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filesnapshot.FstoreFileSnapshotsSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.filesnapshot.FstoreFileSnapshotsSummaryViewWrapperV1;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.file.TPDFileSnapshot;
import com.tpd.inform.data.file.TPDFileStoragePool;
import com.tpd.inform.data.file.TPDFileStore;
import com.tpd.inform.data.file.TPDVirtualFileServer;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** The snapshot views; the snapshots of a store and the reclaims of a pool are those of the snapshot logic. */
public class FileSnapshotViewLogicImpl extends FileSnapshotLogicImpl implements FileSnapshotViewLogic
{
    /**
     * Resolves a virtual file server by UID on the given system. The create, summary and schedule
     * paths all use it, so they look the server up the same way.
     */
    private static TPDVirtualFileServer vfs(URI baseUri, String sessionToken, String systemWWN, String vfsUID)
            throws BaseException
    {
        return ArrayObjectUtil.get(TPDVirtualFileServer.class, baseUri, sessionToken, systemWWN, vfsUID);
    }

    @Override
    public FileSnapshotCreateDialogDataViewV1 getFileSnapshotCreateDialogData(URI baseUri, String sessionToken,
            String systemWWN, String uid, boolean forVfs) throws BaseException
    {
        // With forVfs set, the UID names a virtual file server, and the dialog offers all of its
        // file stores. Otherwise the UID names one store, which is passed as both the context and
        // a one-element choice list.
        if (forVfs)
        {
            TPDVirtualFileServer vfs = vfs(baseUri, sessionToken, systemWWN, uid);
            return new FileSnapshotCreateDialogDataViewV1(vfs, FileObjectUtil.children(TPDFileStore.class, vfs));
        }
        TPDFileStore store = ArrayObjectUtil.get(TPDFileStore.class, baseUri, sessionToken, systemWWN, uid);
        return new FileSnapshotCreateDialogDataViewV1(store, Collections.singletonList(store));
    }

    @Override
    public FileSnapshotDeleteDialogDataViewV1 getFileSnapshotDeleteDialogData(URI baseUri, String sessionToken,
            List<String> snapshotUIDs) throws BaseException
    {
        // Each snapshot is looked up by UID alone, with no system WWN, and the caller's order is
        // kept. An empty UID list gives an empty dialog, and a repeated UID gives a repeated
        // entry.
        List<FileSnapshotV1> snapshots = new ArrayList<>();
        for (String uid : snapshotUIDs)
        {
            snapshots.add(new FileSnapshotV1(ArrayObjectUtil.get(TPDFileSnapshot.class, baseUri, sessionToken, null,
                    uid)));
        }
        return new FileSnapshotDeleteDialogDataViewV1(snapshots);
    }

    @Override
    public List<FstoreFileSnapshotsSummaryViewV1> getSnapshotSummaryWrappersForVfs(URI baseUri, String sessionToken,
            String systemWWN, String vfsUID) throws BaseException
    {
        // Every file store under the server is summarised, with no snapshot filter.
        return summaries(FileObjectUtil.children(TPDFileStore.class, vfs(baseUri, sessionToken, systemWWN, vfsUID)));
    }

    private static List<FstoreFileSnapshotsSummaryViewV1> summaries(List<TPDFileStore> stores)
    {
        // Builds one summary wrapper per store, in list order; an empty list gives an empty
        // result.
        return stores.stream().map(FstoreFileSnapshotsSummaryViewWrapperV1::new).collect(Collectors.toList());
    }

    @Override
    public List<FstoreFileSnapshotsSummaryViewV1> getSnapshotSummaryWrappersForFileStores(URI baseUri,
            String sessionToken, String systemWWN, List<String> fileStoreUIDs, boolean onlyWithSnapshots)
            throws BaseException
    {
        List<TPDFileStore> stores = new ArrayList<>();
        // Every UID is looked up, even one that is later dropped, so a bad UID throws whatever
        // onlyWithSnapshots is. For UIDs [a, b], where a has two snapshots and b has none, setting
        // the flag keeps only a; clearing it keeps both, in input order.
        for (String uid : fileStoreUIDs)
        {
            TPDFileStore store = ArrayObjectUtil.get(TPDFileStore.class, baseUri, sessionToken, systemWWN, uid);
            if (!onlyWithSnapshots || !FileObjectUtil.children(TPDFileSnapshot.class, store).isEmpty())
            {
                stores.add(store);
            }
        }
        return summaries(stores);
    }

    @Override
    public FileSnapshotScheduleCreateDialogDataViewV1 getFileSnapshotScheduleCreateDialogData(URI baseUri,
            String sessionToken, String systemWWN, String vfsUID) throws BaseException
    {
        return new FileSnapshotScheduleCreateDialogDataViewV1(vfs(baseUri, sessionToken, systemWWN, vfsUID));
    }

    @Override
    public FileSnapshotReclaimScheduleCreateDialogDataViewV1 getFileSnapshotReclaimScheduleCreateDialogData(
            URI baseUri, String sessionToken, String systemWWN, String fileStoragePoolUID) throws BaseException
    {
        return new FileSnapshotReclaimScheduleCreateDialogDataViewV1(ArrayObjectUtil.get(TPDFileStoragePool.class,
                baseUri, sessionToken, systemWWN, fileStoragePoolUID));
    }
}
