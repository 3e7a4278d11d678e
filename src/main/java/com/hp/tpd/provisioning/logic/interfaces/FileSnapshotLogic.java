/*
 * Declares the file snapshot operations. Snapshots can be listed for all systems, for one system,
 * for one file store or for one virtual file server, or fetched one at a time. Reclaim work sits
 * under a file storage pool: listing reclaims, stopping one, starting one on demand and scheduling
 * reclaims. Changes return an ApplicationTaskResponse. Only the schedule-creating calls take a
 * request path.
 */
package com.hp.tpd.provisioning.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotCreateOnDemandReclaimV1;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotCreateV1;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotReclaimScheduleCreateV1;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotReclaimV1;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotScheduleCreateV1;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotV1;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.StopFileSnapshotReclaimV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;

import java.net.URI;
import java.util.List;

public interface FileSnapshotLogic
{
    List<FileSnapshotV1> getSnapshotWrappersAll(URI baseUri, String sessionToken) throws BaseException;

    /**
     * Overload that narrows the list to one system WWN.
     */
    List<FileSnapshotV1> getSnapshotWrappersAll(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * Finds a snapshot by UID alone, while getSnapshotWrapper below also needs the system WWN. The
     * lower-case "Uid" in the name must be used as spelled.
     */
    FileSnapshotV1 getSnapshotWrapperByUid(URI baseUri, String sessionToken, String snapshotUID) throws BaseException;

    FileSnapshotV1 getSnapshotWrapper(URI baseUri, String sessionToken, String systemWWN, String snapshotUID)
            throws BaseException;

    /**
     * Scoped to the snapshots of one file store within the system.
     */
    List<FileSnapshotV1> getSnapshotWrappersForFileStore(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID) throws BaseException;

    /**
     * Scoped to one virtual file server instead of one file store.
     */
    List<FileSnapshotV1> getSnapshotWrappersForVirtualFileServer(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID) throws BaseException;

    /**
     * Reclaim entries are listed per file storage pool, not per snapshot.
     */
    List<FileSnapshotReclaimV1> getSnapshotReclaimWrappers(URI baseUri, String sessionToken, String systemWWN,
            String fileStoragePoolUID) throws BaseException;

    /**
     * Stopping needs the pool UID, the reclaim UID and a body, but takes no request path.
     */
    ApplicationTaskResponse stopFileSnapshotReclaim(URI baseUri, String sessionToken, String systemWWN,
            String fileStoragePoolUID, String reclaimUID, JsonActionParameters<StopFileSnapshotReclaimV1> parameters)
            throws BaseException;

    /**
     * An on-demand reclaim takes no request path, unlike the reclaim schedule call below.
     */
    ApplicationTaskResponse createOnDemandReclaim(URI baseUri, String sessionToken, String systemWWN,
            String fileStoragePoolUID, JsonActionParameters<FileSnapshotCreateOnDemandReclaimV1> parameters)
            throws BaseException;

    ApplicationTaskResponse createSnapshotReclaimSchedule(URI baseUri, String sessionToken, String systemWWN,
            String fileStoragePoolUID, JsonActionParameters<FileSnapshotReclaimScheduleCreateV1> parameters,
            URI requestPath) throws BaseException;

    /**
     * Takes neither a VFS UID nor a request path, unlike createSnapshotSchedule below. Apart from
     * the system WWN, anything else comes only from the body.
     */
    ApplicationTaskResponse createSnapshot(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<FileSnapshotCreateV1> parameters) throws BaseException;

    ApplicationTaskResponse createSnapshotSchedule(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            JsonActionParameters<FileSnapshotScheduleCreateV1> parameters, URI requestPath) throws BaseException;

    /**
     * Removes snapshots by a list of UIDs with no system WWN.
     */
    ApplicationTaskResponse removeFileSnapshots(URI baseUri, String sessionToken, List<String> snapshotUIDs)
            throws BaseException;

    /**
     * Removes all snapshots of the listed file stores, scoped to one system WWN.
     */
    ApplicationTaskResponse removeAllFileSnapshotsForFStores(URI baseUri, String sessionToken, String systemWWN,
            List<String> fileStoreUIDs) throws BaseException;
}
