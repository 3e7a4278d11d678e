/*
 * Serves read-only JSON views of file service nodes, authentication, antivirus, routes, networking
 * and user mapping under /fileviewservices. Each GET handler fetches its model from the
 * FileservicesViewLogic chosen by the X-API-Version header, may narrow lists with a ChrpFilter
 * built from the request, adds hypermedia links, and returns through the inherited response
 * helpers. Node handlers share addFileServiceNodeLinks, which ends by calling addViewRollupLinks.
 * Many links are added only when the session's noExtraFields flag is off, and action links also
 * need a SessionCommunicator permission check on the session token. Two static column-key lists
 * are shared by all requests.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.FileservicesViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.antivirus.ConfigureVirusScanEnginesDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.base.FileStorageDeleteViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.AuthenticationSettingsSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServiceGridViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServiceNodeSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServiceResumeNodesDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FsDnsViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.VseVendorCombosViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ActiveDirectoryAuthenticationDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ConfigureAuthenticationServicesDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ConfigureFSBondModeDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ConfigureFSGatewayDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ConfigureFSNodeIpDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ConfigureFileServicesDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ConfigureLocalGroupsDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ConfigureLocalUsersDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ConfigureMTUSettingsDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ConfigureNfsV4DomainDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ConfigureProtocolSettingsDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ConfigureRfc2307SettingDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ExportUserMappingDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.FSNodeCombosViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.FsSystemSelectorViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.LdapAuthenticationDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.StartFileServicesDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.StartFsNodePairsAndCpgDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.UserMapObjectV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.fileservices.FileServiceGridViewWrapperV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanEngineDetailsV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanEngineV1;
import com.hp.tpd.provisioning.web.v1.model.base.FileservicesSystemV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FsRouteViewV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.representations.ObjectViewRepresentation;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.search.IndexResourceForSearch;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.tpd.inform.api.TPDOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * This class represents the UI View rest service logic for managing the
 * FileservicesManagement Service rest communications.
 *
 */

@RegisterService("fileservicesviewservice")
@Path("/fileviewservices")
public class FileservicesViewRestV1 extends ServerResource {

    /**
     * Field name handed to the link builders.
     */
    private static final String SYSTEMWWN_FIELD = "systemWWN";

    /**
     * Resolves the logic implementation for the requested API version through the inherited
     * two-argument getLogicModule, typed to FileservicesViewLogic. Every handler calls it first,
     * so a BaseException raised here ends the request before any data is fetched or any link is
     * built. The lookup is repeated on each call; the module is not cached in a field.
     */
    private FileservicesViewLogic getLogicModule(final String apiVersion)
                                                                         throws BaseException {
        return getLogicModule(apiVersion, FileservicesViewLogic.class);
    }

    /**
     * Returns the antivirus vendor choices for one system as a list response. The list comes
     * straight from the logic module with no ChrpFilter and no extra links, and the SystemWWN path
     * segment is passed through unchanged.
     */
    @Path("/systems/{SystemWWN}/vseVendorCombos")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("vsevendorcombo")
    public Response getVseVendors(@HeaderParam("X-API-Version") final String apiVersion,
                                      @HeaderParam("Authorization") final String sessionToken,
                                      @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
                                                                                                                      throws BaseException {

        // The logic is given the base URI rather than the request URI, so it sees no path or query
        // beyond the service root.
        List<VseVendorCombosViewV1> vseVendorList = getLogicModule(apiVersion).getVseVendorWrappers(
                uriInfo.getBaseUri(), sessionToken, systemWWN);

        // The element class is passed alongside the list because generic type arguments are erased
        // at run time and a plain List cannot report what it holds; the grid handlers instead
        // build a FilterableViewCollection themselves and use the two-argument overload.
        Response resp = buildResponse(vseVendorList, VseVendorCombosViewV1.class, uriInfo);

        return resp;
    }

    /**
     * Supplies the DNS settings that prefill the configure-DNS dialog for one system, together
     * with a link to the PUT action that saves them.
     */
    @Path("/systems/{SystemWWN}/dialogdata/configuredns")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataconfiguredns")
    public Response getDnsConfigureDialogData(@HeaderParam("X-API-Version") final String apiVersion,
                                               @HeaderParam("Authorization") final String sessionToken,
                                               @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
            throws BaseException {

        FsDnsViewV1 fsDnsSettings = getLogicModule(apiVersion).getFileservicesDNSSettings(uriInfo.getBaseUri(), sessionToken, systemWWN);
        // Adds the configurednssettings link, with method PUT and taken from fileservicesservice,
        // filling its template with the system WWN. Unlike the node links, it is added without
        // checking the noExtraFields flag or any operation permission, so every caller who reaches
        // this handler receives it.
        HypermediaUtil.addLinkRelationWithMethod("configurednssettings", "provisioning",
                "fileservicesservice", "configurednssettings", "PUT", "", uriInfo, fsDnsSettings, systemWWN);
        // The raw ObjectViewRepresentation is built and only its getObject() result is returned;
        // getFileServiceNodeSummaryView, by contrast, hands the representation itself to
        // okResponse.
        ObjectViewRepresentation<FsDnsViewV1> representation = new ObjectViewRepresentation(fsDnsSettings, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Returns the node choices for one system as a list response. It has the same shape as
     * getVseVendors: one logic call, no filter and no links.
     */
    @Path("/systems/{SystemWWN}/fsnodescombo")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("fsnodescombo")
    public Response getFsNodesCombo(@HeaderParam("X-API-Version") final String apiVersion,
                                      @HeaderParam("Authorization") final String sessionToken,
                                      @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
                                                                                                                      throws BaseException {

        List<FSNodeCombosViewV1> fsNodeList = getLogicModule(apiVersion).getFileservicesNodeCombo(
                uriInfo.getBaseUri(), sessionToken, systemWWN);

        Response resp = buildResponse(fsNodeList, FSNodeCombosViewV1.class, uriInfo);

        return resp;
    }

    /**
     * Dialog data for configuring virus scan engines across file services systems, not tied to a
     * single WWN. The logic module receives the whole UriInfo here, so it can read the request's
     * query as well as its base URI.
     */
    @Path("/dialogdata/configurevirusscanengines")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataconfigurevirusscanengines")
    public Response getVirusScanEngineConfigureDialogData(
            @HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @Context final UriInfo uriInfo)
            throws BaseException {

        FilterableViewCollection<FileservicesSystemV1> collection = getLogicModule(apiVersion)
                .getVirusScanEngineConfigureDialogData(uriInfo, sessionToken);
        // The configurevirusscanengines link is attached to the collection using the field name
        // held in SYSTEMWWN_FIELD rather than a concrete WWN value; per-node links elsewhere in
        // this class pass wrapper.getSystemWWN() instead.
        HypermediaUtil.addLinkRelation("provisioning",
                "fileservicesservice", "configurevirusscanengines",
                uriInfo, collection, SYSTEMWWN_FIELD);
        Response resp = buildResponse(collection, uriInfo);
        return resp;
    }

    /**
     * Column header keys for the virus scan engine grid, each naming a property of
     * FileServiceVirusScanEngineV1. getVirusScanEnginesViewForSystem hands this same static list
     * to every collection it builds. The list is mutable and shared across requests, so changing
     * its contents at run time would alter the headers of every later response.
     */
    private static ArrayList<String> fileServicesVirusScanEngineViewDetailColumns = new ArrayList<String>(
            Arrays.asList("FileServiceVirusScanEngineV1.vendorName",
                    "FileServiceVirusScanEngineV1.vendorIPAddr",
                    "FileServiceVirusScanEngineV1.vendorPort",
                    "FileServiceVirusScanEngineV1.vendorStatus"));

    /**
     * Lists file service nodes across all systems as a filterable grid, indexed for search in the
     * file-nodes category. Each row that survives the filter receives an alternate self link and
     * the per-node link set. The collection itself receives version links and, with
     * FILE_SERVICES_START permission, the install-and-start and create-dialog links.
     */
    @Path("/fsnodes")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("fsnodes")
    @SuppressWarnings("unchecked")
    @IndexResourceForSearch(returnType = FileServiceGridViewV1.class, category = "file-nodes", searchGroup = "SSMC")
    public Response getFileServiceNodesGridView(@HeaderParam("X-API-Version") final String apiVersion,
                                         @HeaderParam("Authorization") final String sessionToken, @Context final UriInfo uriInfo)
                                                                                                                                 throws BaseException {

        // The logic returns every node for the session; narrowing happens afterwards in
        // ChrpFilter, not in this call.
        List<FileServiceGridViewV1> wrappers = getLogicModule(apiVersion).getFileServiceGridViewWrappers(uriInfo.getBaseUri(),
                sessionToken);
        // ChrpFilter is built from the request UriInfo, so this request's query parameters decide
        // which wrappers remain. The collection returned by filter is the one kept, and only its
        // members are decorated below.
        FilterableViewCollection<FileServiceGridViewV1> collection = new FilterableViewCollection<FileServiceGridViewV1>(
                wrappers, FileServiceGridViewV1.class).filter(new ChrpFilter(uriInfo));
        // fileServicesGridViewDetailColumns is declared at the end of the class, but it is a
        // static field initialised when the class loads, before any handler runs, and it is
        // assigned nowhere else.
        collection.setColumnHeaderKeys(fileServicesGridViewDetailColumns);
        // Iterates over the filtered members only, so no links are built for rows the filter
        // dropped.
        for (FileServiceGridViewV1 wrapper : collection.getMembers()) {
            // toString() is called directly on the node id, so every row must have a non-null node
            // id; a row without one raises a NullPointerException and fails the whole listing.
            String altPath = getAlternateSelfLink(uriInfo, wrapper.getSystemWWN(), wrapper.getNodeId().toString());
            // Sets the "self" link to the absolute URL of the single-node endpoint. When
            // getAlternateSelfLink could not build the URL, altPath is null and is passed to
            // addLink unchanged.
            wrapper.addLink("self", altPath);
            // The cast requires the logic module to return FileServiceGridViewWrapperV1 instances;
            // any other FileServiceGridViewV1 subtype throws ClassCastException here.
            addFileServiceNodeLinks(uriInfo, (FileServiceGridViewWrapperV1)wrapper, sessionToken);
        }
        // The response is built before the collection-level links exist; those links are then
        // added to the response entity itself rather than to the collection.
        Response resp = buildResponse(collection, uriInfo);
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            // The cast assumes buildResponse produced an entity that is a BaseHypermedia. The
            // links below modify that entity in place after the Response has been created.
            BaseHypermedia files = (BaseHypermedia) resp.getEntity();
            // The buildversion and availableversions links from metaservice depend only on the
            // noExtraFields flag, not on any permission.
            HypermediaUtil.addLinkRelation("provisioning",
                    "metaservice", "buildversion", uriInfo, files);
            HypermediaUtil.addLinkRelation("provisioning",
                    "metaservice", "availableversions", uriInfo, files);
            // Uses the permission overload without a system WWN, unlike the FILE_AV_DEF_UPDATE
            // checks, which pass the row's or path's WWN.
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken,
                    TPDOperation.FILE_SERVICES_START)) {
                // The install link is registered with method POST and filled with the
                // SYSTEMWWN_FIELD name, because the collection spans several systems.
                HypermediaUtil.addLinkRelationWithMethod(
                        "installandstartfileservices",
                        "provisioning",
                        "fileservicesservice",
                        "installandstartfileservices",
                        "POST",
                        "",
                        uriInfo,
                        files,
                        SYSTEMWWN_FIELD);
                HypermediaUtil.addLinkRelation("provisioning",
                        "fileservicesviewservice",
                        "dialogdatacreatefileservices", uriInfo, files);
            }
        }
        return resp;
    }

    private String getAlternateSelfLink(UriInfo uriInfo, String wwn, String nodeId) {
        String altPath = null;
        try {
            // Looks up the URI template of fileservicesviewservice's fsnode relation with an empty
            // query suffix.
            String template = HypermediaUtil.getURITemplate(uriInfo.getBaseUri(), "provisioning",
                    "fileservicesviewservice", "fsnode", "");
            // The WWN and node id are given in the same order as the placeholders in the fsnode
            // path: system WWN first, then node id.
            altPath = uriInfo.getBaseUri().getScheme() + "://" + uriInfo.getBaseUri().getAuthority() + "/"
                    + populateTemplate(template, wwn, nodeId);
        } catch (Exception e) {
            // The exception is caught after a warning that records neither its message nor its
            // stack trace. One bad row therefore does not fail the listing, and the caller still
            // adds a self link whose value is null.
            Logger.getLogger(FileservicesViewRestV1.class).warn("Could not add self link for fs node");
        }
        return altPath;
    }

    /**
     * Attaches the per-node link set to one grid wrapper. It is shared by the all-nodes,
     * per-system, single-node, delete-dialog, pause and resume handlers. Nothing is added when the
     * session's noExtraFields flag is set. Action links are gated by separate FILE_SERVICES_STOP
     * and FILE_SERVICES_START checks, while the summary, settings, virus scan, pool and parent
     * links go to any caller. Finally it delegates the edit, pause, resume and definition-update
     * links to addViewRollupLinks.
     */
    private static void addFileServiceNodeLinks(final UriInfo uriInfo,
            final FileServiceGridViewWrapperV1 wrapper, final String sessionToken)
                                                                                  throws BaseException {

        // The flag is read from the session data held by the ClientSessionDataStore singleton.
        // When it is true, wrappers keep only the links they already carried, such as the self
        // link set by the caller.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            // Links to getFileServiceNodeSummaryView, whose path takes the system WWN and then the
            // node id.
            HypermediaUtil.addLinkRelation("provisioning",
                    "fileservicesviewservice", "nodesummary", uriInfo,
                    wrapper, wrapper.getSystemWWN(), wrapper.getNodeId().toString());

            // FILE_SERVICES_STOP permission is what allows both the delete dialog link and the
            // remove action link.
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken,
                    TPDOperation.FILE_SERVICES_STOP)) {
                HypermediaUtil.addLinkRelation("provisioning",
                        "fileservicesviewservice",
                        "dialogdatadeletefileservices", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getNodeId().toString());
                // The DELETE action's template is filled with the NSP pair, so that link is added
                // only when the wrapper has one. Without an NSP pair the row still receives the
                // delete dialog link but no direct remove link.
                if (wrapper.getNspPair() != null) {
	                HypermediaUtil.addLinkRelationWithMethod("removefileservices", "provisioning",
	                        "fileservicesservice", "removefileservices", "DELETE", "", uriInfo, wrapper, wrapper.getSystemWWN(),
	                        wrapper.getNspPair());
                }
            }
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken,
                    TPDOperation.FILE_SERVICES_START)) {
                // Adds, per row, the same install-and-start POST link and create-dialog link that
                // the grid collection receives. The install link is filled with the
                // SYSTEMWWN_FIELD name, not with the row's own WWN.
                HypermediaUtil.addLinkRelationWithMethod(
                        "installandstartfileservices",
                        "provisioning",
                        "fileservicesservice",
                        "installandstartfileservices",
                        "POST",
                        "",
                        uriInfo,
                        wrapper,
                        SYSTEMWWN_FIELD);
                HypermediaUtil.addLinkRelation("provisioning",
                        "fileservicesviewservice",
                        "dialogdatacreatefileservices", uriInfo, wrapper);
            }
            // Links to getAuthenticationSettingsSummaryView. The node id fills its {nodeId}
            // segment, although that handler passes only the WWN to the logic.
            HypermediaUtil.addLinkRelation("provisioning",
                    "fileservicesviewservice", "authenticationsettings", uriInfo,
                    wrapper, wrapper.getSystemWWN(), wrapper.getNodeId().toString());

            // Links to getVirusScanEnginesViewForSystem, filling both its WWN and node id
            // segments.
            HypermediaUtil.addLinkRelation("provisioning",
                    "fileservicesviewservice",
                    "viewvirusscanenginesforfileservice", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getNodeId().toString());

            // Targets the relation registered on getVirusScanEngineDetailsViewForSystem, passing
            // the WWN and the node id.
            HypermediaUtil.addLinkRelation("provisioning",
                    "fileservicesviewservice",
                    "viewvirusscanengineforfileservicedetails", uriInfo,
                    wrapper, wrapper.getSystemWWN(), wrapper.getNodeId().toString());

            // Query text for the file pools view. The {systemWWN} placeholder sits inside single
            // quotes so it is compared as text, while {currentNode} is unquoted, so the node id is
            // compared as a bare value. The WWN and node id passed below are the values offered
            // for these placeholders.
            String query = "?query=systemWWN EQ '{systemWWN}' AND currentNode EQ {currentNode}";
            // Uses the overload that names the link "fpgsbynode" itself and appends the query to
            // the filestoragepoolviewservice fspools template.
            HypermediaUtil.addLinkRelation("fpgsbynode", "provisioning",
                    "filestoragepoolviewservice", "fspools", query, uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getNodeId().toString());

            // Marks the owning system, from the fssystem relation of
            // fileservicessystemsviewservice, as this node's parent. Only the WWN is used.
            HypermediaUtil.addParent("provisioning", 
                    "fileservicessystemsviewservice", "fssystem", "",
                    uriInfo, wrapper, wrapper.getSystemWWN());

            // Called inside the same flag check, so the permission-gated rollup links are never
            // added when the view links were suppressed.
            addViewRollupLinks(uriInfo, wrapper, sessionToken);
        }
    }

    /**
     * Adds the permission-gated configuration and state-change links to a node wrapper. Each group
     * has its own check: FILE_SERVICES_EDIT for authentication and edit links, FILE_SERVICES_STOP
     * for pause, FILE_SERVICES_START for resume, and FILE_AV_DEF_UPDATE, checked against the row's
     * system, for updating virus definitions. Several of these links are also built directly by
     * getFileServiceNodeSummaryView and getAuthenticationSettingsSummaryView.
     */
    private static void addViewRollupLinks(final UriInfo uriInfo,
            final FileServiceGridViewWrapperV1 wrapper, final String sessionToken)
                                                                                  throws BaseException {

        // Checks the noExtraFields flag again, so the method stays gated if it is called from
        // anywhere other than addFileServiceNodeLinks.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            // One FILE_SERVICES_EDIT check covers six links: the LDAP dialog and action, Active
            // Directory configure and unconfigure, and the edit dialog and edit action.
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken,
                    TPDOperation.FILE_SERVICES_EDIT)) {
                HypermediaUtil.addLinkRelation("provisioning",
                        "fileservicesviewservice",
                        "dialogdataconfigureldapauth", uriInfo, wrapper,
                        wrapper.getSystemWWN());
                HypermediaUtil.addLinkRelationWithMethod("configureldapauth",
                        "provisioning",
                        "fileservicesservice",
                        "configureldapauth", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN());

                HypermediaUtil.addLinkRelationWithMethod(
                        "configureactivedirectoryauth", "provisioning",
                        "fileservicesservice",
                        "configureactivedirectoryauth", "PUT", "", uriInfo,
                        wrapper, wrapper.getSystemWWN());
                HypermediaUtil.addLinkRelation("provisioning",
                        "fileservicesviewservice",
                        "dialogdataunconfigureactivedirectoryauth", uriInfo,
                        wrapper, wrapper.getSystemWWN());

                // String.valueOf turns a null node id into the text "null" instead of throwing.
                HypermediaUtil.addLinkRelation("provisioning",
                        "fileservicesviewservice",
                        "dialogdataeditfileservices", uriInfo, wrapper, wrapper.getSystemWWN(),
                        String.valueOf(wrapper.getNodeId()));

                HypermediaUtil.addLinkRelationWithMethod("editfileservices",
                        "provisioning",
                        "fileservicesservice",
                        "editfileservices", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN(), String.valueOf(wrapper.getNodeId()));
            }

            // Pausing needs FILE_SERVICES_STOP and resuming needs FILE_SERVICES_START. Both links
            // point at the same pauseorresumefileservices PUT action and differ only in the link
            // name the client sees.
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken,
                    TPDOperation.FILE_SERVICES_STOP)) {
                HypermediaUtil.addLinkRelationWithMethod("pausefileservices",
                        "provisioning",
                        "fileservicesservice",
                        "pauseorresumefileservices", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN());
            }
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken,
                    TPDOperation.FILE_SERVICES_START)) {
                HypermediaUtil.addLinkRelationWithMethod("resumefileservices",
                        "provisioning",
                        "fileservicesservice",
                        "pauseorresumefileservices", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN());
            }
            // Uses the overload that also takes the system WWN, with null as the fourth argument,
            // so the definition-update permission is checked for this row's system.
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken, wrapper.getSystemWWN(), null,
                    TPDOperation.FILE_AV_DEF_UPDATE)) {
                HypermediaUtil.addLinkRelationWithMethod("updatevsedefs",
                        "provisioning",
                        "fileservicesservice",
                        "updatevsedefs", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN());
            }
        }
    }

    /**
     * Returns one node as a single object carrying the per-node link set. Its "fsnode" relation is
     * the template that getAlternateSelfLink fills for grid rows, so those self links point back
     * at this handler. No ChrpFilter is applied, and the self link is not replaced here.
     */
    @Path("/systems/{systemWWN}/fsnodes/{nodeId}")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("fsnode")
    @SuppressWarnings("unchecked")
    public Response getFileServiceNodeGridView(@HeaderParam("X-API-Version") final String apiVersion,
                                         @HeaderParam("Authorization") final String sessionToken,
                                         @PathParam("systemWWN") final String systemWWN,
                                         @PathParam("nodeId") final String nodeId, 
                                         @Context final UriInfo uriInfo)
                                                                        throws BaseException {

        // nodeId stays a String path parameter and is handed to the logic without being parsed.
        FileServiceGridViewV1 wrapper = getLogicModule(apiVersion).getFileServiceGridViewWrapper(uriInfo.getBaseUri(),
                sessionToken, systemWWN, nodeId);
        // The same cast requirement as in the grid handlers applies: the logic must return a
        // FileServiceGridViewWrapperV1.
        addFileServiceNodeLinks(uriInfo, (FileServiceGridViewWrapperV1)wrapper, sessionToken);
        ObjectRepresentation<FileServiceGridViewV1> representation = new ObjectRepresentation(wrapper,
                uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Follows the same pipeline as getFileServiceNodesGridView but for one system: fetch, filter,
     * set column keys, add alternate self and per-node links, then add version and start links to
     * the built response. It registers "fsnodesforsystem" and is not indexed for search.
     */
    @Path("/systems/{systemWWN}/fsnodes")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("fsnodesforsystem")
    @SuppressWarnings("unchecked")
    public Response getFileServiceSystemNodesGridView(@HeaderParam("X-API-Version") final String apiVersion,
                                         @HeaderParam("Authorization") final String sessionToken,
                                         @PathParam("systemWWN") final String systemWWN,
                                         @Context final UriInfo uriInfo)
                                                                        throws BaseException {

        // The WWN narrows the fetch inside the logic itself; ChrpFilter can narrow the result
        // further.
        List<FileServiceGridViewV1> wrappers = getLogicModule(apiVersion).getFileServiceGridViewWrappersForSystem(uriInfo.getBaseUri(),
                sessionToken, systemWWN);
        FilterableViewCollection<FileServiceGridViewV1> collection = new FilterableViewCollection<FileServiceGridViewV1>(
                wrappers, FileServiceGridViewV1.class).filter(new ChrpFilter(uriInfo));
        collection.setColumnHeaderKeys(fileServicesGridViewDetailColumns);
        for (FileServiceGridViewV1 wrapper : collection.getMembers()) {
            String altPath = getAlternateSelfLink(uriInfo, wrapper.getSystemWWN(), wrapper.getNodeId().toString());
            wrapper.addLink("self", altPath);
            addFileServiceNodeLinks(uriInfo, (FileServiceGridViewWrapperV1)wrapper, sessionToken);
        }
        Response resp = buildResponse(collection, uriInfo);
        // Adds the same collection links as the all-nodes grid. They are still filled with
        // SYSTEMWWN_FIELD even though the path names a single system.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            BaseHypermedia files = (BaseHypermedia) resp.getEntity();
            HypermediaUtil.addLinkRelation("provisioning",
                    "metaservice", "buildversion", uriInfo, files);
            HypermediaUtil.addLinkRelation("provisioning",
                    "metaservice", "availableversions", uriInfo, files);
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken,
                    TPDOperation.FILE_SERVICES_START)) {
                HypermediaUtil.addLinkRelationWithMethod(
                        "installandstartfileservices",
                        "provisioning",
                        "fileservicesservice",
                        "installandstartfileservices",
                        "POST",
                        "",
                        uriInfo,
                        files,
                        SYSTEMWWN_FIELD);
                HypermediaUtil.addLinkRelation("provisioning",
                        "fileservicesviewservice",
                        "dialogdatacreatefileservices", uriInfo, files);
            }
        }
        return resp;
    }

    /**
     * Returns the node rows shown in the delete-node-pair dialog. Rows keep whatever self link the
     * logic gave them, because getAlternateSelfLink is not called, and the collection receives no
     * version or start links.
     */
    @Path("/systems/{systemWWN}/fsnodes/dialogdata/delete")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatadeletefsnodepair")
    @SuppressWarnings("unchecked")
    public Response getDialogDataForFileServiceNodesDelete(@HeaderParam("X-API-Version") final String apiVersion,
                                         @HeaderParam("Authorization") final String sessionToken,
                                         @PathParam("systemWWN") final String systemWWN,
                                         @Context final UriInfo uriInfo)
                                                                        throws BaseException {

        // The logic selects the rows for the delete dialog; ChrpFilter and the node-grid column
        // keys are then applied as in the grids.
        List<FileServiceGridViewV1> wrappers = getLogicModule(apiVersion).getFileServiceNodesDeleteDialogdata(uriInfo.getBaseUri(),
                sessionToken, systemWWN);
        FilterableViewCollection<FileServiceGridViewV1> collection = new FilterableViewCollection<FileServiceGridViewV1>(
                wrappers, FileServiceGridViewV1.class).filter(new ChrpFilter(uriInfo));
        collection.setColumnHeaderKeys(fileServicesGridViewDetailColumns);
        for (FileServiceGridViewV1 wrapper : collection.getMembers()) {
            addFileServiceNodeLinks(uriInfo, (FileServiceGridViewWrapperV1)wrapper, sessionToken);
        }
        Response resp = buildResponse(collection, uriInfo);
        return resp;
    }

    /**
     * Returns the rows for one system's pause dialog. Unlike the grids it sets no column header
     * keys and declares plain application/json without a charset. Rows still receive the alternate
     * self link and the per-node links.
     */
    @GET
    @Path("/systems/{systemWWN}/dialogdata/fsnodes/pause")
    @Produces("application/json")
    @RegisterLinkRelation("pausefsnodes")
    @SuppressWarnings("unchecked")
    public Response getDialogueDataForFSNodesPause(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken,
            @PathParam("systemWWN") final String systemWWN,
            @Context final UriInfo uriInfo) throws BaseException {

        List<FileServiceGridViewV1> wrappers = getLogicModule(apiVersion).getDialogueDataForFSNodesPause(uriInfo.getBaseUri(),
                sessionToken, systemWWN);
        FilterableViewCollection<FileServiceGridViewV1> collection = new FilterableViewCollection<FileServiceGridViewV1>(
                wrappers, FileServiceGridViewV1.class).filter(new ChrpFilter(uriInfo));
        for (FileServiceGridViewV1 wrapper : collection.getMembers()) {
            String altPath = getAlternateSelfLink(uriInfo, wrapper.getSystemWWN(), wrapper.getNodeId().toString());
            wrapper.addLink("self", altPath);
            addFileServiceNodeLinks(uriInfo, (FileServiceGridViewWrapperV1)wrapper, sessionToken);
        }
        Response resp = buildResponse(collection, uriInfo);
        return resp;
    }

    /**
     * Resume counterpart of getDialogueDataForFSNodesPause. It differs only in the logic call and
     * the "resumefsnodes" relation.
     */
    @GET
    @Path("/systems/{systemWWN}/dialogdata/fsnodes/resume")
    @Produces("application/json")
    @RegisterLinkRelation("resumefsnodes")
    @SuppressWarnings("unchecked")
    public Response getDialogueDataForFSNodesResume(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken,
            @PathParam("systemWWN") final String systemWWN,
            @Context final UriInfo uriInfo) throws BaseException {

        List<FileServiceGridViewV1> wrappers = getLogicModule(apiVersion).getDialogueDataForFSNodesResume(uriInfo.getBaseUri(),
                sessionToken, systemWWN);
        FilterableViewCollection<FileServiceGridViewV1> collection = new FilterableViewCollection<FileServiceGridViewV1>(
                wrappers, FileServiceGridViewV1.class).filter(new ChrpFilter(uriInfo));
        for (FileServiceGridViewV1 wrapper : collection.getMembers()) {
            String altPath = getAlternateSelfLink(uriInfo, wrapper.getSystemWWN(), wrapper.getNodeId().toString());
            wrapper.addLink("self", altPath);
            addFileServiceNodeLinks(uriInfo, (FileServiceGridViewWrapperV1)wrapper, sessionToken);
        }
        Response resp = buildResponse(collection, uriInfo);
        return resp;
    }

    /**
     * An overload of getDialogueDataForFSNodesResume without a WWN; JAX-RS tells the two apart by
     * path, not by Java signature. It returns one dialog object covering all systems, passed
     * straight to okResponse with no representation and no links.
     */
    @GET
    @Path("/dialogdata/fsnodes/resume")
    @Produces("application/json")
    @RegisterLinkRelation("dialogdataresumefileservices")
    public Response getDialogueDataForFSNodesResume(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken,
            @Context final UriInfo uriInfo) throws BaseException {

        FileServiceResumeNodesDialogDataViewV1 wrapper = getLogicModule(apiVersion).getDialogueDataForFSNodesResume(uriInfo.getBaseUri(),
                sessionToken);
        return okResponse(wrapper);
    }

    /**
     * Summary panel for one node, carrying the edit, pause and resume links that
     * addViewRollupLinks also builds. The JAX-RS runtime converts nodeID to an Integer, so a
     * non-numeric segment is rejected before this method runs.
     */
    @Path("/systems/{systemWWN}/nodesummary/{nodeID}")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("nodesummary")
    public Response getFileServiceNodeSummaryView(
            @HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken,
            @PathParam("systemWWN") final String systemWWN, @PathParam("nodeID") final Integer nodeId,
            @Context final UriInfo uriInfo)
            throws BaseException {

        FileServiceNodeSummaryViewV1 wrapper = getLogicModule(apiVersion).getFileServiceNodeSummaryViewWrapper(
                uriInfo.getBaseUri(), sessionToken, systemWWN, nodeId);

        // The link groups use the same permissions as addViewRollupLinks, but the WWN and node id
        // come from the returned wrapper rather than from the path.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken, TPDOperation.FILE_SERVICES_EDIT)) {
                HypermediaUtil.addLinkRelation("provisioning",
                        "fileservicesviewservice", "dialogdataeditfileservices",
                        uriInfo, wrapper, wrapper.getSystemWWN(), String.valueOf(wrapper.getNodeId()));
                HypermediaUtil.addLinkRelationWithMethod("editfileservices",
                        "provisioning",
                        "fileservicesservice",
                        "editfileservices", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN(), String.valueOf(wrapper.getNodeId()));
            }

            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken,
                    TPDOperation.FILE_SERVICES_STOP)) {
                HypermediaUtil.addLinkRelationWithMethod("pausefileservices",
                        "provisioning",
                        "fileservicesservice",
                        "pauseorresumefileservices", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN());
            }
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken,
                    TPDOperation.FILE_SERVICES_START)) {
                HypermediaUtil.addLinkRelationWithMethod("resumefileservices",
                        "provisioning",
                        "fileservicesservice",
                        "pauseorresumefileservices", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN());
            }
        }
        // The two false flags go to the four-argument representation constructor. The
        // representation itself, not its getObject() result, is handed to okResponse.
        ObjectViewRepresentation<FileServiceNodeSummaryViewV1> representation = new ObjectViewRepresentation(
                wrapper, uriInfo, false, false);
        return okResponse(representation);
    }

    /**
     * Authentication settings summary for one system. The nodeId path segment is not passed to the
     * logic; it is used only to fill the edit links. Every authentication-related link here sits
     * behind a single FILE_SERVICES_EDIT check.
     */
    @Path("/systems/{systemWWN}/authenticationsettings/{nodeId}")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("authenticationsettings")
    public Response getAuthenticationSettingsSummaryView(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken,
            @PathParam("systemWWN") final String systemWWN, @PathParam("nodeId") final String nodeId, @Context final UriInfo uriInfo)
                                                                                                                                         throws BaseException {

        AuthenticationSettingsSummaryViewV1 wrapper = getLogicModule(apiVersion)
                .getAuthenticationSettingsSummaryViewWrapper(uriInfo.getBaseUri(),
                        sessionToken, systemWWN);

        // Links here are filled with the WWN and node id from the path rather than from the
        // wrapper.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken, TPDOperation.FILE_SERVICES_EDIT)) {
                HypermediaUtil.addLinkRelation("provisioning",
                        "fileservicesviewservice", "dialogdataeditfileservices",
                        uriInfo, wrapper, systemWWN, nodeId);
                HypermediaUtil.addLinkRelationWithMethod("editfileservices",
                        "provisioning",
                        "fileservicesservice",
                        "editfileservices", "PUT", "", uriInfo, wrapper, systemWWN, nodeId);

                HypermediaUtil.addLinkRelationWithMethod(
                        "configureactivedirectoryauth", "provisioning",
                        "fileservicesservice",
                        "configureactivedirectoryauth", "PUT", "", uriInfo,
                        wrapper, systemWWN);
                HypermediaUtil.addLinkRelation("provisioning",
                        "fileservicesviewservice",
                        "dialogdataunconfigureactivedirectoryauth", uriInfo,
                        wrapper, systemWWN);

                HypermediaUtil.addLinkRelation("provisioning",
                        "fileservicesviewservice",
                        "dialogdataconfigureldapauth", uriInfo, wrapper, systemWWN);
                HypermediaUtil.addLinkRelationWithMethod("configureldapauth",
                        "provisioning",
                        "fileservicesservice",
                        "configureldapauth", "PUT", "", uriInfo, wrapper, systemWWN);

                HypermediaUtil.addLinkRelation("provisioning",
                        "fileservicesviewservice",
                        "dialogdataconfigurefsusers", uriInfo, wrapper, systemWWN);
                // The configurefsusers action receives the node id as well as the WWN, while its
                // dialog link and both group links receive only the WWN.
                HypermediaUtil.addLinkRelationWithMethod("configurefsusers",
                        "provisioning",
                        "fileservicesservice",
                        "configurefsusers", "PUT", "", uriInfo, wrapper, systemWWN, nodeId);

                HypermediaUtil.addLinkRelation("provisioning",
                        "fileservicesviewservice",
                        "dialogdataconfigurefsgroups", uriInfo, wrapper, systemWWN);
                HypermediaUtil.addLinkRelationWithMethod("configurefsgroups",
                        "provisioning",
                        "fileservicesservice",
                        "configurefsgroups", "PUT", "", uriInfo, wrapper, systemWWN);
            }
        }

        // As in the node summary handler, the representation itself is returned rather than its
        // getObject() result.
        ObjectViewRepresentation<AuthenticationSettingsSummaryViewV1> representation = new ObjectViewRepresentation(
                wrapper, uriInfo, false, false);
        return okResponse(representation);
    }

    /**
     * Per-system virus scan engine configuration dialog. Unlike the other handlers it passes
     * getRequestUri(), the full request URI including path and query, to the logic, and it returns
     * the logic's object directly.
     */
    @Path("/systems/{SystemWWN}/dialogdata/configurevirusscanengines")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataconfigurevirusscanenginesforfileservice")
    public Response getVirusScanEngineConfigureDialogDataForSystem(
            @HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken,
            @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
            throws BaseException {

        ConfigureVirusScanEnginesDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getVirusScanEngineConfigureDialogDataForSystem(uriInfo.getRequestUri(),
                        sessionToken, systemWWN);
        return okResponse(wrapper);
    }

    @Path("/systems/{SystemWWN}/virusscanengines/{nodeId}")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("viewvirusscanenginesforfileservice")
    public Response getVirusScanEnginesViewForSystem(@HeaderParam("X-API-Version") final String apiVersion,
                                        @HeaderParam("Authorization") final String sessionToken,
                                        @PathParam("SystemWWN") final String systemWWN,
                                        @PathParam("nodeId") final String nodeId,
                                        @Context final UriInfo uriInfo)
            throws BaseException {

        // Only the WWN reaches the logic; nodeId is used only to fill the edit links.
        List<AntivirusScanEngineV1> wrappers = getLogicModule(apiVersion).getVirusScanEnginesViewForSystem(
                uriInfo.getBaseUri(), sessionToken, systemWWN);
        FilterableViewCollection<AntivirusScanEngineV1> collection = new FilterableViewCollection<AntivirusScanEngineV1>(
                wrappers, AntivirusScanEngineV1.class).filter(new ChrpFilter(uriInfo));
        // Shares the static virus scan engine column list with every other request to this
        // handler.
        collection.setColumnHeaderKeys(fileServicesVirusScanEngineViewDetailColumns);
        
        // Evaluated before the response is built, using the WWN-scoped overload so that the
        // permission is checked for this system.
        boolean configureAuthorized = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                sessionToken, systemWWN, null, TPDOperation.FILE_AV_VSE_SET);
        
        Response resp = buildResponse(collection, uriInfo);
        
        // Gated only by FILE_AV_VSE_SET and not by the noExtraFields flag, so these edit links are
        // attached to the collection even when extra fields are turned off. They are added after
        // buildResponse has already run.
        if (configureAuthorized) {
            HypermediaUtil.addLinkRelation("provisioning",
                    "fileservicesviewservice", "dialogdataeditfileservices",
                    uriInfo, collection, systemWWN, nodeId);
            HypermediaUtil.addLinkRelationWithMethod("editfileservices",
                    "provisioning",
                    "fileservicesservice",
                    "editfileservices", "PUT", "", uriInfo, collection, systemWWN, nodeId);
        }
        // The definition-update link, by contrast, respects the flag and needs FILE_AV_DEF_UPDATE
        // for this system.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken, systemWWN, null,
                    TPDOperation.FILE_AV_DEF_UPDATE)) {
                HypermediaUtil.addLinkRelationWithMethod("updatevsedefs",
                        "provisioning",
                        "fileservicesservice",
                        "updatevsedefs", "PUT", "", uriInfo, collection, systemWWN);
            }
        }
        return resp;
    }

    /*
     * RESTFul call to get the Details page for Virus Scan Engine for selected
     * System
     */
    @Path("/systems/{SystemWWN}/virusscanenginedetails")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("viewvirusscanengineforfileservicedetails")
    public Response getVirusScanEngineDetailsViewForSystem(@HeaderParam("X-API-Version") final String apiVersion,
                                        @HeaderParam("Authorization") final String sessionToken,
                                        @PathParam("SystemWWN") final String systemWWN,
                                        @Context final UriInfo uriInfo)
                                        throws BaseException {

        // The logic returns the details object for one system. No links are added, and getObject()
        // of the representation is returned.
        AntivirusScanEngineDetailsV1 wrapper = getLogicModule(apiVersion).getVirusScanEngineDetailsViewForSystem(
                uriInfo.getBaseUri(), sessionToken, systemWWN);

        ObjectRepresentation<AntivirusScanEngineDetailsV1> representation = new ObjectRepresentation(
                wrapper, uriInfo);
        return okResponse(representation.getObject());

    }

    /**
     * Returns one system's file services routes as a filterable list without column header keys.
     * When the caller holds FS_ROUTE_EDIT for this system, the edit-dialog link is added after the
     * response is built, filled with the WWN only. The noExtraFields flag is not consulted.
     */
    @Path("/systems/{SystemWWN}/fsroutes")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("viewfsroutesforfileservice")
    public Response getFsRoutesViewForSystem(@HeaderParam("X-API-Version") final String apiVersion,
                                        @HeaderParam("Authorization") final String sessionToken,
                                        @PathParam("SystemWWN") final String systemWWN,
                                        @Context final UriInfo uriInfo)
            throws BaseException {

        List<FsRouteViewV1> wrappers = getLogicModule(apiVersion).getFsRoutesViewForSystem(
                uriInfo.getBaseUri(), sessionToken, systemWWN);
        FilterableViewCollection<FsRouteViewV1> collection = new FilterableViewCollection<FsRouteViewV1>(
                wrappers, FsRouteViewV1.class).filter(new ChrpFilter(uriInfo));
        
        boolean configureAuthorized = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                sessionToken, systemWWN, null, TPDOperation.FS_ROUTE_EDIT);
        
        Response resp = buildResponse(collection, uriInfo);
        
        if (configureAuthorized) {
            HypermediaUtil.addLinkRelation("provisioning",
                    "fileservicesviewservice", "dialogdataeditfileservices",
                    uriInfo, collection, systemWWN);
        }
        return resp;
    }
    
    /**
     * Dialog data for configuring authentication providers. Like the rfc2307, nfsv4domain and
     * protocolsettings handlers below, it passes the whole UriInfo to the logic and returns
     * getObject() with no links.
     */
    @Path("/systems/{SystemWWN}/dialogdata/authenticationproviders")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataconfigureauthenticationproviders")
    public Response getAuthenticationServicesConfigureDialogData(@HeaderParam("X-API-Version") final String apiVersion,
                                                         @HeaderParam("Authorization") final String sessionToken,
                                                         @PathParam("SystemWWN") final String systemWWN,
                                                         @Context final UriInfo uriInfo) throws BaseException {

        ConfigureAuthenticationServicesDialogDataViewV1 wrapper = getLogicModule(apiVersion).getConfigureAuthenticationServicesDialogData(uriInfo, sessionToken, systemWWN);

        ObjectRepresentation<ConfigureAuthenticationServicesDialogDataViewV1> representation = new ObjectRepresentation(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * RFC 2307 settings dialog, with the same shape: full UriInfo to the logic, getObject()
     * returned, no links.
     */
    @Path("/systems/{SystemWWN}/dialogdata/rfc2307")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataconfigurerfc2307")
    public Response getRfc2307SettingsDialogData(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @Context final UriInfo uriInfo) throws BaseException {

        ConfigureRfc2307SettingDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getConfigureRfc2307SettingsDialogData(uriInfo, sessionToken, systemWWN);

        ObjectRepresentation<ConfigureRfc2307SettingDialogDataViewV1> representation = new ObjectRepresentation(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * NFSv4 domain dialog, built the same way as the RFC 2307 one.
     */
    @Path("/systems/{SystemWWN}/dialogdata/nfsv4domain")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataconfigurenfsv4domain")
    public Response getNfsV4DomainDialogData(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @Context final UriInfo uriInfo) throws BaseException {

        ConfigureNfsV4DomainDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getConfigureNfsV4DomainDialogData(uriInfo, sessionToken, systemWWN);

        ObjectRepresentation<ConfigureNfsV4DomainDialogDataViewV1> representation = new ObjectRepresentation(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Registers the relation "configureprotocolsettings" without the "dialogdata" prefix used by
     * the neighbouring dialog relations, so links must use that exact name.
     */
    @Path("/systems/{SystemWWN}/dialogdata/protocolsettings")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("configureprotocolsettings")
    public Response getProtocolSettingsDialogData(@HeaderParam("X-API-Version") final String apiVersion,
                                                   @HeaderParam("Authorization") final String sessionToken,
                                                   @PathParam("SystemWWN") final String systemWWN,
                                                   @Context final UriInfo uriInfo) throws BaseException {

        ConfigureProtocolSettingsDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getConfigureProtocolSettingsDialogData(uriInfo, sessionToken, systemWWN);

        ObjectRepresentation<ConfigureProtocolSettingsDialogDataViewV1> representation = new ObjectRepresentation(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }
    
    /*
     * RESTFul call to start service on the selected system for Fileservices. All the data needed
     * for Start File Services action will be fetched from this page.
     */
    @Path("/dialogdata/create/fsnodes")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatacreatefileservices")
    public Response getStartFileServicesDialogData(
            @HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @Context final UriInfo uriInfo)
            throws BaseException {

        // Start-services dialog data across systems. The logic receives only the full UriInfo and
        // the session token.
        StartFileServicesDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getStartFileServicesDialogData(uriInfo, sessionToken);

        ObjectRepresentation<StartFileServicesDialogDataViewV1> representation = new ObjectRepresentation(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /*
    * RESTFul call to get dialogdata for creating, editing and displaying details of file servers for selected System. */

    @Path("/systems/{SystemWWN}/dialogdata/configure/fsnodes")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataconfigurefileservices")
    public Response getConfigureFileServicesDialogData(
            @HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken,
            @PathParam("SystemWWN") final String systemWWN,
            @QueryParam("excludeListUID") String excludeListUID,
            @Context final UriInfo uriInfo) throws BaseException {

        // excludeListUID is optional. When the query parameter is absent, JAX-RS injects null and
        // the logic receives null.
        ConfigureFileServicesDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getConfigureFileServicesDialogData(uriInfo, sessionToken, systemWWN, excludeListUID);

        // Adds a link to cpgviewservice's getaocpgscombos whose query restricts the list to CPGs
        // whose domain is null. The link is added without any permission or noExtraFields check.
        HypermediaUtil.addLinkRelation("provisioning", "cpgviewservice",
        		"getaocpgscombos", "?query=domain is NULL", uriInfo, wrapper, systemWWN);
		
        ObjectRepresentation<ConfigureFileServicesDialogDataViewV1> representation = new ObjectRepresentation(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /*
     * RESTFul call to get dialogdata for creating, editing and displaying details of file servers for selected System. */

    @Path("/systems/{SystemWWN}/dialogdata/edit/fsnodes/{nodeId}")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataeditfileservices")
    public Response getEditFileServicesDialogData(
            @HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken,
            @PathParam("SystemWWN") final String systemWWN,
            @PathParam("nodeId") final String nodeId,
            @Context final UriInfo uriInfo) throws BaseException {

        // The edit dialog reuses StartFileServicesDialogDataViewV1, the start dialog's model,
        // filled for the given system and node; nodeId remains a string.
        StartFileServicesDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getEditFileServicesDialogData(uriInfo, sessionToken, systemWWN, nodeId);

        ObjectRepresentation<StartFileServicesDialogDataViewV1> representation = new ObjectRepresentation(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /* ****
     * Get Active Directory configured details.
     * ****
     */
    @Path("/systems/{SystemWWN}/dialogdata/authentication/activedirectory/configure")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataconfigureactivedirectoryauth")
    public Response getConfigureActiveDirectoryAuthenticationDialogData(
            @HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken,
            @PathParam("SystemWWN") final String systemWWN,
            @Context final UriInfo uriInfo)
            throws BaseException {

        // The Active Directory configure dialog passes the base URI and WWN to the logic and
        // returns getObject() with no links.
        ActiveDirectoryAuthenticationDialogDataViewV1 wrapper = getLogicModule(apiVersion).getConfigureActiveDirectoryAuthDialogData(
                uriInfo.getBaseUri(), sessionToken, systemWWN);

        ObjectRepresentation<ActiveDirectoryAuthenticationDialogDataViewV1> representation = new ObjectRepresentation(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /* ****
     * Get Data to unconfigure Active Directory for the selected Fileservices system
     * ****
     */

    @Path("/systems/{SystemWWN}/dialogdata/authentication/activedirectory/unconfigure")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataunconfigureactivedirectoryauth")
    public Response getUnconfigureActiveDirectoryAuthenticationDialogData(
            @HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken,
            @PathParam("SystemWWN") final String systemWWN,
            @Context final UriInfo uriInfo)
            throws BaseException {

        // The unconfigure dialog uses the same ActiveDirectoryAuthenticationDialogDataViewV1 model
        // as the configure dialog, filled by a different logic method.
        ActiveDirectoryAuthenticationDialogDataViewV1 wrapper = getLogicModule(apiVersion).getUnconfigureActiveDirectoryAuthDialogData(
                uriInfo.getBaseUri(), sessionToken, systemWWN);

        ObjectRepresentation<ActiveDirectoryAuthenticationDialogDataViewV1> representation = new ObjectRepresentation(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /*
     * RESTFul call to get LDAP configured details.
     */

    @Path("/systems/{SystemWWN}/dialogdata/authentication/ldap/configure")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataconfigureldapauth")
    public Response getConfigureLdapAuthenticationDialogData(
            @HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken,
            @PathParam("SystemWWN") final String systemWWN,
            @Context final UriInfo uriInfo)
            throws BaseException {

        // The LDAP dialog is fetched with the base URI and WWN and carries no links.
        LdapAuthenticationDialogDataViewV1 wrapper = getLogicModule(apiVersion).getConfigureLdapAuthDialogData(
                uriInfo.getBaseUri(), sessionToken, systemWWN);

        ObjectRepresentation<LdapAuthenticationDialogDataViewV1> representation = new ObjectRepresentation(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * RESTFul call to get FS Gateway details.
     */
    @Path("/systems/{SystemWWN}/dialogdata/gateway")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataconfigurefsgateway")
    public Response getFSGatewayConfigureDialogData(
            @HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken,
            @PathParam("SystemWWN") final String systemWWN,
            @Context final UriInfo uriInfo)
            throws BaseException {

        // Gateway dialog data for one system, fetched with the base URI.
        ConfigureFSGatewayDialogDataViewV1 wrapper = getLogicModule(apiVersion).getFSGatewayConfigureDialogData(
                uriInfo.getBaseUri(), sessionToken, systemWWN);

        ObjectRepresentation<ConfigureFSGatewayDialogDataViewV1> representation = new ObjectRepresentation(
                wrapper, uriInfo);
        // Returns the representation itself rather than its getObject() result, unlike the
        // authentication dialogs above.
        return okResponse(representation);
    }

    /*
     * RESTFul call to get details of configure Node-IP information
     */
    @Path("/systems/{systemWWN}/dialogdata/nodeips/{nodeID}")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataconfigurefsnodeip")
    public Response getFSNodeIpDialogData(
            @HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken,
            @PathParam("systemWWN") final String systemWWN,
            @PathParam("nodeID") final Integer nodeId,
            @Context final UriInfo uriInfo) throws BaseException {

        // nodeID arrives as an Integer, converted by JAX-RS, and is passed to the logic with the
        // WWN.
        ConfigureFSNodeIpDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getFSNodeIpDialogData(uriInfo.getBaseUri(), sessionToken, systemWWN, nodeId);

        ObjectRepresentation<ConfigureFSNodeIpDialogDataViewV1> representation = new ObjectRepresentation(
                wrapper, uriInfo);

        // As with the gateway dialog, the representation itself is returned.
        return okResponse(representation);
    }

    @Path("/systems/{SystemWWN}/dialogdata/localusers")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataconfigurefsusers")
    public Response getConfigureLocalUsersDialogData(
            @HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken,
            @PathParam("SystemWWN") final String systemWWN,
            @Context final UriInfo uriInfo) throws BaseException {

        // The local users dialog passes the base URI and WWN and returns getObject().
        ConfigureLocalUsersDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getConfigureLocalUsersDialogData(uriInfo.getBaseUri(), sessionToken, systemWWN);

        ObjectRepresentation<ConfigureLocalUsersDialogDataViewV1> representation = new ObjectRepresentation(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    @Path("/systems/{SystemWWN}/dialogdata/localgroups")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataconfigurefsgroups")
    public Response getConfigureLocalGroupsDialogData(
            @HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken,
            @PathParam("SystemWWN") final String systemWWN,
            @Context final UriInfo uriInfo) throws BaseException {

        // The local groups dialog is built the same way as the local users dialog.
        ConfigureLocalGroupsDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getConfigureLocalGroupsDialogData(uriInfo.getBaseUri(), sessionToken, systemWWN);

        ObjectRepresentation<ConfigureLocalGroupsDialogDataViewV1> representation = new ObjectRepresentation(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    @Path("/systems/{SystemWWN}/dialogdata/mtusettings")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataconfiguremtusettings")
    public Response getMTUSettingsDialogData(
            @HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken,
            @PathParam("SystemWWN") final String systemWWN,
            @Context final UriInfo uriInfo) throws BaseException {

        // The MTU dialog relation is served by the logic's getMTUSettings call, fed with the base
        // URI and WWN only.
        ConfigureMTUSettingsDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getMTUSettings(uriInfo.getBaseUri(), sessionToken, systemWWN);

        ObjectRepresentation<ConfigureMTUSettingsDialogDataViewV1> representation = new ObjectRepresentation(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }
    @Path("/systems/{SystemWWN}/dialogdata/bondmodes")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataconfigurefsbondmode")
    public Response getConfigureFsBondModeDialogData(
            @HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken,
            @PathParam("SystemWWN") final String systemWWN,
            @Context final UriInfo uriInfo) throws BaseException {

        // The bond mode dialog passes the base URI and WWN and returns getObject().
        ConfigureFSBondModeDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getConfigureFsBondModeDialogData(uriInfo.getBaseUri(), sessionToken, systemWWN);

        ObjectRepresentation<ConfigureFSBondModeDialogDataViewV1> representation = new ObjectRepresentation(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * System selector for the start-services flow. It takes no WWN, and the logic receives the
     * whole UriInfo.
     */
    @Path("/dialogdata/startfs/availablesystems")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatastartfsavailablesystems")
    public Response getStartFsAvailableSystemsSelector(
                    @HeaderParam("X-API-Version") final String apiVersion,
                    @HeaderParam("Authorization") final String sessionToken,
                    @Context final UriInfo uriInfo)
                    throws BaseException {

        FsSystemSelectorViewV1 wrapper = getLogicModule(apiVersion)
                .getStartFsSystemSelector(uriInfo, sessionToken);

        ObjectRepresentation<FsSystemSelectorViewV1> representation = new ObjectRepresentation(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    /*
     * RESTFul call to start File Services. All the data needed
     * for Start File Services action will be fetched from this page.
     */
    @Path("/systems/{SystemWWN}/dialogdata/startfs/nodepairsandcpgs")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatastartfsnodepairsandcpgs")
    public Response getStartFsNodePairsAndCpgDialogData(
            @HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken,
            @PathParam("SystemWWN") final String systemWWN,
            @QueryParam("excludeListUID") String excludeListUID,
            @Context final UriInfo uriInfo) throws BaseException {

        // excludeListUID is handled as in getConfigureFileServicesDialogData: when absent, null is
        // passed on to the logic.
        StartFsNodePairsAndCpgDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getStartFsNodePairsAndCpgDialogData(uriInfo, sessionToken, systemWWN, excludeListUID);

        ObjectRepresentation<StartFsNodePairsAndCpgDialogDataViewV1> representation = new ObjectRepresentation(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }
    
    /*
    * Provides dialog data for deleteing fileservices.
    */
   @Path("/systems/{SystemWWN}/fsnodes/{nodeId}/dialogdata/delete")
   @GET
   @Produces("application/json;charset=UTF-8")
   @RegisterLinkRelation("dialogdatadeletefileservices")
   public Response getDialogDataForFileServicesDelete(@HeaderParam("X-API-Version") final String apiVersion,
           @HeaderParam("Authorization") final String sessionToken,
           @PathParam("SystemWWN") final String systemWWN,
           @PathParam("nodeId") final Integer nodeId,
           @Context final UriInfo uriInfo)
           throws BaseException {

       // This is the relation that addFileServiceNodeLinks adds, filled with the WWN and the node
       // id as strings from toString(); the JAX-RS runtime converts that segment back to an
       // Integer here.
       FileStorageDeleteViewV1 wrapper = getLogicModule(apiVersion).getFileServicesDeleteDialogData(uriInfo.getBaseUri(),
               sessionToken, systemWWN, nodeId);

       ObjectRepresentation<FileStorageDeleteViewV1> representation = new ObjectRepresentation(wrapper, uriInfo);
       // The delete dialog goes out as getObject() of the representation, with no links added.
       return okResponse(representation.getObject());
   }

   /*
   * Default call to display usermapping . 
   */

   @Path("/systems/{SystemWWN}/usermappedview")
   @GET
   @Produces("application/json;charset=UTF-8")
   @RegisterLinkRelation("viewusermappingoverviewforfileservices")
   public Response getUserMappedListViewForSystem(@HeaderParam("X-API-Version") final String apiVersion,
                                       @HeaderParam("Authorization") final String sessionToken,
                                       @PathParam("SystemWWN") final String SystemWWN,
                                       @Context final UriInfo uriInfo)
           throws BaseException {

       // The path variable is bound to a parameter named SystemWWN. The logic's object is returned
       // with no representation and no links.
       UserMapObjectV1 wrapper = getLogicModule(apiVersion).getUserMappedListViewForSystem(
               uriInfo.getBaseUri(), sessionToken, SystemWWN);

       return okResponse(wrapper);

   }
  
    /*
     * RESTFul call to get the Details page for User Mapping
     */
    @Path("/systems/{SystemWWN}/dialogdata/editusermapping")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataeditusermap")
    public Response getEditUserMappedViewForSystem(@HeaderParam("X-API-Version") final String apiVersion,
                                        @HeaderParam("Authorization") final String sessionToken,
                                        @PathParam("SystemWWN") final String SystemWWN,
                                        @Context final UriInfo uriInfo)
                                        throws BaseException {

        // The edit dialog returns the same UserMapObjectV1 model as the overview, filled by a
        // different logic method and returned directly.
        UserMapObjectV1 wrapper = getLogicModule(apiVersion).getEditUserMappingDialogData(uriInfo.getBaseUri(),
                sessionToken, SystemWWN);

        return okResponse(wrapper);
    }
    
    /*
     * RESTFul call to get the dialog data page for Export User Mapping
     */
    @Path("/systems/{SystemWWN}/dialogdata/exportusermapping")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataexportusermap")
    public Response getDialogDataForExportUserMapping(@HeaderParam("X-API-Version") final String apiVersion,
                                        @HeaderParam("Authorization") final String sessionToken,
                                        @PathParam("SystemWWN") final String SystemWWN,
                                        @Context final UriInfo uriInfo)
                                        throws BaseException {

        // Unlike the two user-mapping handlers above, the export dialog is wrapped in an
        // ObjectRepresentation and its getObject() is returned.
        ExportUserMappingDialogDataViewV1 wrapper = getLogicModule(apiVersion).getExportUserMappingDialogData(uriInfo.getBaseUri(),
                sessionToken, SystemWWN);

        ObjectRepresentation<ExportUserMappingDialogDataViewV1> representation = new ObjectRepresentation(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Column header keys for the node grids and the delete-node-pair dialog, each naming a
     * FileServiceNodeV1 property; the pause and resume dialogs do not set them. Like the virus
     * scan list, it is a mutable static shared by all requests.
     */
    private static ArrayList<String> fileServicesGridViewDetailColumns = new ArrayList<String>(
            Arrays.asList("FileServiceNodeV1.systemName",
                    "FileServiceNodeV1.nodePair",
                    "FileServiceNodeV1.nodeId",
                    "FileServiceNodeV1.nic",
                    "FileServiceNodeV1.fileServicesStatusText"));
}
