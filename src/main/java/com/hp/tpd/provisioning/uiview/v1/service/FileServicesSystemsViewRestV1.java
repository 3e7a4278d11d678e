/*
 * Serves the JAX-RS GET endpoints under /fileservicessystemsviewservice that return file services
 * system views: a filtered grid of all systems, a single system, its summary, network summary and
 * protocol settings views, two dialog-data payloads and a device map index. Each endpoint resolves
 * a version-specific FileServicesSystemsViewLogic from the X-API-Version header. It asks that
 * logic for the view object, passing the base URI and Authorization token, and wraps the result in
 * a representation for the response. For grid and single-system rows, addFileServiceSystemLinks
 * and then addViewRollupLinks attach hypermedia links, each gated by SessionCommunicator
 * permission checks on the caller's token. When the session data reports getNoExtraFields, those
 * helper links and the grid's collection-level links are skipped.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.FileServicesSystemsViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServiceSystemsGridViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServiceSystemsNetworkSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServiceSystemsProtocolSettingsViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServiceSystemsSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServicesSystemDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.fileservices.FileServiceSystemsGridViewWrapperV1;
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

import java.util.List;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Path("/fileservicessystemsviewservice")
@RegisterService("fileservicessystemsviewservice")
@SuppressWarnings("nls")
public class FileServicesSystemsViewRestV1 extends ServerResource {

    /**
     * The logic module is resolved per request from the API version header.
     */
    private FileServicesSystemsViewLogic getLogicModule(String apiVersion) throws BaseException {
        // Delegates to the generic lookup inherited from ServerResource with the interface class,
        // so every endpoint obtains its logic module anew for the version named in the request's
        // X-API-Version header instead of holding one in a field.
        return getLogicModule(apiVersion, FileServicesSystemsViewLogic.class);
    }

    /**
     * Adds the per-system links to one grid row. It first adds the three links to this service's
     * own summary views, then one block per permitted operation, then links that need no
     * permission and a parent link, and last the rollup links from addViewRollupLinks. Every
     * permission check is a separate SessionCommunicator call with the request's base URI and the
     * caller's token, so a row carries only the action and dialog links that token may use. Both
     * the grid and the single-system endpoint call this before building their representation.
     */
    private static void addFileServiceSystemLinks(UriInfo uriInfo, FileServiceSystemsGridViewWrapperV1 wrapper,
        String sessionToken)
        throws BaseException {
        // The whole method adds nothing when the session asks for no extra fields. The same flag
        // is read again in addViewRollupLinks and in the grid endpoint, so all three places must
        // agree if the flag's handling changes.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            // These three relation names match the @RegisterLinkRelation values of the summary
            // endpoints further down, and the system WWN is the template value for the {systemWWN}
            // segment of their paths.
            HypermediaUtil.addLinkRelation("provisioning", "fileservicessystemsviewservice", "fssystemsummary", uriInfo,
                wrapper, wrapper.getSystemWWN());
            HypermediaUtil.addLinkRelation("provisioning", "fileservicessystemsviewservice", "fssystemnetworksummary",
                uriInfo,
                wrapper, wrapper.getSystemWWN());
            HypermediaUtil.addLinkRelation("provisioning", "fileservicessystemsviewservice", "fssystemprotocolsettings",
                uriInfo,
                wrapper, wrapper.getSystemWWN());
            // Removing file services is offered only to tokens holding FILE_SERVICES_STOP; the
            // link records DELETE as its HTTP method.
            if (SessionCommunicator
                .isOperationAuthorized(
                    uriInfo.getBaseUri(),
                    sessionToken,
                    TPDOperation.FILE_SERVICES_STOP)) {
                HypermediaUtil.addLinkRelationWithMethod("removemultiplefileservices", "provisioning",
                    "fileservicesservice", "removemultiplefileservices", "DELETE", "", uriInfo, wrapper,
                    wrapper.getSystemWWN());
            }
            if (SessionCommunicator
                .isOperationAuthorized(
                    uriInfo.getBaseUri(),
                    sessionToken,
                    TPDOperation.FILE_SERVICES_START)) {
                // Here the template value is the literal text "systemWWN", not the row's WWN, as
                // also done for createvirtualfileserver, createfilestoragepool and
                // recoverfilestoragepool below; the create dialog link takes no template value at
                // all.
                HypermediaUtil.addLinkRelationWithMethod("installandstartfileservices", "provisioning",
                    "fileservicesservice", "installandstartfileservices", "POST", "", uriInfo, wrapper, "systemWWN");
                HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice",
                    "dialogdatacreatefileservices",
                    uriInfo, wrapper);
            }
            // The configure dialog is added for a token holding at least one of start, stop or
            // edit. The checks run left to right and stop at the first grant, so one to three
            // permission calls are made.
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SERVICES_START)
                || SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.FILE_SERVICES_STOP)
                || SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.FILE_SERVICES_EDIT)) {
                HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice",
                    "dialogdataconfigurefileservices", uriInfo, wrapper, wrapper.getSystemWWN());

            }
            // Creating a virtual file server needs FILE_VIRTUAL_FILE_SERVER_CREATE; the POST
            // action and the create dialog scoped to this system are added together under that
            // single check.
            if (SessionCommunicator
                .isOperationAuthorized(
                    uriInfo.getBaseUri(),
                    sessionToken,
                    TPDOperation.FILE_VIRTUAL_FILE_SERVER_CREATE)) {
                HypermediaUtil.addLinkRelationWithMethod("createvirtualfileserver", "provisioning",
                    "virtualfileserverservice", "createvirtualfileserver", "POST", "", uriInfo, wrapper,
                    "systemWWN", "virtualFileServerUID");
                HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice",
                    "dialogdatacreatevirtualfileserveronfileservices", uriInfo, wrapper, wrapper.getSystemWWN());
            }
            if (SessionCommunicator
                .isOperationAuthorized(
                    uriInfo.getBaseUri(),
                    sessionToken,
                    TPDOperation.FILE_VIRTUAL_FILE_SERVER_EDIT)) {
                // Edit links take two template values, the system WWN and then the row's UID, the
                // same pair and order used by deletebyquery and the file storage pool edit links
                // below.
                HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice",
                    "dialogdataeditvirtualfileserver", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
                HypermediaUtil.addLinkRelationWithMethod("editvirtualfileserver", "provisioning",
                    "virtualfileserverservice", "editvirtualfileserver", "PUT", "", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
            }
            if (SessionCommunicator
                .isOperationAuthorized(
                    uriInfo.getBaseUri(),
                    sessionToken,
                    TPDOperation.FILE_VIRTUAL_FILE_SERVER_REMOVE)) {
                HypermediaUtil.addLinkRelation("provisioning", "virtualfileserverviewservice",
                    "dialogdatadeletevirtualfileservers", uriInfo, wrapper);
                HypermediaUtil.addLinkRelationWithMethod("deletebyquery", "provisioning", "virtualfileserverservice",
                    "deletebyquery", "DELETE", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
            }
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_STORAGE_POOL_REMOVE)) {
                // This overload carries an extra empty-string argument before uriInfo, the same
                // slot that the fspools and virtualfileservers links below fill with a query
                // string.
                HypermediaUtil.addLinkRelation("provisioning", "filestoragepoolviewservice",
                    "dialogdatadeletefilestoragepools", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
                HypermediaUtil.addLinkRelationWithMethod("deletefilestoragepools", "provisioning",
                    "filestoragepoolservice", "deletefilestoragepools", "DELETE", "", uriInfo, wrapper);
            }
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_STORAGE_POOL_CREATE)) {
                HypermediaUtil.addLinkRelation("provisioning", "filestoragepoolviewservice",
                    "dialogdatacreatefilestoragepool", uriInfo, wrapper);
                // A single FILE_STORAGE_POOL_CREATE grant adds five links: two create dialogs, the
                // POST create action, a recover dialog and the recover POST action.
                HypermediaUtil.addLinkRelationWithMethod("createfilestoragepool", "provisioning",
                    "filestoragepoolservice", "createfilestoragepool", "POST", "", uriInfo, wrapper, "systemWWN");
                HypermediaUtil.addLinkRelation("provisioning", "filestoragepoolviewservice",
                    "dialogdatacreatefilestoragepoolonfileservices", uriInfo, wrapper, wrapper.getSystemWWN());
                HypermediaUtil.addLinkRelation("provisioning", "filestoragepoolviewservice",
                    "dialogdatarecoverfilestoragepoolonfs", uriInfo, wrapper, wrapper.getSystemWWN());
                HypermediaUtil.addLinkRelationWithMethod("recoverfilestoragepool", "provisioning",
                    "filestoragepoolservice", "recoverfilestoragepool", "POST", "", uriInfo, wrapper, "systemWWN");
            }
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_STORAGE_POOL_EDIT)) {
                HypermediaUtil.addLinkRelation("provisioning", "filestoragepoolviewservice",
                    "dialogdataeditfilestoragepool", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
                HypermediaUtil.addLinkRelationWithMethod("editfilestoragepool", "provisioning",
                    "filestoragepoolservice", "editfilestoragepool", "PUT", "", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());

            }
            // From here on the links are added without any permission check; several pass the
            // constant "0" as a second template value after the WWN.
            HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice", "authenticationsettings", uriInfo,
                wrapper, wrapper.getSystemWWN(), "0");
            HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice",
                "viewvirusscanenginesforfileservice", uriInfo, wrapper, wrapper.getSystemWWN(), "0");
            HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice",
                "viewvirusscanengineforfileservicedetails", uriInfo, wrapper, wrapper.getSystemWWN());
            HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice", "viewfsroutesforfileservice",
                uriInfo, wrapper, wrapper.getSystemWWN());
            HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice",
                "viewusermappingoverviewforfileservices", uriInfo, wrapper, wrapper.getSystemWWN());
            // Unlike the calls above, this one starts with its own name,
            // viewnetworksettingsforfileservice, ahead of the service and relation. The
            // dialogdataeditfileservices relation is therefore added here under that name, and
            // without the FILE_SERVICES_EDIT check that guards it in addViewRollupLinks.
            HypermediaUtil.addLinkRelation("viewnetworksettingsforfileservice", "provisioning",
                "fileservicesviewservice", "dialogdataeditfileservices", "", uriInfo, wrapper, wrapper.getSystemWWN(),
                "0");
            // add links to FSPools for the FS System
            String query = "?query=systemWWN EQ '{systemWWN}'";
            // The query string has a {systemWWN} placeholder and is passed with the row's WWN as
            // the template value. It is reused for the virtual file server link next, so both
            // collection links are narrowed to this system in the same way.
            HypermediaUtil.addLinkRelation("fspools", "provisioning", "filestoragepoolviewservice", "fspools", query,
                uriInfo, wrapper, wrapper.getSystemWWN());
            // add links to Virtual FileServers for the FS System
            HypermediaUtil.addLinkRelation("virtualfileservers", "provisioning", "virtualfileserverviewservice",
                "virtualfileservers",
                query, uriInfo, wrapper, wrapper.getSystemWWN());
            // add fs nodes link to get to the file nodes
            HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice", "fsnodesforsystem", uriInfo,
                wrapper, wrapper.getSystemWWN());
            HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice", "dialogdatadeletefsnodepair",
                uriInfo, wrapper, wrapper.getSystemWWN());
            // add parent link to the Storage System page
            HypermediaUtil.addParent("system", "systemviewservice", "system", "", uriInfo, wrapper,
                wrapper.getSystemWWN());
            // Called last and only inside the extra-fields guard, so on this path its own check
            // repeats the one above; it adds the pause, resume, antivirus and edit links for the
            // same row.
            addViewRollupLinks(uriInfo, wrapper, sessionToken);
        }
    }

    /**
     * Adds the state-change and configuration links for one row. It shares the caller's uriInfo,
     * wrapper and token, returns nothing and writes its links straight into the wrapper.
     */
    private static void addViewRollupLinks(UriInfo uriInfo, FileServiceSystemsGridViewWrapperV1 wrapper,
        String sessionToken)
        throws BaseException {
        // Repeated here so this method adds no links under the no-extra-fields flag, whichever
        // caller reaches it.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            // FILE_SERVICES_START grants both the resume and the pause node links and the resume
            // dialog; the pause file services action below needs FILE_SERVICES_STOP instead.
            if (SessionCommunicator
                .isOperationAuthorized(
                    uriInfo.getBaseUri(),
                    sessionToken,
                    TPDOperation.FILE_SERVICES_START)) {
                HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice", "resumefsnodes", uriInfo,
                    wrapper, wrapper.getSystemWWN());
                HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice", "pausefsnodes", uriInfo,
                    wrapper,
                    wrapper.getSystemWWN());
                HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice", "dialogdataresumefileservices",
                    uriInfo, wrapper);
            }
            // pausefileservices and resumefileservices target the same pauseorresumefileservices
            // relation with PUT. They differ only in the link name and in the permission checked:
            // STOP for pause, START for resume.
            if (SessionCommunicator
                .isOperationAuthorized(
                    uriInfo.getBaseUri(),
                    sessionToken,
                    TPDOperation.FILE_SERVICES_STOP)) {
                HypermediaUtil.addLinkRelationWithMethod("pausefileservices", "provisioning", "fileservicesservice",
                    "pauseorresumefileservices", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN());
            }
            if (SessionCommunicator
                .isOperationAuthorized(
                    uriInfo.getBaseUri(),
                    sessionToken,
                    TPDOperation.FILE_SERVICES_START)) {
                HypermediaUtil.addLinkRelationWithMethod("resumefileservices", "provisioning", "fileservicesservice",
                    "pauseorresumefileservices", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN());
            }
            // Antivirus definition updates use the overload that also takes the system WWN and a
            // null value, so this permission is checked with this row's system WWN as well as the
            // token.
            if (SessionCommunicator
                .isOperationAuthorized(
                    uriInfo.getBaseUri(),
                    sessionToken,
                    wrapper.getSystemWWN(),
                    null,
                    TPDOperation.FILE_AV_DEF_UPDATE)) {
                HypermediaUtil.addLinkRelationWithMethod("updatevsedefs", "provisioning", "fileservicesservice",
                    "updatevsedefs", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN());
            }
            // These two dialog links are added for every row without a permission check;
            // dialogdatafsroutes points at getDialogDataForFsRoutes in this class and takes the
            // WWN.
            HypermediaUtil.addLinkRelation("provisioning", "fileservicessystemsviewservice",
                "dialogdatacreatesystemfileservices", uriInfo, wrapper);
            HypermediaUtil.addLinkRelation("provisioning", "fileservicessystemsviewservice", "dialogdatafsroutes",
                uriInfo, wrapper,
                wrapper.getSystemWWN());
            // A single FILE_SERVICES_EDIT grant adds the whole editing set. It covers file
            // services edits, Active Directory and LDAP authentication, protocol settings, users,
            // groups, the export file path, and user-mapping export, upload and edit.
            if (SessionCommunicator
                .isOperationAuthorized(
                    uriInfo.getBaseUri(),
                    sessionToken,
                    TPDOperation.FILE_SERVICES_EDIT)) {
                // The edit dialog and the edit action both take the WWN and the constant "0", the
                // same pair used by the unconditional authenticationsettings link above.
                HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice", "dialogdataeditfileservices",
                    uriInfo, wrapper,
                    wrapper.getSystemWWN(), "0");
                HypermediaUtil.addLinkRelationWithMethod("editfileservices", "provisioning", "fileservicesservice",
                    "editfileservices", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN(), "0");
                HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice",
                    "dialogdataunconfigureactivedirectoryauth",
                    uriInfo, wrapper, wrapper.getSystemWWN());
                HypermediaUtil.addLinkRelationWithMethod("configureactivedirectoryauth", "provisioning",
                    "fileservicesservice", "configureactivedirectoryauth", "PUT", "", uriInfo, wrapper,
                    wrapper.getSystemWWN());
                HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice", "dialogdataconfigureldapauth",
                    uriInfo, wrapper, wrapper.getSystemWWN());
                HypermediaUtil.addLinkRelationWithMethod("configureldapauth", "provisioning", "fileservicesservice",
                    "configureldapauth", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN());
                HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice", "configureprotocolsettings",
                    uriInfo, wrapper,
                    wrapper.getSystemWWN());
                HypermediaUtil.addLinkRelationWithMethod("editfileservicesprotocolsettings", "provisioning",
                    "fileservicesservice", "editfileservicesprotocolsettings", "PUT", "", uriInfo, wrapper,
                    wrapper.getSystemWWN());
                HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice",
                    "dialogdatacreatefileservices",
                    uriInfo, wrapper);
                HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice", "dialogdataconfigurefsusers",
                    uriInfo, wrapper, wrapper.getSystemWWN());
                HypermediaUtil.addLinkRelationWithMethod("configurefsusers", "provisioning", "fileservicesservice",
                    "configurefsusers", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN(), "0");
                HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice", "dialogdataconfigurefsgroups",
                    uriInfo, wrapper, wrapper.getSystemWWN());
                HypermediaUtil.addLinkRelationWithMethod("configurefsgroups", "provisioning", "fileservicesservice",
                    "configurefsgroups", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN());
                HypermediaUtil.addLinkRelation("provisioning", "exportfileviewservice", "exportfilepath", uriInfo,
                    wrapper);
                HypermediaUtil.addLinkRelationWithMethod("exportusermapping", "provisioning", "fileservicesservice",
                    "exportusermapping", "POST", "", uriInfo, wrapper, wrapper.getSystemWWN());
                HypermediaUtil.addLinkRelationWithMethod("uploadusermapping", "provisioning", "fileservicesservice",
                    "uploadusermapping", "POST", "", uriInfo, wrapper, wrapper.getSystemWWN());
                HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice",
                    "viewusermappingoverviewforfileservices", uriInfo, wrapper, wrapper.getSystemWWN());
                HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice", "dialogdataexportusermap",
                    uriInfo, wrapper, wrapper.getSystemWWN());
                HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice", "dialogdataeditusermap",
                    uriInfo, wrapper, wrapper.getSystemWWN());
                HypermediaUtil.addLinkRelationWithMethod("editusermappingforfileservices", "provisioning",
                    "fileservicesservice", "editusermappingforfileservices", "PUT", "", uriInfo, wrapper,
                    wrapper.getSystemWWN());
            }
        }
    }

    /**
     * Gets File Services Systems Grid View data
     *
     * @param sessionToken
     *            the session token object
     * @param uriInfo
     *            the request uriInfo object
     * @return the response to the REST requester
     * @throws BaseException
     */
    @GET
    @Path("/fssystems")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("fssystems")
    @IndexResourceForSearch(returnType = FileServiceSystemsGridViewV1.class,
        category = "file-services",
        searchGroup = "SSMC")
    public Response getFileServiceSystemsGridView(
        @HeaderParam(value = "X-API-Version") String apiVersion,
        @HeaderParam(value = "Authorization") String sessionToken,
        @Context UriInfo uriInfo) throws BaseException {

        // The logic module builds every grid row for the base URI and token; filtering happens
        // afterwards in this method, not in the logic call.
        List<FileServiceSystemsGridViewV1> wrappers =
            getLogicModule(apiVersion).getFileServiceSystemsGridViewWrappers(uriInfo.getBaseUri(), sessionToken);

        // ChrpFilter is built from the request's uriInfo, so which rows remain depends on the
        // request URI. Links are added only to the members left after filtering, so rows that are
        // dropped cost no permission calls.
        FilterableViewCollection<FileServiceSystemsGridViewV1> collection =
            new FilterableViewCollection<>(wrappers, FileServiceSystemsGridViewV1.class)
                .filter(new ChrpFilter(uriInfo));

        for (FileServiceSystemsGridViewV1 wrapper : collection.getMembers()) {
            // Each row's self link comes from the fssystem relation, which points at
            // getFileServiceSystemGridView for that WWN instead of at the grid URI;
            // getAlternateSelfLink returns null when the template lookup throws.
            String altPath = getAlternateSelfLink(uriInfo, wrapper.getSystemWWN());
            wrapper.addLink("self", altPath);
            // The cast expects the logic module to return FileServiceSystemsGridViewWrapperV1
            // instances; any other implementation of the view type would throw ClassCastException
            // here.
            addFileServiceSystemLinks(uriInfo, (FileServiceSystemsGridViewWrapperV1) wrapper, sessionToken);
        }
        // buildResponse wraps the filtered collection. The collection-level links are then written
        // into the response entity itself, so they can only be added once the response exists.
        Response resp = buildResponse(collection, uriInfo);
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            // The entity is cast to BaseHypermedia so the same HypermediaUtil calls used on rows
            // can add links to the collection as a whole.
            BaseHypermedia files = (BaseHypermedia) resp.getEntity();
            HypermediaUtil.addLinkRelation("provisioning", "metaservice", "buildversion", uriInfo, files);
            HypermediaUtil.addLinkRelation("provisioning", "metaservice", "availableversions", uriInfo, files);
            // Install-and-start and the create dialog are also added to the collection, under the
            // same FILE_SERVICES_START check used per row, so a permitted client receives them
            // even when the filtered grid has no members.
            if (SessionCommunicator
                .isOperationAuthorized(
                    uriInfo.getBaseUri(),
                    sessionToken,
                    TPDOperation.FILE_SERVICES_START)) {
                HypermediaUtil.addLinkRelationWithMethod("installandstartfileservices", "provisioning",
                    "fileservicesservice", "installandstartfileservices", "POST", "", uriInfo, files, "systemWWN");
                HypermediaUtil.addLinkRelation("provisioning", "fileservicesviewservice",
                    "dialogdatacreatefileservices",
                    uriInfo, files);
            }
        }
        return resp;
    }

    private String getAlternateSelfLink(UriInfo uriInfo, String wwn) {
        String altPath = null;
        try {
            String template =
                HypermediaUtil.getURITemplate(uriInfo.getBaseUri(), "provisioning",
                    "fileservicessystemsviewservice", "fssystem", "");
            // getAuthority includes the host and port, so a non-default port on the request is
            // kept in the self link.
            altPath = uriInfo.getBaseUri().getScheme() + "://" + uriInfo.getBaseUri().getAuthority() + "/"
                + populateTemplate(template, wwn);
        }
        catch (Exception e) {
            // Any exception from the template lookup or population is only logged at warn level,
            // and the method returns null instead of failing the request.
            Logger.getLogger(FileServicesSystemsViewRestV1.class).warn("Could not add self link for fs node");
        }
        return altPath;
    }

    /**
     * Gets File Services Systems Grid View data for a specific system
     *
     * @param sessionToken
     *            the session token object
     * @param systemWWN
     *            requested system's wwn
     * @param uriInfo
     *            the request uriInfo object
     * @return the response to the REST requester
     * @throws BaseException
     */
    @GET
    @Path("/systems/{systemWWN}")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("fssystem")
    public Response getFileServiceSystemGridView(
        @HeaderParam(value = "X-API-Version") String apiVersion,
        @HeaderParam(value = "Authorization") String sessionToken,
        @PathParam(value = "systemWWN") String systemWWN,
        @Context UriInfo uriInfo) throws BaseException {

        // Unlike the grid endpoint, this row is neither filtered nor given the alternate self
        // link; it receives the same per-system links before being wrapped.
        FileServiceSystemsGridViewV1 wrapper =
            getLogicModule(apiVersion).getFileServiceSystemsGridViewWrapper(uriInfo.getBaseUri(), sessionToken,
                systemWWN);

        addFileServiceSystemLinks(uriInfo, (FileServiceSystemsGridViewWrapperV1) wrapper, sessionToken);

        // The representation is built after the links are in place, and only its object is
        // returned, so the body is the row itself with its links.
        ObjectRepresentation<FileServiceSystemsGridViewV1> representation =
            new ObjectRepresentation<>(wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Gets File Services System Summary view data
     *
     * @param sessionToken
     *            the session token object
     * @param systemWWN
     *            the requested system's WWN
     * @param uriInfo
     *            the request uriInfo object
     * @return the response to the REST requester
     * @throws BaseException
     */
    @GET
    @Path("/systems/{systemWWN}/fssystemsummary")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("fssystemsummary")
    public Response getFileServiceSystemSummaryView(
        @HeaderParam(value = "X-API-Version") String apiVersion,
        @HeaderParam(value = "Authorization") String sessionToken,
        @PathParam(value = "systemWWN") String systemWWN,
        @Context UriInfo uriInfo) throws BaseException {

        // The summary, network summary and protocol settings endpoints share one shape. Each
        // fetches the view from the logic module for the WWN, wraps it in an
        // ObjectViewRepresentation with both flags false, and returns the representation itself,
        // not its inner object as the grid and dialog endpoints do.
        FileServiceSystemsSummaryViewV1 wrapper =
            getLogicModule(apiVersion).getFileServiceSummaryViewWrapper(uriInfo.getBaseUri(), sessionToken, systemWWN);
        ObjectViewRepresentation<FileServiceSystemsSummaryViewV1> representation =
            new ObjectViewRepresentation<>(wrapper, uriInfo, false, false);

        return okResponse(representation);
    }

    /**
     * Gets File Services System Network Summary view data
     *
     * @param sessionToken
     *            the session token object
     * @param systemWWN
     *            the requested system's WWN
     * @param uriInfo
     *            the request uriInfo object
     * @return the response to the REST requester
     * @throws BaseException
     */
    @GET
    @Path("/systems/{systemWWN}/fssystemnetworksummary")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("fssystemnetworksummary")
    public Response getFileServiceSystemNetworkSummaryView(
        @HeaderParam(value = "X-API-Version") String apiVersion,
        @HeaderParam(value = "Authorization") String sessionToken,
        @PathParam(value = "systemWWN") String systemWWN,
        @Context UriInfo uriInfo) throws BaseException {

        // Same pattern as the summary endpoint, using the network summary view returned by the
        // logic module for this WWN.
        FileServiceSystemsNetworkSummaryViewV1 wrapper =
            getLogicModule(apiVersion).getFileServiceNetworkSummaryViewWrapper(uriInfo.getBaseUri(), sessionToken,
                systemWWN);
        ObjectViewRepresentation<FileServiceSystemsNetworkSummaryViewV1> representation =
            new ObjectViewRepresentation<>(wrapper, uriInfo, false, false);

        return okResponse(representation);
    }

    /**
     * Gets File Services System Protocol Settings view data
     *
     * @param sessionToken
     *            the session token object
     * @param systemWWN
     *            the requested system's WWN
     * @param uriInfo
     *            the request uriInfo object
     * @return the response to the REST requester
     * @throws BaseException
     */
    @GET
    @Path("/systems/{systemWWN}/fssystemprotocolsettings")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("fssystemprotocolsettings")
    public Response getFileServiceSystemProtocolSettigsView(
        @HeaderParam(value = "X-API-Version") String apiVersion,
        @HeaderParam(value = "Authorization") String sessionToken,
        @PathParam(value = "systemWWN") String systemWWN,
        @Context UriInfo uriInfo) throws BaseException {

        // Same pattern again with the protocol settings view; no links are added by this class for
        // any of these three views.
        FileServiceSystemsProtocolSettingsViewV1 wrapper =
            getLogicModule(apiVersion).getFileServiceProtocolSettingsViewWrapper(uriInfo.getBaseUri(), sessionToken,
                systemWWN);
        ObjectViewRepresentation<FileServiceSystemsProtocolSettingsViewV1> representation =
            new ObjectViewRepresentation<>(wrapper, uriInfo, false, false);

        return okResponse(representation);
    }

    /**
     * Gets the dialog data for creating file services on a system
     *
     * @param sessionToken
     *            the session token object
     * @param uriInfo
     *            the request uriInfo object
     * @return the response to the REST requester
     * @throws BaseException
     */
    @GET
    @Path("/dialogdata/create")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("dialogdatacreatesystemfileservices")
    public Response getDialogDataForSystemFileServices(
        @HeaderParam(value = "X-API-Version") String apiVersion,
        @HeaderParam(value = "Authorization") String sessionToken,
        @Context UriInfo uriInfo) throws BaseException {
        // The create dialog needs no system WWN: the logic module works from the base URI and
        // token only.
        FileServicesSystemDialogDataViewV1 wrapper =
            getLogicModule(apiVersion).getFileServicesSystemDialogData(uriInfo.getBaseUri(), sessionToken);
        ObjectRepresentation<FileServicesSystemDialogDataViewV1> representation =
            new ObjectRepresentation<>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Gets the dialog data for the file services routes of a system
     *
     * @param sessionToken
     *            the session token object
     * @param systemWWN
     *            the requested system's WWN
     * @param uriInfo
     *            the request uriInfo object
     * @return the response to the REST requester
     * @throws BaseException
     */
    @GET
    @Path("/systems/{SystemWWN}/dialogdata/fsroute")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("dialogdatafsroutes")
    public Response getDialogDataForFsRoutes(
        @HeaderParam(value = "X-API-Version") String apiVersion,
        @HeaderParam(value = "Authorization") String sessionToken,
        @PathParam("SystemWWN") String systemWWN,
        @Context UriInfo uriInfo) throws BaseException {
        // The path placeholder is spelled {SystemWWN} with a capital S. The @PathParam name must
        // match it exactly, because JAX-RS matches template variable names case-sensitively.
        FileServicesSystemDialogDataViewV1 wrapper =
            getLogicModule(apiVersion).getFsRouteDialogData(uriInfo.getBaseUri(), sessionToken, systemWWN);
        ObjectRepresentation<FileServicesSystemDialogDataViewV1> representation =
            new ObjectRepresentation<>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Path("/systems/{systemWWN}/mapindex")
    public Response getMapIndex(
        @HeaderParam(value = "X-API-Version") String apiVersion,
        @HeaderParam(value = "Authorization") String sessionToken,
        @PathParam(value = "systemWWN") String systemWWN,
        @QueryParam(value = "childLimit") @DefaultValue("20") Integer childLimit,
        @Context UriInfo uriInfo)
        throws BaseException {
        // The capacity unit comes from the user's "dataformat-capacitydisplay-file" preference and
        // falls back to GiB. childLimit is 20 when the query parameter is absent, and both values
        // are passed unchanged to the logic module.
        CapacityUnit capacityUnit =
            UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-file", CapacityUnit.GiB);
        // Unlike the other endpoints, this one hands the full uriInfo to the logic module, not
        // only its base URI.
        DeviceMapIndex mapIndex =
            getLogicModule(apiVersion).getFilePersonaMapIndex(uriInfo, sessionToken, systemWWN, childLimit,
                capacityUnit);
        // As in the other ObjectRepresentation endpoints, only the wrapped object is returned, so
        // the body is the map index itself.
        ObjectRepresentation<DeviceMapIndex> representation = new ObjectRepresentation<DeviceMapIndex>(
            mapIndex, uriInfo);
        return okResponse(representation.getObject());
    }
}
