/*
 * Builds the UI's views of file shares: grid rows, per-protocol summaries, edit, create and delete
 * dialog data, create-time validation, audit details and the device map. Single shares come
 * through the private share helpers, which delegate to FileShareLogicImpl.share and, in the
 * protocol form, reject a share of another protocol. Create dialogs list file systems from
 * FileStoragePoolViewLogicImpl.fileSystems, and the map walks from the share up through its file
 * store and virtual file server with FileObjectUtil.parent. Validation runs
 * FileShareLogicImpl.prepare and turns its refusal into a result rather than an error.
 */
package com.hp.tpd.provisioning.uiview.logic.tpd;

import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.provisioning.logic.tpd.FileShareLogicImpl;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.FileShareViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.CreateFileShareValidationV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.FileShareAuditDataView;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.FileShareDeleteDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.FileShareGridViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.FtpFileShareDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.FtpFreeIpViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.FtpSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.NfsFileShareCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.NfsFileShareEditDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.NfsSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.ObjectFileShareCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.ObjectFileShareEditDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.ObjectSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.SmbFileShareCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.SmbFileShareEditDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.SmbSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.worm.ManageDataRetentionDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.fileshare.NfsFileShareAuditDataViewWrapperV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.FileShareCreateV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.FtpFileShareCreateV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.NfsFileShareCreateV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.ObjectFileShareCreateV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.SmbFileShareCreateV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.file.TPDFileShare;
import com.tpd.inform.data.file.TPDFileShareProtocol;
import com.tpd.inform.data.file.TPDFileStore;
import com.tpd.inform.data.file.TPDVirtualFileServer;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.core.UriInfo;

public class FileShareViewLogicImpl implements FileShareViewLogic
{
    /**
     * Every single-share lookup in this class passes through here, so all of them follow
     * FileShareLogicImpl's rules for finding a share.
     */
    private static TPDFileShare share(URI baseUri, String sessionToken, String systemWWN, String fileShareUID)
            throws BaseException
    {
        return FileShareLogicImpl.share(baseUri, sessionToken, systemWWN, fileShareUID);
    }

    /** A share of the protocol; 404 for a share of another. */
    private static TPDFileShare share(URI baseUri, String sessionToken, String systemWWN, String fileShareUID,
            TPDFileShareProtocol protocol) throws BaseException
    {
        TPDFileShare share = share(baseUri, sessionToken, systemWWN, fileShareUID);
        // Protocols are compared by identity, and the not found error names the expected protocol,
        // so an SMB share's UID sent to the NFS summary is reported as an unknown NFS share.
        if (share.getProtocol() != protocol)
        {
            throw ArrayObjectUtil.notFound(protocol + " share", fileShareUID);
        }
        return share;
    }

    @Override
    public List<FileShareGridViewV1> getFileShareGridViewWrappers(URI baseUri, String sessionToken)
            throws BaseException
    {
        // System and domain are passed as null, and each share becomes one grid row.
        return ArrayObjectUtil.list(TPDFileShare.class, baseUri, sessionToken, null, null).stream()
                .map(FileShareGridViewV1::new).collect(Collectors.toList());
    }

    @Override
    public FileShareGridViewV1 getFileShareGridViewWrapper(URI baseUri, String sessionToken, String systemWWN,
            String fileShareUID) throws BaseException
    {
        // The grid row for one share accepts any protocol, unlike the summary lookups below.
        return new FileShareGridViewV1(share(baseUri, sessionToken, systemWWN, fileShareUID));
    }

    @Override
    public NfsSummaryViewV1 getNfsSummaryViewWrappers(URI baseUri, String sessionToken, String systemWWN,
            String fileShareUID) throws BaseException
    {
        // Each summary insists on its own protocol through the checked share lookup.
        return new NfsSummaryViewV1(share(baseUri, sessionToken, systemWWN, fileShareUID, TPDFileShareProtocol.NFS));
    }

    @Override
    public SmbSummaryViewV1 getSmbSummaryViewWrappers(URI baseUri, String sessionToken, String systemWWN,
            String fileShareUID) throws BaseException
    {
        return new SmbSummaryViewV1(share(baseUri, sessionToken, systemWWN, fileShareUID, TPDFileShareProtocol.SMB));
    }

    @Override
    public ObjectSummaryViewV1 getObjectSummaryViewWrappers(URI baseUri, String sessionToken, String systemWWN,
            String fileShareUID) throws BaseException
    {
        return new ObjectSummaryViewV1(share(baseUri, sessionToken, systemWWN, fileShareUID,
                TPDFileShareProtocol.OBJECT));
    }

    @Override
    public FtpSummaryViewV1 getFtpSummaryViewWrappers(URI baseUri, String sessionToken, String systemWWN,
            String fileShareUID) throws BaseException
    {
        return new FtpSummaryViewV1(share(baseUri, sessionToken, systemWWN, fileShareUID, TPDFileShareProtocol.FTP));
    }

    @Override
    public Object getFileShareEditDialogData(URI baseUri, String sessionToken, String systemWWN, String fileShareUID)
            throws BaseException
    {
        // The share is fetched without a protocol check, so the dialog type follows the stored
        // protocol.
        TPDFileShare share = share(baseUri, sessionToken, systemWWN, fileShareUID);
        // NFS, SMB and OBJECT each get their own edit dialog; every other protocol, FTP included,
        // takes FtpFileShareDialogDataViewV1.
        switch (share.getProtocol())
        {
        case NFS:
            return new NfsFileShareEditDialogDataViewV1(share);
        case SMB:
            return new SmbFileShareEditDialogDataViewV1(share);
        case OBJECT:
            return new ObjectFileShareEditDialogDataViewV1(share);
        default:
            return new FtpFileShareDialogDataViewV1(share);
        }
    }

    @Override
    public FileShareDeleteDialogDataViewV1 getFileShareDeleteViewWrapper(URI baseUri, String sessionToken,
            List<String> fileShareUIDs) throws BaseException
    {
        List<TPDFileShare> shares = new ArrayList<>();
        // UIDs are trimmed before lookup, each is fetched without a system, and one unknown UID
        // fails the whole dialog.
        for (String uid : fileShareUIDs)
        {
            shares.add(ArrayObjectUtil.get(TPDFileShare.class, baseUri, sessionToken, null, uid.trim()));
        }
        return new FileShareDeleteDialogDataViewV1(shares);
    }

    @Override
    public NfsFileShareCreateDialogDataViewV1 getNfsFileShareCreateDialogData(URI baseUri, String sessionToken)
            throws BaseException
    {
        // The NFS, object and SMB create dialogs all pass null as the third argument of
        // fileSystems.
        return new NfsFileShareCreateDialogDataViewV1(FileStoragePoolViewLogicImpl.fileSystems(baseUri,
                sessionToken, null));
    }

    @Override
    public ObjectFileShareCreateDialogDataViewV1 getObjectFileShareCreateDialogData(URI baseUri,
            String sessionToken) throws BaseException
    {
        return new ObjectFileShareCreateDialogDataViewV1(FileStoragePoolViewLogicImpl.fileSystems(baseUri,
                sessionToken, null));
    }

    @Override
    public SmbFileShareCreateDialogDataViewV1 getSmbFileShareCreateDialogData(URI baseUri, String sessionToken)
            throws BaseException
    {
        return new SmbFileShareCreateDialogDataViewV1(FileStoragePoolViewLogicImpl.fileSystems(baseUri,
                sessionToken, null));
    }

    /**
     * Whether the server would create the share: its checks, run without storing the share. A refusal of the
     * server itself (an unknown one) is this request's error.
     */
    private static CreateFileShareValidationV1 validate(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID, TPDFileShareProtocol protocol, JsonActionParameters<? extends FileShareCreateV1> parameters)
            throws BaseException
    {
        TPDVirtualFileServer vfs = ArrayObjectUtil.get(TPDVirtualFileServer.class, baseUri, sessionToken,
                FileShareLogicImpl.system(systemWWN), vfsUID);
        try
        {
            // Only a BaseException from prepare is caught; it becomes the result's refusal, and a
            // null refusal means every check passed.
            FileShareLogicImpl.prepare(baseUri, sessionToken, vfs, protocol, parameters);
            return new CreateFileShareValidationV1(null);
        }
        catch (BaseException refusal)
        {
            return new CreateFileShareValidationV1(refusal);
        }
    }

    @Override
    public CreateFileShareValidationV1 getCreateSmbFileShareValidations(URI baseUri, String sessionToken,
            JsonActionParameters<SmbFileShareCreateV1> parameters, String systemWWN, String vfsUID)
            throws BaseException
    {
        // The four create validations differ only in the protocol passed to validate and in the
        // parameter type.
        return validate(baseUri, sessionToken, systemWWN, vfsUID, TPDFileShareProtocol.SMB, parameters);
    }

    @Override
    public CreateFileShareValidationV1 getCreateNfsFileShareValidations(URI baseUri, String sessionToken,
            JsonActionParameters<NfsFileShareCreateV1> parameters, String systemWWN, String vfsUID)
            throws BaseException
    {
        return validate(baseUri, sessionToken, systemWWN, vfsUID, TPDFileShareProtocol.NFS, parameters);
    }

    @Override
    public CreateFileShareValidationV1 getCreateObjectFileShareValidations(URI baseUri, String sessionToken,
            JsonActionParameters<ObjectFileShareCreateV1> parameters, String systemWWN, String vfsUID)
            throws BaseException
    {
        return validate(baseUri, sessionToken, systemWWN, vfsUID, TPDFileShareProtocol.OBJECT, parameters);
    }

    @Override
    public CreateFileShareValidationV1 getCreateFtpFileShareValidations(URI baseUri, String sessionToken,
            JsonActionParameters<FtpFileShareCreateV1> parameters, String systemWWN, String vfsUID)
            throws BaseException
    {
        return validate(baseUri, sessionToken, systemWWN, vfsUID, TPDFileShareProtocol.FTP, parameters);
    }

    @Override
    public FtpFreeIpViewV1 getFreeVipForFtpShare(URI baseUri, String sessionToken, String systemWWN, String vfsUID)
            throws BaseException
    {
        // The free address view is built from the virtual file server alone.
        return new FtpFreeIpViewV1(ArrayObjectUtil.get(TPDVirtualFileServer.class, baseUri, sessionToken, systemWWN,
                vfsUID));
    }

    @Override
    public DeviceMapIndex getFileShareMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN,
            String fileShareUID, Integer childLimit, CapacityUnit unit) throws BaseException
    {
        // Each parent is found from the one before: the store from the share, then the server from
        // the store; the system is read from the store by the share's array UID.
        TPDFileShare share = share(uriInfo.getBaseUri(), sessionToken, systemWWN, fileShareUID);
        TPDFileStore store = FileObjectUtil.parent(TPDFileStore.class, share);
        DeviceMapIndex index = new DeviceMapIndex("file-share", share.getUid(), share.getName());
        // Groups are added through FileStoragePoolViewLogicImpl.addGroup, each with a one-element
        // list, in system, server, store order.
        FileStoragePoolViewLogicImpl.addGroup(index, "system",
                Collections.singletonList(TPDDataStore.getInstance().get(share.getArrayUID())), childLimit);
        FileStoragePoolViewLogicImpl.addGroup(index, "virtual-file-server",
                Collections.singletonList(FileObjectUtil.parent(TPDVirtualFileServer.class, store)), childLimit);
        FileStoragePoolViewLogicImpl.addGroup(index, "file-store", Collections.singletonList(store), childLimit);
        return index;
    }

    @Override
    public ManageDataRetentionDialogDataViewV1 getDialogDataForScheduleDataRetentionScan(URI requestUri,
            String sessionToken, String systemWWN, String fileShareUID) throws BaseException
    {
        // The dialog lists only the file store that holds the given share.
        return new ManageDataRetentionDialogDataViewV1(Collections.singletonList(FileObjectUtil.parent(
                TPDFileStore.class, share(requestUri, sessionToken, systemWWN, fileShareUID))));
    }

    @Override
    public FileShareAuditDataView getFsAuditOperationDetails(URI requestUri, String sessionToken, String systemWWN,
            String fileShareUID) throws BaseException
    {
        // Both audit views start from the same share lookup and differ only in the model built
        // from it.
        return new FileShareAuditDataView(share(requestUri, sessionToken, systemWWN, fileShareUID));
    }

    @Override
    public NfsFileShareAuditDataViewWrapperV1 getNFSAuditOperationDetails(URI baseUri, String sessionToken,
            String systemWWN, String fileShareUID) throws BaseException
    {
        return new NfsFileShareAuditDataViewWrapperV1(share(baseUri, sessionToken, systemWWN, fileShareUID));
    }
}
