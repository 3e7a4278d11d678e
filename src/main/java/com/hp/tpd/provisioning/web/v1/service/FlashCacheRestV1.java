package com.hp.tpd.provisioning.web.v1.service;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.provisioning.logic.interfaces.FlashCacheLogic;
import com.hp.tpd.provisioning.uiview.v1.model.flashcache.FlashCachePolicy;
import com.hp.tpd.provisioning.web.v1.model.flashcache.FlashCacheConfigureV1;
import com.hp.tpd.provisioning.web.v1.model.volume.FlashCacheSystemPolicyValidationV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.wrappers.list.WrappersListUtil;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/** FlashCache system configuration management. */
@Path("/flashcacheservice")
@RegisterService(value = "flashcacheservice")
public class FlashCacheRestV1 extends ServerResource {

    public FlashCacheRestV1() throws LogicModuleNotFoundException {
    }

    /** {@inheritDoc} */
    protected FlashCacheLogic getLogicModule(String apiVersion) throws BaseException {
        // The logic module is looked up on every request from the X-API-Version header, so calls
        // with different versions may reach different implementations. A failed lookup raises
        // BaseException before any work starts.
        return ServerResource.getLogicModule(
                apiVersion, FlashCacheLogic.class);
    }

    /** {@inheritDoc} */
    @Override
    protected Class<?> getLinkClass() {
        // Link relations registered on this class's methods are resolved against this class.
        return FlashCacheRestV1.class;
    }

    /** {@inheritDoc} */
    @Override
    protected String getLinkClassName() {
        // This name equals the @Path and @RegisterService values. Keep all three equal when
        // renaming the service.
        return "flashcacheservice";
    }

    /**
     * Configure FlashCache on a system.
     *
     * @param apiVersion
     *            the api version
     * @param sessionToken
     *            the session token
     * @param systemWWN
     *            the system wwn
     * @param uriInfo
     *            the uri info
     * @param params
     *            {@link FlashCacheConfigureV1}
     * @return {@link Response}
     * @throws BaseException
     *             the base exception
     */
    @RegisterLinkRelation(value = "flashcacheconfigure")
    @Path("/{SystemWWN}/configure")
    @PUT
    @Consumes(value = MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Produces(value = MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response configureFlashCache(
            @HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            @PathParam(value = "SystemWWN") String systemWWN,
            @Context UriInfo uriInfo,
            JsonActionParameters<FlashCacheConfigureV1> params) throws BaseException {
        // Unlike the policy endpoints, configure targets one system by the WWN from the path and
        // forwards the JSON body unchanged to the logic layer.
        final ApplicationTaskResponse response = getLogicModule(apiVersion)
                .configureFlashCache(uriInfo.getBaseUri(), sessionToken, systemWWN,
                        params);

        // Like the policy changes, configuration runs as an application task, and the caller gets
        // the task and its URI.
        return acceptedResponse(response.getApplicationTask(),
                response.getTaskURI());
    }

    /**
     * Enable system-wide policy for FlashCache.
     *
     * @param apiVersion
     *            the api version
     * @param sessionToken
     *            the session token
     * @param id
     *            the id
     * @param uriInfo
     *            the uri info
     * @return response
     * @throws BaseException
     *             the base exception
     */
    @RegisterLinkRelation(value = "flashcacheenable")
    @Path("/enablesystempolicy")
    @POST
    @Consumes(value = MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Produces(value = MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response enableFlashCacheSystemPolicy(
            @HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            @MatrixParam(value = "id") final String id,
            @Context UriInfo uriInfo) throws BaseException {
        // The id matrix parameter is a comma-separated list with the quotes stripped from each
        // entry, so ;id="a","b" becomes the two ids a and b. Every policy endpoint parses ids the
        // same way, so they all accept the same syntax.
        final List<String> ids = WrappersListUtil.asListWithQuotesStripped(
                id, ",");

        // Enable, disable and clear share this one logic call and differ only in the
        // FlashCachePolicy value. Adding a policy state needs only a new endpoint that passes its
        // value.
        ApplicationTaskResponse response = getLogicModule(apiVersion)
                .setFlashCacheSystemPolicy(uriInfo.getBaseUri(), sessionToken,
                        ids, FlashCachePolicy.ENABLED);

        // The policy change runs as an application task, so the caller gets the task and its URI
        // rather than a finished result.
        return acceptedResponse(response.getApplicationTask(),
                response.getTaskURI());

    }

    /**
     * Validate enable system-wide policy for FlashCache.
     *
     * @param apiVersion
     *            the api version
     * @param sessionToken
     *            the session token
     * @param id
     *            the id
     * @param uriInfo
     *            the uri info
     * @return response
     * @throws BaseException
     *             the base exception
     */
    @RegisterLinkRelation(value = "validateflashcacheenable")
    @Path("/validateenablesystempolicy")
    @GET
    @Consumes(value = MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Produces(value = MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response validateEnableFlashCacheSystemPolicy(
            @HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            @MatrixParam(value = "id") final String id,
            @Context UriInfo uriInfo) throws BaseException {
        final List<String> ids = WrappersListUtil.asListWithQuotesStripped(
                id, ",");

        // Validation is a GET that checks the same policy value the matching enable POST applies.
        // It answers in the same request and starts no task.
        FlashCacheSystemPolicyValidationV1 validation = getLogicModule(apiVersion)
                .validateFlashCacheSystemPolicy(uriInfo.getBaseUri(), sessionToken,
                        ids, FlashCachePolicy.ENABLED);
        // The representation is built with the request's URI info, but only its wrapped object is
        // sent below.
        final ObjectRepresentation<FlashCacheSystemPolicyValidationV1> objectRepresentation =
                new ObjectRepresentation<>(
                        validation, uriInfo);

        return okResponse(objectRepresentation.getObject());

    }

    /**
     * Disable system-wide policy for FlashCache.
     *
     * @param apiVersion
     *            the api version
     * @param sessionToken
     *            the session token
     * @param id
     *            the id
     * @param uriInfo
     *            the uri info
     * @return {@link Response}
     * @throws BaseException
     *             the base exception
     */
    @RegisterLinkRelation(value = "flashcachedisable")
    @Path("/disablesystempolicy")
    @POST
    @Consumes(value = MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Produces(value = MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response disableFlashCacheSystemPolicy(
            @HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            @MatrixParam(value = "id") final String id,
            @Context UriInfo uriInfo) throws BaseException {
        final List<String> ids = WrappersListUtil.asListWithQuotesStripped(
                id, ",");

        // Only the policy value distinguishes this from enable. The ids go through the same
        // parsing.
        ApplicationTaskResponse response = getLogicModule(apiVersion)
                .setFlashCacheSystemPolicy(uriInfo.getBaseUri(), sessionToken,
                        ids, FlashCachePolicy.DISABLED);

        return acceptedResponse(response.getApplicationTask(),
                response.getTaskURI());

    }

    /**
     * Validate disable system-wide policy for FlashCache.
     *
     * @param apiVersion
     *            the api version
     * @param sessionToken
     *            the session token
     * @param id
     *            the id
     * @param uriInfo
     *            the uri info
     * @return response
     * @throws BaseException
     *             the base exception
     */
    @RegisterLinkRelation(value = "validateflashcachedisable")
    @Path("/validatedisablesystempolicy")
    @GET
    @Consumes(value = MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Produces(value = MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response validatedisableFlashCacheSystemPolicy(
            @HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            @MatrixParam(value = "id") final String id,
            @Context UriInfo uriInfo) throws BaseException {
        final List<String> ids = WrappersListUtil.asListWithQuotesStripped(
                id, ",");

        // Checks the DISABLED value, matching the disable POST, so the result covers the same
        // change.
        FlashCacheSystemPolicyValidationV1 validation = getLogicModule(apiVersion)
                .validateFlashCacheSystemPolicy(uriInfo.getBaseUri(), sessionToken,
                        ids, FlashCachePolicy.DISABLED);
        final ObjectRepresentation<FlashCacheSystemPolicyValidationV1> objectRepresentation =
                new ObjectRepresentation<>(
                        validation, uriInfo);

        return okResponse(objectRepresentation.getObject());

    }

    /**
     * Clear system-wide policy for FlashCache.
     *
     * @param apiVersion
     *            the api version
     * @param sessionToken
     *            the session token
     * @param id
     *            the id
     * @param uriInfo
     *            the uri info
     * @return {@link Response}
     * @throws BaseException
     *             the base exception
     */
    @RegisterLinkRelation(value = "flashcacheclear")
    @Path("/clearsystempolicy")
    @POST
    @Consumes(value = MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Produces(value = MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response clearFlashCacheSystemPolicy(
            @HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            @MatrixParam(value = "id") final String id,
            @Context UriInfo uriInfo) throws BaseException {
        final List<String> ids = WrappersListUtil.asListWithQuotesStripped(
                id, ",");

        // CLEAR is passed through the same call as enable and disable.
        ApplicationTaskResponse response = getLogicModule(apiVersion)
                .setFlashCacheSystemPolicy(uriInfo.getBaseUri(), sessionToken,
                        ids, FlashCachePolicy.CLEAR);

        return acceptedResponse(response.getApplicationTask(),
                response.getTaskURI());

    }

    /**
     * Validate clear system-wide policy for FlashCache.
     *
     * @param apiVersion
     *            the api version
     * @param sessionToken
     *            the session token
     * @param id
     *            the id
     * @param uriInfo
     *            the uri info
     * @return response
     * @throws BaseException
     *             the base exception
     */
    @RegisterLinkRelation(value = "validateflashcacheclear")
    @Path("/validateclearsystempolicy")
    @GET
    @Consumes(value = MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Produces(value = MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response validateclearFlashCacheSystemPolicy(
            @HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            @MatrixParam(value = "id") final String id,
            @Context UriInfo uriInfo) throws BaseException {
        final List<String> ids = WrappersListUtil.asListWithQuotesStripped(
                id, ",");

        // Checks the CLEAR value, matching the clear POST.
        FlashCacheSystemPolicyValidationV1 validation = getLogicModule(apiVersion)
                .validateFlashCacheSystemPolicy(uriInfo.getBaseUri(), sessionToken,
                        ids, FlashCachePolicy.CLEAR);
        final ObjectRepresentation<FlashCacheSystemPolicyValidationV1> objectRepresentation =
                new ObjectRepresentation<>(
                        validation, uriInfo);

        return okResponse(objectRepresentation.getObject());

    }

}
