package com.hp.tpd.provisioning.web.v1.service;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.ListCommunicator;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.foundation.web.v1.model.lists.ListV1;
import com.hp.tpd.provisioning.logic.interfaces.VlunLogic;
import com.hp.tpd.provisioning.web.v1.model.vlun.VlunCreateV1;
import com.hp.tpd.provisioning.web.v1.model.vlun.VlunTemplateV1;
import com.hp.tpd.provisioning.web.v1.model.vlun.VlunV1;
import com.hp.tpd.provisioning.web.v1.wrappers.vlun.VlunTemplateWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.provisioning.TPDVlun;
import com.tpd.inform.data.util.TPDCollectionUtil;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;

/**
 * Resource that exposes the VLUNs of a storage system.
 *
 */
@Path("/vlunservice")
@RegisterService(value = "vlunservice")
public class VlunRestV1 extends ServerResource {

    public VlunRestV1() throws LogicModuleNotFoundException {
        super();
    }

    // return the Logic Module (for VLUNs) based on the client API version ...
    protected VlunLogic getLogicModule(String apiVersion) throws BaseException {
        // The logic module implementation is chosen from the client's X-API-Version header.
        return getLogicModule(apiVersion, VlunLogic.class);
    }

    // return the string used by ChrpRest...addLinkRelation to identify
    // a link for this (for VLUNs) service ...
    protected String getLinkClassName() {
        // Matches the @RegisterService value. Hypermedia links built below pass this name to find
        // the "vlun", "createvlun" and "deletevlun" relations registered on this class.
        return "vlunservice";
    }

    /**
     * Create a single vlun
     *
     * @param sessionToken
     *            The Authorization header from the request, representing the client session UUID.
     *
     * @param uriInfo
     *            Contextual URI information for creating response objects.
     *
     * @return A Response object containing a task representing vlun creation
     *
     * @throws com.hp.tpd.share.BaseException
     *             When there is a configuration problem or a logic error occurred.
     */
    @Path("/vluns")
    @POST
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation(value = "createvlun")
    public Response createVlun(@HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken, JsonActionParameters<VlunCreateV1> parameters,
            @Context final UriInfo uriInfo) throws BaseException {
        final ApplicationTaskResponse response = getLogicModule(apiVersion).createVlun(uriInfo.getBaseUri(), sessionToken, parameters,
                uriInfo.getAbsolutePath());
        // Creation runs as a task, so the reply carries the task and its URI rather than the new
        // VLUN.
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Create a single vlun on the given storage system
     *
     * @param sessionToken
     *            The Authorization header from the request, representing the client session UUID.
     *
     * @param uriInfo
     *            Contextual URI information for creating response objects.
     *
     * @return A Response object containing a task representing vlun creation
     *
     * @throws com.hp.tpd.share.BaseException
     *             When there is a configuration problem or a logic error occurred.
     */
    @Path("/systems/{SystemWWN}/vluns")
    @POST
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation(value = "createvlunonsystem")
    public Response createVlunOnSystem(@HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken, JsonActionParameters<VlunCreateV1> parameters,
            @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo) throws BaseException {
        // Same as createVlun, but the target system comes from the SystemWWN path segment instead
        // of the request body.
        final ApplicationTaskResponse response = getLogicModule(apiVersion).createVlun(uriInfo.getBaseUri(), sessionToken, systemWWN,
                parameters, uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @Path("/vluns")
    @DELETE
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation(value = "deletevlun")
    public Response deleteMultipleVluns(@HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken, @QueryParam(value = "listUid") final String listUid,
            @DefaultValue(value = "true") @QueryParam(value = "notify") final boolean notify, @Context final UriInfo uriInfo)
            throws BaseException {
        // Permission is checked before listUid is validated, so it applies even to requests that
        // will fail with 400.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null, TPDOperation.VLUN_REMOVE);
        List<String> idsList;
        // StringUtils.isEmpty treats both a missing parameter and "" as absent, which gives a 400
        // with Provisioning.0020.
        if (StringUtils.isEmpty(listUid)) {
            throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Provisioning.0020",
                    "listUid");
        } else {
            // The list is resolved against the full request URI. Its members are the VLUN ids to
            // delete, and the delete uses whatever members the list holds.
            ListV1 listFromUid = ListCommunicator.getList(uriInfo.getRequestUri(), listUid);
            idsList = listFromUid.getMembers();
        }
        // notify is true unless the client sends notify=false.
        ApplicationTaskResponse response = getLogicModule(apiVersion).deleteMultipleVluns(uriInfo.getBaseUri(), sessionToken, idsList,
                notify);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Gets a list of (virtual LUN abstractions on a storage system)
     *
     * @param apiVersion
     *            API version header.
     *
     * @param sessionToken
     *            The Authorization header from the request, representing the client session UUID.
     *
     * @param uriInfo
     *            Contextual URI information for creating response objects.
     *
     * @return A list of (Virtual LUN) objects.
     *
     * @throws com.hp.tpd.share.BaseException
     *             When there is a configuration problem or a logic error occurred.
     */
    @Path("/vluns")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation(value = "vluns")
    public Response getAll(@HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken, @Context final UriInfo uriInfo) throws BaseException {

        // This list is unscoped, unlike getSystemAll, which passes a system WWN.
        List<VlunV1> wrappers = getLogicModule(apiVersion).getVlunWrappers(uriInfo.getBaseUri(), sessionToken);
        FilterableCollection<VlunV1> collection = getFilterableCollection(wrappers, uriInfo);
        Response resp = buildResponse(collection, uriInfo);

        // Service-level links are only added when the session has not asked for no extra fields.
        // The entity is cast to BaseHypermedia so links can be attached to it.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            BaseHypermedia vluns = (BaseHypermedia)resp.getEntity();
            // No path arguments are needed for these collection-level links.
            HypermediaUtil.addLinkRelation("provisioning", "metaservice", "buildversion", uriInfo, vluns);
            HypermediaUtil.addLinkRelation("provisioning", "metaservice", "availableversions", uriInfo, vluns);

            // create vlun
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.VLUN_CREATE)) {
                // The create link appears only for sessions allowed VLUN_CREATE, so clients can
                // use its presence as a capability hint.
                HypermediaUtil.addLinkRelationWithMethod("vluns", "provisioning", getLinkClassName(), "createvlun", "POST", "",
                        uriInfo, vluns);
            }

            // delete vlun
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.VLUN_REMOVE)) {
                // The delete link appears only with VLUN_REMOVE, the same operation
                // deleteMultipleVluns checks.
                HypermediaUtil.addLinkRelationWithMethod("list", "provisioning", getLinkClassName(), "deletevlun", "DELETE", "", uriInfo,
                        vluns);
            }
        }

        return resp;
    }

    /**
     * Gets a list of (virtual LUN abstractions on a storage system)
     *
     * @param apiVersion
     *            API version header.
     *
     * @param sessionToken
     *            The Authorization header from the request, representing the client session UUID.
     *
     * @param uriInfo
     *            Contextual URI information for creating response objects.
     *
     * @return A list of (Virtual LUN) objects.
     *
     * @throws com.hp.tpd.share.BaseException
     *             When there is a configuration problem or a logic error occurred.
     */
    @Path("/systems/{SystemWWN}/vluns")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation(value = "vlunsonsystem")
    public Response getSystemAll(@HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo) throws BaseException {
        // return the (vlun objects) from the storage system ...
        List<VlunV1> wrappers = getLogicModule(apiVersion).getVlunWrappers(uriInfo.getBaseUri(), sessionToken,
                systemWWN);
        // Per-VLUN links are added here, but unlike getAll no service-level or create/delete links
        // are added.
        FilterableCollection<VlunV1> collection = getFilterableCollection(wrappers, uriInfo);
        Response resp = buildResponse(collection, uriInfo);
        return resp;
    }

    /**
     * Gets a single (Virtual LUN) ...
     *
     * @param apiVersion
     *            API version header.
     *
     * @param sessionToken
     *            The Authorization header from the request, representing the client session UUID.
     *
     * @param uriInfo
     *            Contextual URI information for creating response objects.
     *
     * @return A Response object containing the vlun (Virtual LUN) object.
     *
     * @throws com.hp.tpd.share.BaseException
     *             When there is a configuration problem or a logic error occurred.
     */
    @Path("/systems/{SystemWWN}/vluns/{VlunUID}")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation(value = "vlun")
    public Response getSingle(@HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            @PathParam("SystemWWN") final String systemWWN, @PathParam("VlunUID") final String vlunUID,
            @Context final UriInfo uriInfo) throws BaseException {
        // based on the system WWN + vlun UID return the vlun ...
        VlunV1 vlun = getLogicModule(apiVersion).getVlunWrapper(uriInfo.getBaseUri(), sessionToken,
                systemWWN, vlunUID);

        // Links must be attached before wrapping, so the representation serializes them.
        addVlunLinks(vlun, uriInfo);

        final ObjectRepresentation<VlunV1> representation = new ObjectRepresentation<>(vlun, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Adds self, delete, volume and host links to one VLUN. It requires a non-null volume name;
     * the host name may be null.
     */
    protected void addVlunLinks(VlunV1 wrapper, UriInfo uriInfo) throws BaseException {
        // delim is empty, so every filter below starts directly with ";" or "?".
        String delim = "";
        String filter = "";

        HypermediaUtil.addLinkRelation("self", "provisioning", getLinkClassName(), "vlun", delim, uriInfo,
                wrapper, wrapper.getSystemWWN(), wrapper.getUID());

        // delete
        filter = delim + ";uids=" + wrapper.getUID() + "?notify=true";
        // For UID "7" the filter is ";uids=7?notify=true", which asks for notification on delete.
        HypermediaUtil.addLinkRelationWithMethod("delete", "provisioning", getLinkClassName(), "deletevlun", "DELETE", filter,
                uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());

        // link back to volume and host; names prefixed with "set:" go to the objectsetservice
        filter = delim + "?query=name IN ('{ insert-name-here }')";
        // The volume name is dereferenced without a null check. A "set:" prefix routes the link to
        // the objectsetservice, and substring(4) strips the prefix, e.g. "set:vs1" becomes "vs1".
        if ((wrapper.getVolumeName()).startsWith("set:")) {
            HypermediaUtil.addLinkRelation("myvolumeset", "objectset", "objectsetservice", "sets", filter, uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getVolumeName().substring(4));
        }
        else {
            HypermediaUtil.addLinkRelation("myvolume", "provisioning", "volumeservice", "volumes", filter, uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getVolumeName());
        }
        // A VLUN without a host name gets no host link at all.
        String hostName = wrapper.getHostName();
        if (hostName != null) {
            // The same "set:" routing and prefix stripping as for the volume applies here. The
            // filter is shared with the volume link.
            if ((wrapper.getHostName()).startsWith("set:")) {
                HypermediaUtil.addLinkRelation("myhostset", "objectset", "objectsetservice", "sets", filter, uriInfo,
                        wrapper, wrapper.getSystemWWN(), wrapper.getHostName().substring(4));
            }
            else {
                HypermediaUtil.addLinkRelation("myhost", "provisioning", "hostservice", "hosts", filter, uriInfo,
                        wrapper, wrapper.getSystemWWN(), wrapper.getHostName());
            }
        }
    }

    /**
     * Filtering happens first, so links are added only to members that survive the client's query.
     */
    protected FilterableCollection<VlunV1> getFilterableCollection(List<VlunV1> wrappers, UriInfo uriInfo)
            throws BaseException {
        FilterableCollection<VlunV1> collection =
                new FilterableCollection<>(wrappers, VlunV1.class).filter(new ChrpFilter(uriInfo));
        // add all the Vlun links...
        for (VlunV1 wrapper : collection.getMembers()) {
            // Links are added in place on the filtered members, which are the same objects that
            // are returned.
            addVlunLinks(wrapper, uriInfo);
        }
        return collection;
    }

    @Path("/systems/{SystemWWN}/vluntemplates")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation(value = "vluntemplatesonsystem")
    public Response getSystemVlunTemplates(@HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo) throws BaseException {
        // build the (vlun templates) from the vluns of the storage system ...
        List<VlunTemplateV1> wrappers = new ArrayList<>();
        // Templates are derived from the system's VLUNs rather than fetched separately.
        List<VlunV1> vluns =
                getLogicModule(apiVersion).getVlunWrappers(uriInfo.getBaseUri(), sessionToken, systemWWN);
        // A null or empty result skips the loop and yields an empty template collection, not an
        // error.
        if (!TPDCollectionUtil.nullOrEmpty(vluns)) {
            for (VlunV1 vlun : vluns) {
                // Active vluns that have an lpid are not returned as templates.
                TPDVlun vlunObj = vlun.getApiObject();

                // Only VLUNs that are both active and have an lpid are skipped. An active VLUN
                // with a null lpid, or an inactive one with an lpid, still becomes a template.
                if (!vlunObj.isActive() || vlunObj.getLpid() == null) {
                    wrappers.add(new VlunTemplateWrapperV1(vlunObj));
                }
            }
        }
        // Templates get no per-item links, unlike VLUN collections.
        Response resp = buildResponse(wrappers, VlunTemplateV1.class, uriInfo);
        return resp;
    }

    // Return only the active VLUNs on a system
    @Path("/systems/{SystemWWN}/activevluns")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    public Response getSystemActiveVluns(@HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo) throws BaseException {

        // Activity filtering is left to the logic module. No per-VLUN links are added here, unlike
        // getSystemAll.
        List<VlunV1> vluns =
                getLogicModule(apiVersion).getActiveVluns(uriInfo.getBaseUri(), sessionToken, systemWWN);
        return buildResponse(vluns, VlunV1.class, uriInfo);
    }

}
