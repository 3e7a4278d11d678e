/*
 * Exposes file snapshot operations as JAX-RS endpoints. Reads return filtered collections or
 * single snapshots with hypermedia links, while creates, reclaims, schedules and deletes are
 * handed to the logic module and answered with an accepted task. Each handler first resolves a
 * FileSnapshotLogic from the X-API-Version header and then passes it the request base URI and the
 * Authorization token. Snapshot collection reads run through getFilterableCollection, which
 * applies the CHRP filter and gives each snapshot a self link plus, where the session may remove
 * snapshots on that snapshot's system, a delete link. addLinksToCollection then adds metaservice
 * links to the built response entity.
 */
package com.hp.tpd.provisioning.web.v1.service;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.provisioning.logic.interfaces.FileSnapshotLogic;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotCreateOnDemandReclaimV1;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotCreateV1;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotReclaimScheduleCreateV1;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotReclaimV1;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotScheduleCreateV1;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.FileSnapshotV1;
import com.hp.tpd.provisioning.web.v1.model.filesnapshot.StopFileSnapshotReclaimV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.list.WrappersListUtil;
import com.tpd.inform.api.TPDOperation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * Defines File Snapshot related services exposed via REST API.
 * 
 * @see FileSnapshotLogic
 */
@Path("/filesnapshotservice")
@RegisterService("filesnapshotservice")
public class FileSnapshotRestV1 extends ServerResource {

    /**
     * Every handler calls this once per request, so the logic implementation follows the API
     * version header of that request. Any BaseException from the inherited lookup propagates
     * before the handler asks the logic module for anything.
     */
    private FileSnapshotLogic getLogicModule(String apiVersion) throws BaseException {
        FileSnapshotLogic logicModule = getLogicModule(apiVersion, FileSnapshotLogic.class);
        return logicModule;
    }

    /**
     * Filtering happens before link decoration, and link decoration happens before the caller
     * builds the response. The delete decision compares each snapshot's system WWN against one set
     * of authorized systems. For example, if the set holds only system A, a snapshot on A gets
     * self and delete links while a snapshot on B gets only self.
     */
    protected FilterableCollection<FileSnapshotV1> getFilterableCollection(List<FileSnapshotV1> wrappers, UriInfo uriInfo, String sessionToken) throws BaseException {
        FilterableCollection<FileSnapshotV1> collection = new FilterableCollection<FileSnapshotV1>(wrappers, FileSnapshotV1.class)
                .filter(new ChrpFilter(uriInfo));
        // The authorized systems for FILE_SNAP_REMOVE are fetched once for the whole collection
        // rather than once per snapshot, so the cost of this call does not grow with the number of
        // members.
        Collection<String> authorizedSystemsForDel = SessionCommunicator.getAuthorizedSystems(uriInfo.getRequestUri(), sessionToken, TPDOperation.FILE_SNAP_REMOVE);
        for (FileSnapshotV1 wrapper : collection.getMembers()) {
            boolean isAuthForDel = authorizedSystemsForDel.contains(wrapper.getSystemWWN());
            addLinksToSnapshot(wrapper, uriInfo, isAuthForDel);
        }
        return collection;
    }

    /**
     * The self link is built from the snapshot's system WWN and UID against the "filesnapshot"
     * relation, which getSingle registers. The delete link targets the "deletefilesnapshots"
     * relation with the HTTP method DELETE and the matrix suffix ";uids=" plus the UID (e.g.
     * ";uids=42"). It therefore points at the multi-delete endpoint with a one-element list rather
     * than at the system-scoped single delete.
     */
    protected void addLinksToSnapshot(FileSnapshotV1 wrapper, UriInfo uriInfo, boolean isAuthForDel) throws BaseException {
        HypermediaUtil.addLinkRelation("self", "provisioning", "filesnapshotservice", "filesnapshot", "",
                uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
        if (isAuthForDel) {
            HypermediaUtil.addLinkRelationWithMethod("delete", "provisioning", "filesnapshotservice", "deletefilesnapshots",
                    "DELETE", ";uids=" + wrapper.getUID(), uriInfo, wrapper);
        }
    }

    /**
     * The entity is cast to BaseHypermedia, so this must only be called on responses whose entity
     * is of that type, or a ClassCastException results. The buildversion and availableversions
     * links are added in place on that entity.
     */
    protected void addLinksToCollection(Response resp, UriInfo uriInfo) throws BaseException {
        BaseHypermedia collectionRespEntity = (BaseHypermedia) resp.getEntity();
        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "buildversion", uriInfo, collectionRespEntity);
        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "availableversions", uriInfo, collectionRespEntity);
    }

    @Path("/snapshots")
    @GET
    @Produces("application/json;charset=UTF-8")
    public Response getAll(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken, @Context UriInfo uriInfo)
            throws BaseException {

        // All snapshots visible to the session are fetched without a system scope. Collection
        // links must be added after buildResponse because they are attached to the entity that
        // call creates.
        List<FileSnapshotV1> wrappers = getLogicModule(apiVersion).getSnapshotWrappersAll(uriInfo.getBaseUri(), sessionToken);
        FilterableCollection<FileSnapshotV1> collection = getFilterableCollection(wrappers, uriInfo, sessionToken);
        Response resp = buildResponse(collection, uriInfo);
        addLinksToCollection(resp, uriInfo);
        return resp;
    }

    @Path("/systems/{SystemWWN}/snapshots")
    @GET
    @Produces("application/json;charset=UTF-8")
    public Response getAllForSystem(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo) throws BaseException {

        // The system WWN from the path is passed to the logic module as a third argument.
        // Filtering, per-snapshot links and collection links then follow the same steps as getAll.
        List<FileSnapshotV1> wrappers = getLogicModule(apiVersion).getSnapshotWrappersAll(uriInfo.getBaseUri(), sessionToken, systemWWN);

        FilterableCollection<FileSnapshotV1> collection = getFilterableCollection(wrappers, uriInfo, sessionToken);
        Response resp = buildResponse(collection, uriInfo);
        addLinksToCollection(resp, uriInfo);
        return resp;
    }

    @Path("/snapshots/{SnapshotUID}")
    @GET
    @Produces("application/json;charset=UTF-8")
    public Response getSingleByUID(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SnapshotUID") String snapshotUID, @Context UriInfo uriInfo) throws BaseException {
        // Only the UID is known here, so the snapshot is loaded to learn its owning system WWN,
        // which the canonical system-scoped path requires. The body returned to the client is just
        // the redirect, and this handler builds no links.
        FileSnapshotV1 fileSnapshot = getLogicModule(apiVersion).getSnapshotWrapperByUid(uriInfo.getBaseUri(), sessionToken, snapshotUID);
        //redirect to getSingle with a 'moved permanently' response:
        String redirect = getRedirectString(uriInfo, this.getClass(), "getSingleByUID", "getSingle", fileSnapshot.getSystemWWN(), snapshotUID);
        return movedResponse(redirect);
    }

    @Path("/systems/{SystemWWN}/snapshots/{SnapshotUID}")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("filesnapshot")
    public Response getSingle(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("SnapshotUID") String snapshotUID, @Context UriInfo uriInfo) throws BaseException {
        // The snapshot is fetched by system WWN and UID together; any BaseException from the logic
        // module propagates to the caller.
        FileSnapshotV1 wrapper = getLogicModule(apiVersion).getSnapshotWrapper(uriInfo.getBaseUri(), sessionToken, systemWWN, snapshotUID);
        // A single snapshot asks about one system directly instead of fetching the whole
        // authorized set as the collection path does. The outcome only decides whether the delete
        // link is added.
        boolean authForDel = SessionCommunicator.isOperationAuthorized(uriInfo.getRequestUri(), sessionToken, systemWWN, TPDOperation.FILE_SNAP_REMOVE);
        addLinksToSnapshot(wrapper, uriInfo, authForDel);
        // The decorated wrapper is placed in an ObjectRepresentation tied to uriInfo, and the
        // response carries the object that the representation returns.
        ObjectRepresentation<FileSnapshotV1> representation = new ObjectRepresentation<FileSnapshotV1>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    @Path("/systems/{SystemWWN}/filestores/{FileStoreUID}/snapshots")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("filestorefilesnapshots")
    public Response getSnapshotsForFileStore(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("FileStoreUID") String fstoreUID, @Context UriInfo uriInfo) throws BaseException {

        // The path scopes the listing to one filestore on one system. Filtering,
        // authorization-based delete links and collection links follow the shared helper.
        List<FileSnapshotV1> wrappers = getLogicModule(apiVersion).getSnapshotWrappersForFileStore(uriInfo.getBaseUri(), sessionToken, systemWWN, fstoreUID);

        FilterableCollection<FileSnapshotV1> collection = getFilterableCollection(wrappers, uriInfo, sessionToken);
        Response resp = buildResponse(collection, uriInfo);
        addLinksToCollection(resp, uriInfo);
        return resp;
    }

    @Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID}/snapshots")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("virtualfileserverfilesnapshots")
    public Response getSnapshotsForVirtualFileServer(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("VirtualFileServerUID") String vfsUID, @Context UriInfo uriInfo) throws BaseException {

        // The listing is scoped to a virtual file server on one system and uses the same helper
        // chain as the other snapshot listings.
        List<FileSnapshotV1> wrappers = getLogicModule(apiVersion).getSnapshotWrappersForVirtualFileServer(uriInfo.getBaseUri(), sessionToken, systemWWN, vfsUID);

        FilterableCollection<FileSnapshotV1> collection = getFilterableCollection(wrappers, uriInfo, sessionToken);
        Response resp = buildResponse(collection, uriInfo);
        addLinksToCollection(resp, uriInfo);
        return resp;
    }

    @Path("/systems/{SystemWWN}/filestoragepools/{FileStoragePoolUID}/reclaims")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("fspoolreclaims")
    public Response getReclaims(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("FileStoragePoolUID") String fspUID, @Context UriInfo uriInfo) throws BaseException {

        // Reclaim entries are filtered with the CHRP filter but do not go through
        // getFilterableCollection. They get no per-item self or delete links, only the
        // collection-level metaservice links.
        List<FileSnapshotReclaimV1> wrappers = getLogicModule(apiVersion).getSnapshotReclaimWrappers(uriInfo.getBaseUri(), sessionToken, systemWWN, fspUID);

        FilterableCollection<FileSnapshotReclaimV1> collection = new FilterableCollection<FileSnapshotReclaimV1>(wrappers, FileSnapshotReclaimV1.class)
                .filter(new ChrpFilter(uriInfo));
        Response resp = buildResponse(collection, uriInfo);
        addLinksToCollection(resp, uriInfo);
        return resp;
    }

    @Path("/systems/{SystemWWN}/filestoragepools/{FileStoragePoolUID}/reclaims/{ReclaimUID}")
    @PUT
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("stopreclaim")
    public Response stopReclaim(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            JsonActionParameters<StopFileSnapshotReclaimV1> parameters, @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileStoragePoolUID") String fspUID, @PathParam("ReclaimUID") String reclaimUID, @Context UriInfo uriInfo) throws BaseException {

        // Stopping a reclaim uses PUT with a JSON action body and identifies the reclaim by
        // system, pool and reclaim UID. The reply is an accepted response built from the task and
        // its URI, not the final state of the reclaim.
        ApplicationTaskResponse response = getLogicModule(apiVersion).stopFileSnapshotReclaim(uriInfo.getBaseUri(), sessionToken, systemWWN, fspUID, reclaimUID,
                parameters);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @Path("/systems/{SystemWWN}/filestoragepools/{FileStoragePoolUID}/reclaims")
    @POST
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("startondemandreclaim")
    public Response createOnDemandReclaim(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("FileStoragePoolUID") String fspUID,
            JsonActionParameters<FileSnapshotCreateOnDemandReclaimV1> parameters, @Context UriInfo uriInfo) throws BaseException {

        // An on-demand reclaim is scoped to a file storage pool. The reply carries the task object
        // and the task URI returned by the logic module.
        ApplicationTaskResponse response = getLogicModule(apiVersion).createOnDemandReclaim(uriInfo.getBaseUri(), sessionToken, systemWWN, fspUID, parameters);

        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @Path("/systems/{SystemWWN}/filestoragepools/{FileStoragePoolUID}/snapshotreclaimschedule")
    @POST
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("createfilesnapshotreclaimschedule")
    public Response createSnapshotReclaimSchedule(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("FileStoragePoolUID") String fspUID,
            JsonActionParameters<FileSnapshotReclaimScheduleCreateV1> parameters, @Context UriInfo uriInfo) throws BaseException {

        // Unlike the on-demand reclaim, this call also hands the logic module the request's
        // absolute path alongside the base URI.
        ApplicationTaskResponse response = getLogicModule(apiVersion).createSnapshotReclaimSchedule(uriInfo.getBaseUri(), sessionToken, systemWWN, fspUID,
                parameters, uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @Path("/systems/{SystemWWN}/snapshots")
    @POST
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("createfilesnapshot")
    public Response createSnapshot(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            JsonActionParameters<FileSnapshotCreateV1> parameters, @PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo) throws BaseException {
        // Creation is scoped only by system WWN, and the pool, filestore or other targets are
        // taken from the parameters. The reply is the accepted task.
        ApplicationTaskResponse response = getLogicModule(apiVersion).createSnapshot(uriInfo.getBaseUri(), sessionToken, systemWWN, parameters);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID}/snapshotschedule")
    @POST
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("createfilesnapshotschedule")
    public Response createSnapshotSchedule(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("VirtualFileServerUID") String vfsUID,
            JsonActionParameters<FileSnapshotScheduleCreateV1> parameters, @Context UriInfo uriInfo) throws BaseException {

        // As with the reclaim schedule, the request's absolute path is passed in addition to the
        // base URI, here with the virtual file server UID.
        ApplicationTaskResponse response = getLogicModule(apiVersion).createSnapshotSchedule(uriInfo.getBaseUri(), sessionToken, systemWWN, vfsUID, parameters,
                uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @Path("/systems/{SystemWWN}/snapshots/{SnapshotUID}")
    @DELETE
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("delete")
    public Response deleteFileSnapshot(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SnapshotUID") String snapshotUID, @PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo) throws BaseException {

        // The accessibility check runs first, so if it throws, no removal task is requested. The
        // system WWN is used only for this check and is not passed to removeFileSnapshots.
        SessionCommunicator.validateSystemAccessible(uriInfo.getBaseUri(), sessionToken, systemWWN);

        // The single UID is wrapped in a one-element list so that the same bulk removal call
        // serves both delete endpoints. A null UID yields a 204 with no task.
        if (snapshotUID != null) {
            List<String> uidList = new ArrayList<>();
            uidList.add(snapshotUID);
            ApplicationTaskResponse taskResponse = getLogicModule(apiVersion).removeFileSnapshots(uriInfo.getBaseUri(), sessionToken, uidList);
            return acceptedResponse(taskResponse.getApplicationTask(), taskResponse.getTaskURI());
        } else {
            return noContentResponse();
        }
    }

    @Path("/snapshots")
    @DELETE
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("deletefilesnapshots")
    public Response deleteMultipleFileSnapshots(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @MatrixParam("uids") String uids, @Context UriInfo uriInfo) throws BaseException {

        // A missing matrix parameter leaves the list null. Otherwise the trimmed value is split on
        // commas by the utility. Both null and empty lists produce the 400 with extended code
        // FileSnapshots.0002, so for ";uids=a,b" the logic module receives a list of two entries.
        List<String> uidList = (uids == null) ? null : WrappersListUtil.asListWithQuotesStripped(uids.trim(), ",");

        if (uidList == null || uidList.isEmpty()) {
            throw new BaseException("Matrix parameter uids is missing", 400).setExtendedErrorMessage("FileSnapshots.0002", "uids");
        } else {
            // The bulk removal is not scoped to a system here, and unlike the single delete this
            // endpoint performs no accessibility check before calling the logic module.
            ApplicationTaskResponse taskResponse = getLogicModule(apiVersion).removeFileSnapshots(uriInfo.getBaseUri(), sessionToken, uidList);
            return acceptedResponse(taskResponse.getApplicationTask(), taskResponse.getTaskURI());
        }
    }

    @Path("/systems/{SystemWWN}/filestores/snapshots")
    @DELETE
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("deletefilesnapshotsforfilestores")
    public Response deleteFileSnapshotsForFileStores(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @MatrixParam("uids") String uids, @Context UriInfo uriInfo) throws BaseException {
        // The uids are parsed and validated exactly as in deleteMultipleFileSnapshots, and an
        // absent or empty value fails with the same 400 and extended code.
        List<String> uidList = (uids == null) ? null : WrappersListUtil.asListWithQuotesStripped(uids.trim(), ",");
        if (uidList == null || uidList.isEmpty()) {
            throw new BaseException("Matrix parameter uids is missing", 400).setExtendedErrorMessage("FileSnapshots.0002", "uids");
        } else {
            // The removal here is system-scoped: the system WWN and the parsed UID list go to
            // removeAllFileSnapshotsForFStores, and the reply is the accepted task with its URI.
            ApplicationTaskResponse taskResponse = getLogicModule(apiVersion).removeAllFileSnapshotsForFStores(uriInfo.getBaseUri(), sessionToken, systemWWN, uidList);
            return acceptedResponse(taskResponse.getApplicationTask(), taskResponse.getTaskURI());
        }
    }
}
