/*
 * Exposes the file-services provisioning REST API under /fileservicesservice as JAX-RS endpoints,
 * each of which resolves a FileservicesLogic for the X-API-Version header and hands it the request
 * base URI, the raw Authorization header value and the path values. Read endpoints shape their
 * result in one of two ways: lists go through buildResponse, sometimes after a ChrpFilter and
 * per-item self links, and then get version links; single objects are wrapped in an
 * ObjectRepresentation and returned through okResponse. Every PUT, POST and DELETE endpoint gets
 * an ApplicationTaskResponse back from the logic layer and answers with an accepted response
 * carrying the task and its task URI, so the work itself runs outside the request. The class holds
 * no fields, so no state is shared between requests.
 */
package com.hp.tpd.provisioning.web.v1.service;

import com.google.common.base.Splitter;
import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.provisioning.logic.interfaces.FileservicesLogic;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanEngineV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusServiceV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.ConfigureVirusScanEnginesV1;
import com.hp.tpd.provisioning.web.v1.model.base.FileservicesSystemV1;
import com.hp.tpd.provisioning.web.v1.model.base.FileservicesV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ActiveDirectoryAuthSetV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ActiveDirectoryAuthV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.AuthenticationProvidersV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ConfigureAuthenticationProvidersV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ConfigureFsBondModeV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ConfigureFsNodeIpV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ConfigureLocalGroupsV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ConfigureLocalUsersV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ConfigureMTUSettingsV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ConfigureNfsV4DomainV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ConfigureObjectProfileV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ConfigureProtocolSettingsV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ConfigureRfc2307SettingV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.EditUserMapingV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceBondModeV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceConfigureV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceGatewayV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceInstallV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceNodeIpV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceNodeV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceRemoveV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceStartStopV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServicesDnsSettingsV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServicesGatewayConfigureV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FsMTUSettingsV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.LdapAuthSetV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.LdapAuthV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.LocalGroupV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.LocalUserV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.NfsV4DomainV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ObjectProfileV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.Rfc2307SettingV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.SetFsDnsV1;
import com.hp.tpd.provisioning.web.v1.wrappers.fileservice.FileServiceStartStopWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;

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
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

/**
 * File_Services class to handle all HTTP REST invocations
 */

@Path("/fileservicesservice")
@RegisterService("fileservicesservice")
public class FileServicesRestV1 extends ServerResource {
    /**
     * Looks up the FileservicesLogic implementation for the requested API version through the
     * inherited two-argument lookup. Every public endpoint calls this before doing anything else,
     * so any BaseException the lookup throws ends the request before the logic layer is reached.
     */
    private FileservicesLogic getLogicModule(final String version) throws BaseException {
        return getLogicModule(version, FileservicesLogic.class);
    }

    /**
     * Adds the metaservice buildversion and availableversions links to a collection response after
     * buildResponse has run. The entity is cast to BaseHypermedia, so this may only be called on
     * responses whose entity has that type; any other entity type fails the cast with a
     * ClassCastException.
     */
    private void addVersionLinksToCollection(final UriInfo uriInfo, final Response resp) throws BaseException {
        final BaseHypermedia entity = (BaseHypermedia) resp.getEntity();
        // Both relations are resolved under provisioning/metaservice against the same UriInfo.
        // They are added in place on the response entity, which is why callers can return the
        // response they passed in without rebuilding it.
        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "buildversion", uriInfo, entity);
        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "availableversions", uriInfo, entity);
    }

    /**
     * Get All File_Services Systems
     *
     * @return Response
     */

    @Path("/systems")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("systems")
    public Response getAllFileservicesSystems(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token, @Context final UriInfo uriInfo) throws BaseException {
        // Asks the logic layer for one summary wrapper per system, passing the base URI and the
        // Authorization value unchanged. Unlike the node and local-user listings, this list is not
        // wrapped in a FilterableCollection, so no ChrpFilter is applied before the response is
        // built.
        final List<FileservicesSystemV1> wrappers = getLogicModule(version).getFileservicesSystemWrappers(uriInfo.getBaseUri(), token);
        for (final FileservicesSystemV1 sys : wrappers) {
            // Each entry's self link is resolved from the sysfileservices relation, which
            // getFileservicesForSystem registers, and the system WWN fills its template. The link
            // therefore points at that system's detail endpoint rather than at this listing.
            HypermediaUtil.addLinkRelationAndReturnUri("self", "provisioning", "fileservicesservice", "sysfileservices", "GET", "", uriInfo, sys, sys.getSystemWWN());
        }
        // The element class is passed explicitly because a plain List carries no element type at
        // runtime; the filterable listings use the two-argument form instead, since the
        // FilterableCollection already carries its class.
        final Response resp = buildResponse(wrappers, FileservicesSystemV1.class, uriInfo);
        // Version links are added only after buildResponse, because they are attached to the
        // entity that buildResponse creates.
        addVersionLinksToCollection(uriInfo, resp);
        return resp;
    }

    /**
     * Get All File_Services
     *
     * @return Response
     */

    @Path("/systems/fileservices")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("fileservices")
    public Response getAllFileservices(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token, @Context final UriInfo uriInfo) throws BaseException {
        // Follows the same steps as the systems listing, but uses the full FileservicesV1
        // wrappers. Each entry is also linked through sysfileservices by WWN, so both listings
        // point every entry at the same per-system resource.
        final List<FileservicesV1> wrappers = getLogicModule(version).getFileservicesWrappers(uriInfo.getBaseUri(), token);
        for (final FileservicesV1 sys : wrappers) {
            HypermediaUtil.addLinkRelationAndReturnUri("self", "provisioning", "fileservicesservice", "sysfileservices", "GET", "", uriInfo, sys, sys.getSystemWWN());
        }
        final Response resp = buildResponse(wrappers, FileservicesV1.class, uriInfo);
        addVersionLinksToCollection(uriInfo, resp);
        return resp;
    }

    /**
     * Get File_Services for System
     *
     * @param systemWWN
     * @return Response
     */

    @Path("/systems/{SystemWWN}/fileservices")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("sysfileservices")
    public Response getFileservicesForSystem(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token, @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
        throws BaseException {
        // A null wrapper is the logic layer's signal that it has nothing for this WWN.
        final FileservicesV1 wrapper = getLogicModule(version).getFileservicesWrapper(uriInfo.getBaseUri(), token, systemWWN);
        if (wrapper == null) {
            // A null wrapper leads to the no-content response instead of an error. This also skips
            // the self link, which could not be added to a null wrapper.
            return noContentResponse();
        }
        // The self link is added only after the null check. It uses the WWN held by the wrapper,
        // not the path value, and targets this same endpoint's relation.
        HypermediaUtil.addLinkRelationAndReturnUri("self", "provisioning", "fileservicesservice", "sysfileservices", "GET", "", uriInfo, wrapper, wrapper.getSystemWWN());
        // The representation is built around the wrapper and the request UriInfo, but only its
        // getObject() result becomes the response body.
        final ObjectRepresentation<FileservicesV1> representation = new ObjectRepresentation<FileservicesV1>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Lists file-services nodes across all systems. The ChrpFilter is applied first, and self
     * links are then added only to the members that survive it. Each link is built with
     * getRedirectString, using the node's WWN and its node id turned into a string, so every node
     * returned by the logic must carry a non-null node id or toString() throws a
     * NullPointerException.
     */
    @Path("/fsnodes")
    @GET
    @Produces("application/json;charset=UTF-8")
    public Response getAllNodes(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token, @Context final UriInfo uriInfo) throws BaseException {
        // The raw node list comes back unfiltered from the logic layer, using the same base URI
        // and token as the other listings.
        final List<FileServiceNodeV1> wrappers = getLogicModule(version).getFileServiceNodeWrappers(uriInfo.getBaseUri(), token);
        // The ChrpFilter is built from the request UriInfo. Filtering happens before linking here,
        // the reverse of getNodesOnSystem, so no link work is spent on nodes that are dropped.
        final FilterableCollection<FileServiceNodeV1> collection = new FilterableCollection<FileServiceNodeV1>(wrappers, FileServiceNodeV1.class).filter(new ChrpFilter(uriInfo));
        for (final FileServiceNodeV1 wrapper : collection.getMembers()) {
            // The two string literals match this method's name and getNodeOnSystem's name. Keep
            // them in step if either method is renamed. The WWN and node id fill the target
            // template, so a node on system W with id 2 gets a self link built from W and "2".
            final String altPath = getRedirectString(uriInfo, this.getClass(), "getAllNodes", "getNodeOnSystem", wrapper.getSystemWWN(), wrapper.getNodeId().toString());
            // The link is attached directly to the wrapper object, which is already a member of
            // the filtered collection, so the response built next carries it.
            wrapper.addLink("self", altPath);
        }

        // The two-argument buildResponse takes the filtered collection, whose element type it
        // already carries.
        final Response resp = buildResponse(collection, uriInfo);
        addVersionLinksToCollection(uriInfo, resp);
        return resp;
    }

    /**
     * Lists nodes for one system. Unlike getAllNodes, every wrapper gets its self link before the
     * ChrpFilter runs, and the link comes from getAlternateFileServicesLink. That helper returns
     * null when link building fails, so a node can reach the filter and the response with a null
     * self link.
     */
    @Path("/systems/{SystemWWN}/fsnodes")
    @GET
    @Produces("application/json;charset=UTF-8")
    public Response getNodesOnSystem(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token, @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
        throws BaseException {
        // Only this system's nodes are asked for. The WWN from the path goes to the logic layer,
        // but each link below uses the WWN held by the wrapper.
        final List<FileServiceNodeV1> wrappers = getLogicModule(version).getFileServiceNodeWrappersBySystem(uriInfo.getBaseUri(), token, systemWWN);
        for (final FileServiceNodeV1 wrapper : wrappers) {
            // The node id is turned into a string here as well, so a node with a null id throws a
            // NullPointerException before any link is added.
            final String altPath = getAlternateFileServicesLink(uriInfo, wrapper.getSystemWWN(), wrapper.getNodeId().toString());
            wrapper.addLink("self", altPath);
        }
        // Filtering runs on the already-linked list. Nodes that are filtered out have still had a
        // link built, which has no effect on the response.
        final FilterableCollection<FileServiceNodeV1> collection = new FilterableCollection<FileServiceNodeV1>(wrappers, FileServiceNodeV1.class).filter(new ChrpFilter(uriInfo));
        final Response resp = buildResponse(collection, uriInfo);
        addVersionLinksToCollection(uriInfo, resp);
        return resp;
    }

    private String getAlternateFileServicesLink(final UriInfo uriInfo, final String wwn, final String uid) {
        // This starts as null so that the catch branch can fall through to the return without
        // assigning it.
        String altPath = null;
        try {
            // The template is looked up by relation name, fsnode, which getNodeOnSystem registers.
            // The empty last argument matches the form used by the other lookups in this class.
            final String template = HypermediaUtil.getURITemplate(uriInfo.getBaseUri(), "provisioning", "fileservicesservice", "fsnode", "");
            altPath = uriInfo.getBaseUri().getScheme() + "://" + uriInfo.getBaseUri().getAuthority() + "/" + populateTemplate(template, wwn, uid);
        } catch (final Exception e) {
            Logger.getLogger(FileShareRestV1.class).warn("Could not add self link for fileservices node on system");
        }
        return altPath;
    }

    /**
     * Serves a single node and is the target of the fsnode relation that
     * getAlternateFileServicesLink fills in. A null wrapper yields a FORBIDDEN status, not the
     * no-content response that getFileservicesForSystem uses. The node id stays a String here and
     * is passed to the logic layer exactly as it appears in the path.
     */
    @Path("/systems/{SystemWWN}/fsnodes/{NodeID}")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("fsnode")
    public Response getNodeOnSystem(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token, @PathParam("SystemWWN") final String systemWWN, @PathParam("NodeID") final String nodeID,
                                    @Context final UriInfo uriInfo) throws BaseException {
        // The path WWN and node id go to the logic layer unparsed. Any check on their format
        // happens there.
        final FileServiceNodeV1 wrapper = getLogicModule(version).getFileServiceNodeWrapper(uriInfo.getBaseUri(), token, systemWWN, nodeID);
        if (wrapper == null) {
            return statusResponse(Response.Status.FORBIDDEN);
        } else {
            // On success, only getObject() of the representation becomes the response body, the
            // same as the other single-object getters that use getObject().
            final ObjectRepresentation<FileServiceNodeV1> representation = new ObjectRepresentation<FileServiceNodeV1>(wrapper, uriInfo);
            return okResponse(representation.getObject());
        }
    }

    /**
     * Install File_Services
     *
     * @param systemWWN
     * @return Response
     * @throws BaseException
     */

    @Path("/systems/{SystemWWN}/fsnodes")
    @POST
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("installandstartfileservices")
    public Response installFileServices(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token, final JsonActionParameters<FileServiceInstallV1> parameters,
                                        @PathParam("SystemWWN") final String systemWWN,
                                        @Context final UriInfo uriInfo) throws BaseException {
        // Install is a POST on the same fsnodes path that also has GET, PUT and DELETE methods;
        // JAX-RS picks among them by HTTP method. The JSON parameters are passed through still
        // wrapped, together with the request's absolute path.
        final ApplicationTaskResponse appTaskResp = getLogicModule(version).installFileServices(uriInfo.getBaseUri(), token, systemWWN, parameters, uriInfo.getAbsolutePath());
        // The response carries the application task and the task URI that the logic layer
        // returned, not the installed node.
        return acceptedResponse(appTaskResp.getApplicationTask(), appTaskResp.getTaskURI());
    }

    @Path("/systems/{SystemWWN}/fsnodes/{nodeId}")
    @PUT
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("editfileservices")
    public Response configureFileServices(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token, final JsonActionParameters<FileServiceConfigureV1> parameters,
                                          @PathParam("SystemWWN") final String systemWWN,
                                          @PathParam("nodeId") final String nodeId,
                                          @Context final UriInfo uriInfo) throws BaseException {
        // The node id, the parameters and the absolute path are passed to the logic layer in this
        // order. This is the only configure call that passes both a node id and the absolute path.
        final ApplicationTaskResponse appTaskResp = getLogicModule(version).configureFileServices(uriInfo.getBaseUri(), token, systemWWN, nodeId, parameters, uriInfo.getAbsolutePath());
        return acceptedResponse(appTaskResp.getApplicationTask(), appTaskResp.getTaskURI());
    }

    /**
     * Protocol settings apply to the whole system, so only the WWN and the body are taken from the
     * request.
     */
    @Path("/systems/{SystemWWN}/protocolsettings")
    @PUT
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("editfileservicesprotocolsettings")
    public Response configureProtocolSettings(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                              final JsonActionParameters<ConfigureProtocolSettingsV1> parameters,
                                              @PathParam("SystemWWN") final String systemWWN,
                                              @Context final UriInfo uriInfo) throws BaseException {
        // The absolute path is passed along here, as it is for install and for gateway, MTU and
        // bond-mode configuration.
        final ApplicationTaskResponse appTaskResp = getLogicModule(version).configureProtocolSettings(uriInfo.getBaseUri(), token, systemWWN, parameters, uriInfo.getAbsolutePath());
        return acceptedResponse(appTaskResp.getApplicationTask(), appTaskResp.getTaskURI());
    }

    /**
     * A PUT on the fsnodes collection either starts or stops file services, depending on the
     * running flag in the body. The same path serves GET listing, POST install and DELETE bulk
     * removal.
     */
    @Path("/systems/{SystemWWN}/fsnodes")
    @PUT
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("pauseorresumefileservices")
    public Response startStopFileServices(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                          final JsonActionParameters<FileServiceStartStopV1> parameters,
                                          @PathParam("SystemWWN") final String systemWWN,
                                          @Context final UriInfo uriInfo) throws BaseException {
        // The generic JSON parameters are converted once to read the running flag. Only this flag
        // is used from the converted object: the original parameters, not the converted one, are
        // what the start and stop calls receive.
        final FileServiceStartStopV1 startStop = parameters.convert(FileServiceStartStopWrapperV1.class);
        ApplicationTaskResponse response;

        // A true running flag chooses start and false chooses stop. Both branches pass the same
        // arguments, so the chosen logic method sees the full body, including the flag.
        if (startStop.getRunning()) {
            response = getLogicModule(version).startFileServices(uriInfo.getBaseUri(), token, systemWWN, parameters, uriInfo.getAbsolutePath());
        } else {
            response = getLogicModule(version).stopFileServices(uriInfo.getBaseUri(), token, systemWWN, parameters, uriInfo.getAbsolutePath());
        }
        // Both branches end in the same accepted response, built from whichever task response was
        // produced.
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Remove File_Services
     *
     * @param systemWWN
     * @param nspList
     * @return Response
     */

    @Path("/systems/{SystemWWN}/fsnodes/{NspList}")
    @DELETE
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("removefileservices")
    @Deprecated
    public Response removeFileServices(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                       @PathParam("SystemWWN") final String systemWWN,
                                       @PathParam("NspList") final String nspList,
                                       @Context final UriInfo uriInfo) throws BaseException {
        // The comma-separated path segment is split with Guava's Splitter with no trimming and no
        // omission of empty strings. So "a,b" becomes ["a","b"], "a,,b" becomes ["a","","b"], and
        // " a" keeps its leading space; the logic layer receives these items unchanged.
        final List<String> nsps = Splitter.on(",").splitToList(nspList);
        // A DELETE here takes no body, so a parameter object is built on the server instead. This
        // gives the logic layer the same JsonActionParameters type that the JSON-bodied endpoints
        // pass.
        final JsonActionParameters<FileServiceRemoveV1> parameters = new JsonActionParameters<FileServiceRemoveV1>();
        // The split list is stored under the nodeSlotPortList key, which is the only parameter set
        // on this object.
        parameters.setParameters("nodeSlotPortList", nsps);
        // The absolute path is passed as it is for install, even though the parameters came from
        // the path rather than from a body.
        final ApplicationTaskResponse response = getLogicModule(version).removeFileServices(uriInfo.getBaseUri(), token, systemWWN, parameters, uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @Path("/systems/{SystemWWN}/fsnodes")
    @DELETE
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("removemultiplefileservices")
    public Response removeMultipleFileServicesNodes(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                                    @PathParam("SystemWWN") final String systemWWN,
                                                    @MatrixParam("objectUIDs") final String objectUIDs,
                                                    @Context final UriInfo uriInfo) throws BaseException {
        // The objectUIDs matrix parameter is passed as one raw string, unsplit, and no absolute
        // path is passed. If the matrix parameter is absent, JAX-RS injects null for this String
        // and that null reaches the logic layer.
        final ApplicationTaskResponse response = getLogicModule(version).removeMultipleFileServicesNodes(uriInfo.getBaseUri(), token, systemWWN, objectUIDs);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @Path("/systems/{SystemWWN}/fsnode/{FsNodeUid}")
    @DELETE
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("removesinglefileservices")
    public Response removeFileServiceNode(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                          @PathParam("SystemWWN") final String systemWWN,
                                          @PathParam("FsNodeUid") final String fsNodeUid,
                                          @Context final UriInfo uriInfo) throws BaseException {
        // Removing a single node reuses the bulk removal call, with one UID in the place of the
        // objectUIDs string, so both routes share one logic path. Note that this path uses the
        // singular fsnode segment, which keeps it apart from the fsnodes/{NspList} DELETE route.
        final ApplicationTaskResponse response = getLogicModule(version).removeMultipleFileServicesNodes(uriInfo.getBaseUri(), token, systemWWN, fsNodeUid);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @Path("/systems/{SystemWWN}/virusscanengines")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    public Response getAll(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                           @PathParam("SystemWWN") final String systemWWN,
                           @Context final UriInfo uriInfo) throws BaseException {
        // The virus scan engines for one system are listed without a ChrpFilter and without
        // per-item self links. As in the systems listing, buildResponse is given the element
        // class.
        final List<AntivirusScanEngineV1> wrappers = getLogicModule(version).getVseWrappers(uriInfo.getBaseUri(), token, systemWWN);
        // The response gets version links like every other collection response, so its entity is
        // cast to BaseHypermedia.
        final Response resp = buildResponse(wrappers, AntivirusScanEngineV1.class, uriInfo);
        addVersionLinksToCollection(uriInfo, resp);
        return resp;
    }

    @Path("/systems/{SystemWWN}/virusscanengines")
    @PUT
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("configurevirusscanengines")
    public Response configureVirusScanEngines(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                              final JsonActionParameters<ConfigureVirusScanEnginesV1> parameters,
                                              @PathParam("SystemWWN") final String systemWWN,
                                              @Context final UriInfo uriInfo) throws BaseException {
        // Configuring scan engines passes the absolute path along, like the node-level configure
        // calls do.
        final ApplicationTaskResponse response = getLogicModule(version).configureVirusScanEngines(uriInfo.getBaseUri(), token, systemWWN, parameters, uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Configure DNS settings
     *
     * @param version
     * @param token
     * @param systemWWN
     * @param uriInfo
     * @param dnsSettings
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/configurednssettings")
    @PUT
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("configurednssettings")
    public Response configureFsDNSSettings(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                           @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo, final JsonActionParameters<SetFsDnsV1> dnsSettings)
        throws BaseException {

        // The body parameter is declared last in the signature. JAX-RS still binds it as the
        // request entity because it is the only parameter without an annotation. No absolute path
        // is passed to this logic call.
        final ApplicationTaskResponse response = getLogicModule(version).configureFileservicesDNSSettings(uriInfo.getBaseUri(), token, systemWWN, dnsSettings);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @Path("/systems/{SystemWWN}/authenticationproviders")
    @PUT
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("configureauthenticationproviders")
    public Response configureAuthenticationProviders(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                                     final JsonActionParameters<ConfigureAuthenticationProvidersV1> parameters,
                                                     @PathParam("SystemWWN") final String systemWWN,
                                                     @Context final UriInfo uriInfo) throws BaseException {
        // Authentication providers are configured from the body and the WWN only; no request path
        // is forwarded.
        final ApplicationTaskResponse response = getLogicModule(version).configureAuthenticationProviders(uriInfo.getBaseUri(), token, systemWWN, parameters);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Configure RFC 2307
     *
     * @param version
     * @param token
     * @param parameters
     * @param systemWWN
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/rfc2307")
    @PUT
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("configurerfc2307")
    public Response configureRfc2307Settings(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                             final JsonActionParameters<ConfigureRfc2307SettingV1> parameters,
                                             @PathParam("SystemWWN") final String systemWWN,
                                             @Context final UriInfo uriInfo) throws BaseException {
        // This follows the same pattern as authentication providers. The matching GET on the same
        // path is getRfc2307Settings.
        final ApplicationTaskResponse response = getLogicModule(version).configureRfc2307Setting(uriInfo.getBaseUri(), token, systemWWN, parameters);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @Path("/systems/{SystemWWN}/objectprofile")
    @PUT
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    public Response configureObjectProfile(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                           final JsonActionParameters<ConfigureObjectProfileV1> parameters,
                                           @PathParam("SystemWWN") final String systemWWN,
                                           @Context final UriInfo uriInfo) throws BaseException {
        // Unlike every other PUT in this class, this method registers no link relation, so no
        // relation name resolves to it through HypermediaUtil.
        final ApplicationTaskResponse appTaskResp = getLogicModule(version).configureObjectProfile(uriInfo.getBaseUri(), token, systemWWN, parameters);
        return acceptedResponse(appTaskResp.getApplicationTask(), appTaskResp.getTaskURI());
    }

    @Path("/systems/{SystemWWN}/nfsv4domain")
    @PUT
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("configurenfsv4domain")
    public Response configureNfsV4Domain(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                         final JsonActionParameters<ConfigureNfsV4DomainV1> parameters,
                                         @PathParam("SystemWWN") final String systemWWN,
                                         @Context final UriInfo uriInfo) throws BaseException {
        // The NFSv4 domain is set without forwarding the request path. Its GET counterpart,
        // getNfsV4Domain, shares the same path.
        final ApplicationTaskResponse response = getLogicModule(version).configureNfsV4Domain(uriInfo.getBaseUri(), token, systemWWN, parameters);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @Path("/systems/{SystemWWN}/gateway")
    @PUT
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("configurefsgateway")
    public Response configureGateway(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token, final JsonActionParameters<FileServicesGatewayConfigureV1> parameters,
                                     @PathParam("SystemWWN") final String systemWWN,
                                     @Context final UriInfo uriInfo) throws BaseException {
        // Gateway configuration forwards the absolute path. It shares its path with
        // getFileServiceGateway, and JAX-RS tells them apart by HTTP method.
        final ApplicationTaskResponse response = getLogicModule(version).configureGateway(uriInfo.getBaseUri(), token, systemWWN, parameters, uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Get antivirus service status for System
     *
     * @param systemWWN
     * @return Response
     */

    @Path("/systems/{SystemWWN}/antivirussservice")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    public Response getAvSvcStatus(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token, @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
        throws BaseException {
        // There is no null check here, unlike getFileservicesForSystem. Whatever the logic layer
        // returns is wrapped and sent with an OK response.
        final AntivirusServiceV1 wrapper = getLogicModule(version).getAvSvcStatusWrapper(uriInfo.getBaseUri(), token, systemWWN);
        // Only the representation's object becomes the response body; no self link is added here.
        final ObjectRepresentation<AntivirusServiceV1> representation = new ObjectRepresentation<AntivirusServiceV1>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Get Active Directory object model.
     *
     * @param systemWWN
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/authentication/activedirectory")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    public Response getAdAuth(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token, @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
        throws BaseException {
        // The Active Directory settings are read without a null check, and the result is wrapped
        // the same way as the other single-object getters.
        final ActiveDirectoryAuthV1 wrapper = getLogicModule(version).getAdAuth(uriInfo.getBaseUri(), token, systemWWN);
        final ObjectRepresentation<ActiveDirectoryAuthV1> representation = new ObjectRepresentation<ActiveDirectoryAuthV1>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Set Active Directory.
     *
     * @param systemWWN
     * @param uriInfo
     * @param parameters
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/authentication/activedirectory")
    @PUT
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("configureactivedirectoryauth")
    public Response setAdAuth(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                              @PathParam("SystemWWN") final String systemWWN,
                              @Context final UriInfo uriInfo,
                              final JsonActionParameters<ActiveDirectoryAuthSetV1> parameters) throws BaseException {
        // Note the argument order: the absolute path comes before the parameters in this call and
        // in setLdapAuth. In the other configure calls, the absolute path comes after the
        // parameters.
        final ApplicationTaskResponse response = getLogicModule(version).setAdAuth(uriInfo.getBaseUri(), token, systemWWN, uriInfo.getAbsolutePath(), parameters);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Get LDAP Authentication Object.
     *
     * @param systemWWN
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/authentication/ldap")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    public Response getLdapAuth(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token, @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
        throws BaseException {
        // The LDAP read mirrors getAdAuth: there is no null check, and the wrapper is returned
        // through the representation's object.
        final LdapAuthV1 wrapper = getLogicModule(version).getLdapAuth(uriInfo.getBaseUri(), token, systemWWN);
        final ObjectRepresentation<LdapAuthV1> representation = new ObjectRepresentation<LdapAuthV1>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Set LDAP authentication object.
     *
     * @param systemWWN
     * @param uriInfo
     * @param parameters
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/authentication/ldap")
    @PUT
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("configureldapauth")
    public Response setLdapAuth(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                @PathParam("SystemWWN") final String systemWWN,
                                @Context final UriInfo uriInfo,
                                final JsonActionParameters<LdapAuthSetV1> parameters) throws BaseException {
        // This mirrors setAdAuth, including the absolute path placed before the parameters.
        final ApplicationTaskResponse response = getLogicModule(version).setLdapAuth(uriInfo.getBaseUri(), token, systemWWN, uriInfo.getAbsolutePath(), parameters);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Get Authentication Providers enabled and supported on the file services system.
     *
     * @param version
     * @param token
     * @param systemWWN
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/authenticationproviders")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    public Response getAuthenticationProviders(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token, @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
        throws BaseException {
        // The enabled and supported providers come back as one wrapper, which is returned without
        // a null check.
        final AuthenticationProvidersV1 wrapper = getLogicModule(version).getAuthenticationProviders(uriInfo.getBaseUri(), token, systemWWN);
        final ObjectRepresentation<AuthenticationProvidersV1> representation = new ObjectRepresentation<AuthenticationProvidersV1>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Get RFC 2307 enabled setting for the file services system.
     *
     * @param version
     * @param token
     * @param systemWWN
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/rfc2307")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    public Response getRfc2307Settings(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token, @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
        throws BaseException {
        // The RFC 2307 setting is read for the system and returned as is.
        final Rfc2307SettingV1 wrapper = getLogicModule(version).getRfc2307Setting(uriInfo.getBaseUri(), token, systemWWN);
        final ObjectRepresentation<Rfc2307SettingV1> representation = new ObjectRepresentation<Rfc2307SettingV1>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    @Path("/systems/{SystemWWN}/nfsv4domain")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    public Response getNfsV4Domain(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token, @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
        throws BaseException {
        // The NFSv4 domain is read without a null check, and only the representation's object is
        // sent.
        final NfsV4DomainV1 wrapper = getLogicModule(version).getNfsV4Domain(uriInfo.getBaseUri(), token, systemWWN);
        final ObjectRepresentation<NfsV4DomainV1> representation = new ObjectRepresentation<NfsV4DomainV1>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    @Path("/systems/{SystemWWN}/objectprofile")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    public Response getObjectProfile(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token, @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
        throws BaseException {
        // The object profile read has a matching PUT on the same path, but unlike that PUT, this
        // method registers no link relation.
        final ObjectProfileV1 wrapper = getLogicModule(version).getObjectProfile(uriInfo.getBaseUri(), token, systemWWN);
        final ObjectRepresentation<ObjectProfileV1> representation = new ObjectRepresentation<ObjectProfileV1>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    @Path("/systems/{SystemWWN}/localusers")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("fsusers")
    public Response getLocalUsers(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token, @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
        throws BaseException {

        // The local users are fetched as a plain list and then filtered below, so query filtering
        // is done by ChrpFilter in this layer, not by the logic layer.
        final List<LocalUserV1> wrappers = getLogicModule(version).getLocalUsers(uriInfo.getBaseUri(), token, systemWWN);
        // Unlike the node listings, no self links are added to the users, either before or after
        // filtering.
        final FilterableCollection<LocalUserV1> collection = new FilterableCollection<LocalUserV1>(wrappers, LocalUserV1.class).filter(new ChrpFilter(uriInfo));
        // The filtered collection is built and then gets version links, the same as the node
        // listings.
        final Response resp = buildResponse(collection, uriInfo);
        addVersionLinksToCollection(uriInfo, resp);
        return resp;

    }

    @Path("/systems/{SystemWWN}/localusers/{UserName}")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    public Response getLocalUser(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token, @PathParam("SystemWWN") final String systemWWN, @PathParam("UserName") final String userName,
                                 @Context final UriInfo uriInfo) throws BaseException {
        // The user name is taken from the path as is and passed unchanged. A missing user gets no
        // special handling here; whatever the logic layer returns or throws decides the outcome.
        final LocalUserV1 wrapper = getLogicModule(version).getLocalUser(uriInfo.getBaseUri(), token, systemWWN, userName);
        final ObjectRepresentation<LocalUserV1> representation = new ObjectRepresentation<LocalUserV1>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    @Path("/systems/{SystemWWN}/localusers")
    @PUT
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("configurefsusers")
    public Response configureLocalUsers(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                        final JsonActionParameters<ConfigureLocalUsersV1> parameters,
                                        @PathParam("SystemWWN") final String systemWWN,
                                        @Context final UriInfo uriInfo) throws BaseException {
        // Local users are changed through one PUT on the collection. There is no per-user write
        // endpoint in this class.
        final ApplicationTaskResponse response = getLogicModule(version).configureLocalUsers(uriInfo.getBaseUri(), token, systemWWN, parameters);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @Path("/systems/{SystemWWN}/localgroups")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("fsgroups")
    public Response getLocalGroups(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token, @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
        throws BaseException {

        // Local groups follow the same flow as local users: a plain list, a ChrpFilter, no self
        // links, and then version links.
        final List<LocalGroupV1> wrappers = getLogicModule(version).getLocalGroups(uriInfo.getBaseUri(), token, systemWWN);
        final FilterableCollection<LocalGroupV1> collection = new FilterableCollection<LocalGroupV1>(wrappers, LocalGroupV1.class).filter(new ChrpFilter(uriInfo));
        final Response resp = buildResponse(collection, uriInfo);
        addVersionLinksToCollection(uriInfo, resp);
        return resp;

    }

    @Path("/systems/{SystemWWN}/localgroups/{GroupName}")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    public Response getLocalGroup(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token, @PathParam("SystemWWN") final String systemWWN, @PathParam("GroupName") final String groupName,
                                  @Context final UriInfo uriInfo) throws BaseException {
        // The group name is passed from the path unchanged, with no null check on the result.
        final LocalGroupV1 wrapper = getLogicModule(version).getLocalGroup(uriInfo.getBaseUri(), token, systemWWN, groupName);
        final ObjectRepresentation<LocalGroupV1> representation = new ObjectRepresentation<LocalGroupV1>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    @Path("/systems/{SystemWWN}/localgroups")
    @PUT
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("configurefsgroups")
    public Response configureLocalGroups(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                         final JsonActionParameters<ConfigureLocalGroupsV1> parameters,
                                         @PathParam("SystemWWN") final String systemWWN,
                                         @Context final UriInfo uriInfo) throws BaseException {
        // Local groups are configured through one PUT on the collection, without forwarding the
        // request path.
        final ApplicationTaskResponse response = getLogicModule(version).configureLocalGroups(uriInfo.getBaseUri(), token, systemWWN, parameters);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Configure FS Node IP.
     *
     * @param version
     * @param token
     * @param parameters
     * @param systemWWN
     * @param nodeId
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/nodeips/{nodeID}")
    @PUT
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("configurefsnodeip")
    public Response configureNodeIp(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                    final JsonActionParameters<ConfigureFsNodeIpV1> parameters,
                                    @PathParam("SystemWWN") final String systemWWN,
                                    @PathParam("nodeID") final String nodeId,
                                    @Context final UriInfo uriInfo) throws BaseException {
        // The node id is bound as a String here, while the GET on the same node IP path binds it
        // as an Integer. The absolute path is forwarded after the parameters.
        final ApplicationTaskResponse response = getLogicModule(version).configureNodeIp(uriInfo.getBaseUri(), token, systemWWN, nodeId, parameters, uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Get file services node IP.
     *
     * @param version
     * @param token
     * @param systemWWN
     * @param nodeId
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/systems/{systemWWN}/nodeips/{nodeID}")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    public Response getFileServiceNodeIp(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                         @PathParam("systemWWN") final String systemWWN,
                                         @PathParam("nodeID") final Integer nodeId,
                                         @Context final UriInfo uriInfo) throws BaseException {
        // The path variable is the lowercase systemWWN in this template, so the @PathParam must
        // use that same spelling. The node id is bound as an Integer, so a non-numeric segment
        // fails JAX-RS conversion before this method runs.
        final FileServiceNodeIpV1 wrapper = getLogicModule(version).getFileServiceNodeIp(uriInfo.getBaseUri(), token, systemWWN, nodeId);
        final ObjectRepresentation<FileServiceNodeIpV1> representation = new ObjectRepresentation<FileServiceNodeIpV1>(wrapper, uriInfo);
        // This method passes the representation itself to okResponse rather than getObject(), as
        // getFileServiceGateway and getFileServiceBondMode also do, while the other single-object
        // getters send getObject().
        return okResponse(representation);
    }

    /**
     * Get file services DNS settings.
     *
     * @param version
     * @param token
     * @param systemWWN
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/systems/{systemWWN}/dnssettings")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    public Response getFileServiceDnsSettings(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                              @PathParam("systemWWN") final String systemWWN,
                                              @Context final UriInfo uriInfo) throws BaseException {
        // This template also uses the lowercase systemWWN variable. The DNS settings are returned
        // through getObject(), with no null check.
        final FileServicesDnsSettingsV1 wrapper = getLogicModule(version).getFileServiceDnsSettings(uriInfo.getBaseUri(), token, systemWWN);
        final ObjectRepresentation<FileServicesDnsSettingsV1> representation = new ObjectRepresentation<FileServicesDnsSettingsV1>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Get file services default gateway.
     *
     * @param version
     * @param token
     * @param systemWWN
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/gateway")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    public Response getFileServiceGateway(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                          @PathParam("SystemWWN") final String systemWWN,
                                          @Context final UriInfo uriInfo) throws BaseException {
        // The default gateway is fetched for the system, and the result is not checked for null.
        final FileServiceGatewayV1 wrapper = getLogicModule(version).getFileServiceGateway(uriInfo.getBaseUri(), token, systemWWN);
        final ObjectRepresentation<FileServiceGatewayV1> representation = new ObjectRepresentation<FileServiceGatewayV1>(wrapper, uriInfo);
        // As in getFileServiceNodeIp, the whole representation is handed to okResponse.
        return okResponse(representation);
    }

    @Path("/systems/{SystemWWN}/mtusettings")
    @PUT
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("configuremtusettings")
    public Response configureMTUSettings(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                         final JsonActionParameters<ConfigureMTUSettingsV1> parameters,
                                         @PathParam("SystemWWN") final String systemWWN,
                                         @Context final UriInfo uriInfo) throws BaseException {
        // MTU settings are applied from the body, and the absolute path is forwarded after the
        // parameters.
        final ApplicationTaskResponse response = getLogicModule(version).configureMTUSettings(uriInfo.getBaseUri(), token, systemWWN, parameters, uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @Path("/systems/{SystemWWN}/mtusettings")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    public Response getMTUSettings(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                   @PathParam("SystemWWN") final String systemWWN,
                                   @Context final UriInfo uriInfo) throws BaseException {
        // MTU settings are read from the same path that the PUT uses, and only the
        // representation's object is returned.
        final FsMTUSettingsV1 wrapper = getLogicModule(version).getMTUSettings(uriInfo.getBaseUri(), token, systemWWN);
        final ObjectRepresentation<FsMTUSettingsV1> representation = new ObjectRepresentation<FsMTUSettingsV1>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    @Path("/systems/{SystemWWN}/bondmode")
    @PUT
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("configurefsbondmode")
    public Response configureFsBondMode(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                        final JsonActionParameters<ConfigureFsBondModeV1> parameters,
                                        @PathParam("SystemWWN") final String systemWWN,
                                        @Context final UriInfo uriInfo) throws BaseException {
        // Bond mode configuration follows the MTU pattern, forwarding the parameters and then the
        // absolute path.
        final ApplicationTaskResponse response = getLogicModule(version).configureFsBondMode(uriInfo.getBaseUri(), token, systemWWN, parameters, uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @Path("/systems/{SystemWWN}/bondmode")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    public Response getFileServiceBondMode(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                           @PathParam("SystemWWN") final String systemWWN,
                                           @Context final UriInfo uriInfo) throws BaseException {
        // The bond mode is read for the system without a null check.
        final FileServiceBondModeV1 wrapper = getLogicModule(version).getFileServiceBondMode(uriInfo.getBaseUri(), token, systemWWN);
        final ObjectRepresentation<FileServiceBondModeV1> representation = new ObjectRepresentation<FileServiceBondModeV1>(wrapper, uriInfo);
        // The representation itself is passed to okResponse, the same as for node IP and gateway.
        return okResponse(representation);
    }

    @Path("/systems/{SystemWWN}/vsedefinitions")
    @PUT
    @Produces({ "application/json;charset=UTF-8" })
    @Consumes({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("updatevsedefs")
    public Response triggerVseDefinitionsUpdate(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                                @PathParam("SystemWWN") final String systemWWN,
                                                @Context final UriInfo uriInfo) throws BaseException {
        // This PUT declares a JSON body type but has no entity parameter, so any request body is
        // never read; only the WWN drives the definitions update.
        final ApplicationTaskResponse taskResponse = getLogicModule(version).triggerVseDefinitionsUpdate(uriInfo.getBaseUri(), token, systemWWN);
        return acceptedResponse(taskResponse.getApplicationTask(), taskResponse.getTaskURI());
    }

    @Path("/systems/{SystemWWN}/exportusermapping")
    @POST
    @Consumes({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("exportusermapping")
    public Response exportUserMapping(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token, @PathParam("SystemWWN") final String systemWWN,
                                      @Context final UriInfo uriInfo) throws BaseException {
        // This POST takes no body and declares no @Produces annotation. The export runs as a task,
        // and the accepted response carries its URI.
        final ApplicationTaskResponse taskResponse = getLogicModule(version).exportUserMapping(uriInfo.getBaseUri(), token, systemWWN);
        return acceptedResponse(taskResponse.getApplicationTask(), taskResponse.getTaskURI());
    }

    @Path("/systems/{SystemWWN}/editusermappinginfo")
    @PUT
    @Produces({ "application/json;charset=UTF-8" })
    @Consumes({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("editusermappingforfileservices")
    public Response editUserMappingInfo(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token,
                                        @PathParam("SystemWWN") final String systemWWN,
                                        final JsonActionParameters<EditUserMapingV1> parameters,
                                        @Context final UriInfo uriInfo) throws BaseException {
        // The mapping edits come from the JSON body, and the absolute path is forwarded after
        // them.
        final ApplicationTaskResponse taskResponse = getLogicModule(version).editUserMappingInfo(uriInfo.getBaseUri(), token, systemWWN, parameters, uriInfo.getAbsolutePath());
        return acceptedResponse(taskResponse.getApplicationTask(), taskResponse.getTaskURI());
    }

    @Path("/systems/{SystemWWN}/userMapping")
    @POST
    @Consumes({ "multipart/form-data" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("uploadusermapping")
    public Response uploadUserMappingFile(@HeaderParam("X-API-Version") final String version, @HeaderParam("Authorization") final String token, @PathParam("SystemWWN") final String systemWWN,
                                          @Context final UriInfo uriInfo, final MultipartFormDataInput multipartFormDataInput) throws BaseException {

        // The multipart form input from RESTEasy is passed to the logic layer whole, without being
        // parsed here, so reading the uploaded file parts is left entirely to the logic layer.
        final ApplicationTaskResponse response = getLogicModule(version).uploadUserMappingFile(uriInfo.getBaseUri(), token, systemWWN, multipartFormDataInput);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }
}
