package com.hp.tpd.provisioning.logic.util;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusPolicyV1;
import com.hp.tpd.provisioning.web.v1.model.base.ScheduleV1;
import com.hp.tpd.provisioning.web.v1.model.worm.RetentionPolicyV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.list.WrappersListUtil;
import com.hp.tpd.share.web.wrappers.util.WebUtil;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.file.TPDAntivirusPolicy;
import com.tpd.inform.data.file.TPDFileContainer;
import com.tpd.inform.data.file.TPDFileObject;
import com.tpd.inform.data.file.TPDFileScan;
import com.tpd.inform.data.file.TPDFileSchedule;
import com.tpd.inform.data.file.TPDFileShare;
import com.tpd.inform.data.file.TPDFileStoragePool;
import com.tpd.inform.data.file.TPDFileStore;
import com.tpd.inform.data.file.TPDRetainedFile;
import com.tpd.inform.data.file.TPDRetentionPolicy;
import com.tpd.inform.data.file.TPDVirtualFileServer;
import com.tpd.inform.datastore.TPDDataStore;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.jboss.resteasy.plugins.providers.multipart.InputPart;
import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

/**
 * Finds and changes the file side of the arrays: the objects that belong to an object, unique names, removal with
 * all that belongs to the object, and the policies, scans, quarantine, data retention and schedules that virtual
 * file servers, file stores and shares have alike.
 */
public final class FileObjectUtil
{
    public static final String SNAPSHOT_TASK = "SNAPSHOT";
    public static final String ANTIVIRUS_SCAN_TASK = "ANTIVIRUS_SCAN";
    public static final String RECLAIM_TASK = "SNAPSHOT_RECLAIM";

    private FileObjectUtil()
    {
    }

    /** The objects of a type that belong to parent. */
    public static <T extends TPDFileObject> List<T> children(Class<T> type, TPDBaseObject parent)
    {
        return TPDDataStore.getInstance().list(type, parent.getArrayUID()).stream()
                .filter(object -> parent.getUid().equals(object.getParentUID())).collect(Collectors.toList());
    }

    /** The object of a type with this UID that belongs to parent; 404 for any other. */
    public static <T extends TPDFileObject> T child(Class<T> type, TPDBaseObject parent, String uid)
            throws BaseException
    {
        TPDBaseObject object = TPDDataStore.getInstance().get(uid);
        if (!type.isInstance(object) || !parent.getUid().equals(type.cast(object).getParentUID()))
        {
            throw ArrayObjectUtil.notFound(type.getSimpleName().substring(3), uid);
        }
        return type.cast(object);
    }

    public static <T> T parent(Class<T> type, TPDFileObject child)
    {
        return type.cast(TPDDataStore.getInstance().get(child.getParentUID()));
    }

    /** Gives a new object its UID, name, array, domain and parent, and stores it. */
    public static <T extends TPDFileObject> T add(T object, String name, TPDBaseObject parent)
    {
        object.setUid(UUID.randomUUID().toString());
        object.setName(name);
        object.setArrayUID(parent.getArrayUID());
        object.setDomain(parent.getDomain());
        object.setParentUID(parent instanceof TPDFileObject ? parent.getUid() : null);
        TPDDataStore.getInstance().put(object);
        return object;
    }

    /** Removes the object and, first, all that belongs to it. */
    public static void removeTree(TPDBaseObject object)
    {
        for (TPDFileObject child : children(TPDFileObject.class, object))
        {
            removeTree(child);
        }
        TPDDataStore.getInstance().remove(object.getUid());
    }

    /**
     * A trimmed name of 1 to 31 characters that no other object of the type on the array has, among those that
     * belong to parentUID when it is given.
     */
    public static String uniqueName(String name, Class<? extends TPDFileObject> type, String arrayUID,
            String parentUID) throws BaseException
    {
        if (name == null || name.trim().isEmpty())
        {
            throw ArrayObjectUtil.missing("name");
        }
        String trimmed = name.trim();
        if (trimmed.length() > 31)
        {
            throw ArrayObjectUtil.invalid("name", trimmed);
        }
        for (TPDFileObject other : TPDDataStore.getInstance().list(type, arrayUID))
        {
            if ((parentUID == null || parentUID.equals(other.getParentUID())) && trimmed.equals(other.getName()))
            {
                throw ArrayObjectUtil.conflict("The name " + trimmed + " is taken", trimmed);
            }
        }
        return trimmed;
    }

    /** Refuses a session that may not do the operation on the object's system and domain. */
    public static void check(URI baseUri, String sessionToken, TPDBaseObject object, TPDOperation operation)
            throws BaseException
    {
        SessionCommunicator.checkUserPermissions(baseUri, sessionToken, object.getArrayUID(), object.getDomain(),
                null, operation);
    }

    /** The pool the object is in (the object itself for a pool); 409 when the pool is unmounted. */
    public static TPDFileStoragePool mountedPool(TPDFileObject object) throws BaseException
    {
        TPDFileObject pool = object;
        while (!(pool instanceof TPDFileStoragePool))
        {
            pool = parent(TPDFileObject.class, pool);
        }
        if (!((TPDFileStoragePool) pool).isMounted())
        {
            throw ArrayObjectUtil.conflict("File storage pool " + pool.getName() + " is not mounted", pool.getName());
        }
        return (TPDFileStoragePool) pool;
    }

    /** A member of a fixed set, in upper case; 400 for any other, and when required, for none. */
    public static String oneOf(String parameter, String value, boolean required, String... allowed)
            throws BaseException
    {
        if (value == null)
        {
            if (required)
            {
                throw ArrayObjectUtil.missing(parameter);
            }
            return null;
        }
        String upper = value.trim().toUpperCase(Locale.ROOT);
        if (!Arrays.asList(allowed).contains(upper))
        {
            throw ArrayObjectUtil.invalid(parameter, value);
        }
        return upper;
    }

    /** A request model as the map of its members that are set. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> members(Object model)
    {
        return WebUtil.initResolverObjectMapper().convertValue(model, Map.class);
    }

    /**
     * Sets the comment and the policies that are given, all checked first. A COMPLIANCE retention mode is never
     * changed.
     */
    public static void applySettings(TPDFileContainer target, String comment, AntivirusPolicyV1 antivirus,
            RetentionPolicyV1 retention) throws BaseException
    {
        TPDAntivirusPolicy av = target.getAntivirusPolicy();
        TPDRetentionPolicy worm = target.getRetentionPolicy();
        String unscannable = null;
        String mode = null;
        if (antivirus != null)
        {
            unscannable = oneOf("unscannableFilePolicy", antivirus.getUnscannableFilePolicy(), false, "ALLOW", "DENY");
        }
        if (retention != null)
        {
            mode = oneOf("mode", retention.getMode(), false, "NONE", "ENTERPRISE", "COMPLIANCE");
            if (mode != null && !mode.equals(worm.getMode()) && "COMPLIANCE".equals(worm.getMode()))
            {
                throw ArrayObjectUtil.conflict(target.getName() + " keeps its COMPLIANCE retention mode",
                        target.getName());
            }
            if (retention.getDefaultRetentionDays() != null && retention.getDefaultRetentionDays() < 0)
            {
                throw ArrayObjectUtil.invalid("defaultRetentionDays", retention.getDefaultRetentionDays());
            }
        }
        if (comment != null)
        {
            target.setComment(comment);
        }
        if (antivirus != null)
        {
            av.setEnabled(antivirus.getEnabled() == null ? av.isEnabled() : antivirus.getEnabled());
            av.setUnscannableFilePolicy(unscannable == null ? av.getUnscannableFilePolicy() : unscannable);
        }
        if (retention != null)
        {
            worm.setMode(mode == null ? worm.getMode() : mode);
            if (retention.getDefaultRetentionDays() != null)
            {
                worm.setDefaultRetentionDays(retention.getDefaultRetentionDays());
            }
        }
    }

    /** A schedule of a task on the target, with the request's other members as the task's parameters. */
    public static ApplicationTaskResponse schedule(URI baseUri, String sessionToken, TPDFileObject target, String task,
            ScheduleV1 request) throws BaseException
    {
        check(baseUri, sessionToken, target, TPDOperation.SCHEDULE_CREATE);
        String name = uniqueName(request.getName(), TPDFileSchedule.class, target.getArrayUID(), null);
        if (request.getSchedule() == null)
        {
            throw ArrayObjectUtil.missing("schedule");
        }
        String cron = request.getSchedule().trim().replaceAll("\\s+", " ");
        if (!cron.matches("[0-9*,/-]+( [0-9*,/-]+){4}"))
        {
            throw ArrayObjectUtil.invalid("schedule", request.getSchedule());
        }
        TPDFileSchedule schedule = add(new TPDFileSchedule(), name, target);
        schedule.setTask(task);
        schedule.setSchedule(cron);
        Map<String, Object> parameters = members(request);
        parameters.remove("name");
        parameters.remove("schedule");
        schedule.setParameters(parameters);
        return new ApplicationTaskResponse(baseUri, "Create schedule " + name + " for " + target.getName());
    }

    public static List<ScheduleV1> schedules(TPDBaseObject target, String task)
    {
        return children(TPDFileSchedule.class, target).stream().filter(schedule -> task.equals(schedule.getTask()))
                .map(ScheduleV1::new).collect(Collectors.toList());
    }

    /** Starts a scan of the target, which the array runs to its end. */
    public static ApplicationTaskResponse startScan(URI baseUri, String sessionToken, TPDFileObject target,
            String kind) throws BaseException
    {
        if (TPDFileScan.RETENTION.equals(kind))
        {
            check(baseUri, sessionToken, target, TPDOperation.FILE_MANAGE_DATA_RETENTION_SCANS);
            retainingStore(target);
        }
        else
        {
            check(baseUri, sessionToken, target, TPDOperation.FILE_AV_SCAN_START);
        }
        mountedPool(target);
        TPDFileScan scan = add(new TPDFileScan(), null, target);
        scan.setKind(kind);
        scan.run();
        return new ApplicationTaskResponse(baseUri, "Start " + kind.toLowerCase(Locale.ROOT) + " scan of "
                + target.getName(), "Scan " + scan.getUid() + " " + scan.getState());
    }

    /** The scans of a kind of the target, the latest first. */
    public static List<TPDFileScan> scans(TPDBaseObject target, String kind)
    {
        return children(TPDFileScan.class, target).stream().filter(scan -> kind.equals(scan.getKind()))
                .sorted(Comparator.comparingLong(TPDFileScan::getStartTime).reversed()).collect(Collectors.toList());
    }

    /** The state of the latest scan of a kind of the target, or null before the first. */
    public static String lastScanState(TPDBaseObject target, String kind)
    {
        List<TPDFileScan> scans = scans(target, kind);
        return scans.isEmpty() ? null : scans.get(0).getState();
    }

    /**
     * Stops, pauses or resumes a scan. Only a running scan pauses, only a paused one resumes (and runs to its
     * end), and one that has ended does not change.
     */
    public static ApplicationTaskResponse setScanState(URI baseUri, String sessionToken, TPDFileScan scan,
            String action, TPDOperation operation, String... actions) throws BaseException
    {
        check(baseUri, sessionToken, scan, operation);
        String verb = oneOf("action", action, true, actions);
        String state = scan.getState();
        boolean allowed = "RESUME".equals(verb) ? "PAUSED".equals(state)
                : "RUNNING".equals(state) || "STOP".equals(verb) && "PAUSED".equals(state);
        if (!allowed)
        {
            throw ArrayObjectUtil.conflict("Scan " + scan.getUid() + " is " + state, scan.getUid(), state);
        }
        if ("RESUME".equals(verb))
        {
            scan.run();
        }
        else
        {
            scan.setState("STOP".equals(verb) ? "STOPPED" : "PAUSED");
        }
        return new ApplicationTaskResponse(baseUri, verb.charAt(0) + verb.substring(1).toLowerCase(Locale.ROOT)
                + " scan " + scan.getUid());
    }

    /** Deletes the quarantined files, or rescans them; the stand-in's files cannot be cleaned, so they stay. */
    public static ApplicationTaskResponse manageQuarantine(URI baseUri, String sessionToken,
            TPDFileContainer target, String action) throws BaseException
    {
        check(baseUri, sessionToken, target, TPDOperation.FILE_AV_QUAR_SET);
        String verb = oneOf("action", action, true, "RESCAN", "DELETE");
        long quarantined = target.getQuarantinedFiles();
        if ("DELETE".equals(verb))
        {
            target.setQuarantinedFiles(0);
        }
        else
        {
            target.setFilesScanned(target.getFilesScanned() + quarantined);
        }
        return new ApplicationTaskResponse(baseUri, "Manage quarantine of " + target.getName(),
                verb + " " + quarantined + " quarantined files");
    }

    /** The file names of an upload, one a line in any part. */
    public static List<String> uploadedNames(MultipartFormDataInput upload) throws IOException
    {
        List<String> names = new ArrayList<>();
        if (upload != null)
        {
            for (InputPart part : upload.getParts())
            {
                for (String line : part.getBodyAsString().split("\\R"))
                {
                    if (!line.trim().isEmpty())
                    {
                        names.add(line.trim());
                    }
                }
            }
        }
        return names;
    }

    /** A file of the export directory, the system temp directory. */
    public static Path exportFile(String fileName)
    {
        return Paths.get(System.getProperty("java.io.tmpdir")).resolve(fileName);
    }

    public static List<String> listedNames(String fileNames)
    {
        return WrappersListUtil.asListWithQuotesStripped(fileNames, ",");
    }

    /**
     * Sets the retention of files, or puts them under a legal hold or releases them. The files are named by their
     * paths in the target: a virtual file server's start with the store's name, a share's are in its directory.
     */
    public static ApplicationTaskResponse manageRetention(URI baseUri, String sessionToken, TPDFileObject target,
            String action, String expDate, List<String> files) throws BaseException
    {
        check(baseUri, sessionToken, target, TPDOperation.FILE_MANAGE_DATA_RETENTION_FILES);
        String verb = oneOf("action", action, true, "RETAIN", "HOLD", "RELEASE");
        if (files.isEmpty())
        {
            throw ArrayObjectUtil.missing("fileName");
        }
        mountedPool(target);
        List<TPDFileStore> stores = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (String file : files)
        {
            List<String> segments = new ArrayList<>(Arrays.asList(file.split("/+")));
            segments.remove("");
            if (segments.isEmpty() || segments.contains(".") || segments.contains(".."))
            {
                throw ArrayObjectUtil.invalid("fileName", file);
            }
            TPDFileStore store;
            String directory = "";
            if (target instanceof TPDVirtualFileServer)
            {
                store = storeNamed((TPDVirtualFileServer) target, segments.remove(0));
            }
            else if (target instanceof TPDFileShare)
            {
                store = parent(TPDFileStore.class, (TPDFileShare) target);
                directory = "/".equals(((TPDFileShare) target).getDirectory()) ? ""
                        : ((TPDFileShare) target).getDirectory();
            }
            else
            {
                store = (TPDFileStore) target;
            }
            retainingStore(store);
            if (segments.isEmpty())
            {
                throw ArrayObjectUtil.invalid("fileName", file);
            }
            stores.add(store);
            paths.add(directory + "/" + String.join("/", segments));
        }
        String expiry = null;
        if ("RETAIN".equals(verb))
        {
            expiry = expiry(expDate, stores.get(0));
        }
        for (int i = 0; i < paths.size(); i++)
        {
            TPDRetainedFile file = retainedFile(stores.get(i), paths.get(i));
            if (file == null && "RELEASE".equals(verb))
            {
                continue;
            }
            if (file == null)
            {
                file = add(new TPDRetainedFile(), paths.get(i), stores.get(i));
                file.setExpiryDate(LocalDate.now().toString());
            }
            if (expiry != null)
            {
                file.setExpiryDate(expiry);
            }
            else
            {
                file.setLegalHold("HOLD".equals(verb));
            }
        }
        return new ApplicationTaskResponse(baseUri, "Manage data retention of " + target.getName(),
                verb + " " + String.join(", ", paths));
    }

    /** The expiry date of a retention: expDate (yyyy-MM-dd), or the store's default retention from today. */
    private static String expiry(String expDate, TPDFileStore store) throws BaseException
    {
        LocalDate date;
        if (expDate == null || expDate.trim().isEmpty())
        {
            int days = store.getRetentionPolicy().getDefaultRetentionDays();
            if (days == 0)
            {
                throw ArrayObjectUtil.missing("expDate");
            }
            date = LocalDate.now().plusDays(days);
        }
        else
        {
            try
            {
                date = LocalDate.parse(expDate.trim());
            }
            catch (DateTimeParseException e)
            {
                throw ArrayObjectUtil.invalid("expDate", expDate);
            }
        }
        if (!date.isAfter(LocalDate.now()))
        {
            throw ArrayObjectUtil.invalid("expDate", expDate);
        }
        return date.toString();
    }

    private static TPDRetainedFile retainedFile(TPDFileStore store, String path)
    {
        for (TPDRetainedFile file : children(TPDRetainedFile.class, store))
        {
            if (file.getName().equals(path))
            {
                return file;
            }
        }
        return null;
    }

    private static TPDFileStore storeNamed(TPDVirtualFileServer vfs, String name) throws BaseException
    {
        for (TPDFileStore store : children(TPDFileStore.class, vfs))
        {
            if (store.getName().equals(name))
            {
                return store;
            }
        }
        throw ArrayObjectUtil.notFound("FileStore", name);
    }

    /** The store of a store or share; 409 when its retention mode is NONE. */
    private static TPDFileStore retainingStore(TPDFileObject target) throws BaseException
    {
        TPDFileStore store = target instanceof TPDFileShare ? parent(TPDFileStore.class, target)
                : (TPDFileStore) target;
        if ("NONE".equals(store.getRetentionPolicy().getMode()))
        {
            throw ArrayObjectUtil.conflict("Data retention is not enabled on file store " + store.getName(),
                    store.getName());
        }
        return store;
    }
}
