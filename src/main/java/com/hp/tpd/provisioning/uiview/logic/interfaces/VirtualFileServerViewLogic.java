/*
 * Declares the virtual file server view operations: list and single reads, the summary, quota
 * grids and details, the data before delete, the VFS map index, and the create, edit, grace time,
 * quota export/import, antivirus, retention and audit dialog data. Most calls are keyed by base
 * URI, session token, system WWN and VFS UID; a few take a request URI or a UriInfo instead of a
 * base URI. It extends no other logic interface, and every call may throw BaseException.
 */
package com.hp.tpd.provisioning.uiview.logic.interfaces;

import com.hp.tpd.foundation.map.DeviceMapIndex;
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
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.UriInfo;

public interface VirtualFileServerViewLogic
{
    /**
     * Takes no system WWN, unlike the single read below, which also adds a VFS UID.
     */
    List<VirtualFileServerViewV1> getVirtualFileServers(URI baseUri, String sessionToken, CapacityUnit unit)
            throws BaseException;

    /** Takes the system before the session token, as its callers pass them. */
    VirtualFileServerViewV1 getVirtualFileServer(URI baseUri, String systemWWN, String sessionToken, String vfsUID,
            CapacityUnit unit) throws BaseException;

    /**
     * Returns a single summary view for one VFS, in the given capacity unit.
     */
    VirtualFileServerSummaryViewV1 getVirtualFileServerSummaryViewWrappers(URI baseUri, String sessionToken,
            String systemWWN, String vfsUID, CapacityUnit unit) throws BaseException;

    /**
     * Edit dialog data takes no capacity unit, unlike the reads above.
     */
    VirtualFileServerEditViewV1 getDialogDataForVirtualFileServerEdit(URI baseUri, String sessionToken,
            String systemWWN, String vfsUID) throws BaseException;

    /**
     * The quota list and the single quota read below share QuotaGridViewV1; the single read adds a
     * quota UID.
     */
    List<QuotaGridViewV1> getVirtualFileServerQuotas(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID, CapacityUnit unit) throws BaseException;

    ManageQuotasDialogDataViewV1 getVirtualFileServerManageQuotasDialogData(URI baseUri, String sessionToken,
            String systemWWN, String vfsUID, CapacityUnit unit) throws BaseException;

    QuotaGridViewV1 getVirtualFileServerQuota(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            String quotaUID, CapacityUnit unit) throws BaseException;

    /**
     * Quota details are per VFS, not per quota: no quota UID is taken.
     */
    QuotaDetailsViewV1 getVirtualFileServerQuotaViewDetails(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID, CapacityUnit unit) throws BaseException;

    QuotaExportImportDialogDataViewV1 getQuotaExportImportDialogData(URI baseUri, String sessionToken,
            String systemWWN, String vfsUID) throws BaseException;

    /**
     * Takes the selection as one String, selectedVfss, rather than as a list, and takes no system
     * WWN.
     */
    FileStorageDeleteViewV1 getVirtualFileServerDeleteViewWrapper(URI baseUri, String sessionToken,
            String selectedVfss) throws BaseException;

    /**
     * Returns the unique-combo views for one system and takes no VFS UID.
     */
    List<VirtualFileServerUniqueComboViewV1> getVirtualFileServersUniqueCombo(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException;

    /**
     * The three create dialog data calls share one result type: this one takes no system, the next
     * takes a system and a file storage pool UID, and the third a system alone.
     */
    VirtualFileServerCreateDialogDataViewV1 getVirtualFileServerCreateDialogData(URI baseUri, String sessionToken)
            throws BaseException;

    VirtualFileServerCreateDialogDataViewV1 getVirtualFileServerCreateDialogDataForFPG(URI baseUri,
            String sessionToken, String systemWWN, String fileStoragePoolUID) throws BaseException;

    VirtualFileServerCreateDialogDataViewV1 getVirtualFileServerCreateDialogDataForFS(URI baseUri,
            String sessionToken, String systemWWN) throws BaseException;

    VirtualFileServerGraceTimeDialogDataViewV1 getVirtualFileServerGraceTimeDialogData(URI baseUri,
            String sessionToken, String systemWWN, String vfsUID) throws BaseException;

    /**
     * Takes UriInfo rather than a URI, and a capacity unit, unlike the antivirus dialog data calls
     * that follow.
     */
    AntivirusDetailViewV1 getAntivirusDetails(UriInfo uriInfo, String sessionToken, String systemWWN, String vfsUID,
            CapacityUnit unit) throws BaseException;

    /**
     * This call, the quarantine call and the data retention call take a parameter named requestUri
     * where the others take baseUri.
     */
    AntivirusScanScheduleCreateDialogDataViewV1 getDialogDataForVirtualFileServerCreateAVScanSchedule(URI requestUri,
            String sessionToken, String systemWWN, String vfsUID) throws BaseException;

    AntivirusQuarantineDialogDataViewV1 getDialogDataForVirtualFileServerManageQuarantine(URI requestUri,
            String sessionToken, String systemWWN, String vfsUID) throws BaseException;

    /**
     * Returns a wrapper type rather than a view model, as the audit policy call at the end also
     * does.
     */
    RetentionPolicyDetailViewWrapperV1 getRetentionPolicyDetails(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID) throws BaseException;

    /**
     * childLimit is a boxed Integer, so a caller may pass null for it.
     */
    DeviceMapIndex getVfsMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN, String vfsUID,
            Integer childLimit, CapacityUnit unit) throws BaseException;

    ManageDataRetentionDialogDataViewV1 getDialogDataForDataRetentionDialog(URI requestUri, String sessionToken,
            String systemWWN, String vfsUID) throws BaseException;

    FileAccessAuditPolicyDialogDataWrapperV1 getFsAuditPolicyDetails(URI baseUri, String sessionToken,
            String systemWWN, String vfsUID) throws BaseException;
}
