/*
 * Serves JSON views of file storage pools through JAX-RS GET endpoints. Each endpoint resolves a
 * logic module from the X-API-Version header, fetches a view wrapper with the caller's session
 * token, adds hypermedia links, and wraps the result in a representation for the response. Grid
 * rows, whether listed in a filtered collection or fetched singly, pass through insertActionData,
 * which adds action and dialog links gated by per-operation authorization checks. The collection
 * rows also get summary-based self links from addFspSelfToWrappers. Capacity values follow the
 * user's file capacity unit preference, with GiB as the default, and the session data's
 * no-extra-fields flag suppresses most navigation and action links.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.FileStoragePoolViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.base.FileStorageDeleteViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestoragepool.FileStoragePoolCombosViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestoragepool.FileStoragePoolCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestoragepool.FileStoragePoolEditDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestoragepool.FileStoragePoolGridViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestoragepool.FileStoragePoolRecoverViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestoragepool.FileStoragePoolSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestoragepool.FileStoragePoolVvsViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestoragepool.FileStorePoolUnmountViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestoragepool.RemoteCopyGroupsViewV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableCollection;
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

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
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

@Path("/filestoragepoolviewservice")
@RegisterService(value = "filestoragepoolviewservice")
public class FileStoragePoolViewRestV1 extends ServerResource
{
    /**
     * Used only by addFspSelfToWrappers, to report that the summary URI template could not be
     * obtained.
     */
    private static final Logger logger = Logger
            .getLogger(FileStoragePoolViewRestV1.class);
    /**
     * Column header key handed to the summary view representation in
     * getSummaryViewForFileStoragePool. The list is static and shared by every request, so any
     * change to its contents applies to all later responses.
     */
    private static ArrayList<String> fspoolSummaryDetailColumns = new ArrayList<String>(
            Arrays.asList("FileStoragePoolSummaryViewWrapperV1.capacity"));
    /**
     * Column header keys for the VVs view, handed to its representation in
     * getVvsViewForFileStoragePool. The first six keys name volume list columns under one prefix,
     * and the last four name CPG list columns under a different prefix. The strings are used
     * exactly as written.
     */
    private static ArrayList<String> fspoolVVsDetailColumns = new ArrayList<String>(
            Arrays.asList(
                    "FileStoragePoolVvsViewWrapperV1.vvList.state",
                    "FileStoragePoolVvsViewWrapperV1.vvList.vvName",
                    "FileStoragePoolVvsViewWrapperV1.vvList.domain",
                    "FileStoragePoolVvsViewWrapperV1.vvList.provisioningType",
                    "FileStoragePoolVvsViewWrapperV1.vvList.virtualSize",
                    "FileStoragePoolVvsViewWrapperV1.vvList.usedPct",
                    "FileStoragePoolVvsViewV1.cpgList.state",
                    "FileStoragePoolVvsViewV1.cpgList.cpgName",
                    "FileStoragePoolVvsViewV1.cpgList.allocatedCapacity",
                    "FileStoragePoolVvsViewV1.cpgList.usedCapacity"));

    /**
     * Every endpoint calls this before doing any work. It asks the static ServerResource lookup
     * for the FileStoragePoolViewLogic implementation matching the version string from the
     * X-API-Version header. Any BaseException raised by the lookup propagates out of the calling
     * endpoint.
     */
    private FileStoragePoolViewLogic getLogicModule(String apiVersion)
            throws BaseException
    {

        return ServerResource.getLogicModule(apiVersion,
                FileStoragePoolViewLogic.class);

    }

    /**
     * Adds permission-gated action and dialog links to one grid-view wrapper and records whether
     * the session may edit virtual file servers. Each operation is checked separately, so a caller
     * with grow permission but not edit permission gets the grow links without the edit, activate
     * or failover links. getAll calls this for every row, getSingleFileStoragePoolGridView calls
     * it for its one pool, and the summary endpoint calls it with its summary wrapper.
     */
    private void insertActionData(FileStoragePoolGridViewV1 wrapper,
            String apiVersion,
            String sessionToken,
            UriInfo uriInfo) throws BaseException
    {
        // In no-extra-fields mode no links are added at all. Only the VFS edit flag is set, so
        // clients in that mode still learn whether editing is allowed, and the early return skips
        // every link block below.
        if (ClientSessionDataStore.INSTANCE.getSessionData()
                .getNoExtraFields())
        {
            wrapper.setVfsEditAuthorize(SessionCommunicator
                    .isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                            TPDOperation.FILE_VIRTUAL_FILE_SERVER_EDIT));

            return;
        }
        // Edit permission unlocks six dialog-data links and six PUT action links. The activate,
        // deactivate, reassign, failover and upgrade action links all target the same
        // editfilestoragepool operation of filestoragepoolservice, just like the edit link. Only
        // their leading name argument differs.
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                sessionToken, TPDOperation.FILE_STORAGE_POOL_EDIT))
        {

            // Each dialog link points back at an endpoint of this class through its relation name
            // and is filled with the pool's system WWN and UID. For example,
            // dialogdataeditfilestoragepool is the @RegisterLinkRelation value of
            // getDialogDataForFileStoragePoolEdit.
            HypermediaUtil.addLinkRelation(
                    "provisioning",
                    "filestoragepoolviewservice",
                    "dialogdataeditfilestoragepool",
                    uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
            HypermediaUtil.addLinkRelation(
                    "provisioning",
                    "filestoragepoolviewservice",
                    "dialogdatadeactivatefilestoragepool",
                    uriInfo, wrapper, wrapper.getSystemWWN(),
                    wrapper.getUID());
            HypermediaUtil.addLinkRelation(
                    "provisioning",
                    "filestoragepoolviewservice",
                    "dialogdataactivatefilestoragepool",
                    uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
            HypermediaUtil.addLinkRelation(
                    "provisioning",
                    "filestoragepoolviewservice",
                    "dialogdatafailoverfilestoragepool",
                    uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
            HypermediaUtil.addLinkRelation(
                    "provisioning",
                    "filestoragepoolviewservice",
                    "dialogdatareassignfilestoragepool",
                    uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
            HypermediaUtil.addLinkRelation(
                    "provisioning",
                    "filestoragepoolviewservice",
                    "dialogdataupgradefilestoragepool",
                    uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());

            // Here the leading argument is the link's own name, and the fourth argument is the
            // target relation. Both are "editfilestoragepool" here, while the five links that
            // follow keep the same target and method but use different names.
            HypermediaUtil.addLinkRelationWithMethod(
                    "editfilestoragepool",
                    "provisioning",
                    "filestoragepoolservice",
                    "editfilestoragepool", "PUT", "", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());

            HypermediaUtil.addLinkRelationWithMethod(
                    "activatefilestoragepool",
                    "provisioning",
                    "filestoragepoolservice",
                    "editfilestoragepool", "PUT", "", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());

            HypermediaUtil.addLinkRelationWithMethod(
                    "deactivatefilestoragepool",
                    "provisioning",
                    "filestoragepoolservice",
                    "editfilestoragepool", "PUT", "", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());

            HypermediaUtil.addLinkRelationWithMethod(
                    "reassignfilestoragepool",
                    "provisioning",
                    "filestoragepoolservice",
                    "editfilestoragepool", "PUT", "", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());

            HypermediaUtil.addLinkRelationWithMethod(
                    "failoverfilestoragepool",
                    "provisioning",
                    "filestoragepoolservice",
                    "editfilestoragepool", "PUT", "", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());

            HypermediaUtil.addLinkRelationWithMethod(
                    "upgradefilestoragepool",
                    "provisioning",
                    "filestoragepoolservice",
                    "editfilestoragepool", "PUT", "", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());

        }

        // Grow permission adds the grow dialog link, which reaches
        // getDialogDataForFileStoragePoolGrow. It also adds a growfilestoragepool action link that
        // again targets editfilestoragepool with PUT, addressed by the pool's WWN and UID.
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                sessionToken, TPDOperation.FILE_STORAGE_POOL_GROW))
        {

            HypermediaUtil.addLinkRelation(
                    "provisioning",
                    "filestoragepoolviewservice",
                    "dialogdatagrowfilestoragepool",
                    uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());

            HypermediaUtil.addLinkRelationWithMethod(
                    "growfilestoragepool",
                    "provisioning",
                    "filestoragepoolservice",
                    "editfilestoragepool", "PUT", "", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
        }

        // Remove permission covers both deletion and unmounting. The bulk delete action link
        // carries no pool identifiers, unlike the unmount action and dialog links, which are
        // addressed by the pool's system WWN and UID.
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                sessionToken, TPDOperation.FILE_STORAGE_POOL_REMOVE))
        {

            // The delete dialog relation is registered on getDeleteViewForFileStoragePools, whose
            // selected pools arrive through the objectUIDs matrix parameter.
            HypermediaUtil.addLinkRelation(
                    "provisioning",
                    "filestoragepoolviewservice",
                    "dialogdatadeletefilestoragepools",
                    "", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());

            // The DELETE action goes to filestoragepoolservice and is built without WWN or UID
            // arguments.
            HypermediaUtil.addLinkRelationWithMethod(
                    "deletefilestoragepools",
                    "provisioning",
                    "filestoragepoolservice",
                    "deletefilestoragepools", "DELETE", "", uriInfo, wrapper);

            HypermediaUtil.addLinkRelationWithMethod(
                    "unmountfilestoragepool",
                    "provisioning",
                    "filestoragepoolservice",
                    "unmountfilestoragepool", "DELETE", "", uriInfo,
                    wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
            HypermediaUtil.addLinkRelation(
                    "provisioning",
                    "filestoragepoolviewservice",
                    "dialogdataunmountfilestoragepool",
                    "", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
        }

        // Create permission adds the create and recover dialog and action links, none of them
        // bound to this pool. The POST links take the literal text "systemWWN" where other calls
        // pass a real WWN value.
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                sessionToken, TPDOperation.FILE_STORAGE_POOL_CREATE))
        {

            HypermediaUtil.addLinkRelation(
                    "provisioning",
                    "filestoragepoolviewservice",
                    "dialogdatacreatefilestoragepool",
                    uriInfo, wrapper);

            // The create action is also added at collection level in getAll, so it is reachable
            // even when no row survives the filter.
            HypermediaUtil.addLinkRelationWithMethod(
                    "createfilestoragepool",
                    "provisioning",
                    "filestoragepoolservice",
                    "createfilestoragepool", "POST", "", uriInfo, wrapper,
                    "systemWWN");

            HypermediaUtil.addLinkRelationWithMethod(
                    "recoverfilestoragepool",
                    "provisioning",
                    "filestoragepoolservice",
                    "recoverfilestoragepool", "POST", "", uriInfo, wrapper,
                    "systemWWN");

            HypermediaUtil.addLinkRelation(
                    "provisioning",
                    "filestoragepoolviewservice",
                    "dialogdatarecoverfilestoragepool",
                    uriInfo, wrapper);
        }

        // Unlike the other checks here, which pass the base URI and no system, this check passes
        // the request URI and the pool's system WWN. The result can therefore differ from one
        // system to another within the same list.
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getRequestUri(),
                sessionToken, wrapper.getSystemWWN(),
                TPDOperation.FILE_SNAP_CLEAN_START))
        {

            // The reclaim start action and the reclaim schedule links go to filesnapshotservice
            // and filesnapshotviewservice, and each is addressed by this pool's WWN and UID.
            HypermediaUtil.addLinkRelationWithMethod(
                    "startondemandreclaim",
                    "provisioning",
                    "filesnapshotservice",
                    "startondemandreclaim", "POST", "", uriInfo,
                    wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());

            HypermediaUtil.addLinkRelationWithMethod(
                    "dialogdatacreatefilesnapshotreclaimscheduleforfsp",
                    "provisioning",
                    "filesnapshotviewservice",
                    "dialogdatacreatefilesnapshotreclaimscheduleforfsp",
                    "GET", "", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());

            HypermediaUtil.addLinkRelationWithMethod(
                    "createfilesnapshotreclaimschedule",
                    "provisioning",
                    "filesnapshotservice",
                    "createfilesnapshotreclaimschedule", "POST", "",
                    uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
        }

        // create VFS link
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                sessionToken, TPDOperation.FILE_VIRTUAL_FILE_SERVER_CREATE))
        {
            // The VFS create action link carries two literal parameter names. The dialog link
            // below is bound to this pool's WWN and UID through the
            // dialogdatacreatevirtualfileserveronfpg relation of virtualfileserverviewservice.
            HypermediaUtil.addLinkRelationWithMethod(
                    "createvirtualfileserver",
                    "provisioning",
                    "virtualfileserverservice",
                    "createvirtualfileserver", "POST", "", uriInfo,
                    wrapper,
                    "systemWWN", "virtualFileServerUID");

            HypermediaUtil.addLinkRelation(
                    "provisioning",
                    "virtualfileserverviewservice",
                    "dialogdatacreatevirtualfileserveronfpg",
                    uriInfo,
                    wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
        }

        //set vfs edit authorize
        wrapper.setVfsEditAuthorize(
                SessionCommunicator.isOperationAuthorized(
                        uriInfo.getBaseUri(),
                        sessionToken,
                        TPDOperation.FILE_VIRTUAL_FILE_SERVER_EDIT));
    }

    /**
     * Method to provide default grid view data for all the FSPs.
     * Allows filtering in the main grid.
     *
     * @return response
     * @throws BaseException
     */
    @Path("/fspools")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("fspools")
    @IndexResourceForSearch(
        returnType = FileStoragePoolGridViewV1.class,
        category = "file-systems",
        searchGroup = "SSMC")
    public Response getAll(
                           @HeaderParam("X-API-Version") String apiVersion,
                           @HeaderParam("Authorization") String sessionToken,
                           @Context UriInfo uriInfo) throws BaseException
    {
        // The unit is read from the user's file capacity display preference, with GiB supplied as
        // the default. The logic module receives it so the grid capacities are expressed in that
        // unit.
        CapacityUnit fileCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-file",
                CapacityUnit.GiB);

        // The logic module builds the grid rows from the base URI, session token and unit. Nothing
        // below changes the capacity figures it returns.
        List<FileStoragePoolGridViewV1> wrappers = getLogicModule(apiVersion)
                .getFileStoragePoolGridViewWrappers(uriInfo.getBaseUri(),
                        sessionToken,
                        fileCapacityUnit);

        // The request's query, taken from uriInfo by ChrpFilter, is applied before any link is
        // added. Rows removed by the filter therefore cost no authorization calls and get no
        // links.
        FilterableViewCollection<FileStoragePoolGridViewV1> collection = new FilterableViewCollection<FileStoragePoolGridViewV1>(wrappers,
                FileStoragePoolGridViewV1.class).filter(new ChrpFilter(uriInfo));

        // Each row is decorated using the WWN and UID read from that row, so rows from different
        // systems get links for their own system.
        for (FileStoragePoolGridViewV1 wrapper : collection.getMembers())
        {
            String wwn = wrapper.getSystemWWN();
            String fspUid = wrapper.getUID();

            // The redirect self link maps this getAll request onto
            // getSingleFileStoragePoolGridView for the row's WWN and UID. It is added even in
            // no-extra-fields mode.
            String altPath = getRedirectString(uriInfo, this.getClass(), "getAll",
                    "getSingleFileStoragePoolGridView", wwn, fspUid);
            wrapper.addLink("self", altPath);

            // The summary, volumes, reclaim and VFS links are skipped in no-extra-fields mode. The
            // parent link and the action data below sit outside this block and still apply.
            if (!ClientSessionDataStore.INSTANCE.getSessionData()
                    .getNoExtraFields())
            {
                // get summary and volumes links
                HypermediaUtil.addLinkRelation(
                        "provisioning",
                        "filestoragepoolviewservice",
                        "fspoolsummary",
                        "",
                        uriInfo,
                        wrapper,
                        wwn, fspUid);

                HypermediaUtil.addLinkRelation(
                        "provisioning",
                        "filestoragepoolviewservice",
                        "fspoolvolumes",
                        "",
                        uriInfo,
                        wrapper,
                        wwn, fspUid);

                // get view of reclaims
                if (!wrapper.isShadowObject())
                {
                    // Shadow objects get no reclaim view link, no reclaim dialog link and no
                    // parent node link. Their summary, volumes and VFS links are still added.
                    HypermediaUtil.addLinkRelation(
                            "provisioning",
                            "filesnapshotviewservice",
                            "fspoolreclaimsview",
                            "",
                            uriInfo,
                            wrapper,
                            wwn, fspUid);

                    // This authorization call runs once per non-shadow row, using that row's WWN.
                    // In a list that spans several systems, the reclaim dialog link may therefore
                    // appear on only some rows.
                    if (SessionCommunicator.isOperationAuthorized(
                            uriInfo.getRequestUri(), sessionToken, wwn,
                            TPDOperation.FILE_SNAP_CLEAN_START))
                    {
                        HypermediaUtil.addLinkRelationWithMethod(
                                "dialogdatafspoolreclaims",
                                "provisioning",
                                "filesnapshotviewservice",
                                "fspoolreclaimsview", "GET", "", uriInfo,
                                wrapper,
                                wwn, fspUid);
                    }
                }

                // get the list of VFS's associated with this FSP

                String filterTemplate = "?query=systemName EQ '{systemName}' AND fsPoolName EQ '{fspoolName}'";
                // The two trailing values fill the query's placeholders, systemName first and
                // fspoolName second, so the link lists the virtual file servers of this pool only.
                // For example, system name S1 and pool name P1 give the query systemName EQ 'S1'
                // AND fsPoolName EQ 'P1'.
                HypermediaUtil.addLinkRelation(
                        "provisioning",
                        "virtualfileserverviewservice",
                        "virtualfileservers",
                        filterTemplate,
                        uriInfo,
                        wrapper,
                        wrapper.getSystemName(),
                        wrapper.getFspName());

            }
            // get parent link
            if (!wrapper.isShadowObject())
            {
                // The parent is the node view in fileservicesviewservice, keyed by WWN and by the
                // current node number turned into text, so node 1 becomes "1".
                HypermediaUtil.addParent(
                        "provisioning",
                        "fileservicesviewservice",
                        "fsnode",
                        "",
                        uriInfo,
                        wrapper,
                        wrapper.getSystemWWN(),
                        String.valueOf(wrapper.getCurrentNode()));
            }

            // Action data is added last for each row. In no-extra-fields mode it only sets the VFS
            // edit flag.
            insertActionData(wrapper, apiVersion, sessionToken, uriInfo);
        }

        // This runs after the per-member loop, so each pool gets its summary-based "self" link
        // after the redirect "self" set in that loop.
        addFspSelfToWrappers(collection, uriInfo.getBaseUri());

        // The response is built from the filtered collection. Its entity is then cast to
        // BaseHypermedia, which requires buildResponse to produce an entity of that type, or the
        // cast fails with a ClassCastException.
        Response resp = buildResponse(collection, uriInfo);

        if (!ClientSessionDataStore.INSTANCE.getSessionData()
                .getNoExtraFields())
        {
            // These links go on the collection entity rather than on any row. Build version and
            // available versions come from metaservice and are skipped in no-extra-fields mode,
            // like the row extras.
            BaseHypermedia fsPools = (BaseHypermedia) resp.getEntity();
            HypermediaUtil.addLinkRelation(
                    "provisioning",
                    "metaservice",
                    "buildversion",
                    uriInfo, fsPools);

            HypermediaUtil.addLinkRelation(
                    "provisioning",
                    "metaservice",
                    "availableversions",
                    uriInfo, fsPools);

            // Create links are repeated at collection level so the create dialog and action stay
            // reachable when the filtered list is empty.
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.FILE_STORAGE_POOL_CREATE))
            {
                HypermediaUtil.addLinkRelation(
                        "provisioning",
                        "filestoragepoolviewservice",
                        "dialogdatacreatefilestoragepool",
                        uriInfo, fsPools);

                HypermediaUtil.addLinkRelationWithMethod(
                        "createfilestoragepool",
                        "provisioning",
                        "filestoragepoolservice",
                        "createfilestoragepool", "POST", "", uriInfo,
                        fsPools,
                        "systemWWN");
            }
        }

        return resp;
    }

    /**
     * Method to provide default grid view data for a single FSP.
     *
     * @param systemWWN
     * @param fileStoragePoolUID
     * @return response
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/fspools/{FileStoragePoolUID:.*}")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("sysfspools")
    public Response getSingleFileStoragePoolGridView(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileStoragePoolUID") String fileStoragePoolUID,
            @Context UriInfo uriInfo) throws BaseException
    {
        // Unlike getAll, this endpoint adds its navigation links without checking the
        // no-extra-fields flag, and it adds neither a redirect self link nor a reclaim dialog
        // link. The UID path pattern .* accepts the rest of the path, slashes included.
        CapacityUnit fileCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-file",
                CapacityUnit.GiB);

        // The row is fetched with the same base URI, token and unit as the grid list, but for one
        // system WWN and pool UID.
        FileStoragePoolGridViewV1 wrapper = getLogicModule(apiVersion).getFileStoragePoolGridViewWrapper(
                uriInfo.getBaseUri(),
                sessionToken,
                fileCapacityUnit,
                systemWWN,
                fileStoragePoolUID);

        // WWN and UID are read back from the returned wrapper rather than taken from the path, so
        // the links use the values the logic module supplied.
        String wwn = wrapper.getSystemWWN();
        String fspUid = wrapper.getUID();

        // get summary and volumes links
        HypermediaUtil.addLinkRelation(
                "provisioning",
                "filestoragepoolviewservice",
                "fspoolsummary",
                "",
                uriInfo,
                wrapper,
                wwn, fspUid);

        HypermediaUtil.addLinkRelation(
                "provisioning",
                "filestoragepoolviewservice",
                "fspoolvolumes",
                "",
                uriInfo,
                wrapper,
                wwn, fspUid);

        // get view of reclaims
        if (!wrapper.isShadowObject())
        {
            HypermediaUtil.addLinkRelation(
                    "provisioning",
                    "filesnapshotviewservice",
                    "fspoolreclaimsview",
                    "",
                    uriInfo,
                    wrapper,
                    wwn, fspUid);
        }

        // get the list of VFS's associated with this FSP

        String filterTemplate = "?query=systemName EQ '{systemName}' AND fsPoolName EQ '{fspoolName}'";
        // The same filter template as in getAll, with its placeholders filled from the system name
        // and pool name.
        HypermediaUtil.addLinkRelation(
                "provisioning",
                "virtualfileserverviewservice",
                "virtualfileservers",
                filterTemplate,
                uriInfo,
                wrapper,
                wrapper.getSystemName(),
                wrapper.getFspName());

        // get parent link
        if (!wrapper.isShadowObject())
        {
            HypermediaUtil.addParent(
                    "provisioning",
                    "fileservicesviewservice",
                    "fsnode",
                    "",
                    uriInfo,
                    wrapper,
                    wrapper.getSystemWWN(),
                    String.valueOf(wrapper.getCurrentNode()));
        }

        // The permission-gated action links are added as for a grid row, including the
        // no-extra-fields early exit.
        insertActionData(wrapper, apiVersion, sessionToken, uriInfo);

        // getObject() is returned, so the response body is the wrapped object itself, not the
        // representation that the summary and VVs views return.
        ObjectRepresentation<FileStoragePoolGridViewV1> representation = new ObjectRepresentation<FileStoragePoolGridViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Method to provide summary view for a given FSP
     *
     * @param systemWWN
     * @param fileStoragePoolUid
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/fspoolsummary/{FileStorePoolUID:.*}")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("fspoolsummary")
    public Response getSummaryViewForFileStoragePool(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileStorePoolUID") String fileStoragePoolUid,
            @Context UriInfo uriInfo) throws BaseException
    {
        // The summary view reads the same file capacity unit preference as the grid, with GiB as
        // the default.
        CapacityUnit fileCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-file",
                CapacityUnit.GiB);

        // This decimals preference falls back to 0 when it is not set, and it is copied onto the
        // wrapper after the fetch.
        int decimals = UserPreferences.getUserPreferencesValueAsInt("dataformat-capacitydisplay-file-decimals", 0);

        // Unlike most endpoints, this one passes the full uriInfo to the logic module rather than
        // only its base URI.
        FileStoragePoolSummaryViewV1 wrapper = getLogicModule(apiVersion).getFileStoragePoolSummaryViewWrapper(
                uriInfo,
                sessionToken,
                systemWWN,
                fileStoragePoolUid,
                fileCapacityUnit);
        wrapper.setFileDecimals(decimals);
        // The summary wrapper is passed where a grid-view wrapper is expected, so it gets the same
        // permission-gated action links as a grid row. This happens before the navigation links
        // below.
        insertActionData(wrapper, apiVersion, sessionToken, uriInfo);

        // add links to other views
        if ((wrapper.getVolumeDetails().getVvSetListInfo() != null)
                && !wrapper.getVolumeDetails().getVvSetListInfo().isEmpty())
        {
            // Only the first VV set is linked. With three sets, only the one at index 0 gets a
            // navigateToVVSet link, and a null or empty list adds none.
            HypermediaUtil.addLinkRelation(
                    "navigateToVVSet",
                    "provisioning",
                    "volumesetviewservice",
                    "set", "", uriInfo,
                    wrapper,
                    wrapper.getSystemWWN(),
                    wrapper.getVolumeDetails().getVvSetListInfo().get(0)
                            .getUid());
        }

        // The AO and CPG navigation links are each added only when the volume details carry the
        // matching UID.
        if (wrapper.getVolumeDetails().getAOUID() != null)
        {
            HypermediaUtil.addLinkRelation(
                    "navigateToAO",
                    "provisioning",
                    "aoconfigviewservice",
                    "aoconfig",
                    "",
                    uriInfo,
                    wrapper,
                    wrapper.getSystemWWN(), wrapper.getVolumeDetails()
                            .getAOUID());
        }

        if (wrapper.getVolumeDetails().getCpgUID() != null)
        {
            HypermediaUtil.addLinkRelation(
                    "navigateToCPG",
                    "provisioning",
                    "cpgviewservice",
                    "cpg",
                    "", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getVolumeDetails()
                            .getCpgUID());
        }

        // Each of the details, group name, cluster UID and group combo UID must be non-null. The
        // link itself uses only the cluster UID and the combo UID, in the remotecopy module's
        // groupcombo relation.
        if ((wrapper.getRcGroupDetails() != null)
                && (wrapper.getRcGroupDetails().getRcGroupName() != null)
                && (wrapper.getRcGroupDetails().getClusterUID() != null)
                && (wrapper.getRcGroupDetails().getGroupComboUID() != null))
        {
            HypermediaUtil
                    .addLinkRelation(
                            "navigateToRcGroup",
                            "remotecopy",
                            "rcviewservice",
                            "groupcombo",
                            "", uriInfo, wrapper,
                            wrapper.getRcGroupDetails().getClusterUID(), wrapper
                                    .getRcGroupDetails().getGroupComboUID());
        }

        // The two true flags and the column header keys control how the detail columns are
        // rendered. The keys list is the shared static one.
        ObjectViewRepresentation<FileStoragePoolSummaryViewV1> representation = new ObjectViewRepresentation<FileStoragePoolSummaryViewV1>(
                wrapper, uriInfo, true, true);
        representation.setColumnHeaderKeys(fspoolSummaryDetailColumns);
        return okResponse(representation);
    }

    /**
     * Method to provide VVs view for a given FSP
     *
     * @param systemWWN
     * @param fileStoragePoolUid
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/fspoolVvs/{FileStorePoolUID:.*}")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("fspoolvolumes")
    public Response getVvsViewForFileStoragePool(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileStorePoolUID") String fileStoragePoolUid,
            @Context UriInfo uriInfo) throws BaseException
    {
        // Capacity unit for the VVs view, again defaulting to GiB.
        CapacityUnit fileCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-file",
                CapacityUnit.GiB);

        int decimals = UserPreferences.getUserPreferencesValueAsInt("dataformat-capacitydisplay-file-decimals", 0);

        // The logic module receives only the base URI here, along with the WWN, UID and unit.
        FileStoragePoolVvsViewV1 wrapper = getLogicModule(apiVersion).getFileStoragePoolVvsViewWrapper(
                uriInfo.getBaseUri(),
                sessionToken,
                systemWWN,
                fileStoragePoolUid,
                fileCapacityUnit);

        // The unit and decimals are set on the wrapper after the fetch, so its rendering uses the
        // same unit the logic module used to compute the figures.
        wrapper.setCapacityUnit(fileCapacityUnit);
        wrapper.setFileDecimals(decimals);

        // Here grow permission, not edit permission, gates the edit dialog link and the
        // editfilestoragepool PUT link.
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                sessionToken, TPDOperation.FILE_STORAGE_POOL_GROW))
        {
            HypermediaUtil.addLinkRelation(
                    "provisioning",
                    "filestoragepoolviewservice",
                    "dialogdataeditfilestoragepool",
                    uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());

            HypermediaUtil.addLinkRelationWithMethod(
                    "editfilestoragepool",
                    "provisioning",
                    "filestoragepoolservice",
                    "editfilestoragepool", "PUT", "", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
        }

        ObjectViewRepresentation<FileStoragePoolVvsViewV1> representation = new ObjectViewRepresentation<FileStoragePoolVvsViewV1>(
                wrapper, uriInfo, true, true);
        // The ten VV and CPG column keys from the shared static list.
        representation.setColumnHeaderKeys(fspoolVVsDetailColumns);
        return okResponse(representation);
    }

    /**
     * Method to provide list of unallocated FSPs for a given system
     *
     * @param systemWWN
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/fspoolscombo/unallocated")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("unallocatedfspoolcombo")
    public Response getUnallocated(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @QueryParam("excludeListUID") String excludeListUID,
            @PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo) throws BaseException
    {
        // Capacity unit for the combo list, defaulting to GiB.
        CapacityUnit fileCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-file",
                CapacityUnit.GiB);

        // excludeListUID is an optional query parameter that is forwarded unchanged, and JAX-RS
        // passes null when it is absent. The logic module receives both the base URI and the full
        // uriInfo.
        List<FileStoragePoolCombosViewV1> fspoolList = getLogicModule(apiVersion)
                .getUnallocatedFileStoragePoolViewWrapper(uriInfo.getBaseUri(),
                        sessionToken, systemWWN, fileCapacityUnit,
                        excludeListUID, uriInfo);

        // A plain list is built into a response together with its element class. No ChrpFilter is
        // applied here and no links are added to the entries.
        Response resp = buildResponse(fspoolList,
                FileStoragePoolCombosViewV1.class, uriInfo);
        return resp;
    }

    /**
     * Method to get dialog data for create
     *
     * @return
     * @throws BaseException
     */
    @Path("/dialogdata/create")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatacreatefilestoragepool")
    public Response getDialogDataForFileStoragePoolCreate(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @Context UriInfo uriInfo) throws BaseException
    {
        // No system is identified in this request, so the link calls below take the literal text
        // "systemWWN" where other calls pass a WWN value.
        FileStoragePoolCreateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getFileStoragePoolCreateDialogData(uriInfo.getBaseUri(),
                        sessionToken);
        // The CPG combo link carries the fixed query "domain is NULL", which limits the combo to
        // CPGs without a domain.
        HypermediaUtil.addLinkRelation(
                "provisioning",
                "cpgviewservice",
                "getaocpgscombos",
                "?query=domain is NULL",
                uriInfo,
                wrapper,
                "systemWWN");
        // The node combo and remote copy group links let the dialog fill its choices. The remote
        // copy relation is registered on getRemoteCopyGroups in this class.
        HypermediaUtil
                .addLinkRelation(
                        "provisioning",
                        "fileservicesviewservice",
                        "fsnodescombo",
                        uriInfo, wrapper, "systemWWN");

        HypermediaUtil
                .addLinkRelation(
                        "provisioning",
                        "filestoragepoolviewservice",
                        "remotecopygroupsfilestoragepool",
                        uriInfo, wrapper, "systemWWN");
        // The wrapped object is returned directly, as for the other dialog-data endpoints.
        ObjectRepresentation<FileStoragePoolCreateDialogDataViewV1> representation = new ObjectRepresentation<FileStoragePoolCreateDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Method to get dialog data for create on a given system
     *
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/dialogdata/create")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatacreatefilestoragepoolonfileservices")
    public Response getDialogDataForFileStoragePoolCreateOnFS(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo) throws BaseException
    {
        // Unlike the general create dialog, this endpoint is scoped to one system WWN and adds no
        // links.
        FileStoragePoolCreateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getFileStoragePoolCreateDialogDataOnFS(uriInfo.getBaseUri(),
                        sessionToken,
                        systemWWN);
        ObjectRepresentation<FileStoragePoolCreateDialogDataViewV1> representation = new ObjectRepresentation<FileStoragePoolCreateDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Method to get dialog data for edit by default
     *
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/filestoragepools/{FileStoragePoolUID:.*}/dialogdata/edit")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataeditfilestoragepool")
    public Response getDialogDataForFileStoragePoolEdit(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileStoragePoolUID") String FileStoragePoolUID,
            @Context UriInfo uriInfo) throws BaseException
    {
        // Edit, grow, failover and reassign share one handler and differ only in the action string
        // passed to the logic module: "Edit", "Grow", "Failover" or "Reassign".
        return handleDialogDataResponseByAction(
                uriInfo, apiVersion, sessionToken, systemWWN, FileStoragePoolUID, "Edit");

    }

    /**
     * Method to get dialog data for edit and then grow
     *
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/filestoragepools/{FileStoragePoolUID:.*}/dialogdata/grow")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatagrowfilestoragepool")
    public Response getDialogDataForFileStoragePoolGrow(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileStoragePoolUID") String FileStoragePoolUID,
            @Context UriInfo uriInfo) throws BaseException
    {
        // The grow dialog uses the same edit dialog data, built for the "Grow" action.
        return handleDialogDataResponseByAction(
                uriInfo, apiVersion, sessionToken, systemWWN, FileStoragePoolUID, "Grow");

    }

    /**
     * Method to get dialog data for failover
     *
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/filestoragepools/{FileStoragePoolUID:.*}/dialogdata/failover")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatafailoverfilestoragepool")
    public Response getDialogDataForFileStoragePoolFailover(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileStoragePoolUID") String FileStoragePoolUID,
            @Context UriInfo uriInfo) throws BaseException
    {
        // The failover dialog uses the edit dialog data, built for the "Failover" action.
        return handleDialogDataResponseByAction(
                uriInfo, apiVersion, sessionToken, systemWWN, FileStoragePoolUID, "Failover");

    }

    /**
     * Method to get dialog data for reassign
     *
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/filestoragepools/{FileStoragePoolUID:.*}/dialogdata/reassign")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatareassignfilestoragepool")
    public Response getDialogDataForFileStoragePoolReassign(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileStoragePoolUID") String FileStoragePoolUID,
            @Context UriInfo uriInfo) throws BaseException
    {
        // The reassign dialog uses the edit dialog data, built for the "Reassign" action.
        return handleDialogDataResponseByAction(
                uriInfo, apiVersion, sessionToken, systemWWN, FileStoragePoolUID, "Reassign");

    }

    /**
     * handle dialogdata response by edit action
     * @param uriInfo
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param FileStoragePoolUID
     * @param action
     * @return
     * @throws BaseException
     */
    private Response handleDialogDataResponseByAction(UriInfo uriInfo, String apiVersion,
            String sessionToken, String systemWWN, String FileStoragePoolUID, String action) throws BaseException
    {
        // The logic module gets the full uriInfo and the action string, so one edit dialog data
        // type serves all four actions.
        FileStoragePoolEditDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getFileStoragePoolEditDialogData(uriInfo,
                        sessionToken, systemWWN, FileStoragePoolUID, action);
        ObjectRepresentation<FileStoragePoolEditDialogDataViewV1> representation = new ObjectRepresentation<FileStoragePoolEditDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Method to get dialog data for deactivate
     *
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/filestoragepools/{FileStoragePoolUID:.*}/dialogdata/deactivate")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatadeactivatefilestoragepool")
    public Response getDialogDataForFileStoragePoolDeactivate(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileStoragePoolUID") String FileStoragePoolUID,
            @Context UriInfo uriInfo) throws BaseException
    {

        // Deactivate calls its own logic method with only the base URI and no action string, but
        // returns the same edit dialog data type.
        FileStoragePoolEditDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getFileStoragePoolDeactivateDialogData(
                        uriInfo.getBaseUri(), sessionToken, systemWWN,
                        FileStoragePoolUID);
        ObjectRepresentation<FileStoragePoolEditDialogDataViewV1> representation = new ObjectRepresentation<FileStoragePoolEditDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());

    }

    /**
     * Method to get dialog data for activate
     *
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/filestoragepools/{FileStoragePoolUID:.*}/dialogdata/activate")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataactivatefilestoragepool")
    public Response getDialogDataForFileStoragePoolActivate(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileStoragePoolUID") String FileStoragePoolUID,
            @Context UriInfo uriInfo) throws BaseException
    {

        // Activate follows the same pattern as deactivate, through its own logic method.
        FileStoragePoolEditDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getFileStoragePoolActivateDialogData(uriInfo.getBaseUri(),
                        sessionToken, systemWWN, FileStoragePoolUID);
        ObjectRepresentation<FileStoragePoolEditDialogDataViewV1> representation = new ObjectRepresentation<FileStoragePoolEditDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());

    }

    /**
     * Method to get dialog data for upgrade
     *
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/filestoragepools/{FileStoragePoolUID:.*}/dialogdata/upgrade")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataupgradefilestoragepool")
    public Response getDialogDataForFileStoragePoolUpgrade(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileStoragePoolUID") String FileStoragePoolUID,
            @Context UriInfo uriInfo) throws BaseException
    {

        // Upgrade also has its own logic method and reuses the edit dialog data type.
        FileStoragePoolEditDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getFileStoragePoolUpgradeDialogData(uriInfo.getBaseUri(),
                        sessionToken, systemWWN, FileStoragePoolUID);
        ObjectRepresentation<FileStoragePoolEditDialogDataViewV1> representation = new ObjectRepresentation<FileStoragePoolEditDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());

    }

    /**
     * Adds a second "self" link to each row, pointing at the summary relation of
     * filestoragepoolservice. The URI template is looked up once for the whole collection and
     * filled per row with WWN and UID. Any failure to get the template is logged and leaves the
     * rows with only the redirect self links added earlier.
     */
    private void addFspSelfToWrappers(
            FilterableCollection<FileStoragePoolGridViewV1> wrappers,
            URI baseUri)
    {
        // A null or empty collection gets no links and no template lookup.
        if (wrappers == null || wrappers.getCount() <= 0)
        {
            return;
        }

        String selfTemplate = null;

        // The base keeps only the scheme and authority plus a trailing slash, and drops the base
        // URI's path. A base URI with path /api/ still yields just scheme, "://", authority and
        // "/".
        String uriBase = baseUri.getScheme() + "://" + baseUri.getAuthority()
                + "/";

        try
        {
            // The template is fetched once and reused for every row, which avoids a lookup per
            // row.
            selfTemplate = HypermediaUtil.getURITemplate(baseUri,
                    "provisioning",
                    "filestoragepoolservice",
                    "summary", "");

            // An empty or null template is logged as an error and the method returns, so no row
            // gets a summary self link.
            if (selfTemplate == null || selfTemplate.equals(""))
            {
                logger.error("failed to get URITemplate for "
                        + baseUri + "provisioning"
                        + "/"
                        + "filestoragepoolservice"
                        + "/" + "summary");
                return;
            }
        }
        catch (Exception e)
        {
            // Any exception from the lookup is logged as a warning and not rethrown, so the
            // listing request still succeeds.
            logger.warn("Failed to get self template. ", e);
            return;
        }

        for (FileStoragePoolGridViewV1 wrapper : wrappers.getMembers())
        {
            String wwn = wrapper.getSystemWWN();
            String fspUid = wrapper.getUID();

            // Rows missing either WWN or UID are skipped, because the template cannot be filled
            // without both.
            if (wwn == null || fspUid == null)
            {
                continue;
            }

            // The template placeholders are filled with the WWN and then the UID.
            String summaryUri = populateTemplate(selfTemplate, wwn, fspUid);

            // add the correct number of "/"
            if (uriBase.endsWith("/") && summaryUri.startsWith("/"))
            {
                // Strip "/" from the front of summaryUri since we already have
                // one on uriBase
                summaryUri = uriBase + summaryUri.substring(1);
            }
            else if (!uriBase.endsWith("/") && !summaryUri.startsWith("/"))
            {
                // When neither side has the separator, one slash is inserted. For example, a base
                // without a trailing slash and "a/b" are joined as base, "/", then "a/b".
                summaryUri = uriBase + "/" + summaryUri;
            }
            else
            {
                // When exactly one side has the slash, the two parts are joined as they are. For
                // example, a base ending in "/" and "a/b" give base followed by "a/b".
                summaryUri = uriBase + summaryUri;
            }

            // This "self" link is added after the redirect "self" set in getAll's loop, so each
            // row carries both.
            wrapper.addLink("self", summaryUri);
        }
    }

    // ///////////////
    // DELETE METHODS
    // ///////////////

    /**
     * Method to get dialog data for delete
     *
     * @return
     * @throws BaseException
     */
    @Path("/fspooldeletegrid")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatadeletefilestoragepools")
    public Response getDeleteViewForFileStoragePools(
            @MatrixParam("objectUIDs") String selectedFsps,
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @Context UriInfo uriInfo) throws BaseException
    {

        // The objectUIDs matrix parameter arrives as one raw string, and JAX-RS passes null when
        // it is absent. Splitting and resolving the selected pools is left to the logic module.
        FileStorageDeleteViewV1 wrapper = getLogicModule(apiVersion)
                .getFileStoragePoolDeleteViewWrapper(uriInfo.getBaseUri(),
                        sessionToken, selectedFsps);

        // add the delete link
        HypermediaUtil.addLinkRelation(
                "provisioning",
                "filestoragepoolservice",
                "deletefilestoragepools",
                uriInfo, wrapper);

        // The delete link added just above lets the dialog submit the deletion to
        // filestoragepoolservice.
        ObjectRepresentation<FileStorageDeleteViewV1> representation = new ObjectRepresentation<FileStorageDeleteViewV1>(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Returns unmount dialog data for one pool. This endpoint is the target of the
     * dialogdataunmountfilestoragepool link that insertActionData adds when remove is authorized.
     */
    @Path("/systems/{SystemWWN}/filestoragepools/{FileStoragePoolUID:.*}/dialogdata/unmount")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataunmountfilestoragepool")
    public Response getDialogDataForUnmountFPG(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileStoragePoolUID") String fileStoragePoolUID,
            @Context UriInfo uriInfo) throws BaseException
    {
        // The logic module receives the base URI together with the path's WWN and pool UID.
        FileStorePoolUnmountViewV1 wrapper = getLogicModule(apiVersion).getUnmountDialogData(
                uriInfo.getBaseUri(), sessionToken, systemWWN, fileStoragePoolUID);

        ObjectRepresentation<FileStorePoolUnmountViewV1> representation = new ObjectRepresentation<FileStorePoolUnmountViewV1>(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Method to get the remote copy groups for FPG
     *
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/remotecopygroups")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("remotecopygroupsfilestoragepool")
    public Response getRemoteCopyGroups(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo) throws BaseException
    {

        // Remote copy groups for one system. The create dialog links here through the
        // remotecopygroupsfilestoragepool relation.
        RemoteCopyGroupsViewV1 wrapper = getLogicModule(apiVersion)
                .getRemoteCopyGroups(uriInfo, sessionToken, systemWWN);

        ObjectRepresentation<RemoteCopyGroupsViewV1> representation = new ObjectRepresentation<RemoteCopyGroupsViewV1>(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Method to get the Recover dialog data for FPG
     *
     * @param apiVersion
     * @param sessionToken
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/dialogdata/recover")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatarecoverfilestoragepool")
    public Response getDialogDataForRecover(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @Context UriInfo uriInfo) throws BaseException
    {
        // The recover dialog is not scoped to a system, so the volumes link below takes the
        // literal text "systemWWN".
        FileStoragePoolRecoverViewV1 wrapper = getLogicModule(apiVersion).getRecoverDialogData(
                uriInfo.getBaseUri(), sessionToken);

        // The volumes link lets the recover dialog look up volumes through volumeviewservice.
        HypermediaUtil.addLinkRelation(
                "provisioning",
                "volumeviewservice",
                "volumes",
                uriInfo,
                wrapper,
                "systemWWN");

        // A view representation without the two flags used by the summary and VVs views, returned
        // as is rather than through getObject().
        ObjectViewRepresentation<FileStoragePoolRecoverViewV1> representation =
                new ObjectViewRepresentation<FileStoragePoolRecoverViewV1>(
                        wrapper, uriInfo);
        return okResponse(representation);
    }

    /**
     * Method to get recover dialog data with system WWN as the ID
     *
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/dialogdata/recover")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatarecoverfilestoragepoolonfs")
    public Response getDialogDataForRecoverOnFs(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo) throws BaseException
    {
        // Recover dialog scoped to one system WWN. It adds the same volumes link and builds the
        // same kind of representation as the general recover dialog.
        FileStoragePoolRecoverViewV1 wrapper = getLogicModule(apiVersion).getRecoverDialogDataForFs(
                uriInfo.getBaseUri(), sessionToken, systemWWN);

        HypermediaUtil.addLinkRelation(
                "provisioning",
                "volumeviewservice",
                "volumes",
                uriInfo,
                wrapper,
                "systemWWN");

        ObjectViewRepresentation<FileStoragePoolRecoverViewV1> representation =
                new ObjectViewRepresentation<FileStoragePoolRecoverViewV1>(
                        wrapper, uriInfo);
        return okResponse(representation);

    }

    @Path("/systems/{SystemWWN}/fspools/{FileStoragePoolUID}/mapindex")
    @GET
    @Produces("application/json;charset=UTF-8")
    public Response getMapIndex(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileStoragePoolUID") String filePoolUID,
            @QueryParam("childLimit") @DefaultValue("20") Integer childLimit,
            @Context UriInfo uriInfo) throws BaseException
    {

        // The capacity unit for the map index comes from the same file preference, defaulting to
        // GiB.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-file", CapacityUnit.GiB);

        // The logic module receives the full uriInfo, the child limit and the unit along with the
        // pool's identifiers.
        DeviceMapIndex mapIndex = getLogicModule(apiVersion).getFilePoolMapIndex(uriInfo,
                sessionToken,
                systemWWN,
                filePoolUID,
                childLimit,
                capacityUnit);

        // The map index is returned through getObject(), like the dialog-data endpoints.
        ObjectRepresentation<DeviceMapIndex> representation = new ObjectRepresentation<DeviceMapIndex>(
                mapIndex,
                uriInfo);

        return okResponse(representation.getObject());
    }
}
