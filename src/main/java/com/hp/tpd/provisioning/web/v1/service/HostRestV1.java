/*
 * Serves REST endpoints under /hostservice for hosts, host paths, host personas, health counts and
 * domain host counts of storage systems. Each endpoint resolves a HostLogic module from the
 * X-API-Version header and passes it the request base URI and the Authorization token. The host
 * collection endpoints can narrow the result to a stored list and then filter it by request query.
 * They add hypermedia links to each item and to the collection before returning. Create, update
 * and delete calls do not return the changed host; they return the task handed back by the logic
 * module together with the task's URI.
 */
package com.hp.tpd.provisioning.web.v1.service;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.ListCommunicator;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.provisioning.logic.aggregators.ExportedIDs;
import com.hp.tpd.provisioning.logic.interfaces.HostLogic;
import com.hp.tpd.provisioning.web.v1.model.base.HealthCountsV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostCreateV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostPathV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostPersonaV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostUpdateV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDOperation;

import java.util.Arrays;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * The registered service name "hostservice" is the same string that getLinkClassName returns, so
 * links built here resolve against this class's RegisterLinkRelation names such as "host",
 * "deletehost" and "edithost".
 */
@Path("/hostservice")
@RegisterService("hostservice")
public class HostRestV1 extends ServerResource {

    /**
     * Declares LogicModuleNotFoundException because the superclass constructor can throw it.
     */
    public HostRestV1() throws LogicModuleNotFoundException {
        super();
    }

    /**
     * Every endpoint calls this again instead of caching the result, so the logic module follows
     * the version header of each request; getSingle resolves it twice.
     */
    private HostLogic getLogicModule(String apiVersion) throws BaseException {
        return getLogicModule(apiVersion, HostLogic.class);
    }

    /**
     * Used by the superclass when it builds redirect strings, as getHostByUID does through
     * getRedirectString.
     */
    @Override
    protected Class<?> getLinkClass() {
        return HostRestV1.class;
    }

    /**
     * Passed as the service name to HypermediaUtil, so changing it would break links to relations
     * registered under "hostservice".
     */
    @Override
    protected String getLinkClassName() {
        return "hostservice";
    }

    /**
     * Applies ChrpFilter, built from the request's UriInfo, before any links are added, so link
     * building runs only for members that pass the filter; collection.getMembers() is the filtered
     * set.
     */
    protected FilterableCollection<HostV1> getFilterableCollection(
            List<HostV1> wrappers, UriInfo uriInfo) throws BaseException {
        FilterableCollection<HostV1> collection =
            new FilterableCollection<HostV1>(wrappers, HostV1.class).filter(
                new ChrpFilter(uriInfo));

        for (HostV1 wrapper : collection.getMembers()) {
            addHostLinks(wrapper, uriInfo);
        }
        return collection;
    }

    /**
     * Adds links to one host, each keyed by the host's system WWN and UID so that they fill the
     * {SystemWWN} and {HostUID} parts of the target paths. Both collection builds and getSingle
     * call it.
     */
    protected void addHostLinks(HostV1 wrapper, UriInfo uriInfo)
            throws BaseException {
        // The self link is added whatever the session settings, so every host keeps at least a
        // link back to itself.
        HypermediaUtil.addLinkRelation("self", "provisioning", getLinkClassName(),
            "host", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());

        // Session data comes from a shared store for the current client session; when it asks for
        // no extra fields, only the self link above is added and the action links below are left
        // out.
        if(!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            HypermediaUtil.addLinkRelation("provisioning", getLinkClassName(),
                    "hostpaths", uriInfo, wrapper, wrapper.getSystemWWN(),wrapper.getUID());
            // The method-bearing links tell clients which HTTP verb to use. DELETE on "deletehost"
            // and PUT on "edithost" share the path /systems/{SystemWWN}/hosts/{HostUID}. POST on
            // "createhostonsystem" targets that system's hosts collection.
            HypermediaUtil.addLinkRelationWithMethod("self", "provisioning",
                getLinkClassName(), "deletehost", "DELETE", "", uriInfo, wrapper,
                wrapper.getSystemWWN(),wrapper.getUID());
            HypermediaUtil.addLinkRelationWithMethod("hosts", "provisioning",
                getLinkClassName(), "createhostonsystem", "POST", "", uriInfo, wrapper,
                wrapper.getSystemWWN(),wrapper.getUID());
            // This link goes to the separate objectsetservice and gets no system WWN or host UID
            // arguments, unlike the links above.
            HypermediaUtil.addLinkRelationWithMethod("hostset", "objectset", "objectsetservice",
                    "createset", "POST", "", uriInfo, wrapper);
            HypermediaUtil.addLinkRelationWithMethod("self", "provisioning",
                    getLinkClassName(), "edithost", "PUT", "", uriInfo, wrapper,
                    wrapper.getSystemWWN(),wrapper.getUID());
        }
    }

    /*****************
     * Get Host Collection(s)
     *
     * @throws BaseException
     *****************/
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("allhostsforsystems")
    @Path("/hosts")
    public Response getAll(
        @HeaderParam("X-API-Version") String apiVersion,
        @HeaderParam("Authorization") String sessionToken,
        @QueryParam("fields") List<String> fields,
        @QueryParam("listUID") String listUID,
        @Context UriInfo uriInfo) throws BaseException {
        // Reads the user's capacity display preference for hosts, falling back to GiB. The logic
        // module receives the unit, so capacity values in the wrappers are expressed in it.
        CapacityUnit hostCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
            "dataformat-capacitydisplay-hosts", CapacityUnit.GiB);

        List<HostV1> wrappers =
                getLogicModule(apiVersion).getHostWrappers(uriInfo.getBaseUri(),
                    sessionToken, hostCapacityUnit);

        // Without listUID the response covers every host returned for all systems. With it,
        // ListCommunicator reduces the wrappers to the members of that stored list before
        // filtering.
        if (listUID != null) {
            wrappers =
                    ListCommunicator.getList(uriInfo.getRequestUri(), listUID, wrappers);
        }

        FilterableCollection<HostV1> collection =
                getFilterableCollection(wrappers, uriInfo);

        // Collection-level links are added after the response is built, by changing its entity in
        // place; the cast assumes buildResponse wraps the collection in a BaseHypermedia.
        Response resp = buildResponse(collection, uriInfo);

        BaseHypermedia hosts = (BaseHypermedia) resp.getEntity();

        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "buildversion",
                uriInfo, hosts);

        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "availableversions",
                uriInfo, hosts);

        // Each action link depends on its own authorization check for the session: HOST_CREATE for
        // "createhost", HOST_REMOVE for the delete link and HOST_SET_CREATE for the host set link.
        // Without the permission, the link is left out.
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
            sessionToken, TPDOperation.HOST_CREATE)) {
            HypermediaUtil.addLinkRelationWithMethod("hosts", "provisioning", getLinkClassName(),
                "createhost", "POST", "", uriInfo, hosts);
        }

        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
            sessionToken, TPDOperation.HOST_REMOVE)) {
            // The "allhostsforsystems" relation resolves to /hosts, and a DELETE on that path is
            // served by deleteMultipleHosts.
            HypermediaUtil.addLinkRelationWithMethod("list", "provisioning", getLinkClassName(),
                "allhostsforsystems", "DELETE", "", uriInfo, hosts);
        }

        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
            sessionToken, TPDOperation.HOST_SET_CREATE)) {
            HypermediaUtil.addLinkRelationWithMethod("hostset", "objectset", "objectsetservice",
                    "createset", "POST", "", uriInfo, hosts);
        }
        return resp;
    }

    /*****************
     * Get Single Host
     *
     * @throws BaseException
     *****************/
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/hosts/{HostUID}")
    public Response getHostByUID(
        @HeaderParam("X-API-Version") String apiVersion,
        @HeaderParam("Authorization") String sessionToken,
        @PathParam("HostUID") String hostUID,
        @Context UriInfo uriInfo) throws BaseException {

        // The host is fetched only to learn its system WWN. The client is then sent to the
        // system-scoped getSingle path built from that WWN and the UID, so this path never returns
        // the host body itself.
        CapacityUnit hostCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
            "dataformat-capacitydisplay-hosts", CapacityUnit.GiB);

        HostV1 host =
                getLogicModule(apiVersion).getHostWrapperByUID(uriInfo.getBaseUri(),
                    sessionToken, hostUID, hostCapacityUnit);

        String systemResourceString = getRedirectString(uriInfo, getLinkClass(),
            "getHostByUID", "getSingle", host.getSystemWWN(), hostUID);
        return movedResponse(systemResourceString);
    }

    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/systems/{SystemWWN}/hosts")
    @RegisterLinkRelation("hosts")
    public Response getSystemAll(
        @HeaderParam("X-API-Version") String apiVersion,
        @HeaderParam("Authorization") String sessionToken,
        @PathParam("SystemWWN") String systemWWN,
        @QueryParam("fields") List<String> fields,
        @QueryParam("listUID") String listUID,
        @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit hostCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
            "dataformat-capacitydisplay-hosts", CapacityUnit.GiB);

        // Same flow as getAll but limited to one system through the SystemWWN path parameter.
        List<HostV1> wrappers =
                getLogicModule(apiVersion).getHostWrappers(uriInfo.getBaseUri(),
                    sessionToken, systemWWN, hostCapacityUnit);

        if (listUID != null) {
            wrappers =
                    ListCommunicator.getList(uriInfo.getRequestUri(), listUID, wrappers);
        }

        FilterableCollection<HostV1> collection =
                getFilterableCollection(wrappers, uriInfo);

        Response resp = buildResponse(collection, uriInfo);

        BaseHypermedia hosts = (BaseHypermedia) resp.getEntity();
        // These three links are added without authorization checks and are scoped to the same
        // system WWN, pointing to its available paths, personas and health counts.
        HypermediaUtil.addLinkRelation("provisioning", getLinkClassName(), "availhostpaths", uriInfo,
                hosts, systemWWN);
        HypermediaUtil.addLinkRelation("provisioning", getLinkClassName(), "hostpersonas", uriInfo,
                hosts, systemWWN);
        HypermediaUtil.addLinkRelation("provisioning", getLinkClassName(), "hosthealthcounts", uriInfo, hosts,
                systemWWN);
        return resp;
    }

    /*****************
     * Get Single Host
     *
     * @throws BaseException
     *****************/
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("host")
    @Path("/systems/{SystemWWN}/hosts/{HostUID}")
    public Response getSingle(
        @HeaderParam("X-API-Version") String apiVersion,
        @HeaderParam("Authorization") String sessionToken,
        @PathParam("SystemWWN") String systemWWN,
        @PathParam("HostUID") String hostUID,
        @QueryParam("fields") List<String> fields,
        @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit hostCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
            "dataformat-capacitydisplay-hosts", CapacityUnit.GiB);

        HostV1 host = getLogicModule(apiVersion).getHostWrapper(uriInfo.getBaseUri(),
            sessionToken, systemWWN, hostUID, hostCapacityUnit);

        // Exported IDs come from a second logic call with the same system, host and capacity unit.
        // They are used only to decide on and build the volumes link below.
        ExportedIDs exportedIDs = getLogicModule(apiVersion).getExportedIDs(uriInfo.getBaseUri(),
                sessionToken, systemWWN, hostUID, hostCapacityUnit);

        // When the host exports nothing (null or an empty list), no volumes link is added.
        // Otherwise the {listID} placeholder in the query template is filled with the IDs text,
        // giving a volumeservice link filtered to those volumes.
        if (exportedIDs.getObjectIDs() != null && !exportedIDs.getObjectIDs().isEmpty()) {
            String filterTemplate = "?query=id IN ({listID})";
            HypermediaUtil.addLinkRelation("provisioning", "volumeservice", "volumes",
                    filterTemplate, uriInfo, host, systemWWN, exportedIDs.getObjectIDsText());
        }

        // Host links are added after the volumes link, so the returned host carries both.
        addHostLinks(host, uriInfo);

        ObjectRepresentation<HostV1> representation =
                new ObjectRepresentation<HostV1>(host, uriInfo);

        return okResponse(representation.getObject());
    }

    @GET
    @Path("/systems/{SystemWWN}/hostpaths")
    @Produces("application/json;charset=UTF-8")
    public Response getHostPathsForArray(
        @HeaderParam("X-API-Version") String apiVersion,
        @HeaderParam("Authorization") String sessionToken,
        @PathParam("SystemWWN") String systemWWN,
        @Context UriInfo uriInfo) throws BaseException {
        // Returns every host path of the system as the logic module reports it; unlike hosts,
        // these items get no links from this class and no ChrpFilter step here.
        List<HostPathV1> hostPaths =
                getLogicModule(apiVersion).getHostPathWrappersForArray(uriInfo.getBaseUri(),
                    sessionToken, systemWWN);
        return buildResponse(hostPaths, HostPathV1.class, uriInfo);
    }

    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/systems/{SystemWWN}/hosts/{HostUID}/hostpaths")
    @RegisterLinkRelation("hostpaths")
    public Response getSystemHostPaths(
        @HeaderParam("X-API-Version") String apiVersion,
        @HeaderParam("Authorization") String sessionToken,
        @PathParam("SystemWWN") String systemWWN,
        @PathParam("HostUID") String hostUID,
        @Context UriInfo uriInfo) throws BaseException {

        // Paths are limited to one host, identified by both system WWN and host UID.
        List<HostPathV1> hostPaths =
                getLogicModule(apiVersion).getHostPathWrappers(uriInfo.getBaseUri(),
                    sessionToken, systemWWN, hostUID);
        return buildResponse(hostPaths, HostPathV1.class, uriInfo);
    }

    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/systems/{SystemWWN}/hosts/{HostUID}/hostpaths/{HostPathUID}")
    public Response getSystemHostPath(
        @HeaderParam("X-API-Version") String apiVersion,
        @HeaderParam("Authorization") String sessionToken,
        @PathParam("SystemWWN") String systemWWN,
        @PathParam("HostUID") String hostUID,
        @PathParam("HostPathUID") String pathUID,
        @Context UriInfo uriInfo) throws BaseException {

        HostPathV1 hostPath =
                getLogicModule(apiVersion).getHostPathWrapper(uriInfo.getBaseUri(),
                    sessionToken, systemWWN, hostUID, pathUID);

        ObjectRepresentation<HostPathV1> representation =
                new ObjectRepresentation<HostPathV1>(hostPath, uriInfo);

        return okResponse(representation.getObject());
    }

    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("availhostpaths")
    @Path("/systems/{SystemWWN}/availhostpaths")
    public Response getAllAvailPaths(
        @HeaderParam("X-API-Version") String apiVersion,
        @HeaderParam("Authorization") String sessionToken,
        @PathParam("SystemWWN") String systemWWN,
        @Context UriInfo uriInfo) throws BaseException {
        // The list of available paths comes from a separate logic method,
        // getAvailableHostPathWrappers, and is distinct from the per-host paths returned by
        // getSystemHostPaths.
        List<HostPathV1> wrappers =
                getLogicModule(apiVersion).getAvailableHostPathWrappers(
                    uriInfo.getBaseUri(), sessionToken, systemWWN);
        return buildResponse(wrappers, HostPathV1.class, uriInfo);
    }

    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/systems/{SystemWWN}/availhostpaths/{HostPathUID}")
    public Response getSingleAvailPath(
        @HeaderParam("X-API-Version") String apiVersion,
        @HeaderParam("Authorization") String sessionToken,
        @PathParam("SystemWWN") String systemWWN,
        @PathParam("HostPathUID") String pathUID,
        @Context UriInfo uriInfo) throws BaseException {
        HostPathV1 wrapper =
                getLogicModule(apiVersion).getAvailableHostPathWrapper(uriInfo.getBaseUri(),
                    sessionToken, systemWWN, pathUID);

        ObjectRepresentation<HostPathV1> representation =
                new ObjectRepresentation<HostPathV1>(wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("hostpersonas")
    @Path("/systems/{SystemWWN}/hostpersonas")
    public Response getAllPersonas(
        @HeaderParam("X-API-Version") String apiVersion,
        @HeaderParam("Authorization") String sessionToken,
        @PathParam("SystemWWN") String systemWWN,
        @Context UriInfo uriInfo) throws BaseException {

        // Personas are fetched per system, so persona UIDs are looked up within the SystemWWN
        // given in the path.
        List<HostPersonaV1> personas =
                getLogicModule(apiVersion).getHostPersonaWrappers(uriInfo.getBaseUri(),
                    sessionToken, systemWWN);

        return buildResponse(personas, HostPersonaV1.class, uriInfo);
    }

    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/systems/{SystemWWN}/hostpersonas/{HostPersonaUID}")
    public Response getSinglePersona(
        @HeaderParam("X-API-Version") String apiVersion,
        @HeaderParam("Authorization") String sessionToken,
        @PathParam("SystemWWN") String systemWWN,
        @PathParam("HostPersonaUID") String personaUID,
        @Context UriInfo uriInfo) throws BaseException {

        HostPersonaV1 persona =
                getLogicModule(apiVersion).getHostPersonaWrapper(uriInfo.getBaseUri(),
                    sessionToken, systemWWN, personaUID);

        ObjectRepresentation<HostPersonaV1> representation =
                new ObjectRepresentation<HostPersonaV1>(persona, uriInfo);

        return okResponse(representation.getObject());
    }

    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("hosthealthcounts")
    @Path("/systems/{SystemWWN}/healthcounts")
    public Response getHealthCounts(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo) throws BaseException {

        // Returns the health counts for the system's hosts wrapped in an ObjectRepresentation,
        // like the other single-object endpoints.
        HealthCountsV1 counts = this.getLogicModule(apiVersion).getHealthCounts(
                uriInfo.getBaseUri(), sessionToken, systemWWN);

        ObjectRepresentation<HealthCountsV1> representation = new ObjectRepresentation<HealthCountsV1>(counts, uriInfo);

        return okResponse(representation.getObject());
    }

    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("hostdomaincount")
    @Path("/systems/{SystemWWN}/domains/{DomainName}/hosts/domaincount")
    public Response getDomainCount(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("DomainName") String domainName,
            @Context UriInfo uriInfo)
            throws BaseException {

        // The entity is the bare Integer count, not a wrapped representation.
        Integer domainHostCount = this.getLogicModule(apiVersion).getDomainCount(
                uriInfo.getBaseUri(), sessionToken, systemWWN, domainName);

        return okResponse(domainHostCount);
    }

    @DELETE
    @Path("/systems/{SystemWWN}/hosts/{HostUID}")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("deletehost")
    public Response deleteHost(
        @HeaderParam("X-API-Version") String apiVersion,
        @HeaderParam("Authorization") String sessionToken,
        @PathParam("HostUID") String hostUID,
        @PathParam("SystemWWN") String systemWWN,
        @Context UriInfo uriInfo,
        @QueryParam("force") @DefaultValue("false") Boolean force)
        throws BaseException {
        // The single UID is wrapped in a list so that deletion goes through the same
        // deleteMultipleHosts logic as the bulk endpoint. force defaults to false when the query
        // parameter is absent.
        List<String> idsList = Arrays.asList(hostUID);
        if (!idsList.isEmpty()) {
            ApplicationTaskResponse taskResponse =
                    getLogicModule(apiVersion).deleteMultipleHosts(uriInfo.getBaseUri(),
                        sessionToken, idsList, force);
            return acceptedResponse(taskResponse.getApplicationTask(),
                taskResponse.getTaskURI());
        }
        return noContentResponse();
    }

    @DELETE
    @Path("/hosts")
    @Produces("application/json;charset=UTF-8")
    public Response deleteMultipleHosts(
        @HeaderParam("X-API-Version") String apiVersion,
        @HeaderParam("Authorization") String sessionToken,
        @MatrixParam("uids") String uids,
        @QueryParam("force") @DefaultValue("false") boolean force,
        @Context UriInfo uriInfo) throws BaseException {
        // A missing or whitespace-only uids matrix parameter gives status 400 with extended error
        // "Provisioning.0026" naming "uids", before any logic call is made.
        if (uids == null || uids.trim().isEmpty()) {
            throw new BaseException("Matrix parameter uids is missing",
                400).setExtendedErrorMessage("Provisioning.0026",
                "uids");
        }
        // Splits on commas without trimming: ";uids=a,b" gives ["a","b"], ";uids=a, b" gives
        // ["a"," b"], and ";uids=a,,b" keeps an empty middle entry. Trailing commas are dropped by
        // String.split.
        List<String> idsList = Arrays.asList(uids.split(","));
        if (!idsList.isEmpty()) {
            ApplicationTaskResponse taskResponse =
                    getLogicModule(apiVersion).deleteMultipleHosts(uriInfo.getBaseUri(),
                        sessionToken, idsList, force);
            return acceptedResponse(taskResponse.getApplicationTask(),
                taskResponse.getTaskURI());
        }
        return noContentResponse();
    }

    @POST
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @Path("/hosts")
    @RegisterLinkRelation("createhost")
    public Response createHost(
        @HeaderParam("X-API-Version") String apiVersion,
        @HeaderParam("Authorization") String sessionToken,
        JsonActionParameters<HostCreateV1> parameters,
        @Context UriInfo uriInfo) throws BaseException {
        // No system is given in the path here, unlike createHostOnSystem. The request's absolute
        // path is passed on to the logic module together with the parameters.
        ApplicationTaskResponse taskResponse =
                getLogicModule(apiVersion).createHost(uriInfo.getBaseUri(), sessionToken,
                    parameters, uriInfo.getAbsolutePath());
        return acceptedResponse(taskResponse.getApplicationTask(),
            taskResponse.getTaskURI());
    }

    @POST
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @Path("/systems/{SystemWWN}/hosts")
    @RegisterLinkRelation("createhostonsystem")
    public Response createHostOnSystem(
        @HeaderParam("X-API-Version") String apiVersion,
        @HeaderParam("Authorization") String sessionToken,
        JsonActionParameters<HostCreateV1> parameters,
        @PathParam("SystemWWN") String systemWWN,
        @Context UriInfo uriInfo) throws BaseException {
        // Uses the createHost overload that takes the SystemWWN path parameter, placing the new
        // host on that system.
        ApplicationTaskResponse taskResponse =
                getLogicModule(apiVersion).createHost(uriInfo.getBaseUri(), sessionToken,
                    systemWWN, parameters, uriInfo.getAbsolutePath());
        return acceptedResponse(taskResponse.getApplicationTask(),
            taskResponse.getTaskURI());
    }


    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @Path("/systems/{SystemWWN}/hosts/{HostUID}")
    @RegisterLinkRelation("edithost")
    public Response updateHostOnSystem(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            JsonActionParameters<HostUpdateV1> parameters,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("HostUID") String hostUID,
            @Context UriInfo uriInfo) throws BaseException {
        // Updates are asynchronous like creates. The response carries the task and its URI, not
        // the updated host.
        ApplicationTaskResponse response =
                getLogicModule(apiVersion).updateHost(uriInfo.getBaseUri(), sessionToken,
                        systemWWN, hostUID, parameters, uriInfo.getAbsolutePath());

        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }
}
