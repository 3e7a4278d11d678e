/*
 * Builds the UI view data for virtual file servers: listings, the summary, data for the edit,
 * quota, antivirus, retention and audit dialogs, data for the create dialog, delete views and a
 * map index. Almost every method about a single server first resolves it through vfs, which is
 * scoped by session and system, and then wraps it in a view model. Quota views take their quota
 * list and single-quota lookup from VirtualFileServerLogicImpl. Create dialog data, delete views
 * and map groups are delegated to FileStoragePoolViewLogicImpl, so they behave the same way as the
 * file storage pool views. No state is kept between calls.
 */
package com.hp.tpd.provisioning.uiview.logic.tpd;

import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.provisioning.logic.tpd.VirtualFileServerLogicImpl;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.ExportFiles;
import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.VirtualFileServerViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.antivirus.AntivirusDetailViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.antivirus.AntivirusQuarantineDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.antivirus.AntivirusScanScheduleCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.base.FileStorageDeleteViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.virtualfileserver.ManageQuotasDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.virtualfileserver.QuotaDetailsViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.virtualfileserver.QuotaExportImportDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.virtualfileserver.QuotaGridViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.virtualfileserver.VirtualFileServerCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.virtualfileserver.VirtualFileServerEditViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.virtualfileserver.VirtualFileServerGraceTimeDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.virtualfileserver.VirtualFileServerSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.virtualfileserver.VirtualFileServerUniqueComboViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.virtualfileserver.VirtualFileServerViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.worm.ManageDataRetentionDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.virtualfileserver.FileAccessAuditPolicyDialogDataWrapperV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.worm.RetentionPolicyDetailViewWrapperV1;
import com.hp.tpd.provisioning.web.v1.model.filestoragepool.FileStoragePoolV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.file.TPDFileStoragePool;
import com.tpd.inform.data.file.TPDFileStore;
import com.tpd.inform.data.file.TPDVirtualFileServer;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.core.UriInfo;

public class VirtualFileServerViewLogicImpl implements VirtualFileServerViewLogic
{
    /**
     * Every lookup of a single server passes through here. Any BaseException from
     * ArrayObjectUtil.get propagates before a view model is built.
     */
    private static TPDVirtualFileServer vfs(URI baseUri, String sessionToken, String systemWWN, String vfsUID)
            throws BaseException
    {
        return ArrayObjectUtil.get(TPDVirtualFileServer.class, baseUri, sessionToken, systemWWN, vfsUID);
    }

    @Override
    public List<VirtualFileServerViewV1> getVirtualFileServers(URI baseUri, String sessionToken, CapacityUnit unit)
            throws BaseException
    {
        // Null system and filter arguments list the servers across all of the session's systems,
        // each wrapped with the requested unit.
        return ArrayObjectUtil.list(TPDVirtualFileServer.class, baseUri, sessionToken, null, null).stream()
                .map(vfs -> new VirtualFileServerViewV1(vfs, unit)).collect(Collectors.toList());
    }

    /**
     * In this signature systemWWN comes before sessionToken, unlike the other methods. The call to
     * vfs passes them in vfs's own order.
     */
    @Override
    public VirtualFileServerViewV1 getVirtualFileServer(URI baseUri, String systemWWN, String sessionToken,
            String vfsUID, CapacityUnit unit) throws BaseException
    {
        return new VirtualFileServerViewV1(vfs(baseUri, sessionToken, systemWWN, vfsUID), unit);
    }

    @Override
    public VirtualFileServerSummaryViewV1 getVirtualFileServerSummaryViewWrappers(URI baseUri, String sessionToken,
            String systemWWN, String vfsUID, CapacityUnit unit) throws BaseException
    {
        return new VirtualFileServerSummaryViewV1(vfs(baseUri, sessionToken, systemWWN, vfsUID), unit);
    }

    @Override
    public VirtualFileServerEditViewV1 getDialogDataForVirtualFileServerEdit(URI baseUri, String sessionToken,
            String systemWWN, String vfsUID) throws BaseException
    {
        return new VirtualFileServerEditViewV1(vfs(baseUri, sessionToken, systemWWN, vfsUID));
    }

    @Override
    public List<QuotaGridViewV1> getVirtualFileServerQuotas(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID, CapacityUnit unit) throws BaseException
    {
        // The server is resolved first, so an unknown vfsUID fails before any quota is read.
        return quotas(vfs(baseUri, sessionToken, systemWWN, vfsUID), unit);
    }

    /**
     * Each quota row carries the server's UID and the chosen unit, and the order from
     * VirtualFileServerLogicImpl.quotas is kept.
     */
    private static List<QuotaGridViewV1> quotas(TPDVirtualFileServer vfs, CapacityUnit unit)
    {
        return VirtualFileServerLogicImpl.quotas(vfs).stream()
                .map(quota -> new QuotaGridViewV1(quota, vfs.getUid(), unit)).collect(Collectors.toList());
    }

    @Override
    public ManageQuotasDialogDataViewV1 getVirtualFileServerManageQuotasDialogData(URI baseUri, String sessionToken,
            String systemWWN, String vfsUID, CapacityUnit unit) throws BaseException
    {
        // The server is looked up once and shared by the dialog and its quota rows.
        TPDVirtualFileServer vfs = vfs(baseUri, sessionToken, systemWWN, vfsUID);
        return new ManageQuotasDialogDataViewV1(vfs, quotas(vfs, unit), unit);
    }

    @Override
    public QuotaGridViewV1 getVirtualFileServerQuota(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID, String quotaUID, CapacityUnit unit) throws BaseException
    {
        TPDVirtualFileServer vfs = vfs(baseUri, sessionToken, systemWWN, vfsUID);
        // The quota is found by quotaUID within this server only.
        return new QuotaGridViewV1(VirtualFileServerLogicImpl.quota(vfs, quotaUID), vfs.getUid(), unit);
    }

    @Override
    public QuotaDetailsViewV1 getVirtualFileServerQuotaViewDetails(URI baseUri, String sessionToken,
            String systemWWN, String vfsUID, CapacityUnit unit) throws BaseException
    {
        TPDVirtualFileServer vfs = vfs(baseUri, sessionToken, systemWWN, vfsUID);
        // The details view receives the raw quota list, not grid rows, so no capacity unit is
        // applied here.
        return new QuotaDetailsViewV1(vfs, VirtualFileServerLogicImpl.quotas(vfs));
    }

    @Override
    public QuotaExportImportDialogDataViewV1 getQuotaExportImportDialogData(URI baseUri, String sessionToken,
            String systemWWN, String vfsUID) throws BaseException
    {
        // The export directory is passed as a path string from ExportFiles.directory.
        return new QuotaExportImportDialogDataViewV1(vfs(baseUri, sessionToken, systemWWN, vfsUID),
                ExportFiles.directory().toString());
    }

    @Override
    public FileStorageDeleteViewV1 getVirtualFileServerDeleteViewWrapper(URI baseUri, String sessionToken,
            String selectedVfss) throws BaseException
    {
        // selectedVfss is a single string that is passed on unparsed. Parsing and lookup happen in
        // the shared deleteView with the server type.
        return FileStoragePoolViewLogicImpl.deleteView(TPDVirtualFileServer.class, baseUri, sessionToken,
                selectedVfss);
    }

    @Override
    public List<VirtualFileServerUniqueComboViewV1> getVirtualFileServersUniqueCombo(URI baseUri,
            String sessionToken, String systemWWN) throws BaseException
    {
        // Servers are sorted by name in natural String order, so uppercase names come before
        // lowercase ones in the combo.
        return ArrayObjectUtil.list(TPDVirtualFileServer.class, baseUri, sessionToken, systemWWN, null).stream()
                .sorted(Comparator.comparing(TPDBaseObject::getName)).map(VirtualFileServerUniqueComboViewV1::new)
                .collect(Collectors.toList());
    }

    @Override
    public VirtualFileServerCreateDialogDataViewV1 getVirtualFileServerCreateDialogData(URI baseUri,
            String sessionToken) throws BaseException
    {
        // Delegates with a null system WWN, so the dialog has file systems but no preselected
        // pool.
        return getVirtualFileServerCreateDialogDataForFS(baseUri, sessionToken, null);
    }

    @Override
    public VirtualFileServerCreateDialogDataViewV1 getVirtualFileServerCreateDialogDataForFPG(URI baseUri,
            String sessionToken, String systemWWN, String fileStoragePoolUID) throws BaseException
    {
        // The chosen pool is looked up on the given system, wrapped in FileStoragePoolV1 and
        // passed as the second argument, where the FS variant passes null.
        return new VirtualFileServerCreateDialogDataViewV1(FileStoragePoolViewLogicImpl.fileSystems(baseUri,
                sessionToken, systemWWN), new FileStoragePoolV1(ArrayObjectUtil.get(TPDFileStoragePool.class,
                        baseUri, sessionToken, systemWWN, fileStoragePoolUID)));
    }

    @Override
    public VirtualFileServerCreateDialogDataViewV1 getVirtualFileServerCreateDialogDataForFS(URI baseUri,
            String sessionToken, String systemWWN) throws BaseException
    {
        return new VirtualFileServerCreateDialogDataViewV1(FileStoragePoolViewLogicImpl.fileSystems(baseUri,
                sessionToken, systemWWN), null);
    }

    @Override
    public VirtualFileServerGraceTimeDialogDataViewV1 getVirtualFileServerGraceTimeDialogData(URI baseUri,
            String sessionToken, String systemWWN, String vfsUID) throws BaseException
    {
        return new VirtualFileServerGraceTimeDialogDataViewV1(vfs(baseUri, sessionToken, systemWWN, vfsUID));
    }

    @Override
    public AntivirusDetailViewV1 getAntivirusDetails(UriInfo uriInfo, String sessionToken, String systemWWN,
            String vfsUID, CapacityUnit unit) throws BaseException
    {
        // The lookup uses the base URI of uriInfo, and unit plays no part in this view.
        return new AntivirusDetailViewV1(vfs(uriInfo.getBaseUri(), sessionToken, systemWWN, vfsUID));
    }

    @Override
    public AntivirusScanScheduleCreateDialogDataViewV1 getDialogDataForVirtualFileServerCreateAVScanSchedule(
            URI requestUri, String sessionToken, String systemWWN, String vfsUID) throws BaseException
    {
        // requestUri takes the base URI position in the lookup, exactly as baseUri does in the
        // other methods.
        return new AntivirusScanScheduleCreateDialogDataViewV1(vfs(requestUri, sessionToken, systemWWN, vfsUID));
    }

    @Override
    public AntivirusQuarantineDialogDataViewV1 getDialogDataForVirtualFileServerManageQuarantine(URI requestUri,
            String sessionToken, String systemWWN, String vfsUID) throws BaseException
    {
        return new AntivirusQuarantineDialogDataViewV1(vfs(requestUri, sessionToken, systemWWN, vfsUID));
    }

    @Override
    public RetentionPolicyDetailViewWrapperV1 getRetentionPolicyDetails(URI baseUri, String sessionToken,
            String systemWWN, String vfsUID) throws BaseException
    {
        return new RetentionPolicyDetailViewWrapperV1(vfs(baseUri, sessionToken, systemWWN, vfsUID));
    }

    @Override
    public DeviceMapIndex getVfsMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN, String vfsUID,
            Integer childLimit, CapacityUnit unit) throws BaseException
    {
        // The server is resolved first, so an unknown UID fails before the index is built.
        TPDVirtualFileServer vfs = vfs(uriInfo.getBaseUri(), sessionToken, systemWWN, vfsUID);
        // The root node of the index is the server itself, of type "virtual-file-server", with its
        // UID and name.
        DeviceMapIndex index = new DeviceMapIndex("virtual-file-server", vfs.getUid(), vfs.getName());
        // The system group holds exactly one entry: the array found in the data store by the
        // server's array UID.
        FileStoragePoolViewLogicImpl.addGroup(index, "system",
                Collections.singletonList(TPDDataStore.getInstance().get(vfs.getArrayUID())), childLimit);
        // The parent file storage pool also forms a one-entry group. Each group is capped by
        // childLimit in the shared addGroup.
        FileStoragePoolViewLogicImpl.addGroup(index, "file-storage-pool",
                Collections.singletonList(FileObjectUtil.parent(TPDFileStoragePool.class, vfs)), childLimit);
        // The file stores under the server form the last group, so the groups appear in the order
        // system, pool, stores.
        FileStoragePoolViewLogicImpl.addGroup(index, "file-store", FileObjectUtil.children(TPDFileStore.class, vfs),
                childLimit);
        return index;
    }

    @Override
    public ManageDataRetentionDialogDataViewV1 getDialogDataForDataRetentionDialog(URI requestUri,
            String sessionToken, String systemWWN, String vfsUID) throws BaseException
    {
        // The retention dialog receives the server's child file stores, not the server, after the
        // server lookup has been scoped by session and system.
        return new ManageDataRetentionDialogDataViewV1(FileObjectUtil.children(TPDFileStore.class,
                vfs(requestUri, sessionToken, systemWWN, vfsUID)));
    }

    @Override
    public FileAccessAuditPolicyDialogDataWrapperV1 getFsAuditPolicyDetails(URI baseUri, String sessionToken,
            String systemWWN, String vfsUID) throws BaseException
    {
        // The audit policy dialog wraps the resolved server directly.
        return new FileAccessAuditPolicyDialogDataWrapperV1(vfs(baseUri, sessionToken, systemWWN, vfsUID));
    }
}
