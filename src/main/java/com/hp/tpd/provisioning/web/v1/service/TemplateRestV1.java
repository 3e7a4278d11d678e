/*
 * Exposes template volume create and edit, plus bulk template removal, as JAX-RS endpoints under
 * templateservice, each resolving a TemplateLogic module from the X-API-Version header. Create and
 * edit send the logic module the base URI, the Authorization token, the parsed
 * TemplateCreateEditVolumeV1 body and the absolute request path, then answer with the task it
 * returns. Removal parses a comma-separated id matrix parameter and returns noContentResponse when
 * that yields no ids. getFilterableCollection applies the request's ChrpFilter to a list of
 * TemplateV1 wrappers.
 */
package com.hp.tpd.provisioning.web.v1.service;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.provisioning.logic.interfaces.TemplateLogic;
import com.hp.tpd.provisioning.web.v1.model.template.TemplateCreateEditVolumeV1;
import com.hp.tpd.provisioning.web.v1.model.template.TemplateV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.wrappers.list.WrappersListUtil;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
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

/**
 * REST service for working with Template resources.
 *
 */
@Path("/" + TemplateRestV1.SERVICE_NAME)
@RegisterService(TemplateRestV1.SERVICE_NAME)
public class TemplateRestV1 extends ServerResource {

    /**
     * The name of this service.
     */
    static final String SERVICE_NAME = "templateservice";

    /**
     * Creates a new {@code TemplateRestV1}.
     *
     * @throws LogicModuleNotFoundException
     *             thrown if the logic module cannot be found.
     */
    public TemplateRestV1() throws LogicModuleNotFoundException {
        // The declared LogicModuleNotFoundException can only come from the ServerResource
        // constructor, since nothing else runs here.
        super();
    }

    /* (non-Javadoc)
     * @see com.hp.tpd.share.ServerResource#getLogicModule(java.lang.String)
     */
    protected TemplateLogic getLogicModule(final String apiVersion) throws BaseException {
        // Resolved per call from the caller's version string and the TemplateLogic interface
        // rather than once at construction.
        return ServerResource.getLogicModule(apiVersion, TemplateLogic.class);
    }

    @Override
    protected Class<?> getLinkClass() {
        return TemplateRestV1.class;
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

    /* (non-Javadoc)
     * @see com.hp.tpd.share.ServerResource#getFilterableCollection(java.util.List, java.lang.String, javax.ws.rs.core.UriInfo)
     */
    protected FilterableViewCollection<TemplateV1> getFilterableCollection(
            final List<TemplateV1> wrappers, final String sessionToken, final UriInfo uriInfo)
            throws BaseException {
        // Applies only the ChrpFilter built from the request URI and returns the filtered
        // collection as is, with no per-member link handling.
        FilterableViewCollection<TemplateV1> collection = new FilterableViewCollection<>(wrappers,
                TemplateV1.class).filter(new ChrpFilter(uriInfo));

        return collection;
    }


    @Path("/systems/{SystemWWN}/volume")
    @POST
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("createtemplatevolumeonsystem")
    public Response createTemplateVolumeForSystem(
            @HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            @PathParam("SystemWWN") final String systemWWN,
            final JsonActionParameters<TemplateCreateEditVolumeV1> parameters,
            @Context final UriInfo uriInfo) throws BaseException {
        // System-scoped create: the WWN from the path selects the createTemplateVolume overload
        // that takes a system, and the absolute path is passed last.
        final ApplicationTaskResponse response = getLogicModule(apiVersion).createTemplateVolume(
                uriInfo
                        .getBaseUri(), sessionToken, systemWWN, parameters, uriInfo
                        .getAbsolutePath());

        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());

    }

    @Path("/volume")
    @POST
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("createtemplatevolume")
    public Response createTemplateVolume(
            @HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            final JsonActionParameters<TemplateCreateEditVolumeV1> parameters,
            @Context final UriInfo uriInfo) throws BaseException {
        // Same create call without a system WWN, for requests to /volume that name no system in
        // the path.
        final ApplicationTaskResponse response = getLogicModule(apiVersion).createTemplateVolume(
                uriInfo
                        .getBaseUri(), sessionToken, parameters, uriInfo
                        .getAbsolutePath());

        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());

    }

    @Path("/systems/{SystemWWN}/volume/{TemplateUID}")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("updatetemplatevolume")
    public Response editTemplateVolume(
            @HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            final JsonActionParameters<TemplateCreateEditVolumeV1> parameters,
            @PathParam("SystemWWN") final String systemWWN,
            @PathParam("TemplateUID") final String templateUID, @Context final UriInfo uriInfo)
            throws BaseException {
        // Edits reuse the create body type TemplateCreateEditVolumeV1 and identify the template by
        // system WWN and TemplateUID.
        final ApplicationTaskResponse response = getLogicModule(apiVersion).editTemplateVolume(
                uriInfo
                        .getBaseUri(), sessionToken, systemWWN, templateUID, parameters, uriInfo
                        .getAbsolutePath());

        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());

    }

    @Path("/templates")
    @DELETE
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("deletemultipletemplates")
    public Response removeTemplates(
            @HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken,
            @MatrixParam("id") final String id, @Context final UriInfo uriInfo)
            throws BaseException {
        // WrappersListUtil splits the id matrix parameter on commas, and the whole list goes to
        // removeTemplates in a single call rather than one call per id.
        final List<String> ids = WrappersListUtil.asListWithQuotesStripped(id, ",");
        if (!ids.isEmpty()) {

            final ApplicationTaskResponse taskResponse = getLogicModule(apiVersion)
                    .removeTemplates(uriInfo.getBaseUri(), sessionToken, ids);

            return acceptedResponse(taskResponse.getApplicationTask(),
                    taskResponse.getTaskURI());

        }
        // When parsing yields no ids, the logic module is never resolved or called, and the
        // response is noContentResponse.
        return noContentResponse();
    }

}
