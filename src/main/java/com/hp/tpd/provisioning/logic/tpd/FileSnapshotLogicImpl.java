/*
 * Serves file-snapshot requests by looking up snapshots, file stores, virtual file servers and
 * storage pools through ArrayObjectUtil and FileObjectUtil, wrapping them as V1 models, and
 * creating, pausing, stopping and removing snapshots and snapshot-space reclaims in the shared
 * TPDDataStore. Reads walk parent to child: a virtual file server's file stores, then each store's
 * snapshots, while reclaims hang under a storage pool. Every write follows the same order: look up
 * the target, run FileObjectUtil.check for the operation, validate the request, then change state
 * and return an ApplicationTaskResponse describing the action.
 */
package com.hp.tpd.provisioning.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.provisioning.logic.interfaces.FileSnapshotLogic;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotCreateOnDemandReclaimV1;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotCreateV1;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotReclaimScheduleCreateV1;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotReclaimV1;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotScheduleCreateV1;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotV1;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.StopFileSnapshotReclaimV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.file.TPDFileSnapshot;
import com.tpd.inform.data.file.TPDFileSnapshotReclaim;
import com.tpd.inform.data.file.TPDFileStoragePool;
import com.tpd.inform.data.file.TPDFileStore;
import com.tpd.inform.data.file.TPDFsSnapCleanState;
import com.tpd.inform.data.file.TPDVirtualFileServer;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class FileSnapshotLogicImpl implements FileSnapshotLogic
{
    @Override
    public List<FileSnapshotV1> getSnapshotWrappersAll(URI baseUri, String sessionToken) throws BaseException
    {
        // Delegates with a null systemWWN, leaving the scope of the listing to
        // ArrayObjectUtil.list.
        return getSnapshotWrappersAll(baseUri, sessionToken, null);
    }

    @Override
    public List<FileSnapshotV1> getSnapshotWrappersAll(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        // Both the systemWWN and the final argument may be null here.
        return models(ArrayObjectUtil.list(TPDFileSnapshot.class, baseUri, sessionToken, systemWWN, null));
    }

    @Override
    public FileSnapshotV1 getSnapshotWrapperByUid(URI baseUri, String sessionToken, String snapshotUID)
            throws BaseException
    {
        // Looks the snapshot up by UID alone, with a null systemWWN.
        return getSnapshotWrapper(baseUri, sessionToken, null, snapshotUID);
    }

    @Override
    public FileSnapshotV1 getSnapshotWrapper(URI baseUri, String sessionToken, String systemWWN, String snapshotUID)
            throws BaseException
    {
        return new FileSnapshotV1(ArrayObjectUtil.get(TPDFileSnapshot.class, baseUri, sessionToken, systemWWN,
                snapshotUID));
    }

    @Override
    public List<FileSnapshotV1> getSnapshotWrappersForFileStore(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID) throws BaseException
    {
        // The file store is resolved first, and its snapshot children are wrapped.
        return models(FileObjectUtil.children(TPDFileSnapshot.class,
                ArrayObjectUtil.get(TPDFileStore.class, baseUri, sessionToken, systemWWN, fileStoreUID)));
    }

    @Override
    public List<FileSnapshotV1> getSnapshotWrappersForVirtualFileServer(URI baseUri, String sessionToken,
            String systemWWN, String vfsUID) throws BaseException
    {
        // Collects the snapshots store by store, in the order the stores come back; a server with
        // no stores yields an empty list.
        List<TPDFileSnapshot> snapshots = new ArrayList<>();
        for (TPDFileStore store : FileObjectUtil.children(TPDFileStore.class,
                ArrayObjectUtil.get(TPDVirtualFileServer.class, baseUri, sessionToken, systemWWN, vfsUID)))
        {
            snapshots.addAll(FileObjectUtil.children(TPDFileSnapshot.class, store));
        }
        return models(snapshots);
    }

    private static List<FileSnapshotV1> models(List<TPDFileSnapshot> snapshots)
    {
        // One model per snapshot, in input order; an empty input gives an empty list.
        return snapshots.stream().map(FileSnapshotV1::new).collect(Collectors.toList());
    }

    private static TPDFileStoragePool pool(URI baseUri, String sessionToken, String systemWWN, String poolUID)
            throws BaseException
    {
        return ArrayObjectUtil.get(TPDFileStoragePool.class, baseUri, sessionToken, systemWWN, poolUID);
    }

    @Override
    public List<FileSnapshotReclaimV1> getSnapshotReclaimWrappers(URI baseUri, String sessionToken, String systemWWN,
            String fileStoragePoolUID) throws BaseException
    {
        // The pool is fetched once so that its name can be handed to every reclaim model.
        TPDFileStoragePool pool = pool(baseUri, sessionToken, systemWWN, fileStoragePoolUID);
        // Reclaims are ordered by ascending task id, so ids 7, 3 and 5 come out as 3, 5, 7.
        return FileObjectUtil.children(TPDFileSnapshotReclaim.class, pool).stream()
                .sorted(Comparator.comparingInt(TPDFileSnapshotReclaim::getTaskId))
                .map(reclaim -> new FileSnapshotReclaimV1(reclaim, pool.getName())).collect(Collectors.toList());
    }

    /** Only a running or paused reclaim stops (it ends) or pauses. */
    @Override
    public ApplicationTaskResponse stopFileSnapshotReclaim(URI baseUri, String sessionToken, String systemWWN,
            String fileStoragePoolUID, String reclaimUID, JsonActionParameters<StopFileSnapshotReclaimV1> parameters)
            throws BaseException
    {
        // The reclaim is looked up among the children of the resolved pool.
        TPDFileSnapshotReclaim reclaim = FileObjectUtil.child(TPDFileSnapshotReclaim.class,
                pool(baseUri, sessionToken, systemWWN, fileStoragePoolUID), reclaimUID);
        // The permission check runs before the state test, so a caller without
        // FILE_SNAP_CLEAN_STOP gets that error even for a completed reclaim.
        FileObjectUtil.check(baseUri, sessionToken, reclaim, TPDOperation.FILE_SNAP_CLEAN_STOP);
        // A completed reclaim gives a conflict that carries its task id and state name; a paused
        // reclaim passes, so asking to pause it again leaves it PAUSED and still reports success.
        if (reclaim.getState() == TPDFsSnapCleanState.COMPLETED)
        {
            throw ArrayObjectUtil.conflict("Reclaim " + reclaim.getTaskId() + " is " + reclaim.getState(),
                    String.valueOf(reclaim.getTaskId()), reclaim.getState().name());
        }
        // Pauses only when pause is exactly TRUE; a null or false value stops the reclaim by
        // setting COMPLETED.
        boolean pause = Boolean.TRUE.equals(parameters.convert(StopFileSnapshotReclaimV1.class).getPause());
        reclaim.setState(pause ? TPDFsSnapCleanState.PAUSED : TPDFsSnapCleanState.COMPLETED);
        // For task 4 the message reads "Pause reclaim 4" or "Stop reclaim 4".
        return new ApplicationTaskResponse(baseUri, (pause ? "Pause" : "Stop") + " reclaim " + reclaim.getTaskId());
    }

    @Override
    public ApplicationTaskResponse createOnDemandReclaim(URI baseUri, String sessionToken, String systemWWN,
            String fileStoragePoolUID, JsonActionParameters<FileSnapshotCreateOnDemandReclaimV1> parameters)
            throws BaseException
    {
        TPDFileStoragePool pool = pool(baseUri, sessionToken, systemWWN, fileStoragePoolUID);
        // The permission is checked before the strategy is validated, and the strategy before the
        // pool's mount state.
        FileObjectUtil.check(baseUri, sessionToken, pool, TPDOperation.FILE_SNAP_CLEAN_START);
        String strategy = strategy(parameters.convert(FileSnapshotCreateOnDemandReclaimV1.class).getStrategy());
        FileObjectUtil.mountedPool(pool);
        // Any reclaim of this pool that is not COMPLETED, whether running or paused, blocks a new
        // one, so at most one unfinished reclaim exists per pool.
        for (TPDFileSnapshotReclaim other : FileObjectUtil.children(TPDFileSnapshotReclaim.class, pool))
        {
            if (other.getState() != TPDFsSnapCleanState.COMPLETED)
            {
                throw ArrayObjectUtil.conflict("Reclaim " + other.getTaskId() + " of " + pool.getName() + " is "
                        + other.getState(), String.valueOf(other.getTaskId()), other.getState().name());
            }
        }
        TPDFileSnapshotReclaim reclaim = new TPDFileSnapshotReclaim();
        // The next task id is drawn over reclaims of the pool's whole array, not just this pool.
        reclaim.setTaskId(ArrayObjectUtil.nextId(TPDFileSnapshotReclaim.class, pool.getArrayUID(),
                TPDFileSnapshotReclaim::getTaskId));
        reclaim.setStrategy(strategy);
        // The reclaim is added under the pool with no name.
        FileObjectUtil.add(reclaim, null, pool).run();
        // The detail line reports the new task id together with its state as it stands after the
        // add.
        return new ApplicationTaskResponse(baseUri, "Reclaim snapshot space of " + pool.getName(),
                "Reclaim " + reclaim.getTaskId() + " " + reclaim.getState());
    }

    private static String strategy(String strategy) throws BaseException
    {
        // Accepts only MAXSPEED or MAXSPACE; when oneOf returns null, MAXSPEED is used, so
        // MAXSPEED is the default.
        String checked = FileObjectUtil.oneOf("strategy", strategy, false, "MAXSPEED", "MAXSPACE");
        return checked == null ? "MAXSPEED" : checked;
    }

    @Override
    public ApplicationTaskResponse createSnapshotReclaimSchedule(URI baseUri, String sessionToken, String systemWWN,
            String fileStoragePoolUID, JsonActionParameters<FileSnapshotReclaimScheduleCreateV1> parameters,
            URI requestPath) throws BaseException
    {
        TPDFileStoragePool pool = pool(baseUri, sessionToken, systemWWN, fileStoragePoolUID);
        FileSnapshotReclaimScheduleCreateV1 create = parameters.convert(FileSnapshotReclaimScheduleCreateV1.class);
        // The strategy is normalized in the request itself, so the schedule stores the same
        // default as an on-demand reclaim.
        create.setStrategy(strategy(create.getStrategy()));
        return FileObjectUtil.schedule(baseUri, sessionToken, pool, FileObjectUtil.RECLAIM_TASK, create);
    }

    @Override
    public ApplicationTaskResponse createSnapshot(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<FileSnapshotCreateV1> parameters) throws BaseException
    {
        FileSnapshotCreateV1 create = parameters.convert(FileSnapshotCreateV1.class);
        // The array is resolved before any field check, so an unknown system fails first.
        ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        if (create.getFileStoreUID() == null)
        {
            throw ArrayObjectUtil.missing("fileStoreUID");
        }
        TPDFileStore store = ArrayObjectUtil.get(TPDFileStore.class, baseUri, sessionToken, systemWWN,
                create.getFileStoreUID());
        FileObjectUtil.check(baseUri, sessionToken, store, TPDOperation.FILE_SNAP_CREATE);
        // The name is made unique among snapshots of this store on this system.
        String name = FileObjectUtil.uniqueName(create.getName(), TPDFileSnapshot.class, systemWWN, store.getUid());
        FileObjectUtil.mountedPool(store);
        // The creation time is stamped in epoch milliseconds.
        FileObjectUtil.add(new TPDFileSnapshot(), name, store).setCreateTime(System.currentTimeMillis());
        return new ApplicationTaskResponse(baseUri, "Create snapshot " + name + " of " + store.getName());
    }

    @Override
    public ApplicationTaskResponse createSnapshotSchedule(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID, JsonActionParameters<FileSnapshotScheduleCreateV1> parameters, URI requestPath)
            throws BaseException
    {
        TPDVirtualFileServer vfs = ArrayObjectUtil.get(TPDVirtualFileServer.class, baseUri, sessionToken, systemWWN,
                vfsUID);
        FileSnapshotScheduleCreateV1 create = parameters.convert(FileSnapshotScheduleCreateV1.class);
        // A null retentionCount is allowed; 0 or a negative value is rejected as invalid.
        if (create.getRetentionCount() != null && create.getRetentionCount() < 1)
        {
            throw ArrayObjectUtil.invalid("retentionCount", create.getRetentionCount());
        }
        return FileObjectUtil.schedule(baseUri, sessionToken, vfs, FileObjectUtil.SNAPSHOT_TASK, create);
    }

    @Override
    public ApplicationTaskResponse removeFileSnapshots(URI baseUri, String sessionToken, List<String> snapshotUIDs)
            throws BaseException
    {
        List<TPDFileSnapshot> snapshots = new ArrayList<>();
        for (String uid : snapshotUIDs)
        {
            // Each UID is resolved with a null systemWWN; a failing lookup ends the call before
            // anything is removed.
            snapshots.add(ArrayObjectUtil.get(TPDFileSnapshot.class, baseUri, sessionToken, null, uid));
        }
        return remove(baseUri, sessionToken, snapshots);
    }

    @Override
    public ApplicationTaskResponse removeAllFileSnapshotsForFStores(URI baseUri, String sessionToken,
            String systemWWN, List<String> fileStoreUIDs) throws BaseException
    {
        List<TPDFileSnapshot> snapshots = new ArrayList<>();
        for (String uid : fileStoreUIDs)
        {
            // Gathers every snapshot of each listed store into one batch.
            snapshots.addAll(FileObjectUtil.children(TPDFileSnapshot.class,
                    ArrayObjectUtil.get(TPDFileStore.class, baseUri, sessionToken, systemWWN, uid)));
        }
        return remove(baseUri, sessionToken, snapshots);
    }

    private static ApplicationTaskResponse remove(URI baseUri, String sessionToken, List<TPDFileSnapshot> snapshots)
            throws BaseException
    {
        List<String> names = new ArrayList<>();
        // The first pass checks every snapshot before the second pass removes any, so one failed
        // check leaves all of them in place.
        for (TPDFileSnapshot snapshot : snapshots)
        {
            FileObjectUtil.check(baseUri, sessionToken, snapshot, TPDOperation.FILE_SNAP_REMOVE);
            names.add(snapshot.getName());
        }
        for (TPDFileSnapshot snapshot : snapshots)
        {
            TPDDataStore.getInstance().remove(snapshot.getUid());
        }
        // For an empty batch nothing is removed and the message ends with no names.
        return new ApplicationTaskResponse(baseUri, "Remove file snapshots " + String.join(", ", names));
    }
}
