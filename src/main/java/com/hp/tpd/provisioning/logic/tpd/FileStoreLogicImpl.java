/*
 * Serves the file stores of virtual file servers. It lists and reads them as FileStoreV1 models,
 * creates, edits and removes them, reads their quota, and drives antivirus scans, retention scans,
 * quarantine, scan schedules and retention actions on a single store. Nearly every method first
 * resolves the store through the private store helper. Methods that change a store then run
 * FileObjectUtil.check with their TPDOperation before anything is altered. Quota limits are worked
 * out by VirtualFileServerLogicImpl.limits before the store is added or its settings change, and
 * written with setLimits only at the end. The scan, schedule, quarantine and retention work itself
 * is handed to FileObjectUtil along with the resolved store.
 */
package com.hp.tpd.provisioning.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.provisioning.logic.interfaces.FileStoreLogic;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusPolicyV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusQuarantineManageV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanScheduleCreateV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanSetV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanStartV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanV1;
import com.hp.tpd.provisioning.web.v1.model.filestore.FileStoreCreateV1;
import com.hp.tpd.provisioning.web.v1.model.filestore.FileStoreModifyV1;
import com.hp.tpd.provisioning.web.v1.model.filestore.FileStoreV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.QuotaV1;
import com.hp.tpd.provisioning.web.v1.model.worm.RetentionPolicyV1;
import com.hp.tpd.provisioning.web.v1.model.worm.RetentionScanV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.list.WrappersListUtil;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.file.TPDFileQuota;
import com.tpd.inform.data.file.TPDFileScan;
import com.tpd.inform.data.file.TPDFileStore;
import com.tpd.inform.data.file.TPDVirtualFileServer;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

public class FileStoreLogicImpl implements FileStoreLogic
{
    @Override
    public List<FileStoreV1> getFileStoreWrappers(URI baseUri, String sessionToken) throws BaseException
    {
        // No system WWN or object UID is passed, so the only thing scoping the list
        // ArrayObjectUtil.list returns here is the session.
        return models(ArrayObjectUtil.list(TPDFileStore.class, baseUri, sessionToken, null, null));
    }

    @Override
    public FileStoreV1 getFileStoreWrapper(URI baseUri, String sessionToken, String systemWWN, String fileStoreUID)
            throws BaseException
    {
        // The same lookup that the edit and remove methods use, so reading and changing a store
        // see the same object.
        return new FileStoreV1(store(baseUri, sessionToken, systemWWN, fileStoreUID));
    }

    @Override
    public List<FileStoreV1> getFileStoreWrappersForSystemVirtualFileServer(URI baseUri, String sessionToken,
            String systemWWN, String vfsUID) throws BaseException
    {
        // The server is resolved first, so an unknown server UID fails in ArrayObjectUtil.get
        // before any children are read. Its TPDFileStore children are then wrapped in the order
        // FileObjectUtil.children gives them.
        return models(FileObjectUtil.children(TPDFileStore.class,
                ArrayObjectUtil.get(TPDVirtualFileServer.class, baseUri, sessionToken, systemWWN, vfsUID)));
    }

    /**
     * The single lookup shared by every per-store method. removeFileStores calls it with a null
     * system WWN and finds each store by UID alone.
     */
    private static TPDFileStore store(URI baseUri, String sessionToken, String systemWWN, String fileStoreUID)
            throws BaseException
    {
        return ArrayObjectUtil.get(TPDFileStore.class, baseUri, sessionToken, systemWWN, fileStoreUID);
    }

    /**
     * Wraps each store one-for-one and keeps the input order. An empty list gives an empty list.
     */
    private static List<FileStoreV1> models(List<TPDFileStore> stores)
    {
        return stores.stream().map(FileStoreV1::new).collect(Collectors.toList());
    }

    /** The quota of a file store. */
    public static TPDFileQuota quota(TPDFileStore store)
    {
        // Takes the first TPDFileQuota child, so a store must have one. createFileStore always
        // adds one. If a store had several, the others would be ignored here.
        return FileObjectUtil.children(TPDFileQuota.class, store).get(0);
    }

    /** A new store gets its server's policies where it names none, and a quota of its own. */
    @Override
    public ApplicationTaskResponse createFileStore(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            JsonActionParameters<FileStoreCreateV1> parameters, URI requestPath, CapacityUnit fileCapacityUnit,
            int fileCapacityDecimalPlaces) throws BaseException
    {
        // The parent server comes first because the permission check, the name scope, the
        // inherited policies and the final add all need it.
        TPDVirtualFileServer vfs = ArrayObjectUtil.get(TPDVirtualFileServer.class, baseUri, sessionToken, systemWWN,
                vfsUID);
        // The check runs on the server, not the store, which does not exist yet, and it runs
        // before the request body is converted.
        FileObjectUtil.check(baseUri, sessionToken, vfs, TPDOperation.FILE_STORE_CREATE);
        FileStoreCreateV1 create = parameters.convert(FileStoreCreateV1.class);
        // From here on, the value uniqueName returns is used for both the store and its quota, not
        // the raw requested name. It is scoped by the system WWN and the server UID.
        String name = FileObjectUtil.uniqueName(create.getName(), TPDFileStore.class, systemWWN, vfs.getUid());
        // An absent security mode leaves this null, and the default is applied further down. For
        // example, omitting securityMode stores "NTFS".
        String securityMode = FileObjectUtil.oneOf("securityMode", create.getSecurityMode(), false, "NTFS", "LEGACY");
        // Its result is not kept. It is called before any object is built or added, so if it
        // throws, nothing has been created.
        FileObjectUtil.mountedPool(vfs);
        TPDFileStore store = new TPDFileStore();
        // The server's antivirus and retention policies are applied first, with no comment, as the
        // starting values.
        FileObjectUtil.applySettings(store, null, new AntivirusPolicyV1(vfs.getAntivirusPolicy()),
                new RetentionPolicyV1(vfs.getRetentionPolicy()));
        // The request's comment and policies are applied second, so where the request gives them
        // they take the place of the server's values set just above.
        FileObjectUtil.applySettings(store, create.getComment(), create.getAntivirusPolicy(),
                create.getRetentionPolicy());
        // The quota is built before the limits are computed because limits is given the quota
        // object.
        TPDFileQuota quota = new TPDFileQuota();
        // Limits are computed before the store is added, so soft and hard limits that limits
        // rejects fail the request with nothing added. The two null arguments stand for inputs
        // this store path does not supply.
        long[] limits = VirtualFileServerLogicImpl.limits(quota, create.getSoftLimit(), create.getHardLimit(), null,
                null, fileCapacityUnit);
        // This is where the NTFS default for an omitted mode is applied.
        store.setSecurityMode(securityMode == null ? "NTFS" : securityMode);
        // The store is added under the server only after every check above has passed.
        FileObjectUtil.add(store, name, vfs);
        // The type is set before the quota is added.
        quota.setType("FSTORE");
        // The quota is added as a child of the new store, under the store's name, which is where
        // quota() later finds it. The limits go onto the object that add returns.
        VirtualFileServerLogicImpl.setLimits(FileObjectUtil.add(quota, name, store), limits);
        // The task detail text is built from the quota after its limits are set.
        return new ApplicationTaskResponse(baseUri, "Create file store " + name,
                VirtualFileServerLogicImpl.limitsText(quota, fileCapacityUnit, fileCapacityDecimalPlaces));
    }

    @Override
    public ApplicationTaskResponse editFileStore(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID, JsonActionParameters<FileStoreModifyV1> parameters, URI requestPath,
            CapacityUnit fileCapacityUnit, int fileCapacityDecimalPlaces) throws BaseException
    {
        // Same lookup and permission order as removal: resolve the store, then check
        // FILE_STORE_EDIT, then read the body.
        TPDFileStore store = store(baseUri, sessionToken, systemWWN, fileStoreUID);
        FileObjectUtil.check(baseUri, sessionToken, store, TPDOperation.FILE_STORE_EDIT);
        FileStoreModifyV1 modify = parameters.convert(FileStoreModifyV1.class);
        // The existing quota is needed before limits, which is given the quota object.
        TPDFileQuota quota = quota(store);
        // Limits are worked out before applySettings, so a rejected limit fails the request with
        // the comment and policies untouched.
        long[] limits = VirtualFileServerLogicImpl.limits(quota, modify.getSoftLimit(), modify.getHardLimit(), null,
                null, fileCapacityUnit);
        // Unlike create, there is no layering of the server's policies here. Only what the request
        // carries is passed to applySettings.
        FileObjectUtil.applySettings(store, modify.getComment(), modify.getAntivirusPolicy(),
                modify.getRetentionPolicy());
        // Limits are written last, after the settings have been applied.
        VirtualFileServerLogicImpl.setLimits(quota, limits);
        return new ApplicationTaskResponse(baseUri, "Edit file store " + store.getName(),
                VirtualFileServerLogicImpl.limitsText(quota, fileCapacityUnit, fileCapacityDecimalPlaces));
    }

    @Override
    public ApplicationTaskResponse removeFileStores(URI baseUri, String sessionToken, String objectUIDs)
            throws BaseException
    {
        // The comma-separated UIDs are split by WrappersListUtil.
        List<String> uids = WrappersListUtil.asListWithQuotesStripped(objectUIDs, ",");
        // An empty list is reported as a missing objectUIDs parameter rather than treated as a
        // no-op.
        if (uids.isEmpty())
        {
            throw ArrayObjectUtil.missing("objectUIDs");
        }
        // The first pass resolves and permission-checks every UID before anything is removed. One
        // unknown or forbidden UID fails the whole request and leaves every store in place.
        List<TPDFileStore> stores = new ArrayList<>();
        for (String uid : uids)
        {
            // A null system WWN is passed, so each store is found by its UID alone and the UIDs
            // may belong to different systems.
            TPDFileStore store = store(baseUri, sessionToken, null, uid);
            FileObjectUtil.check(baseUri, sessionToken, store, TPDOperation.FILE_STORE_REMOVE);
            stores.add(store);
        }
        List<String> names = new ArrayList<>();
        // The second pass removes each store's tree and collects names in request order for the
        // task text.
        for (TPDFileStore store : stores)
        {
            FileObjectUtil.removeTree(store);
            names.add(store.getName());
        }
        // For example, stores named fs1 and fs2 give "Remove file stores fs1, fs2".
        return new ApplicationTaskResponse(baseUri, "Remove file stores " + String.join(", ", names));
    }

    @Override
    public ApplicationTaskResponse removeFileStore(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID) throws BaseException
    {
        TPDFileStore store = store(baseUri, sessionToken, systemWWN, fileStoreUID);
        FileObjectUtil.check(baseUri, sessionToken, store, TPDOperation.FILE_STORE_REMOVE);
        // removeTree runs only after check has passed, and the name is read from the store object
        // after removal for the task text.
        FileObjectUtil.removeTree(store);
        return new ApplicationTaskResponse(baseUri, "Remove file store " + store.getName());
    }

    @Override
    public QuotaV1 getFileStoreQuota(URI baseUri, String sessionToken, String systemWWN, String fileStoreUID)
            throws BaseException
    {
        TPDFileStore store = store(baseUri, sessionToken, systemWWN, fileStoreUID);
        // The quota is paired with the store's parent UID, not the store's own UID.
        return new QuotaV1(quota(store), store.getParentUID());
    }

    private static TPDFileScan antivirusScan(TPDFileStore store, String scanUID) throws BaseException
    {
        // Finds the child scan of this store by UID, whatever its kind.
        TPDFileScan scan = FileObjectUtil.child(TPDFileScan.class, store, scanUID);
        // A scan of another kind, such as a retention scan, is reported as a missing
        // AntivirusScan, so the antivirus endpoints never act on it.
        if (!TPDFileScan.ANTIVIRUS.equals(scan.getKind()))
        {
            throw ArrayObjectUtil.notFound("AntivirusScan", scanUID);
        }
        return scan;
    }

    @Override
    public ApplicationTaskResponse setFileStoreAvScanState(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID, String scanUID, JsonActionParameters<AntivirusScanSetV1> parameters,
            URI requestPath) throws BaseException
    {
        // Only the STOP, PAUSE and RESUME actions are passed as allowed. FILE_AV_SCAN_STOP is the
        // operation given for all three.
        TPDFileScan scan = antivirusScan(store(baseUri, sessionToken, systemWWN, fileStoreUID), scanUID);
        return FileObjectUtil.setScanState(baseUri, sessionToken, scan,
                parameters.convert(AntivirusScanSetV1.class).getAction(), TPDOperation.FILE_AV_SCAN_STOP, "STOP",
                "PAUSE", "RESUME");
    }

    @Override
    public ApplicationTaskResponse startFileStoreAvScan(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID, JsonActionParameters<AntivirusScanStartV1> parameters) throws BaseException
    {
        // The body is not converted. The only input to startScan is the store and the ANTIVIRUS
        // kind.
        return FileObjectUtil.startScan(baseUri, sessionToken, store(baseUri, sessionToken, systemWWN, fileStoreUID),
                TPDFileScan.ANTIVIRUS);
    }

    @Override
    public AntivirusScanV1 getFileStoreAvScan(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID, String scanUID) throws BaseException
    {
        return new AntivirusScanV1(antivirusScan(store(baseUri, sessionToken, systemWWN, fileStoreUID), scanUID));
    }

    @Override
    public List<AntivirusScanV1> getFileStoreAvScans(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID) throws BaseException
    {
        // Reuses the scan listing of VirtualFileServerLogicImpl, handing it the store rather than
        // a server.
        return VirtualFileServerLogicImpl.scanModels(store(baseUri, sessionToken, systemWWN, fileStoreUID));
    }

    @Override
    public ApplicationTaskResponse manageFileStoreQuarantine(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID, JsonActionParameters<AntivirusQuarantineManageV1> parameters, URI requestPath)
            throws BaseException
    {
        // Only the action member of the request reaches FileObjectUtil.manageQuarantine.
        return FileObjectUtil.manageQuarantine(baseUri, sessionToken,
                store(baseUri, sessionToken, systemWWN, fileStoreUID),
                parameters.convert(AntivirusQuarantineManageV1.class).getAction());
    }

    @Override
    public ApplicationTaskResponse scheduleStartAntivirusScan(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID, JsonActionParameters<AntivirusScanScheduleCreateV1> parameters, URI requestPath)
            throws BaseException
    {
        // The whole converted schedule request goes to FileObjectUtil.schedule, tagged as an
        // antivirus scan task.
        return FileObjectUtil.schedule(baseUri, sessionToken, store(baseUri, sessionToken, systemWWN, fileStoreUID),
                FileObjectUtil.ANTIVIRUS_SCAN_TASK, parameters.convert(AntivirusScanScheduleCreateV1.class));
    }

    @Override
    public ApplicationTaskResponse manageRetention(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID, String action, String expDate, MultipartFormDataInput upload, URI requestPath)
            throws BaseException, IOException
    {
        // File names come from the uploaded form data. An IOException from reading the upload is
        // passed to the caller unchanged.
        return FileObjectUtil.manageRetention(baseUri, sessionToken,
                store(baseUri, sessionToken, systemWWN, fileStoreUID), action, expDate,
                FileObjectUtil.uploadedNames(upload));
    }

    @Override
    public ApplicationTaskResponse manageRetention(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID, String action, String expDate, String fileName, URI requestPath)
            throws BaseException
    {
        // Same path as the upload overload, except the names come from one fileName string through
        // listedNames.
        return FileObjectUtil.manageRetention(baseUri, sessionToken,
                store(baseUri, sessionToken, systemWWN, fileStoreUID), action, expDate,
                FileObjectUtil.listedNames(fileName));
    }

    @Override
    public ApplicationTaskResponse startRetentionScan(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID, URI requestPath) throws BaseException
    {
        // Same start path as the antivirus scan, with the RETENTION kind.
        return FileObjectUtil.startScan(baseUri, sessionToken, store(baseUri, sessionToken, systemWWN, fileStoreUID),
                TPDFileScan.RETENTION);
    }

    /** Pauses or resumes the store's latest retention scan. */
    @Override
    public ApplicationTaskResponse pauseResumeRetentionScan(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID, JsonActionParameters<RetentionScanV1> parameters, URI requestPath)
            throws BaseException
    {
        TPDFileStore store = store(baseUri, sessionToken, systemWWN, fileStoreUID);
        // Only retention scans of this store are considered.
        List<TPDFileScan> scans = FileObjectUtil.scans(store, TPDFileScan.RETENTION);
        // With no retention scan, the error names the store, because the request carries no scan
        // UID.
        if (scans.isEmpty())
        {
            throw ArrayObjectUtil.notFound("RetentionScan", store.getName());
        }
        // Only the first scan that scans returns is acted on. The only allowed actions are PAUSE
        // and RESUME, checked under FILE_MANAGE_DATA_RETENTION_SCANS.
        return FileObjectUtil.setScanState(baseUri, sessionToken, scans.get(0),
                parameters.convert(RetentionScanV1.class).getAction(),
                TPDOperation.FILE_MANAGE_DATA_RETENTION_SCANS, "PAUSE", "RESUME");
    }
}
