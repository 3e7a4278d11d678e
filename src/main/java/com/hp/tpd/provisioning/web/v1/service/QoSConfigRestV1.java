/*
 * Exposes QoS configuration operations as JAX-RS endpoints under the qosconfigservice path. Each
 * endpoint resolves a QoSConfigLogic module from the X-API-Version header and hands it the base
 * URI, the Authorization token and the request's identifiers or JSON body. The single read
 * attaches a self link to the wrapper and returns it. Create, update, delete and enable/disable
 * calls return the application task that the logic module starts, passed to acceptedResponse
 * together with the task URI. Single and bulk enable/disable routes all go through enableDisable,
 * which differs between them only by a boolean flag.
 */
package com.hp.tpd.provisioning.web.v1.service;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.ListCommunicator;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.foundation.web.v1.model.lists.ListV1;
import com.hp.tpd.provisioning.logic.interfaces.QoSConfigLogic;
import com.hp.tpd.provisioning.web.v1.model.qos.QoSConfigCreateV1;
import com.hp.tpd.provisioning.web.v1.model.qos.QoSConfigUpdateV1;
import com.hp.tpd.provisioning.web.v1.model.qos.QoSConfigV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.wrappers.list.WrappersListUtil;

import java.util.Arrays;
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
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;

/**
 * REST service for working with QoS Config resources.
 *
 */
@Path("/" + QoSConfigRestV1.SERVICE_NAME)
@RegisterService(QoSConfigRestV1.SERVICE_NAME)
public class QoSConfigRestV1 extends ServerResource {

    /**
     * The name of this service.
     */
    static final String SERVICE_NAME = "qosconfigservice";

    /**
     * Creates a new {@code QoSConfigRestV1}.
     *
     * @throws LogicModuleNotFoundException
     *             thrown if the logic module cannot be found.
     */
    public QoSConfigRestV1() throws LogicModuleNotFoundException {
        // The declared LogicModuleNotFoundException can only come from the ServerResource
        // constructor, since nothing else runs here; the logic module itself is resolved later,
        // per request.
        super();
    }

    /* (non-Javadoc)
     * @see com.hp.tpd.share.ServerResource#getLogicModule(java.lang.String)
     */
    protected QoSConfigLogic getLogicModule(final String apiVersion) throws BaseException {
        // Resolved on every call from the caller's version string and the QoSConfigLogic
        // interface, so each request can get a different module depending on its X-API-Version
        // header.
        return ServerResource.getLogicModule(apiVersion, QoSConfigLogic.class);
    }

    /**
     * Reports this class to the inherited ServerResource code as the class that holds this
     * service's link-bearing endpoints.
     */
    @Override
    protected Class<?> getLinkClass() {
        return QoSConfigRestV1.class;
    }

    /* (non-Javadoc)
     * @see com.hp.tpd.share.ServerResource#getFilterableCollection(java.util.List, java.lang.String, javax.ws.rs.core.UriInfo)
     */
    protected FilterableViewCollection<QoSConfigV1> getFilterableCollection(
            final List<QoSConfigV1> wrappers, final String sessionToken, final UriInfo uriInfo)
            throws BaseException {
        // Filtering with a ChrpFilter built from the request URI happens first, so links are added
        // only to the members that remain after filtering, not to every wrapper passed in.
        FilterableViewCollection<QoSConfigV1> collection = new FilterableViewCollection<>(wrappers,
                QoSConfigV1.class).filter(new ChrpFilter(uriInfo));
        for (final QoSConfigV1 wrapper : collection.getMembers()) {
            addQoSConfigLinks(wrapper, sessionToken, uriInfo);
        }
        return collection;
    }

    protected void addQoSConfigLinks(final QoSConfigV1 wrapper, final String sessionToken,
            final UriInfo uriInfo) throws BaseException {

        // Adds a self relation for the qosconfig link under this service, passing the system WWN
        // and then the UID, the same order as the placeholders in the getSingle path registered as
        // qosconfig.
        HypermediaUtil.addLinkRelation("self", "provisioning", SERVICE_NAME, "qosconfig", "",
                uriInfo, wrapper,
                wrapper.getSystemWWN(), wrapper.getUID());
    }

    /**
     * Shared body of the four enable/disable endpoints. A non-empty UID list goes to
     * enableDisableMultipleQoSConfigs in one call with the enable flag, even when it holds only
     * one UID, and the returned task becomes an accepted response.
     */
    protected Response enableDisable(final String apiVersion, final String sessionToken,
            final UriInfo uriInfo, final List<String> uidList, final boolean enable)
            throws BaseException {
        if(!uidList.isEmpty()){
            final ApplicationTaskResponse taskResponse = getLogicModule(apiVersion)
                    .enableDisableMultipleQoSConfigs(uriInfo.getBaseUri(), sessionToken, enable,
                            uidList);

            return acceptedResponse(taskResponse.getApplicationTask(),
                    taskResponse.getTaskURI());

        }
        // An empty list never reaches the logic module, and the caller gets noContentResponse
        // instead.
        return noContentResponse();

    }


    @Path("/systems/{SystemWWN}/qosconfigs/{QoSConfigUID}")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("qosconfig")
    public Response getSingle(
            @HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            @PathParam("SystemWWN") final String systemWWN,
            @PathParam("QoSConfigUID") final String qosConfigUID, @Context final UriInfo uriInfo)
            throws BaseException {
        // The logic module looks the config up by system WWN and UID, and links are added to qos
        // before it is wrapped in the ObjectRepresentation below.
        final QoSConfigV1 qos = getLogicModule(apiVersion).getQoSConfigWrapperByUID(
                uriInfo.getBaseUri(),
                sessionToken, systemWWN, qosConfigUID);
        addQoSConfigLinks(qos, sessionToken, uriInfo);
        ObjectRepresentation<QoSConfigV1> representation = new ObjectRepresentation<QoSConfigV1>(
                qos, uriInfo);
        return okResponse(representation.getObject());

    }

    @Path("/qosconfigs")
    @POST
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("createqosconfig")
    public Response createQoSConfig(
            @HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            final JsonActionParameters<QoSConfigCreateV1> parameters, @Context final UriInfo uriInfo)
            throws BaseException {

        // Creation with no system in the path: the absolute request path is passed along with the
        // parsed JSON parameters, and the logic module returns a task rather than the created
        // object.
        final ApplicationTaskResponse taskResponse = getLogicModule(apiVersion)
                .createQoSConfig(uriInfo
                        .getBaseUri(),
                        sessionToken, parameters, uriInfo.getAbsolutePath());

        return acceptedResponse(taskResponse.getApplicationTask(),
                taskResponse.getTaskURI());

    }

    @Path("/systems/{SystemWWN}/qosconfigs")
    @POST
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("createqosconfigonsystem")
    public Response createQoSConfigOnSystem(
            @HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            final JsonActionParameters<QoSConfigCreateV1> parameters,
            @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
            throws BaseException {

        // Same flow as createQoSConfig, but uses the overload that also takes the system WWN from
        // the path.
        final ApplicationTaskResponse taskResponse = getLogicModule(apiVersion)
                .createQoSConfig(uriInfo
                        .getBaseUri(),
                        sessionToken, systemWWN, parameters, uriInfo.getAbsolutePath());

        return acceptedResponse(taskResponse.getApplicationTask(),
                taskResponse.getTaskURI());

    }


    @Path("/qosconfigs")
    @DELETE
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("deleteqosconfigs")
    public Response deleteMultipleQoSConfigs(
            @HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            @QueryParam("listUid") final String listUid, @Context final UriInfo uriInfo)
            throws BaseException {
        // A null or empty listUid is rejected with a 400 BaseException that carries extended
        // message Provisioning.0020 and the parameter name. The enable/disable routes differ: they
        // answer an empty UID list with no content.
        if (StringUtils.isEmpty(listUid)) {
            throw new BaseException("Missing required parameter", 400)
                    .setExtendedErrorMessage("Provisioning.0020",
                            "listUid");
        }
        // listUid names a stored list rather than holding UIDs itself. ListCommunicator fetches
        // that list using the request URI, and its members are the QoS config UIDs to delete.
        final ListV1 selectedItemsList = ListCommunicator.getList(uriInfo.getRequestUri(),
                listUid);

        final List<String> uids = selectedItemsList.getMembers();

        // A list whose members are null or empty gives noContentResponse, so deleting an empty
        // selection is not an error.
        if (uids != null && !uids.isEmpty()) {

            final ApplicationTaskResponse taskResponse = getLogicModule(apiVersion)
                    .deleteMultipleQoSConfigs(uriInfo.getBaseUri(), sessionToken, uids);

            return acceptedResponse(taskResponse.getApplicationTask(),
                    taskResponse.getTaskURI());
        }
        return noContentResponse();
    }

    @Path("/systems/{SystemWWN}/qosconfigs/{QoSConfigUID}")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("updateqosconfig")
    public Response updateQoSConfigOnSystem(
            @HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            final JsonActionParameters<QoSConfigUpdateV1> parameters,
            @PathParam("SystemWWN") final String systemWWN,
            @PathParam("QoSConfigUID") final String qosConfigUID, @Context final UriInfo uriInfo)
            throws BaseException {

        // Addressed by system WWN and UID. Like creation, the update answers with the started task
        // and its URI.
        final ApplicationTaskResponse response = getLogicModule(apiVersion)
                .updateQoSConfig(uriInfo.getBaseUri(), sessionToken, systemWWN, qosConfigUID,
                        parameters, uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());

    }


    @Path("/systems/{SystemWWN}/enableqosconfig/{QoSConfigUID}")
    @POST
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("enableqosconfig")
    public Response enableQoSConfig(
            @HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            @PathParam("QoSConfigUID") final String qosConfigUID,
            @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
            throws BaseException {

        // Wraps the single UID in a one-element list so that the bulk logic call in enableDisable
        // also serves this route.
        final List<String> uidList = Arrays.asList(qosConfigUID);
        return enableDisable(apiVersion, sessionToken, uriInfo, uidList, true);

    }

    @Path("/enableqosconfigs")
    @POST
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("enableqosconfigs")
    public Response enableMultipleQoSConfig(
            @HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            @MatrixParam("uids") final String uids, @Context final UriInfo uriInfo)
            throws BaseException {
        // WrappersListUtil splits the uids matrix parameter on commas, and the resulting list,
        // which may be empty, goes to enableDisable with enable set to true.
        final List<String> uidList = WrappersListUtil.asListWithQuotesStripped(uids, ",");
        return enableDisable(apiVersion, sessionToken, uriInfo, uidList, true);

    }

    @Path("/systems/{SystemWWN}/disableqosconfig/{QoSConfigUID}")
    @POST
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("disableqosconfig")
    public Response disableQoSConfig(
            @HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            @PathParam("QoSConfigUID") final String qosConfigUID,
            @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
            throws BaseException {

        // Mirror of enableQoSConfig, with the flag set to false.
        final List<String> uidList = Arrays.asList(qosConfigUID);
        return enableDisable(apiVersion, sessionToken, uriInfo, uidList, false);

    }

    @Path("/disableqosconfigs")
    @POST
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("disableqosconfigs")
    public Response disableMultipleQoSConfig(
            @HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            @MatrixParam("uids") final String uids, @Context final UriInfo uriInfo)
            throws BaseException {
        // Mirror of enableMultipleQoSConfig with the flag set to false, so an empty parsed list
        // likewise ends in noContentResponse.
        final List<String> uidList = WrappersListUtil.asListWithQuotesStripped(uids, ",");
        return enableDisable(apiVersion, sessionToken, uriInfo, uidList, false);

    }



}
