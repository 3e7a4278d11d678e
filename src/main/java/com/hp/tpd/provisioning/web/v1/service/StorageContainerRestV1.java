/*
 * Exposes storage container create, update and bulk delete as JAX-RS endpoints under
 * storagecontainerservice. Each endpoint resolves a StorageContainerLogic module from the
 * X-API-Version header and passes it the base URI, the Authorization token and the path or body
 * values. Create and update take ObjectSetCreateV1 and ObjectSetUpdateV1 parameters. Every call
 * that reaches the logic module answers with the application task it returns and that task's URI.
 */
package com.hp.tpd.provisioning.web.v1.service;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.objectset.web.v1.model.ObjectSetCreateV1;
import com.hp.tpd.objectset.web.v1.model.ObjectSetUpdateV1;
import com.hp.tpd.provisioning.logic.interfaces.StorageContainerLogic;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;

import java.util.Arrays;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;

/**
 * REST service for working with Storage Container resources.
 *
 */
@Path("/" + StorageContainerRestV1.SERVICE_NAME)
@RegisterService(StorageContainerRestV1.SERVICE_NAME)
public class StorageContainerRestV1 extends ServerResource {

    /**
     * The name of this service.
     */
    static final String SERVICE_NAME = "storagecontainerservice";

    /**
     * Creates a new {@code StorageContainerRestV1}.
     *
     * @throws LogicModuleNotFoundException
     *             thrown if the logic module cannot be found.
     */
    public StorageContainerRestV1() throws LogicModuleNotFoundException {
        // The declared LogicModuleNotFoundException can only come from the ServerResource
        // constructor, since nothing else runs here.
        super();
    }

    /* (non-Javadoc)
     * @see com.hp.tpd.share.ServerResource#getLogicModule(java.lang.String)
     */
    protected StorageContainerLogic getLogicModule(final String apiVersion) throws BaseException {
        // Resolved per call from the caller's version string and the StorageContainerLogic
        // interface rather than once at construction.
        return ServerResource.getLogicModule(apiVersion, StorageContainerLogic.class);
    }

    @Override
    protected Class<?> getLinkClass() {
        return StorageContainerRestV1.class;
    }

    /* (non-Javadoc)
     * @see com.hp.tpd.share.ServerResource#getLinkClassName()
     */
    @Override
    protected String getLinkClassName() {
        // Supplies the service name as the link class name, alongside getLinkClass, for the
        // inherited ServerResource code.
        return SERVICE_NAME;
    }

    @Path("/storagecontainers")
    @POST
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation("createstoragecontainer")
    public Response createStorageContainer(
            @HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            final JsonActionParameters<ObjectSetCreateV1> parameters, @Context final UriInfo uriInfo)
            throws BaseException {
        // Only the base URI, the token and the parsed parameters are passed; no system WWN and no
        // absolute request path go to the logic module.
        final ApplicationTaskResponse response = getLogicModule(apiVersion).createStorageContainer(
                uriInfo
                        .getBaseUri(), sessionToken, parameters);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @Path("/systems/{SystemWWN}/storagecontainers/{ScUID}/dialogdata/update")
    @POST
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation("updatestoragecontainer")
    public Response updateStorageContainer(
            @HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            @PathParam("SystemWWN") final String systemWWN,
            @PathParam("ScUID") final String scUID,
            final JsonActionParameters<ObjectSetUpdateV1> parameters, @Context final UriInfo uriInfo)
            throws BaseException {
        // The update is a POST to a dialogdata/update sub-path, with the container identified by
        // system WWN and ScUID.
        final ApplicationTaskResponse response = getLogicModule(apiVersion).updateStorageContainer(
                uriInfo
                        .getBaseUri(), sessionToken, systemWWN, scUID, parameters);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @Path("/storagecontainers")
    @DELETE
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("deletestoragecontainers")
    public Response deleteStorageContainers(
            @HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            @MatrixParam("uids") final String uids, @Context final UriInfo uriInfo)
            throws BaseException {

        // A null or empty uids matrix parameter returns noContentResponse before the logic module
        // is resolved.
        if (StringUtils.isEmpty(uids)) {
            return noContentResponse();
        }

        // Plain comma split with no trimming or quote handling. For example, uids a,b gives [a, b]
        // and a,,b gives [a, , b] with an empty middle entry. String.split drops trailing empty
        // pieces, so a, gives [a].
        final List<String> uidsList = Arrays.asList(uids.split(","));

        ApplicationTaskResponse response = getLogicModule(apiVersion).deleteStorageContainers(
                uriInfo
                        .getBaseUri(), sessionToken, uidsList);

        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());

    }


}
