/*
 * Creates, reads, edits and removes file shares of virtual file servers, and passes retention
 * actions and scans to FileObjectUtil. Every lookup through share() demands a named system.
 * Creation resolves the server, lets prepare check the request against one of four protocol models
 * chosen through CREATE_MODELS, and only then adds the share under its file store.
 * Protocol-specific settings are kept as a name-to-value map with the common members removed.
 * Edits rebuild that map and pass it through the same checks as at creation.
 */
package com.hp.tpd.provisioning.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.provisioning.logic.interfaces.FileShareLogic;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.web.v1.model.fileshare.FileShareCreateV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.FileShareModifyV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.FileShareV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.FtpFileShareCreateV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.NfsFileShareCreateV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.ObjectFileShareCreateV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.SmbClientV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.SmbFileShareCreateV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.SmbPermitV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.list.WrappersListUtil;
import com.hp.tpd.share.web.wrappers.util.WebUtil;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.file.TPDFileScan;
import com.tpd.inform.data.file.TPDFileShare;
import com.tpd.inform.data.file.TPDFileShareProtocol;
import com.tpd.inform.data.file.TPDFileStore;
import com.tpd.inform.data.file.TPDVirtualFileServer;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

public class FileShareLogicImpl implements FileShareLogic
{
    /**
     * The protocol picks the model class used both to read a create request and to re-check edited
     * settings. A protocol missing here would make the conversion fail.
     */
    private static final Map<TPDFileShareProtocol, Class<? extends FileShareCreateV1>> CREATE_MODELS =
            new EnumMap<>(TPDFileShareProtocol.class);
    static
    {
        CREATE_MODELS.put(TPDFileShareProtocol.NFS, NfsFileShareCreateV1.class);
        CREATE_MODELS.put(TPDFileShareProtocol.SMB, SmbFileShareCreateV1.class);
        CREATE_MODELS.put(TPDFileShareProtocol.OBJECT, ObjectFileShareCreateV1.class);
        CREATE_MODELS.put(TPDFileShareProtocol.FTP, FtpFileShareCreateV1.class);
    }

    /** The members of a create model that every protocol has; the others are the protocol's settings. */
    private static final List<String> SHARE_MEMBERS = Arrays.asList("name", "fileStoreUID", "shareDirectory",
            "comment");

    @Override
    public List<FileShareV1> getFileShareWrappers(URI baseUri, String sessionToken) throws BaseException
    {
        // Null system and domain list the shares of every system the session reaches.
        return ArrayObjectUtil.list(TPDFileShare.class, baseUri, sessionToken, null, null).stream()
                .map(FileShareV1::new).collect(Collectors.toList());
    }

    @Override
    public FileShareV1 getFileShareWrapperByUID(URI baseUri, String sessionToken, String fileShareUID)
            throws BaseException
    {
        return new FileShareV1(ArrayObjectUtil.get(TPDFileShare.class, baseUri, sessionToken, null, fileShareUID));
    }

    @Override
    public FileShareV1 getFileShare(URI baseUri, String sessionToken, String systemWWN, String fileShareUID)
            throws BaseException
    {
        return new FileShareV1(share(baseUri, sessionToken, systemWWN, fileShareUID));
    }

    public static TPDFileShare share(URI baseUri, String sessionToken, String systemWWN, String fileShareUID)
            throws BaseException
    {
        return ArrayObjectUtil.get(TPDFileShare.class, baseUri, sessionToken, system(systemWWN), fileShareUID);
    }

    /** A share's system must be named: a blank one gets the resource's own error. */
    public static String system(String systemWWN) throws BaseException
    {
        // A blank WWN such as spaces is refused here, but a non-blank one is returned untrimmed.
        if (systemWWN == null || systemWWN.trim().isEmpty())
        {
            throw new BaseException("The system for File Share should be specified.", 400)
                    .setExtendedErrorMessage("FileShares.0008");
        }
        return systemWWN;
    }

    @Override
    public ApplicationTaskResponse createNfsFileShare(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID, JsonActionParameters<NfsFileShareCreateV1> parameters, URI requestPath)
            throws BaseException
    {
        return create(baseUri, sessionToken, systemWWN, vfsUID, TPDFileShareProtocol.NFS, parameters);
    }

    @Override
    public ApplicationTaskResponse createObjectFileShare(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID, JsonActionParameters<ObjectFileShareCreateV1> parameters, URI requestPath)
            throws BaseException
    {
        return create(baseUri, sessionToken, systemWWN, vfsUID, TPDFileShareProtocol.OBJECT, parameters);
    }

    @Override
    public ApplicationTaskResponse createFtpFileShare(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID, JsonActionParameters<FtpFileShareCreateV1> parameters, URI requestPath)
            throws BaseException
    {
        return create(baseUri, sessionToken, systemWWN, vfsUID, TPDFileShareProtocol.FTP, parameters);
    }

    @Override
    public ApplicationTaskResponse createSmbFileShare(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID, JsonActionParameters<SmbFileShareCreateV1> parameters, URI requestPath)
            throws BaseException
    {
        return create(baseUri, sessionToken, systemWWN, vfsUID, TPDFileShareProtocol.SMB, parameters);
    }

    private static ApplicationTaskResponse create(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            TPDFileShareProtocol protocol, JsonActionParameters<? extends FileShareCreateV1> parameters)
            throws BaseException
    {
        TPDFileShare share = prepare(baseUri, sessionToken, ArrayObjectUtil.get(TPDVirtualFileServer.class, baseUri,
                sessionToken, system(systemWWN), vfsUID), protocol, parameters);
        // The file store is found again from the new share's parent UID, which prepare set to the
        // store's UID.
        TPDFileStore store = FileObjectUtil.parent(TPDFileStore.class, share);
        FileObjectUtil.add(share, share.getName(), store);
        // The second message joins the store name to the share directory. A store named fs1 with
        // directory /docs gives Shares fs1/docs.
        return new ApplicationTaskResponse(baseUri, "Create " + protocol + " share " + share.getName(),
                "Shares " + store.getName() + share.getDirectory());
    }

    /**
     * Checks a new share of a store of the server and returns it, not yet stored. Its name is unique among the
     * server's shares of the protocol, and its directory is a path in the store.
     */
    public static TPDFileShare prepare(URI baseUri, String sessionToken, TPDVirtualFileServer vfs,
            TPDFileShareProtocol protocol, JsonActionParameters<? extends FileShareCreateV1> parameters)
            throws BaseException
    {
        // The request is read as the protocol's own model, so its protocol-specific members are
        // kept for settings().
        FileShareCreateV1 create = parameters.convert(CREATE_MODELS.get(protocol));
        if (create.getFileStoreUID() == null)
        {
            throw ArrayObjectUtil.missing("fileStoreUID");
        }
        // The store must belong to this server, and the permission check runs before the name is
        // looked at.
        TPDFileStore store = FileObjectUtil.child(TPDFileStore.class, vfs, create.getFileStoreUID());
        FileObjectUtil.check(baseUri, sessionToken, store, TPDOperation.FILE_SHARE_CREATE);
        if (create.getName() == null || create.getName().trim().isEmpty())
        {
            throw ArrayObjectUtil.missing("name");
        }
        String name = create.getName().trim();
        // Names are unique across all stores of the server but only within one protocol, so an NFS
        // share and an SMB share may both be named docs.
        for (TPDFileStore other : FileObjectUtil.children(TPDFileStore.class, vfs))
        {
            for (TPDFileShare share : FileObjectUtil.children(TPDFileShare.class, other))
            {
                if (share.getProtocol() == protocol && share.getName().equals(name))
                {
                    throw ArrayObjectUtil.conflict("A " + protocol + " share named " + name + " exists", name);
                }
            }
        }
        String directory = directory(create.getShareDirectory());
        Map<String, Object> settings = settings(create);
        FileObjectUtil.mountedPool(store);
        // The share gets no UID or stored state here; create adds it through FileObjectUtil.add.
        TPDFileShare share = new TPDFileShare();
        share.setName(name);
        share.setParentUID(store.getUid());
        share.setProtocol(protocol);
        share.setDirectory(directory);
        share.setComment(create.getComment());
        share.setSettings(settings);
        return share;
    }

    /** A path in the store, from its root; the root when none is given. */
    private static String directory(String path) throws BaseException
    {
        // Runs of slashes split as one, and trailing empty segments are dropped by split. A
        // leading slash leaves one empty first segment, which remove("") takes out. So
        // /docs//reports/ becomes docs and reports, and a null or empty path becomes the root.
        List<String> segments = new ArrayList<>(Arrays.asList(path == null ? new String[0] : path.split("/+")));
        segments.remove("");
        // Any . or .. segment is refused rather than resolved, so a path cannot step out of the
        // store.
        if (segments.contains(".") || segments.contains(".."))
        {
            throw ArrayObjectUtil.invalid("shareDirectory", path);
        }
        return "/" + String.join("/", segments);
    }

    /** The protocol's settings of a create model, checked, by name. */
    private static Map<String, Object> settings(FileShareCreateV1 create)
            throws BaseException
    {
        if (create instanceof NfsFileShareCreateV1 && ((NfsFileShareCreateV1) create).getClients() != null)
        {
            for (String client : ((NfsFileShareCreateV1) create).getClients())
            {
                if (client == null || client.trim().isEmpty())
                {
                    throw ArrayObjectUtil.invalid("clients", client);
                }
            }
        }
        if (create instanceof SmbFileShareCreateV1)
        {
            SmbFileShareCreateV1 smb = (SmbFileShareCreateV1) create;
            for (SmbPermitV1 permit : smb.getPermissions() == null ? new ArrayList<SmbPermitV1>()
                    : smb.getPermissions())
            {
                if (permit.getName() == null || permit.getName().trim().isEmpty())
                {
                    throw ArrayObjectUtil.missing("permissions.name");
                }
                // Type and value are normalized on the model itself before members() reads it, so
                // the stored settings carry the normalized values. The value is kept in lower
                // case.
                permit.setType(FileObjectUtil.oneOf("permissions.type", permit.getType(), true, "ALLOW", "DENY"));
                permit.setValue(FileObjectUtil.oneOf("permissions.value", permit.getValue(), true, "FULLCONTROL",
                        "CHANGE", "READ").toLowerCase(Locale.ROOT));
            }
            for (SmbClientV1 client : smb.getClientList() == null ? new ArrayList<SmbClientV1>()
                    : smb.getClientList())
            {
                if (client.getClient() == null || client.getClient().trim().isEmpty())
                {
                    throw ArrayObjectUtil.missing("clientList.client");
                }
                client.setType(FileObjectUtil.oneOf("clientList.type", client.getType(), true, "ALLOW", "DENY"));
            }
        }
        if (create instanceof ObjectFileShareCreateV1)
        {
            String urlPath = ((ObjectFileShareCreateV1) create).getUrlPath();
            if (urlPath == null)
            {
                throw ArrayObjectUtil.missing("urlPath");
            }
            // The URL path is required and must be absolute.
            if (!urlPath.startsWith("/"))
            {
                throw ArrayObjectUtil.invalid("urlPath", urlPath);
            }
        }
        // The map holds every member of the model; the common ones are removed so only protocol
        // settings remain.
        Map<String, Object> settings = FileObjectUtil.members(create);
        settings.keySet().removeAll(SHARE_MEMBERS);
        return settings;
    }

    /** Sets the comment and the named protocol settings, checked as at creation; the others keep their values. */
    @Override
    public ApplicationTaskResponse editFileShare(URI baseUri, String sessionToken, String systemWWN,
            String fileShareUID, JsonActionParameters<FileShareModifyV1> parameters, URI requestPath)
            throws BaseException
    {
        TPDFileShare share = share(baseUri, sessionToken, systemWWN, fileShareUID);
        // Permission is checked before the request body is converted.
        FileObjectUtil.check(baseUri, sessionToken, share, TPDOperation.FILE_SHARE_EDIT);
        FileShareModifyV1 modify = parameters.convert(FileShareModifyV1.class);
        if (modify.getSettings() != null)
        {
            // The new settings overwrite the stored ones key by key, and keys not mentioned keep
            // their values. For example, stored {a:1, b:2} with given {b:3} becomes {a:1, b:3}.
            Map<String, Object> merged = new LinkedHashMap<>(share.getSettings());
            merged.putAll(modify.getSettings());
            merged.keySet().removeAll(SHARE_MEMBERS);
            FileShareCreateV1 settings;
            try
            {
                // Converting to the protocol model drops nothing silently that Jackson cannot map.
                // A value of the wrong shape makes convertValue throw IllegalArgumentException,
                // which is turned into a refusal of the given settings.
                settings = WebUtil.initResolverObjectMapper().convertValue(merged,
                        CREATE_MODELS.get(share.getProtocol()));
            }
            catch (IllegalArgumentException e)
            {
                throw ArrayObjectUtil.invalid("settings", modify.getSettings());
            }
            // settings() applies the creation checks and normalization to the merged model and
            // gives back a fresh map.
            share.setSettings(settings(settings));
        }
        if (modify.getComment() != null)
        {
            share.setComment(modify.getComment());
        }
        return new ApplicationTaskResponse(baseUri, "Edit " + share.getProtocol() + " share " + share.getName());
    }

    @Override
    public ApplicationTaskResponse removeFileShare(URI baseUri, String sessionToken, String systemWWN,
            String fileShareUID) throws BaseException
    {
        return remove(baseUri, sessionToken, Arrays.asList(share(baseUri, sessionToken, systemWWN, fileShareUID)));
    }

    @Override
    public ApplicationTaskResponse removeFileShares(URI baseUri, String sessionToken, String objectUIDs)
            throws BaseException
    {
        // UIDs arrive as one comma-separated string with quotes stripped. All of them are resolved
        // before anything is removed, so one unknown UID stops the request.
        List<String> uids = WrappersListUtil.asListWithQuotesStripped(objectUIDs, ",");
        if (uids.isEmpty())
        {
            throw ArrayObjectUtil.missing("objectUIDs");
        }
        List<TPDFileShare> shares = new ArrayList<>();
        for (String uid : uids)
        {
            shares.add(ArrayObjectUtil.get(TPDFileShare.class, baseUri, sessionToken, null, uid));
        }
        return remove(baseUri, sessionToken, shares);
    }

    private static ApplicationTaskResponse remove(URI baseUri, String sessionToken, List<TPDFileShare> shares)
            throws BaseException
    {
        List<String> names = new ArrayList<>();
        for (TPDFileShare share : shares)
        {
            // All permission checks finish before the first removal, so one refusal leaves every
            // share in place. Names are collected as protocol and name, such as NFS docs.
            FileObjectUtil.check(baseUri, sessionToken, share, TPDOperation.FILE_SHARE_REMOVE);
            names.add(share.getProtocol() + " " + share.getName());
        }
        for (TPDFileShare share : shares)
        {
            FileObjectUtil.removeTree(share);
        }
        return new ApplicationTaskResponse(baseUri, "Remove shares " + String.join(", ", names));
    }

    @Override
    public ApplicationTaskResponse manageRetention(URI baseUri, String sessionToken, String systemWWN,
            String fileShareUID, String action, String expDate, MultipartFormDataInput upload, URI requestPath)
            throws BaseException, IOException
    {
        // The names of the files to act on come from the uploaded form data.
        return FileObjectUtil.manageRetention(baseUri, sessionToken,
                share(baseUri, sessionToken, systemWWN, fileShareUID), action, expDate,
                FileObjectUtil.uploadedNames(upload));
    }

    @Override
    public ApplicationTaskResponse manageRetention(URI baseUri, String sessionToken, String systemWWN,
            String fileShareUID, String action, String expDate, String fileName, URI requestPath)
            throws BaseException
    {
        // The names come from the given file name string instead of an upload, and both forms go
        // to the same retention handling.
        return FileObjectUtil.manageRetention(baseUri, sessionToken,
                share(baseUri, sessionToken, systemWWN, fileShareUID), action, expDate,
                FileObjectUtil.listedNames(fileName));
    }

    @Override
    public ApplicationTaskResponse startRetentionScan(URI baseUri, String sessionToken, String systemWWN,
            String fileShareUID, URI requestPath) throws BaseException
    {
        return FileObjectUtil.startScan(baseUri, sessionToken, share(baseUri, sessionToken, systemWWN, fileShareUID),
                TPDFileScan.RETENTION);
    }
}
