/*
 * Serves read-only JSON views of file stores under /filestoreviewservice: grid rows, single-store
 * and summary views, feature data, dialog data for create, edit, delete, quarantine and
 * scan-schedule dialogs, antivirus and data-retention details, and a map index. Each endpoint gets
 * a FileStoreViewLogic from getLogicModule using the X-API-Version header and asks it for a view
 * wrapper. Most endpoints then attach hypermedia links; the grid, summary and single-store views
 * do this through addFileStoreLinks, which chains into addViewRollupLinks. Most links depend on a
 * separate SessionCommunicator authorization check for the request's Authorization token, and
 * addFileStoreLinks and the grid's collection links are skipped when the session data's
 * noExtraFields flag is set. Many endpoints read the user's file capacity unit preference,
 * defaulting to GiB, and pass it to the logic module so the capacity values come back in that
 * unit.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.FileStoreViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.antivirus.AntivirusDetailViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.antivirus.AntivirusQuarantineDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.antivirus.AntivirusScanScheduleCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.base.FileStorageDeleteViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestore.FileStoreCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestore.FileStoreEditDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestore.FileStoreFeaturesViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestore.FileStoreGridViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestore.FileStoreRetentionScanDetailViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestore.FileStoreSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.worm.ManageDataRetentionDialogDataViewV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.representations.ObjectViewRepresentation;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.search.IndexResourceForSearch;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDOperation;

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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * REST view service for file stores.
 *
 */
@Path("/filestoreviewservice")
@RegisterService("filestoreviewservice")
public class FileStoreViewRestV1 extends ServerResource {
    /**
     * Gets the logic module for the Request.
     *
     * @param apiVersion the API version header of the Request.
     * @return the logic module.
     * @throws BaseException If an error occurs.
     */
    private FileStoreViewLogic getLogicModule(final String apiVersion) throws BaseException {
        // Delegates to the inherited lookup with the logic interface class; every endpoint calls
        // this per request and keeps no logic instance in a field.
        return getLogicModule(apiVersion, FileStoreViewLogic.class);
    }

    /**
     * Attaches action, dialog, navigation and parent links to one store wrapper, each action group
     * gated by its own operation authorization check. The summary endpoint also passes its
     * FileStoreSummaryViewV1 here, so that view type must be assignable to FileStoreGridViewV1.
     */
    private static void addFileStoreLinks(final UriInfo uriInfo, final FileStoreGridViewV1 wrapper,
            final String sessionToken) throws BaseException {
        // When the session asks for no extra fields, the wrapper leaves with no links at all,
        // including the rollup links, because addViewRollupLinks is only reached inside this
        // block.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {

            // Each check asks about one operation for this session token at the request's base
            // URI; a link group appears only if that operation is authorized, and the checks are
            // independent, so a caller may get edit links without delete links.
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.FILE_STORE_REMOVE)) {
                // The multi-delete dialog link takes no path values, while the single-delete
                // dialog link below fills its FileStoreUID template with this store's UID.
                HypermediaUtil.addLinkRelation("provisioning", "filestoreviewservice", "dialogdatadeletefilestores",
                        uriInfo, wrapper);
                HypermediaUtil.addLinkRelation("provisioning", "filestoreviewservice",
                        "dialogdatasingledeletefilestore", uriInfo, wrapper, wrapper.getUID());
                // Adds a named link that also carries the HTTP method, here DELETE, so the client
                // knows how to call the delete action of the file store service.
                HypermediaUtil.addLinkRelationWithMethod("deletefilestores", "provisioning", "filestoreservice",
                        "deletefilestores", "DELETE", "", uriInfo, wrapper);
            }
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.FILE_STORE_EDIT)) {
                // Both edit links are filled with the system WWN and UID, matching the
                // /systems/{SystemWWN}/filestores/{FileStoreUID}/dialogdata/edit route of
                // getDialogDataForFileStoreEdit.
                HypermediaUtil.addLinkRelation("provisioning", "filestoreviewservice", "dialogdataeditfilestore",
                        uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
                HypermediaUtil.addLinkRelationWithMethod("editfilestore", "provisioning", "filestoreservice",
                        "editfilestore", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
            }

            // links for managing data retention scans
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.FILE_MANAGE_DATA_RETENTION_SCANS)) {
                // The schedule-scan and manage-scans dialog links point to
                // getDialogDataForScheduleDataRetentionScan and
                // getDialogDataForManageDataRetentionScan in this class.
                HypermediaUtil.addLinkRelation("provisioning", "filestoreviewservice", "dialogdataschedulescan", uriInfo,
                        wrapper, wrapper.getSystemWWN(), wrapper.getUID());
                HypermediaUtil.addLinkRelation("provisioning", "filestoreviewservice", "dialogdatamanageretentionscans",
                        uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
                // Start is a POST and pause/resume a PUT; both are bound to this store by WWN and
                // UID.
                HypermediaUtil.addLinkRelationWithMethod("startretentionscan", "provisioning", "filestoreservice",
                        "startretentionscan", "POST", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
                HypermediaUtil.addLinkRelationWithMethod("pauseresumeretentionscan", "provisioning", "filestoreservice",
                        "pauseresumeretentionscan", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN(),
                        wrapper.getUID());
            }
            // The scan details link sits outside every authorization check, so it is added
            // whenever extra fields are allowed.
            HypermediaUtil.addLinkRelation("provisioning", "filestoreviewservice", "dataretentionscandetails", uriInfo,
                    wrapper, wrapper.getSystemWWN(), wrapper.getUID());

            // links for managing data retention of files
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.FILE_MANAGE_DATA_RETENTION_FILES)) {
                // Data retention for files has its own operation, separate from the scan operation
                // above; a caller may hold one without the other.
                HypermediaUtil.addLinkRelation("provisioning", "filestoreviewservice", "dialogdatamanageretention",
                        uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
                HypermediaUtil.addLinkRelationWithMethod("manageretention", "provisioning", "filestoreservice",
                        "manageretention", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
            }

            // The export path link takes no path values, so it is the same for every store.
            HypermediaUtil
                    .addLinkRelation("provisioning", "exportfileviewservice", "exportfilepath", uriInfo, wrapper);

            // Points back to getFileStoreSummaryViewForStore for this store by system WWN and UID.
            HypermediaUtil.addLinkRelation("provisioning", "filestoreviewservice", "summary", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());

            // A query filter with four placeholders, filled in order by the four trailing
            // arguments below: system name, file storage pool name, virtual file server name and
            // file store name, so the linked share list holds only this store's shares.
            String filterTemplate = "?query=systemName EQ '{systemName}' AND fileStoragePoolName EQ '{fspName}' AND virtualFileServerName EQ '{vspName}' "
                    + "AND fileStoreName EQ '{fstName}'";
            // The pool name must be non-null here, because toString() is called on it before the
            // link is built.
            HypermediaUtil.addLinkRelation("provisioning", "fileshareviewservice", "fileshares", filterTemplate,
                    uriInfo, wrapper, wrapper.getSystemName(), wrapper.getFileStoragePoolName().toString(),
                    wrapper.getVirtualFileServerName(), wrapper.getFileStoreName());

            // This call passes an explicit empty query argument before the UriInfo, the same
            // overload shape as the share link above.
            HypermediaUtil.addLinkRelation("provisioning", "filesnapshotviewservice", "filestorefilesnapshots", "",
                    uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());

            // The antivirus details link is unconditional; the antivirus policy operation below
            // only controls the dialog links.
            HypermediaUtil.addLinkRelation("provisioning", "filestoreviewservice", "antiviruspolicydetails", uriInfo,
                    wrapper, wrapper.getSystemWWN(), wrapper.getUID());

            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.FILE_AV_POL_SET)) {
                // Publishes the antiviruspolicydetails GET route a second time under the name
                // dialogdatamanageantivirusscans, so the client finds the same endpoint by either
                // name.
                HypermediaUtil.addLinkRelationWithMethod("dialogdatamanageantivirusscans", "provisioning",
                        "filestoreviewservice", "antiviruspolicydetails", "GET", "", uriInfo, wrapper,
                        wrapper.getSystemWWN(), wrapper.getUID());
                // Targets getDialogDataForFileStoreEditFromAV, the edit dialog variant used from
                // the antivirus details.
                HypermediaUtil.addLinkRelation("provisioning", "filestoreviewservice", "dialogdataeditfilestorefromav",
                        uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
            }

            // A store with no virtual file server UID gets no parent link, since the parent route
            // needs that UID.
            if (wrapper.getVirtualFileServerUID() != null) {
                HypermediaUtil.addParent("provisioning", "virtualfileserverviewservice", "virtualfileserver", "",
                        uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getVirtualFileServerUID());
            }

            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.FILE_STORE_CREATE)) {
                // Passes the strings "systemWWN" and "virtualFileServerUID" instead of this
                // wrapper's values, as getDialogDataForFileStoreCreate also does for its links.
                HypermediaUtil.addLinkRelationWithMethod("createfilestore", "provisioning", "filestoreservice",
                        "createfilestore", "POST", "", uriInfo, wrapper, "systemWWN", "virtualFileServerUID");
                HypermediaUtil.addLinkRelation("provisioning", "filestoreviewservice", "dialogdatacreatefilestore",
                        uriInfo, wrapper);
            }
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.FILE_SHARE_CREATE)) {
                // Share creation needs both the authorization and a virtual file server UID,
                // because every create link below is filled with that UID.
                if (wrapper.getVirtualFileServerUID() != null) {
                    // NFS, SMB and object shares each get a POST action link and a matching dialog
                    // data link; the dialog links carry no path values.
                    HypermediaUtil.addLinkRelationWithMethod("createnfsfileshare", "provisioning", "fileshareservice",
                            "createnfsfileshare", "POST", "", uriInfo, wrapper, wrapper.getSystemWWN(),
                            wrapper.getVirtualFileServerUID());
                    HypermediaUtil.addLinkRelation("provisioning", "fileshareviewservice", "dialogdatacreatefileshare",
                            uriInfo, wrapper);
                    HypermediaUtil.addLinkRelationWithMethod("createsmbfileshare", "provisioning", "fileshareservice",
                            "createsmbfileshare", "POST", "", uriInfo, wrapper, wrapper.getSystemWWN(),
                            wrapper.getVirtualFileServerUID());
                    HypermediaUtil.addLinkRelation("provisioning", "fileshareviewservice",
                            "dialogdatacreatesmbfileshare", uriInfo, wrapper);
                    HypermediaUtil.addLinkRelationWithMethod("createobjectfileshare", "provisioning", "fileshareservice",
                            "createobjectfileshare", "POST", "", uriInfo, wrapper, wrapper.getSystemWWN(),
                            wrapper.getVirtualFileServerUID());
                    HypermediaUtil.addLinkRelation("provisioning", "fileshareviewservice",
                            "dialogdatacreateobjectfileshare", uriInfo, wrapper);
                }
            }

            // Runs last, after all store links; it re-checks the noExtraFields flag, which is
            // already known to be false here.
            addViewRollupLinks(uriInfo, wrapper, sessionToken);
        }
    }

    /**
     * Adds the antivirus scan, quarantine, file snapshot and antivirus scan schedule links to a
     * store wrapper; it is called only from addFileStoreLinks.
     */
    private static void addViewRollupLinks(final UriInfo uriInfo, final FileStoreGridViewV1 wrapper,
            final String sessionToken) throws BaseException {
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {

            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.FILE_AV_SCAN_START)) {
                // Same route and method as the start-scan link built in
                // getFileStoreAntivirusDetails, here bound through the wrapper's WWN and UID.
                HypermediaUtil.addLinkRelationWithMethod("startavscan", "provisioning", "filestoreservice",
                        "startavscan", "POST", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
            }
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.FILE_AV_QUAR_SET)) {
                // The quarantine dialog link targets
                // getDialogDataForVirtualFileServerManageQuarantine; the PUT link beside it
                // performs the change.
                HypermediaUtil.addLinkRelation("provisioning", "filestoreviewservice", "dialogdatamanageavquarantine",
                        uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
                HypermediaUtil.addLinkRelationWithMethod("manageavquarantine", "provisioning", "filestoreservice",
                        "manageavquarantine", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
            }
            // The snapshot checks use an overload that also takes the wrapper's system WWN and a
            // null argument, unlike the other checks in this class.
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, wrapper.getSystemWWN(),
                    null, TPDOperation.FILE_SNAP_CREATE)) {
                // Snapshot create links need a virtual file server UID, because the schedule link
                // is filled with it.
                if (wrapper.getVirtualFileServerUID() != null) {
                    // The three snapshot links take different values: create takes only the system
                    // WWN, the dialog takes WWN and store UID, and the schedule takes WWN and
                    // virtual file server UID.
                    HypermediaUtil.addLinkRelationWithMethod("createfilesnapshot", "provisioning",
                            "filesnapshotservice", "createfilesnapshot", "POST", "", uriInfo, wrapper,
                            wrapper.getSystemWWN());
                    HypermediaUtil.addLinkRelationWithMethod("dialogdatacreatefilesnapshot", "provisioning",
                            "filesnapshotviewservice", "dialogdatacreatefilesnapshot", "GET", "", uriInfo, wrapper,
                            wrapper.getSystemWWN(), wrapper.getUID());
                    HypermediaUtil.addLinkRelationWithMethod("createfilesnapshotschedule", "provisioning",
                            "filesnapshotservice", "createfilesnapshotschedule", "POST", "", uriInfo, wrapper,
                            wrapper.getSystemWWN(), wrapper.getVirtualFileServerUID());
                }
            }
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, wrapper.getSystemWWN(),
                    null, TPDOperation.FILE_SNAP_REMOVE)) {
                // Snapshot delete links carry no path values; which snapshots to delete is not
                // fixed in the link.
                HypermediaUtil.addLinkRelationWithMethod("deletefilesnapshots", "provisioning", "filesnapshotservice",
                        "deletefilesnapshots", "DELETE", "", uriInfo, wrapper);
                HypermediaUtil.addLinkRelationWithMethod("dialogdatadeletefilesnapshots", "provisioning",
                        "filesnapshotviewservice", "dialogdatadeletefilesnapshots", "GET", "", uriInfo, wrapper);
            }

            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.SCHEDULE_CREATE)) {
                // Targets getDialogDataForVirtualFileServerCreateAVScanSchedule in this class,
                // filled with the store's WWN and UID.
                HypermediaUtil.addLinkRelationWithMethod("provisioning", "filestoreviewservice",
                        "dialogdatacreatefilestoreavscanschedule", "GET", "", uriInfo, wrapper, wrapper.getSystemWWN(),
                        wrapper.getUID());
                // The POST that actually creates the schedule, bound to the same store as the
                // dialog link above.
                HypermediaUtil.addLinkRelationWithMethod("createfilestoreavscanschedule", "provisioning",
                        "filestoreservice", "createfilestoreavscanschedule", "POST", "", uriInfo, wrapper,
                        wrapper.getSystemWWN(), wrapper.getUID());
            }
        }
    }

    /**
     *
     * get filestore summary details
     *
     * URL: List[GET] /filestoreviewservice/systems/{SystemWWN}/filestoresummary/{FileStoreUID}
     *
     * @param systemWWN
     * @param filestoreID
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/filestoresummary/{FileStoreUID:.*}")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "summary")
    public Response getFileStoreSummaryViewForStore(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @PathParam("FileStoreUID") final String filestoreID, @Context final UriInfo uriInfo) throws BaseException {

        // Reads the user's file capacity display unit from the preference named here, falling back
        // to GiB when none is set.
        CapacityUnit fileCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-file", CapacityUnit.GiB);

        // The logic module builds the summary in the chosen unit; the unit is then also stored on
        // the wrapper so the response states which unit its numbers are in.
        FileStoreSummaryViewV1 wrapper = getLogicModule(apiVersion).getFileStoreSummaryViewWrapper(uriInfo.getBaseUri(),
                sessionToken, systemWWN, filestoreID, fileCapacityUnit);
        wrapper.setCapacityUnit(fileCapacityUnit);
        // Links are added before the wrapper is put into the representation, so they are part of
        // the returned object.
        addFileStoreLinks(uriInfo, wrapper, sessionToken);
        // This endpoint returns the ObjectViewRepresentation itself, while most other endpoints
        // return only representation.getObject().
        ObjectViewRepresentation<FileStoreSummaryViewV1> representation = new ObjectViewRepresentation<>(wrapper,
                uriInfo);
        return okResponse(representation);
    }

    /**
     *
     * get filestore features
     *
     * URL: List[GET] /filestoreviewservice/systems/{SystemWWN}/filestorefeatures
     *
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/filestorefeatures")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "filestorefeatures")
    public Response getFileStoreFeatures(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @Context final UriInfo uriInfo) throws BaseException {

        // Feature data is returned as the logic module built it, with no links, no capacity unit
        // and no representation wrapper.
        FileStoreFeaturesViewV1 wrapper = getLogicModule(apiVersion).getFileStoreFeatures(uriInfo.getBaseUri(),
                sessionToken, systemWWN);

        return okResponse(wrapper);
    }

    /**
     *
     * get the file store create dialog data
     *
     * URL: List[GET] /filestoreviewservice/dialogdata/create
     *
     * @param uriInfo uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/dialogdata/create")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "dialogdatacreatefilestore")
    public Response getDialogDataForFileStoreCreate(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @Context final UriInfo uriInfo)
            throws BaseException {

        // Create dialog data is not tied to any system or file store, so the call takes only the
        // base URI and session token.
        FileStoreCreateDialogDataViewV1 wrapper = getLogicModule(apiVersion).getFileStoreCreateDialogData(
                uriInfo.getBaseUri(), sessionToken);

        // With no system or virtual file server chosen yet, the links are filled with the strings
        // "systemWWN" and "virtualFileServerUID" rather than real values.
        HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice", "antiviruspolicydetails",
                uriInfo, wrapper, "systemWWN", "virtualFileServerUID");
        HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice", "vfsuniquenames", uriInfo,
                wrapper, "systemWWN");
        // Links the dialog to getFileStoreFeatures in this class through the filestorefeatures
        // relation.
        HypermediaUtil.addLinkRelation("provisioning", "filestoreviewservice", "filestorefeatures", uriInfo, wrapper,
                "systemWWN");
        HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice", "dataretentionpolicydetails",
                uriInfo, wrapper, "systemWWN", "virtualFileServerUID");
        // The representation is built around the wrapper but only its object is returned, so the
        // response body is the wrapper with the links added above.
        ObjectRepresentation<FileStoreCreateDialogDataViewV1> representation = new ObjectRepresentation<>(wrapper,
                uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * get the edit dialog data for file store
     *
     * URL: List[GET] /filestoreviewservice/systems/{SystemWWN}/filestores/{FileStoreUID}/dialogdata/edit
     *
     * @param systemWWN
     * @param filestoreID
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/filestores/{FileStoreUID:.*}/dialogdata/edit")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "dialogdataeditfilestore")
    public Response getDialogDataForFileStoreEdit(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @PathParam("FileStoreUID") final String filestoreID, @Context final UriInfo uriInfo) throws BaseException {

        // The edit dialog shows capacities, so it uses the same preference lookup and GiB fallback
        // as the summary.
        CapacityUnit fileCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-file", CapacityUnit.GiB);

        FileStoreEditDialogDataViewV1 wrapper = getLogicModule(apiVersion).getFileStoreEditDialogData(
                uriInfo.getBaseUri(), sessionToken, systemWWN, filestoreID, fileCapacityUnit);

        // Only the retention policy link is added here, with the same literal path values as in
        // the create dialog.
        HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice", "dataretentionpolicydetails",
                uriInfo, wrapper, "systemWWN", "virtualFileServerUID");
        ObjectRepresentation<FileStoreEditDialogDataViewV1> representation = new ObjectRepresentation<>(wrapper,
                uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * get the edit dialog data for file store when opened from the antivirus details
     *
     * URL: List[GET] /filestoreviewservice/systems/{SystemWWN}/filestores/{FileStoreUID}/dialogdata/edit/av
     *
     * @param systemWWN
     * @param filestoreID
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/filestores/{FileStoreUID:.*}/dialogdata/edit/av")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "dialogdataeditfilestorefromav")
    public Response getDialogDataForFileStoreEditFromAV(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @PathParam("FileStoreUID") final String filestoreID, @Context final UriInfo uriInfo) throws BaseException {

        CapacityUnit fileCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-file", CapacityUnit.GiB);

        // Same dialog type as the plain edit dialog, built by a separate logic call; no links are
        // added.
        FileStoreEditDialogDataViewV1 wrapper = getLogicModule(apiVersion).getFileStoreEditDialogDataFromAV(
                uriInfo.getBaseUri(), sessionToken, systemWWN, filestoreID, fileCapacityUnit);

        ObjectRepresentation<FileStoreEditDialogDataViewV1> representation = new ObjectRepresentation<>(wrapper,
                uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Builds an absolute URL to this store's viewsysfilestore route, which
     * getSingleFileStoreGridViewForStore serves. Returns null if any step throws.
     */
    private String getAlternateFileStoreLink(final UriInfo uriInfo, final String wwn, final String uid) {
        String altPath = null;
        try {
            // Looks up the URI template registered for the viewsysfilestore relation of this
            // service.
            String template = HypermediaUtil.getURITemplate(uriInfo.getBaseUri(), "provisioning",
                    "filestoreviewservice", "viewsysfilestore", "");
            // Strips the ":.*" regex suffix from template variables; for example
            // ".../filestores/{FileStoreUID:.*}" becomes ".../filestores/{FileStoreUID}", so
            // populateTemplate can substitute the UID.
            template = template.replace(":.*", "");
            altPath = uriInfo.getBaseUri().getScheme() + "://" + uriInfo.getBaseUri().getAuthority() + "/"
                    + populateTemplate(template, wwn, uid);
        } catch (Exception e) {
            // Any exception, including a failed template lookup, is logged as a warning and not
            // rethrown; altPath then stays null.
            Logger.getLogger(FileStoreViewRestV1.class).warn("Could not add self link for store in grid");
        }
        return altPath;
    }

    /**
     *
     * get filestore grid view container for individual filestores
     *
     * URL: List[GET] /filestoreviewservice/filestores
     *
     * @param sessionToken
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/filestores")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "filestores")
    @IndexResourceForSearch(searchGroup = "SSMC", category = "file-fstore", displayNameForCategory = "file-fstore", returnType = FileStoreGridViewV1.class)
    public Response getFileStoreGridViewForStore(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @Context final UriInfo uriInfo)
            throws BaseException {
        // One unit is read once and used for every row in the grid.
        CapacityUnit fileCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-file", CapacityUnit.GiB);
        // Rows come back for all stores the logic module returns; the loop below removes some of
        // them and decorates the rest.
        List<FileStoreGridViewV1> wrappers = getLogicModule(apiVersion).getFileStoreGridViewWrappers(
                uriInfo.getBaseUri(), sessionToken, fileCapacityUnit);
        // An explicit iterator is used because Iterator.remove is the allowed way to drop elements
        // while iterating; the list the logic module returns must support removal.
        Iterator<FileStoreGridViewV1> colIt = wrappers.iterator();
        while (colIt.hasNext()) {
            final FileStoreGridViewV1 wrapper = colIt.next();

            // skip stores that have no virtual file server
            if (wrapper.getVirtualFileServerUID() == null) {
                // Removed rows get no links and are not part of the filtered collection or its
                // count.
                colIt.remove();
                continue;
            }

            // Each kept row gets the unit, an absolute self link and the full set of store links.
            wrapper.setCapacityUnit(fileCapacityUnit);
            // The self link set here points at the single-store route; if building it failed,
            // addLink receives null.
            String altPath = getAlternateFileStoreLink(uriInfo, wrapper.getSystemWWN(), wrapper.getUID());
            wrapper.addLink("self", altPath);
            addFileStoreLinks(uriInfo, wrapper, sessionToken);
        }
        // Filtering with a ChrpFilter built from the request's UriInfo runs after link decoration,
        // so links are also built for rows that the filter then drops.
        FilterableViewCollection<FileStoreGridViewV1> collection = new FilterableViewCollection<>(wrappers,
                FileStoreGridViewV1.class).filter(new ChrpFilter(uriInfo));

        // buildResponse is inherited and turns the filtered collection into the response.
        Response resp = buildResponse(collection, uriInfo);

        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {

            // Relies on the entity built by buildResponse being a BaseHypermedia; any other type
            // would throw ClassCastException here.
            BaseHypermedia files = (BaseHypermedia) resp.getEntity();

            // Build version and available versions links are added to the collection, not to the
            // rows.
            HypermediaUtil.addLinkRelation("provisioning", "metaservice", "buildversion", uriInfo, files);
            HypermediaUtil.addLinkRelation("provisioning", "metaservice", "availableversions", uriInfo, files);

            // The create links also appear on the collection so the client can offer store
            // creation even when the grid is empty.
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.FILE_STORE_CREATE)) {
                // Filled with the same literal "systemWWN" and "virtualFileServerUID" strings as
                // the per-row create link.
                HypermediaUtil.addLinkRelationWithMethod("createfilestore", "provisioning", "filestoreservice",
                        "createfilestore", "POST", "", uriInfo, files, "systemWWN", "virtualFileServerUID");
                HypermediaUtil.addLinkRelation("provisioning", "filestoreviewservice", "dialogdatacreatefilestore",
                        uriInfo, files);
            }
        }

        return resp;
    }

    /**
     *
     * get individual file store by systemWWN and store id
     *
     * URL: List[GET] /filestoreviewservice/systems/{SystemWWN}/filestores/{FileStoreUID}
     *
     * @param systemWWN
     * @param fileStoreUID
     * @param uriInfo
     * @return
     * @throws BaseException
     */

    @Path("/systems/{SystemWWN}/filestores/{FileStoreUID:.*}")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "viewsysfilestore")
    public Response getSingleFileStoreGridViewForStore(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @PathParam("FileStoreUID") final String fileStoreUID, @Context final UriInfo uriInfo) throws BaseException {

        CapacityUnit fileCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-file", CapacityUnit.GiB);

        // Unlike the grid, this view keeps a store without a virtual file server and gets no
        // absolute self link; it still gets the full link set.
        FileStoreGridViewV1 wrapper = getLogicModule(apiVersion).getSingleFileStoreGridViewWrapper(
                uriInfo.getBaseUri(), sessionToken, systemWWN, fileStoreUID, fileCapacityUnit);
        wrapper.setCapacityUnit(fileCapacityUnit);
        addFileStoreLinks(uriInfo, wrapper, sessionToken);
        ObjectRepresentation<FileStoreGridViewV1> representation = new ObjectRepresentation<>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     *
     * get delete dialog info for filestores of given filestore UIDs
     *
     * URL: List[GET] /filestoreviewservice/dialogdata/delete
     *
     * @param selectedFsps
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/dialogdata/delete")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "dialogdatadeletefilestores")
    public Response getDialogDataForFileStoreDelete(@MatrixParam("objectUIDs") final String selectedFsps,
            @HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @Context final UriInfo uriInfo)
            throws BaseException {

        // selectedFsps comes from the objectUIDs matrix parameter and is passed on as one string;
        // with no DefaultValue, JAX-RS supplies null when the parameter is absent.
        FileStorageDeleteViewV1 wrapper = getLogicModule(apiVersion).getFileStoreDeleteDialogData(
                uriInfo.getBaseUri(), sessionToken, selectedFsps);
        // Adds the deletefilestores relation so the dialog can call the delete action directly.
        HypermediaUtil.addLinkRelation("provisioning", "filestoreservice", "deletefilestores", uriInfo, wrapper);

        ObjectRepresentation<FileStorageDeleteViewV1> representation = new ObjectRepresentation<>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     *
     * get delete dialog info for filestore of given filestore UID
     *
     * URL: List[GET] /filestoreviewservice/dialogdata/singledelete/{FileStoreUID}
     *
     * @param fileStoreUID
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/dialogdata/singledelete/{FileStoreUID:.*}")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "dialogdatasingledeletefilestore")
    public Response getDialogDataForSingleFileStoreDelete(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken,
            @PathParam("FileStoreUID") final String fileStoreUID, @Context final UriInfo uriInfo) throws BaseException {

        // Single delete takes only the store UID from the path, with no system WWN, and adds no
        // links.
        FileStorageDeleteViewV1 wrapper = getLogicModule(apiVersion).getFileStoreSingleDeleteDialogData(
                uriInfo.getBaseUri(), sessionToken, fileStoreUID);

        ObjectRepresentation<FileStorageDeleteViewV1> representation = new ObjectRepresentation<>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     *
     * get Antivirus details for systemWWN + filestoreUID.
     *
     * /filestoreviewservice/systems/{systemWWN}/filestores/{filestoreUID}/antivirusdetails
     *
     * @param sessionToken <br>
     *            String
     * @param systemWWN <br>
     *            String
     * @param filestoreUID <br>
     *            String
     * @param uriInfo <br>
     *            UriInfo
     * @return Response - containing a representation of AntivirusDetailView
     * @throws BaseException <br>
     *             BaseException
     */
    @Path("/systems/{SystemWWN}/filestores/{filestoreUID}/antivirusdetails")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "antiviruspolicydetails")
    public Response getFileStoreAntivirusDetails(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @PathParam("filestoreUID") final String filestoreUID, @Context final UriInfo uriInfo)
            throws BaseException {
        // Capacity unit for the antivirus details, with the same preference and GiB fallback as
        // the other views.
        final CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-file", CapacityUnit.GiB);
        final AntivirusDetailViewV1 wrapper = getLogicModule(apiVersion).getAntivirusDetails(uriInfo, sessionToken,
                systemWWN, filestoreUID, capacityUnit);

        // The two true flags and the empty column header key list below are set only for this
        // view; the other ObjectViewRepresentations here use the two-argument constructor.
        final ObjectViewRepresentation<AntivirusDetailViewV1> representation = new ObjectViewRepresentation<>(wrapper,
                uriInfo, true, true);
        representation.setColumnHeaderKeys(new ArrayList<String>());
        // Edit links here are filled from the path values, not from wrapper fields, and are gated
        // by the antivirus policy operation rather than the file store edit operation.
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.FILE_AV_POL_SET)) {
            HypermediaUtil.addLinkRelation("provisioning", "filestoreviewservice", "dialogdataeditfilestore", uriInfo,
                    wrapper, systemWWN, filestoreUID);
            HypermediaUtil.addLinkRelationWithMethod("editfilestore", "provisioning", "filestoreservice", "editfilestore", "PUT", "", uriInfo, wrapper, systemWWN, filestoreUID);
        }

        // Each scan in the wrapper gets its own setavscan PUT link filled with its UID;
        // wrapper.getScans() must be non-null for this loop to run.
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.FILE_AV_SCAN_STOP)) {
            List<AntivirusScanV1> scans  = wrapper.getScans().getMembers();
            for (final AntivirusScanV1 scan: scans ) {
                HypermediaUtil.addLinkRelationWithMethod("setavscan", "provisioning", "filestoreservice", "setavscan", "PUT", "", uriInfo, scan, systemWWN, filestoreUID, scan.getUID());
            }
        }
        // Same start-scan link that addViewRollupLinks adds to store rows, here attached to the
        // antivirus detail wrapper.
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.FILE_AV_SCAN_START)) {
            HypermediaUtil.addLinkRelationWithMethod("startavscan", "provisioning", "filestoreservice", "startavscan", "POST", "", uriInfo, wrapper, systemWWN, filestoreUID);
        }
        // Quarantine links use the same route and method as in addViewRollupLinks, filled from the
        // path values.
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.FILE_AV_QUAR_SET)) {
            HypermediaUtil.addLinkRelation("provisioning", "filestoreviewservice", "dialogdatamanageavquarantine",
                    uriInfo, wrapper, systemWWN, filestoreUID);
            HypermediaUtil.addLinkRelationWithMethod("manageavquarantine", "provisioning", "filestoreservice",
                    "manageavquarantine", "PUT", "", uriInfo, wrapper, systemWWN, filestoreUID);
        }
        return okResponse(representation);
    }

    /**
     * /filestoreviewservice/systems/{systemWWN}/filestores/{fileStoreUID}/dialogdata/quarantine
     *
     * @param apiVersion <br>
     *            String
     * @param sessionToken <br>
     *            String
     * @param systemWWN <br>
     *            String
     * @param fileStoreUID <br>
     *            String
     * @param uriInfo <br>
     *            UriInfo
     * @return Response - containing a representation of AntivirusQuarantineDialogDataViewV1
     * @throws BaseException <br>
     *             BaseException
     */
    @Path(value = "/systems/{systemWWN}/filestores/{fileStoreUID:.*}/dialogdata/quarantine")
    @GET
    @Produces({MediaType.APPLICATION_JSON + ";charset=UTF-8" })
    @RegisterLinkRelation( value = "dialogdatamanageavquarantine")
    public Response getDialogDataForVirtualFileServerManageQuarantine(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("systemWWN") final String systemWWN,
            @PathParam("fileStoreUID") final String fileStoreUID, @Context final UriInfo uriInfo)
            throws BaseException {

        // This call passes the full request URI, not the base URI that most other endpoints pass
        // to the logic module.
        AntivirusQuarantineDialogDataViewV1 wrapper = getLogicModule(apiVersion).getDialogDataForFileStoreManageQuarantine(
                uriInfo.getRequestUri(), sessionToken, systemWWN, fileStoreUID);

        return okResponse(wrapper);
    }

    @Path(value = "/systems/{systemWWN}/filestores/{fileStoreUID}/dialogdata/scheduleavscan")
    @GET
    @Produces({MediaType.APPLICATION_JSON + ";charset=UTF-8" })
    @RegisterLinkRelation( value = "dialogdatacreatefilestoreavscanschedule")
    public Response getDialogDataForVirtualFileServerCreateAVScanSchedule(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("systemWWN") final String systemWWN,
            @PathParam("fileStoreUID") final String fileStoreUID, @Context final UriInfo uriInfo)
            throws BaseException {

        // Builds the antivirus scan schedule dialog data for one store from the full request URI;
        // no links are added and the wrapper is returned as is.
        AntivirusScanScheduleCreateDialogDataViewV1 wrapper = getLogicModule(apiVersion).getDialogDataForFileStoreCreateAVScanSchedule(
                uriInfo.getRequestUri(), sessionToken, systemWWN, fileStoreUID);

        return okResponse(wrapper);
    }

    /**
    * GET /filestoreviewservice/systems/{SystemWWN}/filestores/{FileStoreUID}/mapindex?childLimit=value
    * 
    * This Method returns the map index of a file store
    * 
    * @param apiVersion <br>
    *            String
    * @param sessionToken <br>
    *            String
    * @param systemWWN <br>
    *            String
    * @param fileStoreUID <br>
    *            String
    * @param childLimit <br>
    *            Integer
    * @param uriInfo <br>
    *            UriInfo
    * @return Response containing the DeviceMapIndex
    * @throws BaseException <br>
    *             BaseException
    */
    @Path(value = "/systems/{SystemWWN}/filestores/{FileStoreUID}/mapindex")
    @GET
    @Produces({MediaType.APPLICATION_JSON + ";charset=UTF-8" })
    public Response getMapIndex(@HeaderParam("X-API-Version") final String apiVersion, 
            @HeaderParam("Authorization") final String sessionToken,
            @PathParam("SystemWWN") final String systemWWN, 
            @PathParam("FileStoreUID") final String fileStoreUID,
            @QueryParam("childLimit") @DefaultValue("20") final Integer childLimit, 
            @Context final UriInfo uriInfo) throws BaseException {

        // childLimit falls back to 20 when the query parameter is missing; a value that is not an
        // integer is rejected by JAX-RS before this method runs.
        final CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-file", CapacityUnit.GiB);

        // The logic module receives the full UriInfo, the child limit and the capacity unit, and
        // returns the store's DeviceMapIndex.
        DeviceMapIndex mapIndex = getLogicModule(apiVersion).getFileStoreMapIndex(uriInfo, sessionToken,
            systemWWN, fileStoreUID, childLimit, capacityUnit);

        // Only the representation's object is returned, so the body is the map index itself.
        final ObjectRepresentation<DeviceMapIndex> representation = new ObjectRepresentation<>(mapIndex, uriInfo);

        return okResponse(representation.getObject());
    }


    /**
     *
     * To get the DataRetention details
     *
     * /filestoreviewservice/systems/{systemWWN}/filestores/{filestoreUID}/dataretentiondetails
     *
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param fstoreUID
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/filestores/{filestoreUID}/dataretentiondetails")
    @GET
    @Produces({MediaType.APPLICATION_JSON + ";charset=UTF-8" })
    @RegisterLinkRelation( value="dataretentionscandetails")
    public Response getRetentionPolicyAndScanDetails(
            @HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken,
            @PathParam("SystemWWN") final String systemWWN,
            @PathParam("filestoreUID") final String fstoreUID, 
            @Context final UriInfo uriInfo)   throws BaseException {

        // The logic module gets the whole UriInfo and builds the store's retention policy and scan
        // details in one call.
        FileStoreRetentionScanDetailViewV1 dataRetentionWrapper = getLogicModule(apiVersion).getRetentionPolicyAndScanDetails(uriInfo, sessionToken, systemWWN, fstoreUID);
        // Returned as the whole view representation, like the summary endpoint, and without links.
        ObjectViewRepresentation<FileStoreRetentionScanDetailViewV1> representation = new ObjectViewRepresentation<>(dataRetentionWrapper, uriInfo);

        return okResponse(representation);

    }

    /**
     * 
     * /filestoreviewservice/systems/{systemWWN}/filestores/{fileStoreUID}/dialogdata/
     * dataretention
     *
     * @param apiVersion <br>
     *            String
     * @param sessionToken <br>
     *            String
     * @param systemWWN <br>
     *            String
     * @param fileStoreUID <br>
     *            String
     * @param uriInfo <br>
     *            UriInfo
     * @return Response - containing a representation of ManageDataRetentionDialogDataViewV1
     * @throws BaseException <br>
     *             BaseException
     */
    @Path(value = "/systems/{systemWWN}/filestores/{fileStoreUID}/dialogdata/dataretention")
    @GET
    @Produces({MediaType.APPLICATION_JSON + ";charset=UTF-8" })
    @RegisterLinkRelation( value = "dialogdatamanageretention")
    public Response getDialogDataForManageDataRetentionFile(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("systemWWN") final String systemWWN,
            @PathParam("fileStoreUID") final String fileStoreUID, @Context final UriInfo uriInfo)
            throws BaseException {

        // Builds the file retention dialog data from the request URI and the path values.
        ManageDataRetentionDialogDataViewV1 wrapper = getLogicModule(apiVersion).getDialogDataForDataRetentionDialog(
                uriInfo.getRequestUri(), sessionToken, systemWWN, fileStoreUID);

        return okResponse(wrapper);
    }

    /**
     * 
     * /filestoreviewservice/systems/{systemWWN}/filestores/{fileStoreUID}/dialogdata/
     * dataretentionscans
     *
     * @param apiVersion <br>
     *            String
     * @param sessionToken <br>
     *            String
     * @param systemWWN <br>
     *            String
     * @param fileStoreUID <br>
     *            String
     * @param uriInfo <br>
     *            UriInfo
     * @return Response - containing a representation of ManageDataRetentionDialogDataViewV1
     * @throws BaseException <br>
     *             BaseException
     */
    @Path(value = "/systems/{systemWWN}/filestores/{fileStoreUID}/dialogdata/dataretentionscans")
    @GET
    @Produces({MediaType.APPLICATION_JSON + ";charset=UTF-8" })
    @RegisterLinkRelation( value = "dialogdatamanageretentionscans")
    public Response getDialogDataForManageDataRetentionScan(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("systemWWN") final String systemWWN,
            @PathParam("fileStoreUID") final String fileStoreUID, @Context final UriInfo uriInfo)
            throws BaseException {

        // Same logic call and same view type as the file retention dialog, so both routes return
        // the same data for a given store.
        ManageDataRetentionDialogDataViewV1 wrapper = getLogicModule(apiVersion).getDialogDataForDataRetentionDialog(
                uriInfo.getRequestUri(), sessionToken, systemWWN, fileStoreUID);

        return okResponse(wrapper);
    }

    /**
     * /filestoreviewservice/systems/{systemWWN}/filestores/{fileStoreUID}/dialogdata/schedulescan
     *
     * @param apiVersion <br>
     *            String
     * @param sessionToken <br>
     *            String
     * @param systemWWN <br>
     *            String
     * @param fileStoreUID <br>
     *            String
     * @param uriInfo <br>
     *            UriInfo
     * @return Response - containing a representation of ManageDataRetentionDialogDataViewV1
     * @throws BaseException <br>
     *             BaseException
     */
    @Path(value = "/systems/{systemWWN}/filestores/{fileStoreUID}/dialogdata/schedulescan")
    @GET
    @Produces({MediaType.APPLICATION_JSON + ";charset=UTF-8" })
    @RegisterLinkRelation( value = "dialogdataschedulescan")
    public Response getDialogDataForScheduleDataRetentionScan(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("systemWWN") final String systemWWN,
            @PathParam("fileStoreUID") final String fileStoreUID, @Context final UriInfo uriInfo)
            throws BaseException {

        // Uses its own logic call but returns the same view type as the two retention dialogs
        // above.
        ManageDataRetentionDialogDataViewV1 wrapper = getLogicModule(apiVersion).getDialogDataForScheduleDataRetentionScan(
                uriInfo.getRequestUri(), sessionToken, systemWWN, fileStoreUID);

        return okResponse(wrapper);
    }
}
