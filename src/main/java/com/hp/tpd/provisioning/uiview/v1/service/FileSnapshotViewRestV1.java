/*
 * Serves read-only JSON views of file snapshots, per-store snapshot summaries and snapshot reclaim
 * tasks, plus the dialog data a client needs before creating or deleting snapshots and schedules.
 * Each endpoint gets its data from a FileSnapshotViewLogic chosen by the X-API-Version header and
 * passes the caller's Authorization token through to it. The list endpoints wrap the results in a
 * FilterableViewCollection narrowed by a ChrpFilter built from the request. They then attach
 * hypermedia links to each remaining member and to the collection, and build the reply with
 * buildResponse. In those list views, create, delete and stop links appear only when
 * SessionCommunicator reports the caller authorized for the matching operation.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.FileSnapshotViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.filesnapshot.FileSnapshotCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filesnapshot.FileSnapshotDeleteDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filesnapshot.FileSnapshotReclaimScheduleCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filesnapshot.FileSnapshotScheduleCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filesnapshot.FstoreFileSnapshotsSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.filesnapshot.FstoreFileSnapshotsSummaryViewWrapperV1;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotReclaimV1;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.list.WrappersListUtil;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.file.TPDFsSnapCleanState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * The service name and the relation names on the methods are the same strings that the
 * HypermediaUtil calls in this class use for filesnapshotviewservice links; for example,
 * dialogdatadeletefilesnapshots names getDialogDataForFileSnapshotDelete.
 */
@Path("/filesnapshotviewservice")
@RegisterService("filesnapshotviewservice")
public class FileSnapshotViewRestV1 extends ServerResource {

    /**
     * Ordered column header keys set on the collection by getSnapshotsViewForFileStore; the list
     * is static, so every request shares this one instance.
     */
    private static ArrayList<String> fstoreSnapshotsDetailColumns = new ArrayList<String>(
            Arrays.asList("FileSnapshotV1.name",
                      "FileSnapshotV1.creationDate",
                      "FileSnapshotV1.fspName",
                      "FileSnapshotV1.vfsName",
                      "FileSnapshotV1.fstoreName",
                      "FileSnapshotV1.systemName",
                      "FileSnapshotV1.systemWWN"));

    /**
     * Ordered column header keys for the per-file-store summary rows returned by
     * getSnapshotsViewForVirtualFileServer; shared by all requests.
     */
    private static ArrayList<String> vfsSnapshotsSummaryByStoreViewDetailColumns = new ArrayList<String>(
            Arrays.asList("FstoreFileSnapshotsSummaryViewV1.vfsName",
                      "FstoreFileSnapshotsSummaryViewV1.fstoreName",
                      "FstoreFileSnapshotsSummaryViewV1.numSnapshots",
                      "FstoreFileSnapshotsSummaryViewV1.systemName",
                      "FstoreFileSnapshotsSummaryViewV1.systemWWN"));

    /**
     * Ordered column header keys for the reclaim task rows returned by getReclaims; shared by all
     * requests.
     */
    private static ArrayList<String> fspoolReclaimTasksDetailColumns = new ArrayList<> (
            Arrays.asList("FileSnapshotReclaimV1.taskId",
                    "FileSnapshotReclaimV1.fspName",
                    "FileSnapshotReclaimV1.strategy",
                    "FileSnapshotReclaimV1.taskState",
                    "FileSnapshotReclaimV1.avgFileSizeKb",
                    "FileSnapshotReclaimV1.startTime",
                    "FileSnapshotReclaimV1.endTime",
                    "FileSnapshotReclaimV1.exitStatus",
                    "FileSnapshotReclaimV1.logLevel",
                    "FileSnapshotReclaimV1.numErrors",
                    "FileSnapshotReclaimV1.numDentriesReclaimed",
                    "FileSnapshotReclaimV1.numDentriesScanned",
                    "FileSnapshotReclaimV1.numInodesReclaimed",
                    "FileSnapshotReclaimV1.numIndoesSkipped",
                    "FileSnapshotReclaimV1.spaceRecoveredCumulative"));

    /**
     * Resolves the logic implementation for the requested API version through the inherited
     * two-argument lookup; a BaseException from that lookup is not caught here and reaches the
     * endpoint's caller.
     */
    private FileSnapshotViewLogic getLogicModule(String apiVersion) throws BaseException {
        FileSnapshotViewLogic logicModule = getLogicModule(apiVersion, FileSnapshotViewLogic.class);
        return logicModule;
    }

    /**
     * Adds the buildversion and availableversions metaservice links to a built response; within
     * this class only getReclaims calls it, while the other list endpoints add the same links
     * directly.
     */
    protected void addLinksToCollection(Response resp, UriInfo uriInfo) throws BaseException {
        // When the session data asks for no extra fields, the response is left without the two
        // metaservice links.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            // The entity must be a BaseHypermedia, as produced by buildResponse; any other entity
            // type fails this cast.
            BaseHypermedia collectionRespEntity = (BaseHypermedia)resp.getEntity();
            HypermediaUtil.addLinkRelation(
                    "provisioning",
                    "metaservice",
                    "buildversion", uriInfo,
                    collectionRespEntity);
            HypermediaUtil.addLinkRelation("provisioning",
                    "metaservice",
                    "availableversions", uriInfo,
                    collectionRespEntity);
        }
    }

    /**
     * Lists the snapshots of one file store on one system, with per-snapshot delete links and
     * collection-level create links that depend on the caller's rights.
     */
    @Path("/systems/{SystemWWN}/filestores/{FileStoreUID}/snapshots")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("filestorefilesnapshots")
    public Response getSnapshotsViewForFileStore(
            @HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam(value = "SystemWWN") String systemWWN,
            @PathParam(value = "FileStoreUID") String fstoreUID,
            @Context UriInfo uriInfo) throws BaseException {

        // The logic module receives the base URI along with the token and both path identifiers,
        // and returns the snapshots already mapped to FileSnapshotV1.
        List<FileSnapshotV1> wrappers = getLogicModule(apiVersion)
                .getSnapshotWrappersForFileStore(uriInfo.getBaseUri(), sessionToken,
                        systemWWN, fstoreUID);

        // Filtering happens before any links are added, so only members that survive the
        // ChrpFilter get self and delete links.
        FilterableViewCollection<FileSnapshotV1> collection = new FilterableViewCollection<FileSnapshotV1>(
                wrappers, FileSnapshotV1.class).filter(new ChrpFilter(uriInfo));

        collection.setColumnHeaderKeys(fstoreSnapshotsDetailColumns);

        // Authorization is checked once for the whole system, with null as the fourth argument,
        // and the result is reused for every member rather than being checked per snapshot.
        boolean createAuthorized = SessionCommunicator.isOperationAuthorized(
                uriInfo.getBaseUri(), sessionToken, systemWWN, null,
                TPDOperation.FILE_SNAP_CREATE);

        boolean deleteAuthorized = SessionCommunicator.isOperationAuthorized(
                uriInfo.getBaseUri(), sessionToken, systemWWN, null,
                TPDOperation.FILE_SNAP_REMOVE);

        for (FileSnapshotV1 wrapper : collection.getMembers()) {
            // The self link is built from each snapshot's own system WWN and UID, not from the
            // path parameters of this request.
            HypermediaUtil.addLinkRelation("self",
                    "provisioning",
                    "filesnapshotservice",
                    "filesnapshot", "", uriInfo,
                    wrapper, wrapper.getSystemWWN(), wrapper.getUID());
            // A caller without FILE_SNAP_REMOVE rights still gets each snapshot's self link, but
            // no delete link or delete-dialog link.
            if (deleteAuthorized) {
                HypermediaUtil.addLinkRelationWithMethod(
                        "deletefilesnapshots",
                        "provisioning",
                        "filesnapshotservice",
                        "deletefilesnapshots",
                        "DELETE", "", uriInfo, wrapper);
                HypermediaUtil.addLinkRelationWithMethod(
                        "dialogdatadeletefilesnapshots",
                        "provisioning",
                        "filesnapshotviewservice",
                        "dialogdatadeletefilesnapshots",
                        "GET", "", uriInfo, wrapper);
            }
        }

        // buildResponse runs after the member links are attached and before the collection-level
        // links below are added.
        Response resp = buildResponse(collection, uriInfo);

        BaseHypermedia entity = (BaseHypermedia)resp.getEntity();
        // These metaservice links are added without the noExtraFields check that
        // addLinksToCollection applies.
        HypermediaUtil.addLinkRelation(
                "provisioning",
                "metaservice",
                "buildversion", uriInfo, entity);
        HypermediaUtil.addLinkRelation(
                "provisioning",
                "metaservice",
                "availableversions", uriInfo, entity);

        // The create link takes only the system WWN, while the dialog link also takes the file
        // store UID, matching the two placeholders in getDialogDataForFileSnapshotCreate's path.
        if (createAuthorized) {
            HypermediaUtil.addLinkRelationWithMethod(
                    "createfilesnapshot",
                    "provisioning",
                    "filesnapshotservice",
                    "createfilesnapshot",
                    "POST", "", uriInfo, collection, systemWWN);

            HypermediaUtil.addLinkRelationWithMethod(
                    "dialogdatacreatefilesnapshot",
                    "provisioning",
                    "filesnapshotviewservice",
                    "dialogdatacreatefilesnapshot",
                    "GET", "", uriInfo, collection, systemWWN, fstoreUID);
        }

        return resp;
    }

    /**
     * Returns the data a create-snapshot dialog needs for one file store.
     */
    @Path("/systems/{SystemWWN}/filestores/{FileStoreUID}/dialogdata/create/snapshot")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatacreatefilesnapshot")
    public Response getDialogDataForFileSnapshotCreate(
            @HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
                                                       @PathParam(value = "SystemWWN") String systemWWN,
                                                       @PathParam(value = "FileStoreUID") String fstoreUID,
            @Context UriInfo uriInfo) throws BaseException {

        // The last argument is false here and true in getDialogDataForVfsFileSnapshotCreate, where
        // the fourth argument is a virtual file server UID instead of a file store UID.
        FileSnapshotCreateDialogDataViewV1 wrapper = getLogicModule(apiVersion).getFileSnapshotCreateDialogData(uriInfo.getBaseUri(),
                sessionToken, systemWWN, fstoreUID, false);

        ObjectRepresentation<FileSnapshotCreateDialogDataViewV1> representation = new ObjectRepresentation<FileSnapshotCreateDialogDataViewV1>(
                wrapper, uriInfo);

        // The reply carries the representation's object rather than the ObjectRepresentation
        // itself.
        return okResponse(representation.getObject());
    }

    /**
     * Returns delete-dialog data for the snapshots named in the uids matrix parameter, together
     * with the DELETE link that removes them.
     */
    @Path("/dialogdata/delete")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatadeletefilesnapshots")
    public Response getDialogDataForFileSnapshotDelete(
            @HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @MatrixParam("uids") String uids,
            @Context UriInfo uriInfo) throws BaseException {

        // A missing matrix parameter gives a null list; otherwise the value is trimmed and split
        // on commas. For example, a request ending in ;uids=a,b gives the list [a, b].
        List<String> uidList = uids == null ? null : WrappersListUtil.asListWithQuotesStripped(uids.trim(), ",");

        // Both a missing parameter and one that yields no entries are rejected with status 400 and
        // the FileSnapshots.0002 extended message before the logic module is called.
        if (uidList == null || uidList.isEmpty()) {
            throw new BaseException("Matrix parameter uids is missing", 400)
            .setExtendedErrorMessage("FileSnapshots.0002", "uids");
        }

        FileSnapshotDeleteDialogDataViewV1 wrapper = getLogicModule(apiVersion).getFileSnapshotDeleteDialogData(uriInfo.getBaseUri(),
                sessionToken, uidList);
        // The DELETE link reuses the raw uids string exactly as received, untrimmed, so it targets
        // the same snapshots the dialog data describes.
        HypermediaUtil.addLinkRelationWithMethod("delete",
                "provisioning",
                "filesnapshotservice",
                "deletefilesnapshots", "DELETE", ";uids="+uids, uriInfo, wrapper);

        ObjectRepresentation<FileSnapshotDeleteDialogDataViewV1> representation = new ObjectRepresentation<FileSnapshotDeleteDialogDataViewV1>(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Lists one summary row per file store of a virtual file server, with store links, per-row
     * delete links and collection-level create and schedule links.
     */
    @SuppressWarnings("deprecation")
    @Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID}/snapshots")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("virtualfileserverfilesnapshots")
    public Response getSnapshotsViewForVirtualFileServer(
            @HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam(value = "SystemWWN") String systemWWN,
            @PathParam(value = "VirtualFileServerUID") String vfsUID,
            @Context UriInfo uriInfo) throws BaseException {

        // Each summary row carries a file store UID and a snapshot count; the UID is used below to
        // build the row's link to its file store view.
        List<FstoreFileSnapshotsSummaryViewV1> wrappers = getLogicModule(apiVersion)
                .getSnapshotSummaryWrappersForVfs(uriInfo.getBaseUri(), sessionToken,
                        systemWWN, vfsUID);

        FilterableViewCollection<FstoreFileSnapshotsSummaryViewV1> collection = new FilterableViewCollection<FstoreFileSnapshotsSummaryViewV1>(
                wrappers, FstoreFileSnapshotsSummaryViewV1.class).filter(new ChrpFilter(
                uriInfo));

        collection.setColumnHeaderKeys(vfsSnapshotsSummaryByStoreViewDetailColumns);

        boolean createAuthorized = SessionCommunicator.isOperationAuthorized(
                uriInfo.getBaseUri(), sessionToken, systemWWN, null,
                TPDOperation.FILE_SNAP_CREATE);

        boolean deleteAuthorized = SessionCommunicator.isOperationAuthorized(
                uriInfo.getBaseUri(), sessionToken, systemWWN, null,
                TPDOperation.FILE_SNAP_REMOVE);
        // Members must be FstoreFileSnapshotsSummaryViewWrapperV1 instances for the setUri cast
        // below to succeed. The URI is null when getFileStoreUriLink cannot build it.
        for (FstoreFileSnapshotsSummaryViewV1 wrapper : collection.getMembers()) {
            String uriPath = getFileStoreUriLink(uriInfo, wrapper.getSystemWWN(), wrapper.getFstoreUid());
            ((FstoreFileSnapshotsSummaryViewWrapperV1)wrapper).setUri(uriPath);
            // A row with zero snapshots gets no delete links even for an authorized caller. These
            // links carry the path's system WWN, not the row's own value.
            if (deleteAuthorized && wrapper.getNumSnapshots()>0) {
                HypermediaUtil.addLinkRelationWithMethod(
                        "deletefilesnapshots",
                        "provisioning",
                        "filesnapshotservice",
                        "deletefilesnapshotsforfilestores",
                        "DELETE", "", uriInfo, wrapper, systemWWN);
                HypermediaUtil.addLinkRelationWithMethod(
                        "dialogdatadeletefilesnapshotsforfilestores",
                        "provisioning",
                        "filesnapshotviewservice",
                        "dialogdatadeletefilesnapshotsforfilestores",
                        "GET", "", uriInfo, wrapper, systemWWN);
            }
        }

        Response resp = buildResponse(collection, uriInfo);

        BaseHypermedia entity = (BaseHypermedia)resp.getEntity();
        HypermediaUtil.addLinkRelation(
                "provisioning",
                "metaservice",
                "buildversion", uriInfo, entity);
        HypermediaUtil.addLinkRelation(
                "provisioning",
                "metaservice",
                "availableversions", uriInfo, entity);

        // The create link posts to the system-wide createfilesnapshot relation, while the dialog
        // link carries the VFS UID so that it resolves to getDialogDataForVfsFileSnapshotCreate.
        if (createAuthorized) {
            HypermediaUtil.addLinkRelationWithMethod(
                    "createfilesnapshot",
                    "provisioning",
                    "filesnapshotservice",
                    "createfilesnapshot",
                    "POST", "", uriInfo, collection, systemWWN);

            HypermediaUtil.addLinkRelationWithMethod(
                    "dialogdatacreatefilesnapshotforvfs",
                    "provisioning",
                    "filesnapshotviewservice",
                    "dialogdatacreatefilesnapshotforvfs",
                    "GET", "", uriInfo, collection, systemWWN, vfsUID);

            // The schedule links are granted under the same FILE_SNAP_CREATE check as the snapshot
            // create links; no separate schedule operation is checked.
            HypermediaUtil.addLinkRelationWithMethod(
                    "createfilesnapshotschedule",
                    "provisioning",
                    "filesnapshotservice",
                    "createfilesnapshotschedule",
                    "POST", "", uriInfo, collection, systemWWN, vfsUID);

            HypermediaUtil.addLinkRelationWithMethod(
                    "dialogdatacreatefilesnapshotscheduleforvfs",
                    "provisioning",
                    "filesnapshotviewservice",
                    "dialogdatacreatefilesnapshotscheduleforvfs",
                    "GET", "", uriInfo, collection, systemWWN, vfsUID);
        }

        return resp;
    }

    /**
     * Builds the path of the file store view for one system WWN and file store UID, for use as a
     * summary row's URI.
     */
    private String getFileStoreUriLink(UriInfo uriInfo, String wwn, String uid) {
        String altPath = null;
        try {
            String template =
                    HypermediaUtil.getURITemplate(uriInfo.getBaseUri(),
                            "provisioning",
                            "filestoreviewservice",
                            "viewsysfilestore", "");
        // String.replace is literal, not a regular expression, so only the exact text :.* is
        // removed; a placeholder written as {X:.*} becomes {X} before it is populated.
        template = template.replace(":.*", "");
        // The inherited populateTemplate fills the placeholders with the WWN and then the UID, and
        // a leading slash is prepended to the result.
        altPath = "/" + populateTemplate(template, wwn,uid);
        } catch (Exception e) {
            Logger.getLogger(FileStoreViewRestV1.class)
                    .warn("Could not create uri link for store");
        }
        return altPath;
    }


    /**
     * Returns create-schedule dialog data for a virtual file server as the logic module produced
     * it, without ObjectRepresentation wrapping and without added links.
     */
    @Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID}/snapshotschedule/dialogdata/create")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatacreatefilesnapshotscheduleforvfs")
    public Response getDialogDataForVfsFileSnapshotScheduleCreate(
            @HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam(value = "SystemWWN") String systemWWN,
            @PathParam(value = "VirtualFileServerUID") String vfsUID,
            @Context UriInfo uriInfo) throws BaseException {

        FileSnapshotScheduleCreateDialogDataViewV1 dialogData = getLogicModule(apiVersion).getFileSnapshotScheduleCreateDialogData(uriInfo.getBaseUri(),
                sessionToken, systemWWN, vfsUID);

        return okResponse(dialogData);
    }


    /**
     * Returns reclaim-schedule dialog data for a file storage pool, plus the POST link that
     * creates the schedule.
     */
    @Path("/systems/{SystemWWN}/filestoragepools/{fileStoragePoolUID}/snapshotreclaimschedule/dialogdata/create")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatacreatefilesnapshotreclaimscheduleforfsp")
    public Response getDialogDataForFpgFileSnapshotReclaimScheduleCreate(
            @HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam(value = "SystemWWN") String systemWWN,
            @PathParam(value = "fileStoragePoolUID") String fileStoragePoolUID,
            @Context UriInfo uriInfo) throws BaseException {

        FileSnapshotReclaimScheduleCreateDialogDataViewV1 dialogData = getLogicModule(apiVersion).getFileSnapshotReclaimScheduleCreateDialogData(uriInfo.getBaseUri(),
                sessionToken, systemWWN, fileStoragePoolUID);

        Response resp = okResponse(dialogData);
        // okResponse must yield an entity that is a BaseHypermedia, or this cast fails.
        BaseHypermedia wrapper = (BaseHypermedia) resp.getEntity();
        // Unlike the list views, this link is added without an authorization check; it carries
        // both the system WWN and the pool UID.
        HypermediaUtil.addLinkRelationWithMethod(
                "createfilesnapshotreclaimschedule",
                "provisioning",
                "filesnapshotservice",
                "createfilesnapshotreclaimschedule",
                "POST", "", uriInfo, wrapper, systemWWN, fileStoragePoolUID);

        return resp;
    }


    /**
     * Returns create-snapshot dialog data scoped to a virtual file server; the true flag tells the
     * shared logic method that the fourth argument is a VFS UID.
     */
    @Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID}/snapshots/dialogdata/create/snapshot")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatacreatefilesnapshotforvfs")
    public Response getDialogDataForVfsFileSnapshotCreate(
            @HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam(value = "SystemWWN") String systemWWN,
            @PathParam(value = "VirtualFileServerUID") String vfsUID,
            @Context UriInfo uriInfo) throws BaseException {

        FileSnapshotCreateDialogDataViewV1 wrapper = getLogicModule(apiVersion).getFileSnapshotCreateDialogData(uriInfo.getBaseUri(),
                sessionToken, systemWWN, vfsUID, true);

        ObjectRepresentation<FileSnapshotCreateDialogDataViewV1> representation = new ObjectRepresentation<FileSnapshotCreateDialogDataViewV1>(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Returns summary rows for the file stores named in the uids matrix parameter, plus a DELETE
     * link covering the snapshots of all of those stores.
     */
    @Path("/systems/{SystemWWN}/dialogdata/delete/snapshots/filestores")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatadeletefilesnapshotsforfilestores")
    public Response getDialogDataForDeleteSnapshotsByStores(
            @HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam(value = "SystemWWN") String systemWWN,
            @MatrixParam("uids") String uids,
            @Context UriInfo uriInfo) throws BaseException {

        // The same validation as the single-snapshot delete dialog: the value is trimmed and split
        // on commas, and a missing parameter or empty list causes a 400.
        List<String> uidList = uids == null ? null : WrappersListUtil.asListWithQuotesStripped(uids.trim(), ",");

        if (uidList == null || uidList.isEmpty()) {
            throw new BaseException("Matrix parameter uids is missing", 400)
            .setExtendedErrorMessage("FileSnapshots.0002", "uids");
        }

        // The requested store UIDs are scoped to the system WWN from the path, and false is passed
        // as the final flag.
        List<FstoreFileSnapshotsSummaryViewV1> wrappers = getLogicModule(apiVersion)
                .getSnapshotSummaryWrappersForFileStores(uriInfo.getBaseUri(), sessionToken,
                        systemWWN, uidList, false);

        FilterableViewCollection<FstoreFileSnapshotsSummaryViewV1> collection = new FilterableViewCollection<FstoreFileSnapshotsSummaryViewV1>(
                wrappers, FstoreFileSnapshotsSummaryViewV1.class).filter(new ChrpFilter(
                uriInfo));

        // The response is built before the DELETE link is attached to the collection.
        Response resp = buildResponse(collection, uriInfo);

        String matrixParam = null;
        // The matrix value is rebuilt from the returned summaries, not from the filtered
        // collection or the raw parameter, with each UID encoded. For example, two stores whose
        // encoded UIDs are s1 and s2 give ;uids=s1,s2.
        for (FstoreFileSnapshotsSummaryViewV1 wrapper : wrappers) {
            String storeUid = encode(wrapper.getFstoreUid());
            matrixParam = matrixParam==null ? storeUid : matrixParam + "," + storeUid;
        }
        matrixParam = ";uids=" + matrixParam;
        // The delete link is attached to the collection with the path's system WWN and the rebuilt
        // matrix string.
        HypermediaUtil.addLinkRelationWithMethod(
                "deletefilesnapshotsforfilestores",
                "provisioning",
                "filesnapshotservice",
                "deletefilesnapshotsforfilestores",
                "DELETE", matrixParam, uriInfo, collection, systemWWN);


        return resp;
    }


    /**
     * Lists the snapshot reclaim tasks of one file storage pool, adding stop links to active tasks
     * and start and schedule links when no active task was found.
     */
    @Path("/systems/{SystemWWN}/filestoragepools/{FileStoragePoolUID}/reclaims")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("fspoolreclaimsview")
    public Response getReclaims(
            @HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam(value = "SystemWWN") String systemWWN,
            @PathParam(value = "FileStoragePoolUID") String fspUID,
            @Context UriInfo uriInfo) throws BaseException {
        // Reclaim tasks come back already mapped to FileSnapshotReclaimV1 for the given system and
        // pool.
        List<FileSnapshotReclaimV1> wrappers = getLogicModule(apiVersion)
                .getSnapshotReclaimWrappers(uriInfo.getBaseUri(), sessionToken, systemWWN, fspUID);

        // As in the other list views, filtering precedes linking, so only the tasks that remain
        // are examined below.
        FilterableViewCollection<FileSnapshotReclaimV1> collection = new FilterableViewCollection<>(
                wrappers, FileSnapshotReclaimV1.class).filter(new ChrpFilter(uriInfo));

        collection.setColumnHeaderKeys(fspoolReclaimTasksDetailColumns);
        // This check uses the request URI and the four-argument overload, unlike the snapshot
        // views, which pass the base URI and a null fourth argument.
        boolean isAuthForStopReclaim = SessionCommunicator.isOperationAuthorized(
                uriInfo.getRequestUri(), sessionToken, systemWWN,
                TPDOperation.FILE_SNAP_CLEAN_STOP);

        // add a stop action link to every running or paused task
        boolean aReclaimIsRunningOrPaused = false;
        for (FileSnapshotReclaimV1 wrapper : collection.getMembers()) {
            // The self link points back at the reclaims view, using each task's own system WWN and
            // the pool's UID.
            HypermediaUtil.addLinkRelation("self", "provisioning",
                    "filesnapshotviewservice",
                    "fspoolreclaimsview", "",
                    uriInfo, wrapper, wrapper.getSystemWWN(), fspUID);
            // COMPLETED.equals on a null state is false, so tasks with no state pass this test and
            // are screened out by the null check below.
            if (!TPDFsSnapCleanState.COMPLETED.equals(wrapper.getTaskState())) {
                if (isAuthForStopReclaim) {
                    TPDFsSnapCleanState state = wrapper.getTaskState();
                    if (state != null)  {
                        if (state.equals(TPDFsSnapCleanState.RUNNING) ||
                                state.equals(TPDFsSnapCleanState.PAUSED)) {
                            // The flag is set only inside the stop-authorized branch, so start
                            // links are held back on account of active tasks only for callers who
                            // may stop reclaims.
                            aReclaimIsRunningOrPaused = true;
                            // The PUT stop link carries the system WWN from the path, the pool UID
                            // and the task's own UID.
                            HypermediaUtil.addLinkRelationWithMethod("stopreclaim",
                                    "provisioning",
                                    "filesnapshotservice",
                                    "stopreclaim", "PUT", "", uriInfo, wrapper, systemWWN,
                                    fspUID, wrapper.getUID());
                        }
                    }
                }
            }
        }
        // build the http response
        Response resp = buildResponse(collection, uriInfo);

        // if can start a reclaim and there isn't a reclaim in progress then add link
        boolean isAuthForReclaim = SessionCommunicator.isOperationAuthorized(
                uriInfo.getRequestUri(), sessionToken, systemWWN,
                TPDOperation.FILE_SNAP_CLEAN_START);
        // Only members that survived the filter can set the flag, so the three links below are
        // added unless one of those tasks was found running or paused.
        if (isAuthForReclaim && !aReclaimIsRunningOrPaused) {
            // Add the link to start an on demand reclamation
            HypermediaUtil.addLinkRelationWithMethod(
                    "startondemandreclaim",
                    "provisioning",
                    "filesnapshotservice",
                    "startondemandreclaim",
                    "POST", "", uriInfo, collection, systemWWN, fspUID);

            // Add the link to create a file snapshot reclaim schedule
            HypermediaUtil.addLinkRelationWithMethod("createfilesnapshotreclaimschedule",
                    "provisioning",
                    "filesnapshotservice",
                    "createfilesnapshotreclaimschedule",
                    "POST", "", uriInfo, collection, systemWWN, fspUID);

            // Add the link to display the dialog data for a reclaim schedule create
            HypermediaUtil.addLinkRelationWithMethod("dialogdatacreatefilesnapshotreclaimscheduleforfsp",
                    "provisioning",
                    "filesnapshotviewservice",
                    "dialogdatacreatefilesnapshotreclaimscheduleforfsp",
                    "GET", "", uriInfo, collection, systemWWN, fspUID);
        }
        // Here the metaservice links go through addLinksToCollection, so a session that asks for
        // no extra fields gets none.
        addLinksToCollection(resp, uriInfo);
        return resp;

    }


}
