/*
 * Serves the read-only JSON views behind the virtual file server screens: the server list, one
 * server, its summary, quotas, antivirus, data retention, file access auditing, the device map and
 * the data for several create, edit, delete and schedule dialogs. Each GET handler resolves the
 * view logic module for the X-API-Version header, fetches a view wrapper from it, decorates that
 * wrapper with hypermedia link relations and wraps it for the response. Link decoration is centred
 * on insertActionData, which calls addViewRollupLinks, which in turn calls addAntivirusLinks and
 * addQuotaLinks; the antivirus and quota handlers also call those two directly. Most action links
 * are gated on SessionCommunicator.isOperationAuthorized for the caller's token, so the links a
 * client sees follow what that session may do.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.logic.interfaces.VirtualFileServerLogic;
import com.hp.tpd.provisioning.uiview.logic.interfaces.VirtualFileServerViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.antivirus.AntivirusDetailViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.antivirus.AntivirusQuarantineDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.antivirus.AntivirusScanScheduleCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.base.FileStorageDeleteViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestoragepool.FileStoragePoolVvsViewV1;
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
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.collections.FilterableViewCollectionWithObject;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.representations.ObjectViewRepresentation;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.search.IndexResourceForSearch;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.base.BaseHypermediaWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFileManagerIfc;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.file.TPDFileServiceFeaturesEnum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * Registered under the service name "virtualfileserverviewservice", the same name the link
 * relations below use when they point back at this class, so renaming one without the other breaks
 * those self links.
 */
@Path("/virtualfileserverviewservice")
@RegisterService(value = "virtualfileserverviewservice")
public class VirtualFileServerViewRestV1 extends ServerResource {

    /**
     * Holds no state of its own; every handler resolves its logic module per request from the API
     * version header, so one instance can serve any supported version.
     */
    public VirtualFileServerViewRestV1() throws LogicModuleNotFoundException {
        super();
    }

    /**
     * Resolves the view logic implementation registered for the given API version; each handler
     * calls this first, so an unsupported version fails with a BaseException before any data is
     * fetched.
     */
    private VirtualFileServerViewLogic getLogicModule(final String apiVersion) throws BaseException {
        return ServerResource.getLogicModule(apiVersion, VirtualFileServerViewLogic.class);
    }

    /**
     * Resolves the non-view logic implementation for the given API version through the same lookup
     * as the view module.
     */
    private VirtualFileServerLogic getNonViewLogicModule(final String apiVersion) throws BaseException {
        return ServerResource.getLogicModule(apiVersion, VirtualFileServerLogic.class);
    }

    /**
     * Decorates one server wrapper in place with action, navigation, tab and rollup links, then
     * records three authorization flags on it. It is shared by the list, single-server and summary
     * handlers, so a change here alters all three responses. When the session asks for no extra
     * fields, the whole link block is skipped but the flags at the end are still written, so
     * clients that strip links can still enable or disable file store and snapshot actions from
     * the flags alone.
     */
    private void insertActionData(final VirtualFileServerViewV1 wrapper, @SuppressWarnings("unused") final String apiVersion,
            final String sessionToken, final UriInfo uriInfo) throws BaseException {

        // The noExtraFields flag comes from the per-request session data; true means the client
        // wants bare data, so none of the links inside this block are added.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {

            // Actions
            // Edit
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.FILE_VIRTUAL_FILE_SERVER_EDIT)) {
                // With edit rights the wrapper gets the edit dialog-data link plus two PUT
                // actions; "growfsp" targets the same editvirtualfileserver endpoint, so growing
                // the file storage pool is done through the server edit call.
                HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice", "dialogdataeditvirtualfileserver", uriInfo,
                        wrapper, wrapper.getSystemWWN(), wrapper.getUID());
                HypermediaUtil.addLinkRelationWithMethod("editvirtualfileserver", "provisioning", "virtualfileserverservice",
                        "editvirtualfileserver", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
                HypermediaUtil.addLinkRelationWithMethod("growfsp", "provisioning", "virtualfileserverservice",
                        "editvirtualfileserver", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
            }

            // Pool edit links need both the pool edit permission and a non-null pool UID, since
            // the pool UID is a path argument of both links.
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.FILE_STORAGE_POOL_EDIT)) {
                // Edit file storage pool
                if (wrapper.getFileStoragePoolUID() != null) {
                    HypermediaUtil.addLinkRelation("provisioning", "filestoragepoolviewservice", "dialogdataeditfilestoragepool", uriInfo,
                            wrapper, wrapper.getSystemWWN(), wrapper.getFileStoragePoolUID());
                    HypermediaUtil.addLinkRelationWithMethod("editfilestoragepool", "provisioning", "filestoragepoolservice",
                            "editfilestoragepool", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getFileStoragePoolUID());
                }
            }

            // Delete
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.FILE_VIRTUAL_FILE_SERVER_REMOVE)) {
                // The delete dialog link carries no system or server arguments because that dialog
                // takes its selection from the objectUIDs matrix parameter, while the
                // deletebyquery action is bound to this server's WWN and UID.
                HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice", "dialogdatadeletevirtualfileservers", uriInfo,
                        wrapper);
                HypermediaUtil.addLinkRelationWithMethod("deletebyquery", "provisioning", "virtualfileserverservice", "deletebyquery",
                        "DELETE", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
            }

            // Create
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.FILE_VIRTUAL_FILE_SERVER_CREATE)) {
                // The create action is bound to the literal "systemWWN" rather than this wrapper's
                // WWN, leaving the target system as a placeholder for the client to choose.
                HypermediaUtil.addLinkRelationWithMethod("createvirtualfileserver", "provisioning", "virtualfileserverservice",
                        "createvirtualfileserver", "POST", "", uriInfo, wrapper, "systemWWN");
                HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice", "dialogdatacreatevirtualfileserver", uriInfo,
                        wrapper);
            }

            // Navigation
            HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverservice", "sysvirtualfileserver", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
            // Navigation and tab links below are added for every wrapper that reaches this block,
            // with no permission check, because they only lead to read views.
            HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice", "virtualfileserver", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
            HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice", "dataretentionpolicydetails", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
            HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice", "fileaccessauditvfs", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());

            // Tabs
            HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice", "summary", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
            HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice", "quotas", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
            HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice", "quotadetails", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
            HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice", "dialogdatamanagequotas", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());

            // To the file snapshots
            HypermediaUtil.addLinkRelation("provisioning", "filesnapshotviewservice", "virtualfileserverfilesnapshots", "", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());

            // File store and file share links need the pool name, because the query filter names
            // the system, pool and server; the three values passed after the wrapper line up in
            // order with the {systemName}, {fspName} and {vspName} placeholders. For example a
            // server "vfs1" on pool "fp1" of system "s1" yields a filter on those three names.
            if (wrapper.getFsPoolName() != null) {
                // To the file stores
                String filterTemplate = "?query=systemName EQ '{systemName}' AND fileStoragePoolName EQ '{fspName}' AND virtualFileServerName EQ '{vspName}'";
                HypermediaUtil.addLinkRelation("provisioning", "filestoreviewservice", "filestores", filterTemplate, uriInfo, wrapper,
                        wrapper.getSystemName(),
                        wrapper.getFsPoolName().toString(),
                        wrapper.getVfsName());

                // To the file shares
                HypermediaUtil.addLinkRelation("provisioning", "fileshareviewservice", "fileshares", filterTemplate, uriInfo, wrapper,
                        wrapper.getSystemName(),
                        wrapper.getFsPoolName().toString(),
                        wrapper.getVfsName());
            }

            // The pool volumes, pool reclaims and parent pool links all take the pool UID as a
            // path argument, so each is added only when that UID is present.
            if (wrapper.getFileStoragePoolUID() != null) {
                // To the FSPG volumes
                HypermediaUtil.addLinkRelation("provisioning", "filestoragepoolviewservice", "fspoolvolumes", "", uriInfo, wrapper,
                        wrapper.getSystemWWN(), wrapper.getFileStoragePoolUID());
            }

            // Going to the antivirus details
            HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice", "antiviruspolicydetails", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());

            if (wrapper.getFileStoragePoolUID() != null) {
                HypermediaUtil.addLinkRelation("provisioning", "filesnapshotviewservice", "fspoolreclaimsview", uriInfo, wrapper,
                        wrapper.getSystemWWN(), wrapper.getFileStoragePoolUID());
            }

            // Manage antivirus scans
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.FILE_AV_POL_SET)) {
                // The rel "dialogdatamanageantivirusscans" points at the antiviruspolicydetails
                // GET of this class, so the scan management dialog reuses the antivirus details
                // view as its data source.
                HypermediaUtil.addLinkRelationWithMethod("dialogdatamanageantivirusscans", "provisioning", "virtualfileserverviewservice",
                        "antiviruspolicydetails", "GET", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
            }

            // Data retention links depend on the array's file service features. The accessible
            // system is looked up per wrapper, so for a list of N servers this lookup and the
            // feature query run N times.
            TPDFileManagerIfc fmgr = TPDApi.getInstance().getFileManager();
            TPDStorageArray array = SystemUtil.getAccessibleSystem(uriInfo.getRequestUri(), sessionToken, wrapper.getSystemWWN());
            // Retention management links are offered only when the array does not report the
            // FileLockComplianceMode feature and the session may manage file data retention; both
            // conditions must hold.
            if (!fmgr.getFileServiceFeatures(array).hasFeature(TPDFileServiceFeaturesEnum.FileLockComplianceMode)) {
                // Data retention for files
                if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                        TPDOperation.FILE_MANAGE_DATA_RETENTION_FILES)) {
                    HypermediaUtil.addLinkRelationWithMethod("manageretention", "provisioning", "virtualfileserverservice", "manageretention",
                            "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
                    HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice", "dialogdatamanageretention", uriInfo,
                            wrapper, wrapper.getSystemWWN(), wrapper.getUID());
                }
            }

            // Export
            HypermediaUtil.addLinkRelation("provisioning", "exportfileviewservice", "exportfilepath", uriInfo, wrapper);

            // Sets the parent relation to the owning file storage pool; without a pool UID no
            // parent is recorded.
            if (wrapper.getFileStoragePoolUID() != null) {
                // To the file storage pool
                HypermediaUtil.addParent("provisioning", "filestoragepoolviewservice", "sysfspools", "", uriInfo, wrapper,
                        wrapper.getSystemWWN(), wrapper.getFileStoragePoolUID());
            }
            
            // File snapshots
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, wrapper.getSystemWWN(), null,
                    TPDOperation.FILE_SNAP_REMOVE)) {
                HypermediaUtil.addLinkRelationWithMethod("deletefilesnapshots", "provisioning", "filesnapshotservice",
                        "deletefilesnapshots", "DELETE", "", uriInfo, wrapper); 
            }

            // Rollup links for snapshots, reclamation, file stores, file shares, antivirus and
            // quotas come last, still inside the extra-fields block, so they are skipped under
            // noExtraFields as well.
            addViewRollupLinks(uriInfo, wrapper, sessionToken);
        }

        // Authorization flags
        boolean isOperationAuthorized = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_STORE_REMOVE);
        // Records whether the session may remove file stores, for use by views listing this
        // server's file stores.
        wrapper.setFileStoreDeleteAuthorized(isOperationAuthorized);

        isOperationAuthorized = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_STORE_EDIT);
        // Records whether the session may edit file stores.
        wrapper.setFileStoreEditAuthorized(isOperationAuthorized);
        
        isOperationAuthorized = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SNAP_REMOVE);
        // Records whether the session may remove file snapshots; unlike the deletefilesnapshots
        // link, this flag is not scoped to the wrapper's system.
        wrapper.setFileSnapshotDeleteAuthorized(isOperationAuthorized);
    }

    /**
     * Adds the per-server links for child objects and related features. It is only reached from
     * insertActionData, after the noExtraFields check, and ends by calling addAntivirusLinks and
     * addQuotaLinks with the wrapper's own WWN and UID.
     */
    private static void addViewRollupLinks(final UriInfo uriInfo, final VirtualFileServerViewV1 wrapper, final String sessionToken)
            throws BaseException {
        // File snapshot actions
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, wrapper.getSystemWWN(), null, TPDOperation.FILE_SNAP_CREATE)) {
            // Snapshot creation and snapshot schedule creation share one permission: a session
            // allowed to create file snapshots also gets the schedule action and both dialog-data
            // links.
            HypermediaUtil.addLinkRelationWithMethod("createfilesnapshot", "provisioning", "filesnapshotservice",
                    "createfilesnapshot", "POST", "", uriInfo, wrapper, wrapper.getSystemWWN());
            HypermediaUtil.addLinkRelationWithMethod("dialogdatacreatefilesnapshotforvfs", "provisioning", "filesnapshotviewservice",
                                                     "dialogdatacreatefilesnapshotforvfs", "GET", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());

            // File snapshot schedule actions
            HypermediaUtil.addLinkRelationWithMethod("createfilesnapshotschedule", "provisioning", "filesnapshotservice",
                    "createfilesnapshotschedule", "POST", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
            HypermediaUtil.addLinkRelationWithMethod("dialogdatacreatefilesnapshotscheduleforvfs", "provisioning", "filesnapshotviewservice",
                                                     "dialogdatacreatefilesnapshotscheduleforvfs", "GET", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());

            
        }

        // Reclamation Actions
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getRequestUri(), sessionToken, wrapper.getSystemWWN(), TPDOperation.FILE_SNAP_CLEAN_START)) {
            if (wrapper.getFileStoragePoolUID() != null) {
                // The on-demand reclaim, reclaim schedule action and its dialog data are all keyed
                // by system WWN and pool UID.
                HypermediaUtil.addLinkRelationWithMethod("startondemandreclaim", "provisioning",
                        "filesnapshotservice", "startondemandreclaim", "POST", "", uriInfo, wrapper, wrapper.getSystemWWN(),
                        wrapper.getFileStoragePoolUID());
                // create reclamation schedule for fpgUID
                HypermediaUtil.addLinkRelationWithMethod("createfilesnapshotreclaimschedule", "provisioning", "filesnapshotservice",
                		"createfilesnapshotreclaimschedule", "POST", "", uriInfo, wrapper, wrapper.getSystemWWN(),
                		wrapper.getFileStoragePoolUID());
                // dialogdata create file snapshot schedule for fpgUID
                HypermediaUtil.addLinkRelationWithMethod("dialogdatacreatefilesnapshotreclaimscheduleforfsp",
                                                         "provisioning", 
                                                         "filesnapshotviewservice",
                                                         "dialogdatacreatefilesnapshotreclaimscheduleforfsp",
                                                         "GET", 
                                                         "", 
                                                         uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getFileStoragePoolUID());
            }
        }

        // File store actions
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, wrapper.getSystemWWN(),
                TPDOperation.FILE_STORE_CREATE)) {
            // With file store create rights the wrapper gets the POST action bound to this server
            // and the create dialog-data link, which takes no object arguments.
            HypermediaUtil.addLinkRelationWithMethod("createfilestore", "provisioning", "filestoreservice", "createfilestore", "POST",
                    "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
            HypermediaUtil.addLinkRelation("provisioning", "filestoreviewservice", "dialogdatacreatefilestore", uriInfo, wrapper);
        }

        // File shares Actions
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.FILE_SHARE_CREATE)) {
            // One file share create permission unlocks all three share kinds; each kind gets a
            // POST action bound to this server plus its own dialog-data link.
            HypermediaUtil.addLinkRelationWithMethod("createnfsfileshare", "provisioning", "fileshareservice", "createnfsfileshare",
                    "POST", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
            HypermediaUtil.addLinkRelation("provisioning", "fileshareviewservice", "dialogdatacreatefileshare", uriInfo, wrapper);

            HypermediaUtil.addLinkRelationWithMethod("createsmbfileshare", "provisioning", "fileshareservice", "createsmbfileshare",
                    "POST", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
            HypermediaUtil.addLinkRelation("provisioning", "fileshareviewservice", "dialogdatacreatesmbfileshare", uriInfo, wrapper);

            HypermediaUtil.addLinkRelationWithMethod("createobjectfileshare", "provisioning", "fileshareservice", "createobjectfileshare",
                    "POST", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
            HypermediaUtil.addLinkRelation("provisioning", "fileshareviewservice", "dialogdatacreateobjectfileshare", uriInfo, wrapper);
        }

        //antivirus actions
        addAntivirusLinks(uriInfo, wrapper, sessionToken, wrapper.getSystemWWN(), wrapper.getUID());

        // Quota info
        addQuotaLinks(uriInfo, wrapper, sessionToken, wrapper.getSystemWWN(), wrapper.getUID());
    }

    /**
     * Lists all virtual file servers visible to the session and is indexed for search under the
     * "file-vfs" category. Wrappers are pruned, given a self link, capacity unit and action links,
     * then filtered by the request query before the response is built.
     */
    @Path("/virtualfileservers")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("virtualfileservers")
    @IndexResourceForSearch(returnType = VirtualFileServerViewV1.class, category = "file-vfs", displayNameForCategory = "file-vfs",
                            searchGroup = "SSMC")
    public Response getAll(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @Context final UriInfo uriInfo) throws BaseException {
        // Capacity values follow the user's "dataformat-capacitydisplay-file" preference, falling
        // back to GiB when the user has none.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-file", CapacityUnit.GiB);
        List<VirtualFileServerViewV1> wrappers = getLogicModule(apiVersion).getVirtualFileServers(uriInfo.getBaseUri(), sessionToken, capacityUnit);
        
        // An explicit iterator is used so that wrappers can be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<VirtualFileServerViewV1> wrapperIt = wrappers.iterator();

        while (wrapperIt.hasNext()) {
        	VirtualFileServerViewV1 wrapper = wrapperIt.next();
        	//remove if it is not a shadow object and the pool UID is null
            if (!wrapper.isShadowObject() && (wrapper.getFileStoragePoolUID() == null)){
            	wrapperIt.remove();
            	continue;
            }
            String wwn = wrapper.getSystemWWN();
            String vfsUid = wrapper.getUID();

            // The self link is redirected to the single-server handler with this server's WWN and
            // UID, so following it from the list lands on the per-server view rather than on this
            // list.
            String altPath = getRedirectString(uriInfo, getClass(), "getAll", "getSystemSingleVirtualFileServer", wwn, vfsUid);
            wrapper.addLink("self", altPath);
            
            wrapper.setCapacityUnit(capacityUnit);
            // Actions are inserted for every surviving wrapper before filtering, so permission
            // checks and feature lookups also run for servers the query filter later drops.
            insertActionData(wrapper, apiVersion, sessionToken, uriInfo);
        
        }

        // The ChrpFilter built from the request URI applies the caller's query parameters to the
        // decorated list; buildResponse then wraps the filtered collection.
        FilterableViewCollection<VirtualFileServerViewV1> collection = new FilterableViewCollection<VirtualFileServerViewV1>(wrappers,
                VirtualFileServerViewV1.class).filter(new ChrpFilter(uriInfo));
        Response resp = buildResponse(collection, uriInfo);

        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {

            // Add the version info
            BaseHypermedia vfs = (BaseHypermedia) resp.getEntity();
            HypermediaUtil.addLinkRelation("provisioning", "metaservice", "buildversion", uriInfo, vfs);
            HypermediaUtil.addLinkRelation("provisioning", "metaservice", "availableversions", uriInfo, vfs);

            // Add the create action if the session has permissions
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.FILE_VIRTUAL_FILE_SERVER_CREATE)) {
                // The list-level create action leaves both "systemWWN" and "virtualFileServerUID"
                // as placeholders, unlike the per-server create link, which names only the system.
                HypermediaUtil.addLinkRelationWithMethod("createvirtualfileserver", "provisioning", "virtualfileserverservice",
                        "createvirtualfileserver", "POST", "", uriInfo, vfs, "systemWWN", "virtualFileServerUID");
                HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice", "dialogdatacreatevirtualfileserver", uriInfo,
                        vfs);
            }

        }

        return resp;
    }

    /**
     * The ".*" pattern lets the server UID match across slashes, so a UID containing "/" still
     * reaches this handler.
     */
    @Path("/systems/{SystemWWN}/virtualfileservers/{VfsUID:.*}")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("virtualfileserver")
    public Response getSystemSingleVirtualFileServer(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @PathParam("VfsUID") final String vfsUID, @Context final UriInfo uriInfo) throws BaseException {
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-file", CapacityUnit.GiB);
        // The wrapper is fetched with the user's file capacity unit, defaulting to GiB.
        VirtualFileServerViewV1 wrapper = getLogicModule(apiVersion).getVirtualFileServer(uriInfo.getBaseUri(), systemWWN, sessionToken,
                vfsUID, capacityUnit);

        // The summary, file store and parent links are added here regardless of noExtraFields;
        // insertActionData later adds the same summary, file store and parent links again when
        // extra fields are allowed.
        HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice", "summary", uriInfo, wrapper, wrapper.getSystemWWN(),
                wrapper.getUID());

        // The pool name guards both the file store filter link and the parent pool link; the
        // parent link uses the pool UID as its argument.
        if (wrapper.getFsPoolName() != null) {
            String filterTemplate = "?query=systemName EQ '{systemName}' AND fileStoragePoolName EQ '{fspName}' AND virtualFileServerName EQ '{vspName}'";
            HypermediaUtil.addLinkRelation("provisioning", "filestoreviewservice", "filestores", filterTemplate, uriInfo, wrapper,
                    wrapper.getSystemName(),
                    wrapper.getFsPoolName().toString(),
                    wrapper.getVfsName());
            HypermediaUtil.addParent("provisioning", "filestoragepoolviewservice", "sysfspools", "", uriInfo, wrapper, wrapper.getSystemWWN(),
                    wrapper.getFileStoragePoolUID());
        }

        insertActionData(wrapper, apiVersion, sessionToken, uriInfo);

        ObjectRepresentation<VirtualFileServerViewV1> representation = new ObjectRepresentation<VirtualFileServerViewV1>(wrapper,
                uriInfo);
        // Returns the wrapper object taken from the representation, not the representation itself.
        return okResponse(representation.getObject());
    }

    /**
     * Builds the server summary tab. It reuses insertActionData, so the summary carries the same
     * actions as the server view, then adds navigation links to the backing volume set, adaptive
     * optimization configuration and CPG when those are known.
     */
    @Path("/systems/{SystemWWN}/virtualfileserversummary/{VfsUID:.*}")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("summary")
    public Response getSystemSingleVirtualFileServerSummary(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @PathParam("VfsUID") final String vfsUID, @Context final UriInfo uriInfo) throws BaseException {
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-file", CapacityUnit.GiB);
        VirtualFileServerSummaryViewV1 wrapper = getLogicModule(apiVersion).getVirtualFileServerSummaryViewWrappers(
                uriInfo.getBaseUri(),
                sessionToken, systemWWN, vfsUID, capacityUnit);
        
        // The summary wrapper is passed to insertActionData, which is typed for
        // VirtualFileServerViewV1, so the summary view must remain a subtype of it.
        insertActionData(wrapper, apiVersion, sessionToken, uriInfo);
        
        // Only the first VV set in the list gets a navigation link. A null or empty list adds
        // none.
        if (wrapper.getVolumeDetails().getVvSetListInfo() != null && !wrapper.getVolumeDetails().getVvSetListInfo().isEmpty()) {
            HypermediaUtil.addLinkRelation("navigateToVVSet", "provisioning", "volumesetviewservice", "set", "", uriInfo,
                                           wrapper, wrapper.getSystemWWN(),
                                           wrapper.getVolumeDetails().getVvSetListInfo().get(0).getUid());
        }
        // The AO navigation link is added only when the volume details carry an AO UID.
        if (wrapper.getVolumeDetails().getAOUID() != null) {
            HypermediaUtil.addLinkRelation("navigateToAO", "provisioning", "aoconfigviewservice", "aoconfig", "", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getVolumeDetails().getAOUID());
        }
        // The CPG navigation link is added only when the volume details carry a CPG UID.
        if (wrapper.getVolumeDetails().getCpgUID() != null) {
            HypermediaUtil.addLinkRelation("navigateToCPG", "provisioning", "cpgviewservice", "cpg", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getVolumeDetails().getCpgUID());
        }
        
        ObjectViewRepresentation<VirtualFileServerSummaryViewV1> representation = new ObjectViewRepresentation<VirtualFileServerSummaryViewV1>(wrapper, uriInfo);		
        // Unlike the handlers that use ObjectRepresentation, this one returns the view
        // representation itself.
        return okResponse(representation);
    }

    @Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID:.*}/dialogdata/edit")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataeditvirtualfileserver")
    public Response getDialogDataForVirtualFileServerEdit(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @PathParam("VirtualFileServerUID") final String virtualFileServerID, @Context final UriInfo uriInfo)
            throws BaseException {
        // Fetches the edit dialog data for one server; no capacity unit is applied here.
        VirtualFileServerEditViewV1 wrapper = getLogicModule(apiVersion).getDialogDataForVirtualFileServerEdit(uriInfo.getBaseUri(),
                sessionToken, systemWWN, virtualFileServerID);

        // The vendor combo link is bound to the literal "systemWWN", leaving the system as a
        // placeholder for the client.
        HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice", "vsevendorcombo", uriInfo, wrapper, "systemWWN");
        
        ObjectRepresentation<VirtualFileServerEditViewV1> representation = new ObjectRepresentation<VirtualFileServerEditViewV1>(wrapper,
                uriInfo);
        return okResponse(representation.getObject());
    }

    // QUOTA related REST
    @Path("/systems/{SystemWWN}/virtualfileservers/{VfsUID:.*}/quotas")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("quotas")
    public Response getSystemSingleVirtualFileServerQuotas(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @PathParam("VfsUID") final String vfsUID, @Context final UriInfo uriInfo) throws BaseException {
        // Quota screens use a separate preference, "dataformat-capacitydisplay-filequotas", with
        // MiB as default rather than the GiB used for server capacities.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-filequotas", CapacityUnit.MiB);
        List<QuotaGridViewV1> quotaWrappers = getLogicModule(apiVersion).getVirtualFileServerQuotas(uriInfo.getBaseUri(), sessionToken,
                systemWWN, vfsUID, capacityUnit);
        // The server itself is fetched as well, with the quota capacity unit, and passed into the
        // collection together with the quota list.
        VirtualFileServerViewV1 vfsWrapper = getLogicModule(apiVersion).getVirtualFileServer(uriInfo.getBaseUri(), systemWWN,
                sessionToken, vfsUID, capacityUnit);
        // Quota rows are filtered by the request query, and the filtered collection is what the
        // response is built from.
        FilterableViewCollection<QuotaGridViewV1> collection = new FilterableViewCollectionWithObject<QuotaGridViewV1>(quotaWrappers,
                QuotaGridViewV1.class, vfsWrapper, true, true).filter(new ChrpFilter(uriInfo));
        // Only the quota rows left after filtering get the capacity unit set.
        for(QuotaGridViewV1 wrapper : collection.getMembers()){
        	wrapper.setCapacityUnit(capacityUnit);
        }
        Response resp = buildResponse(collection, uriInfo);

        // Add the version info
        BaseHypermedia quotas = (BaseHypermedia) resp.getEntity();
        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "buildversion", uriInfo, quotas);
        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "availableversions", uriInfo, quotas);
        
        // Quota action links are attached to the collection object after the response has been
        // built from it.
        addQuotaLinks(uriInfo, collection, sessionToken, systemWWN, vfsUID);

        return resp;
    }

    @Path("/systems/{SystemWWN}/virtualfileservers/{VfsUID:.*}/dialogData/managequotas")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatamanagequotas")
    public Response getSystemSingleVirtualFileServerQuotasManageDialogData(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @PathParam("VfsUID") final String vfsUID, @Context final UriInfo uriInfo) throws BaseException {
        
        // Uses the quota capacity preference, MiB by default, for the manage quotas dialog.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-filequotas", CapacityUnit.MiB);
        ManageQuotasDialogDataViewV1 quotaWrapper = getLogicModule(apiVersion)
                .getVirtualFileServerManageQuotasDialogData(uriInfo.getBaseUri(), sessionToken, systemWWN, vfsUID, capacityUnit);
        
        // The dialog data gets the same quota action links as the quota list, bound to the path's
        // system WWN and server UID.
        addQuotaLinks(uriInfo, quotaWrapper, sessionToken, systemWWN, vfsUID);
        
        ObjectViewRepresentation<ManageQuotasDialogDataViewV1> representation = new ObjectViewRepresentation<ManageQuotasDialogDataViewV1>(quotaWrapper, uriInfo);
        return okResponse(representation);
    }

    /**
     * Adds quota-related actions for one server. Server edit rights add the edit action and the
     * grace time dialog link. Quota edit, quota import or quota export rights each set
     * administerQuotas; import and export both lead to the one import/export dialog link. If any
     * of those three holds, the administer quotas PUT is added; for example, a session with only
     * export rights gets the dialog link and the administer action but not the quotas GET action.
     */
    private static void addQuotaLinks(final UriInfo uriInfo, final BaseHypermediaWrapper wrapper,
            final String sessionToken, final String systemWWN, final String vfsUID) throws BaseException {
        // Starts false so that a session holding none of the three quota permissions gets no
        // administer action.
        boolean administerQuotas = false;
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_VIRTUAL_FILE_SERVER_EDIT)) {
            HypermediaUtil.addLinkRelationWithMethod("editvirtualfileserver", "provisioning", "virtualfileserverservice",
                    "editvirtualfileserver", "PUT", "", uriInfo, wrapper, systemWWN, vfsUID);
            HypermediaUtil.addLinkRelationWithMethod("dialogdatavirtualfileservergracetime", "provisioning",
                    "virtualfileserverviewservice", "dialogdatavirtualfileservergracetime", "GET", "", uriInfo, wrapper, systemWWN,
                    vfsUID);
        }
        // Quota edit rights add a GET action that points at the quotas resource of the non-view
        // service, not at this class.
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.FILE_QUOTA_EDIT)) {
            HypermediaUtil.addLinkRelationWithMethod("quotas", "provisioning", "virtualfileserverservice", "quotas", "GET", "", uriInfo,
                    wrapper, systemWWN, vfsUID);
            administerQuotas = true;
        }
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.FILE_QUOTA_IMPORT)) {
            HypermediaUtil.addLinkRelationWithMethod("dialogdataimportexportquotas", "provisioning", "virtualfileserverviewservice",
                    "dialogdataimportexportquotas", "GET", "", uriInfo, wrapper, systemWWN, vfsUID);
            administerQuotas = true;
        }
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.FILE_QUOTA_EXPORT)) {
            HypermediaUtil.addLinkRelationWithMethod("dialogdataimportexportquotas", "provisioning", "virtualfileserverviewservice",
                    "dialogdataimportexportquotas", "GET", "", uriInfo, wrapper, systemWWN, vfsUID);
            administerQuotas = true;
        }
        // The administer action appears once however many of the three quota permissions matched.
        if (administerQuotas) {
            HypermediaUtil.addLinkRelationWithMethod("administervirtualfileserverquotas", "provisioning", "virtualfileserverservice",
                    "administervirtualfileserverquotas", "PUT", "", uriInfo, wrapper, systemWWN, vfsUID);
        }
    }

    @Path("/systems/{SystemWWN}/virtualfileservers/{VfsUID:.*}/quotas/{quotaID}")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("quota")
    public Response getSystemSingleVirtualFileServerQuota(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @PathParam("VfsUID") final String vfsUID, @PathParam("quotaID") final String quotaUID, @Context final UriInfo uriInfo)
            throws BaseException {
        // Fetches one quota row by its ID with the quota capacity unit; no action links are added
        // to a single quota.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-filequotas", CapacityUnit.MiB);
        QuotaGridViewV1 quotaWrapper = getLogicModule(apiVersion).getVirtualFileServerQuota(uriInfo.getBaseUri(), sessionToken,
                systemWWN, vfsUID, quotaUID, capacityUnit);

        ObjectViewRepresentation<QuotaGridViewV1> representation = new ObjectViewRepresentation<QuotaGridViewV1>(quotaWrapper, uriInfo);
        return okResponse(representation);

    }

    @Path("/systems/{SystemWWN}/virtualfileservers/{VfsUID:.*}/quotadetails")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("quotadetails")
    public Response getSystemSingleVirtualFileServerQuotaViewDetails(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @PathParam("VfsUID") final String vfsUID, @Context final UriInfo uriInfo) throws BaseException {
    	CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-filequotas", CapacityUnit.MiB);
        // Quota details come with the quota capacity unit, and a manage quotas dialog link is
        // added with no permission check.
        QuotaDetailsViewV1 quotaWrapper = getLogicModule(apiVersion).getVirtualFileServerQuotaViewDetails(uriInfo.getBaseUri(),
                sessionToken, systemWWN, vfsUID, capacityUnit);
        HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice", "dialogdatamanagequotas", uriInfo, quotaWrapper,
                systemWWN, vfsUID);

        ObjectViewRepresentation<QuotaDetailsViewV1> representation = new ObjectViewRepresentation<QuotaDetailsViewV1>(quotaWrapper,
                uriInfo);
        return okResponse(representation);

    }

    @Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID:.*}/dialogdata/importexportquotas")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataimportexportquotas")
    public Response getDialogDataExportImportQuotas(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @PathParam("VirtualFileServerUID") final String virtualFileServerUID, @Context final UriInfo uriInfo)
            throws BaseException {

        // Fetches the import/export dialog data; the links that lead here are gated on quota
        // import or export rights in addQuotaLinks.
        QuotaExportImportDialogDataViewV1 wrapper = getLogicModule(apiVersion).getQuotaExportImportDialogData(uriInfo.getBaseUri(),
                sessionToken, systemWWN, virtualFileServerUID);

        ObjectRepresentation<QuotaExportImportDialogDataViewV1> representation = new ObjectRepresentation<QuotaExportImportDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * The selected servers arrive as the raw objectUIDs matrix parameter string and are handed to
     * the logic module unparsed, which builds the delete confirmation grid.
     */
    @Path("/vfsdeletegrid")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatadeletevirtualfileservers")
    public Response getDeleteViewForVirtualFileServers(@MatrixParam("objectUIDs") final String selectedVfss,
            @HeaderParam("X-API-Version") final String apiVersion, @HeaderParam("Authorization") final String sessionToken,
            @Context final UriInfo uriInfo) throws BaseException {

        FileStorageDeleteViewV1 wrapper = getLogicModule(apiVersion).getVirtualFileServerDeleteViewWrapper(uriInfo.getBaseUri(),
                sessionToken, selectedVfss);
        // The delete-by-query link carries no object arguments, so the selection travels with the
        // client's request rather than in the link.
        HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverservice", "deletebyquery", uriInfo, wrapper);

        ObjectRepresentation<FileStorageDeleteViewV1> representation = new ObjectRepresentation<FileStorageDeleteViewV1>(wrapper,
                uriInfo);
        return okResponse(representation.getObject());

    }

    /**
     * Returns the combo data for server names on one system, filtered by the request query; no
     * action links are added.
     */
    @Path("/systems/{SystemWWN}/virtualfileservers/unqiuenamescombo")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("vfsuniquenames")
    public Response getUniqueNameCombo(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @Context final UriInfo uriInfo) throws BaseException {
        List<VirtualFileServerUniqueComboViewV1> wrappers = getLogicModule(apiVersion).getVirtualFileServersUniqueCombo(
                uriInfo.getBaseUri(), sessionToken, systemWWN);

        FilterableCollection<VirtualFileServerUniqueComboViewV1> collection = new FilterableViewCollection<VirtualFileServerUniqueComboViewV1>(
                wrappers, VirtualFileServerUniqueComboViewV1.class).filter(new ChrpFilter(uriInfo));
        Response resp = buildResponse(collection, uriInfo);

        return resp;
    }

    @Path("/dialogdata/create")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatacreatevirtualfileserver")
    public Response getDialogDataForVirtualFileServerCreate(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @Context final UriInfo uriInfo) throws BaseException {
    	// The capacity unit is read before the dialog data is fetched but is not passed to the
    	// logic call; it is only set on the wrapper afterwards.
    	CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-file", CapacityUnit.GiB);
        VirtualFileServerCreateDialogDataViewV1 wrapper = getLogicModule(apiVersion).getVirtualFileServerCreateDialogData(
                uriInfo.getBaseUri(), sessionToken);
        wrapper.setCapacityUnit(capacityUnit);
        // Adds the four lookup links the create dialog needs.
        addVirtualFileServerCreateLinks(uriInfo, wrapper);

        ObjectRepresentation<VirtualFileServerCreateDialogDataViewV1> representation = new ObjectRepresentation<VirtualFileServerCreateDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Shared by the three create dialog handlers. Each link is bound to the literal "systemWWN",
     * so the client fills in the system it picked; the CPG combo is further restricted by the
     * query "domain is NULL".
     */
    private void addVirtualFileServerCreateLinks(final UriInfo uriInfo, final VirtualFileServerCreateDialogDataViewV1 wrapper)
            throws BaseException {
        HypermediaUtil.addLinkRelation("provisioning", "filestoragepoolviewservice", "unallocatedfspoolcombo", uriInfo, wrapper, "systemWWN");
        HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice", "vsevendorcombo", uriInfo, wrapper, "systemWWN");
        HypermediaUtil.addLinkRelation("provisioning", "cpgviewservice", "getaocpgscombos", "?query=domain is NULL", uriInfo, wrapper,
                "systemWWN");
        HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice", "fsnodescombo", uriInfo, wrapper, "systemWWN");
    }

    /**
     * Create dialog variant preselected on one file storage pool; it differs from the plain create
     * dialog only in the logic call that seeds the data.
     */
    @Path("/systems/{SystemWWN}/fspools/{FileStoragePoolUID:.*}/dialogdata/create")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatacreatevirtualfileserveronfpg")
    public Response getDialogDataForVirtualFileServerCreateOnFPG(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @PathParam("FileStoragePoolUID") final String fpgUID, @Context final UriInfo uriInfo) throws BaseException {
    	CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-file", CapacityUnit.GiB);
        VirtualFileServerCreateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getVirtualFileServerCreateDialogDataForFPG(uriInfo.getBaseUri(), sessionToken, systemWWN, fpgUID);
        wrapper.setCapacityUnit(capacityUnit);
        addVirtualFileServerCreateLinks(uriInfo, wrapper);
        ObjectRepresentation<VirtualFileServerCreateDialogDataViewV1> representation = new ObjectRepresentation<VirtualFileServerCreateDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Create dialog variant for one system's file services, again sharing the capacity unit
     * handling and lookup links of the other create dialogs.
     */
    @Path("/systems/{SystemWWN}/dialogdata/create")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatacreatevirtualfileserveronfileservices")
    public Response getDialogDataForVirtualFileServerCreateOnFS(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @Context final UriInfo uriInfo) throws BaseException {
    	CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-file", CapacityUnit.GiB);
        VirtualFileServerCreateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getVirtualFileServerCreateDialogDataForFS(uriInfo.getBaseUri(), sessionToken, systemWWN);
        wrapper.setCapacityUnit(capacityUnit);
        addVirtualFileServerCreateLinks(uriInfo, wrapper);
        ObjectRepresentation<VirtualFileServerCreateDialogDataViewV1> representation = new ObjectRepresentation<VirtualFileServerCreateDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    @Path("/systems/{SystemWWN}/virtualfileservers/{VfsUID:.*}/dialogdata/setgracetime")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatavirtualfileservergracetime")
    public Response getDialogDataForVirtualFileServerGraceTime(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @PathParam("VfsUID") final String vfsUID, @Context final UriInfo uriInfo) throws BaseException {
        // Grace time dialog data, reached through the link addQuotaLinks adds for sessions with
        // server edit rights.
        VirtualFileServerGraceTimeDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getVirtualFileServerGraceTimeDialogData(uriInfo.getBaseUri(), sessionToken, systemWWN, vfsUID);
        ObjectRepresentation<VirtualFileServerGraceTimeDialogDataViewV1> representation = new ObjectRepresentation<VirtualFileServerGraceTimeDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    // Antivirus related REST
    @Path("/systems/{SystemWWN}/virtualfileservers/{VfsUID:.*}/antivirusdetails")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("antiviruspolicydetails")
    public Response getVirtualFileServerAntivirusDetails(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @PathParam("VfsUID") final String VfsUID, @Context final UriInfo uriInfo) throws BaseException {
        // Antivirus details are fetched with the file capacity unit and the full UriInfo rather
        // than only the base URI.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-file", CapacityUnit.GiB);
        AntivirusDetailViewV1 wrapper = getLogicModule(apiVersion).getAntivirusDetails(uriInfo, sessionToken, systemWWN, VfsUID, capacityUnit);

        // The two true flags and the empty column header list configure the view representation;
        // the header keys are set before any links are added.
        ObjectViewRepresentation<AntivirusDetailViewV1> representation = new ObjectViewRepresentation<AntivirusDetailViewV1>(wrapper,
                uriInfo, true, true);
        representation.setColumnHeaderKeys(new ArrayList<String>());
        
        //add setavscan links
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_AV_SCAN_STOP)) {
        	List<AntivirusScanV1> scans = wrapper.getScans().getMembers();
        	for(AntivirusScanV1 scan : scans){
        		 HypermediaUtil.addLinkRelationWithMethod("setavscan", "provisioning", "virtualfileserverservice", "setavscan", "PUT", "",
                         uriInfo, scan, systemWWN, VfsUID, scan.getUID());
        	}
        }
        
        //add top level action links
        addAntivirusLinks(uriInfo, wrapper, sessionToken, systemWWN, VfsUID);
        
        return okResponse(representation);
    }

    /**
     * Adds antivirus actions for one server. Policy-set rights add the server edit dialog and PUT,
     * so antivirus policy changes go through the server edit endpoint. Scan-start rights add the
     * start action, and the schedule dialog and schedule create action need schedule-create rights
     * in addition. Quarantine rights add the quarantine dialog, the quarantine PUT and a DELETE
     * that clears quarantine counters.
     */
    private static void addAntivirusLinks(final UriInfo uriInfo, final BaseHypermedia wrapper, final String sessionToken, final String systemWWN, final String vfsUID) throws BaseException {
        // Edit antivirus policy
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.FILE_AV_POL_SET)) {
            HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice", "dialogdataeditvirtualfileserver", uriInfo, wrapper, systemWWN, vfsUID);
            HypermediaUtil.addLinkRelationWithMethod("editvirtualfileserver", "provisioning", "virtualfileserverservice", "editvirtualfileserver", "PUT", "",
                    uriInfo, wrapper, systemWWN, vfsUID);
        }
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_AV_SCAN_START)) {
            HypermediaUtil.addLinkRelationWithMethod("startavscan", "provisioning", "virtualfileserverservice", "startavscan", "POST", "",
                    uriInfo, wrapper, systemWWN, vfsUID);
            // The schedule links sit inside the scan-start check, so a session with
            // schedule-create rights but no scan-start rights gets neither.
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                                                          TPDOperation.SCHEDULE_CREATE)) {
                HypermediaUtil.addLinkRelationWithMethod("provisioning",
                                                         "virtualfileserverviewservice",
                                                         "dialogdatacreatevirtualfileserveravscanschedule",
                                                         "GET", "", uriInfo, wrapper,
                                                         systemWWN, vfsUID);
                HypermediaUtil.addLinkRelationWithMethod("createvirtualfileserveravscanschedule",
                                                         "provisioning", "virtualfileserverservice",
                                                         "createvirtualfileserveravscanschedule", "POST",
                                                         "", uriInfo, wrapper, systemWWN, vfsUID);
            }
        }
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.FILE_AV_QUAR_SET)) {
            HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice", "dialogdatamanageavquarantine", uriInfo, wrapper, systemWWN, vfsUID);
            HypermediaUtil.addLinkRelationWithMethod("manageavquarantine", "provisioning", "virtualfileserverservice", "manageavquarantine",
                    "PUT", "", uriInfo, wrapper, systemWWN, vfsUID);
            HypermediaUtil.addLinkRelationWithMethod("clearquarantinecounters", "provisioning", "virtualfileserverservice",
                    "clearquarantinecounters", "DELETE", "", uriInfo, wrapper, systemWWN, vfsUID);
        }
    }

    /**
     * Returns the schedule dialog wrapper directly without a representation and passes the request
     * URI, not the base URI, to the logic module.
     */
    @Path("/systems/{systemWWN}/virtualfileservers/{virtualFileServerUID:.*}/dialogdata/scheduleavscan")
    @GET()
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatacreatevirtualfileserveravscanschedule")
    public Response getDialogDataForVirtualFileServerCreateAVScanSchedule(@HeaderParam("X-API-Version") final String apiVersion,
                                                                          @HeaderParam("Authorization") final String sessionToken,
                                                                          @PathParam("systemWWN") final String systemWWN,
                                                                          @PathParam("virtualFileServerUID") final String virtualFileServerUID,
                                                                          @Context final UriInfo uriInfo) throws BaseException {
        AntivirusScanScheduleCreateDialogDataViewV1 wrapper = getLogicModule(apiVersion).getDialogDataForVirtualFileServerCreateAVScanSchedule(uriInfo.getRequestUri(),
                                                                                                                                              sessionToken,
                                                                                                                                              systemWWN, virtualFileServerUID);
        return okResponse(wrapper);
    }

    /**
     * Returns the quarantine dialog wrapper directly without a representation, again using the
     * request URI.
     */
    @Path("/systems/{systemWWN}/virtualfileservers/{virtualFileServerUID:.*}/dialogdata/quarantine")
    @GET()
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatamanageavquarantine")
    public Response getDialogDataForVirtualFileServerManageQuarantine(@HeaderParam("X-API-Version") final String apiVersion,
                                                                      @HeaderParam("Authorization") final String sessionToken,
                                                                      @PathParam("systemWWN") final String systemWWN,
                                                                      @PathParam("virtualFileServerUID") final String virtualFileServerUID,
                                                                      @Context final UriInfo uriInfo) throws BaseException {
        AntivirusQuarantineDialogDataViewV1 wrapper = getLogicModule(apiVersion).getDialogDataForVirtualFileServerManageQuarantine(uriInfo.getRequestUri(),
                                                                                                                                  sessionToken,
                                                                                                                                  systemWWN, virtualFileServerUID);
        return okResponse(wrapper);
    }

    // Data retention related REST
    @Path("/systems/{SystemWWN}/virtualfileservers/{VfsUID:.*}/dataretentiondetails")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dataretentionpolicydetails")
    public Response getRetentionPolicyDetails(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @PathParam("VfsUID") final String vfsUID, @Context final UriInfo uriInfo) throws BaseException {

        // Retention details carry no action links; the manage retention links are added on the
        // server view only when the array lacks the compliance lock feature.
        RetentionPolicyDetailViewWrapperV1 dataRetentionWrapper = getLogicModule(apiVersion).getRetentionPolicyDetails(
                uriInfo.getBaseUri(), sessionToken, systemWWN, vfsUID);

        ObjectViewRepresentation<RetentionPolicyDetailViewWrapperV1> representation = new ObjectViewRepresentation<RetentionPolicyDetailViewWrapperV1>(
                dataRetentionWrapper, uriInfo);
        return okResponse(representation);
    }

    // DeviceMap REST
    @Path("/systems/{SystemWWN}/virtualfileservers/{VfsUID}/mapindex")
    @GET
    @Produces("application/json;charset=UTF-8")
    public Response getMapIndex(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @PathParam("VfsUID") final String vfsUID, @QueryParam("childLimit") @DefaultValue("20") final Integer childLimit,
            @Context final UriInfo uriInfo) throws BaseException {
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-file", CapacityUnit.GiB);
        // childLimit falls back to 20 when the query parameter is absent and is passed through to
        // the logic module with the file capacity unit.
        DeviceMapIndex mapIndex = getLogicModule(apiVersion).getVfsMapIndex(uriInfo, sessionToken, systemWWN, vfsUID, childLimit, capacityUnit);
        ObjectRepresentation<DeviceMapIndex> representation = new ObjectRepresentation<DeviceMapIndex>(mapIndex, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * The path uses {VfsUID} without ".*", so a server UID containing "/" does not match this
     * dialog endpoint.
     */
    @Path("/systems/{systemWWN}/virtualfileservers/{VfsUID}/dialogdata/dataretention")
    @GET()
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatamanageretention")
    public Response getDialogDataForManageDataRetentionFile(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("systemWWN") final String systemWWN,
            @PathParam("VfsUID") final String vfsUID, @Context final UriInfo uriInfo) throws BaseException {
        // Returns the retention dialog wrapper directly, built from the request URI rather than
        // the base URI.
        ManageDataRetentionDialogDataViewV1 wrapper = getLogicModule(apiVersion).getDialogDataForDataRetentionDialog(
                uriInfo.getRequestUri(), sessionToken, systemWWN, vfsUID);
        return okResponse(wrapper);
    }

    @Path("/systems/{SystemWWN}/virtualfileservers/{VfsUID:.*}/fileaccessauditing")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("fileaccessauditvfs")
    public Response getAccessAuditPolicyDetailsForView(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @PathParam("VfsUID") final String vfsUID, @Context final UriInfo uriInfo) throws BaseException {

        // Fetches the file access audit policy for one server and wraps it in a view
        // representation; no action links are added.
        FileAccessAuditPolicyDialogDataWrapperV1 faaPolicyDataWrapper = getLogicModule(apiVersion).getFsAuditPolicyDetails(
                uriInfo.getBaseUri(), sessionToken, systemWWN, vfsUID);

        ObjectViewRepresentation<FileAccessAuditPolicyDialogDataWrapperV1> representation = new ObjectViewRepresentation<FileAccessAuditPolicyDialogDataWrapperV1>(
                faaPolicyDataWrapper, uriInfo);
        return okResponse(representation);
    }
}
