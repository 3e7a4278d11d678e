/*
 * Declares the reads behind the file snapshot screens: snapshots of one file store, summaries per
 * file store, create, delete, schedule and reclaim-schedule dialog data, and reclaim records.
 * Different calls are keyed by a file store UID, a vfsUID or a file storage pool UID. Every call
 * except delete pairs that key with systemWWN.
 */
package com.hp.tpd.provisioning.uiview.logic.interfaces;

import com.hp.tpd.provisioning.uiview.v1.model.filesnapshot.FileSnapshotCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filesnapshot.FileSnapshotDeleteDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filesnapshot.FileSnapshotReclaimScheduleCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filesnapshot.FileSnapshotScheduleCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filesnapshot.FstoreFileSnapshotsSummaryViewV1;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotReclaimV1;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotV1;
import com.hp.tpd.share.BaseException;

import java.net.URI;
import java.util.List;

public interface FileSnapshotViewLogic
{
    /**
     * Returns the web-model FileSnapshotV1 list rather than a uiview type.
     */
    List<FileSnapshotV1> getSnapshotWrappersForFileStore(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID) throws BaseException;

    /** The dialog data for a virtual file server when forVfs, else for a file store. */
    FileSnapshotCreateDialogDataViewV1 getFileSnapshotCreateDialogData(URI baseUri, String sessionToken,
            String systemWWN, String uid, boolean forVfs) throws BaseException;

    /**
     * Takes a list of snapshot UIDs and no systemWWN.
     */
    FileSnapshotDeleteDialogDataViewV1 getFileSnapshotDeleteDialogData(URI baseUri, String sessionToken,
            List<String> snapshotUIDs) throws BaseException;

    /**
     * Summaries for the file stores of one vfsUID; the next method takes an explicit list of file
     * store UIDs instead.
     */
    List<FstoreFileSnapshotsSummaryViewV1> getSnapshotSummaryWrappersForVfs(URI baseUri, String sessionToken,
            String systemWWN, String vfsUID) throws BaseException;

    /** The summaries of the stores; when onlyWithSnapshots, of those that have snapshots. */
    List<FstoreFileSnapshotsSummaryViewV1> getSnapshotSummaryWrappersForFileStores(URI baseUri, String sessionToken,
            String systemWWN, List<String> fileStoreUIDs, boolean onlyWithSnapshots) throws BaseException;

    FileSnapshotScheduleCreateDialogDataViewV1 getFileSnapshotScheduleCreateDialogData(URI baseUri,
            String sessionToken, String systemWWN, String vfsUID) throws BaseException;

    /**
     * The reclaim-schedule dialog and the reclaim list below are keyed by a file storage pool, not
     * by a file store.
     */
    FileSnapshotReclaimScheduleCreateDialogDataViewV1 getFileSnapshotReclaimScheduleCreateDialogData(URI baseUri,
            String sessionToken, String systemWWN, String fileStoragePoolUID) throws BaseException;

    List<FileSnapshotReclaimV1> getSnapshotReclaimWrappers(URI baseUri, String sessionToken, String systemWWN,
            String fileStoragePoolUID) throws BaseException;
}
