/*
 * Serves file storage pools over REST. Reads return pool objects with hypermedia links added, and
 * one route redirects a bare UID to the system-scoped URL. Writes (create, modify, recover,
 * unmount, delete) start work through the logic module and return an accepted response carrying
 * the application task and its URI. Every handler resolves the logic module from the X-API-Version
 * header and passes the request base URI and the Authorization token on to it. The class holds no
 * fields. The single-pool delete checks system access and then hands off to the multi-UID delete
 * handler.
 */
package com.hp.tpd.provisioning.web.v1.service;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.provisioning.logic.interfaces.FileStoragePoolLogic;
import com.hp.tpd.provisioning.web.v1.model.filestoragepool.FileStoragePoolCreateV1;
import com.hp.tpd.provisioning.web.v1.model.filestoragepool.FileStoragePoolModifyV1;
import com.hp.tpd.provisioning.web.v1.model.filestoragepool.FileStoragePoolV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.list.WrappersListUtil;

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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Path("/filestoragepoolservice")
@RegisterService("filestoragepoolservice")
public class FileStoragePoolRestV1 extends ServerResource
{

    //Resolves the logic module for the requested API version
    private FileStoragePoolLogic getLogicModule(final String apiVersion) throws BaseException
    {
        // Calls the inherited two-argument overload with the logic interface, so this one-argument
        // wrapper does not recurse into itself.
        final FileStoragePoolLogic logicModule = getLogicModule(apiVersion, FileStoragePoolLogic.class);
        return logicModule;
    }

    @GET
    @Path("/filestoragepools")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getAll(@HeaderParam("X-API-Version") final String apiVersion, @HeaderParam("Authorization") final String sessionToken, @Context final UriInfo uriInfo) throws BaseException
    {

        // Fetches every pool visible to the session, with no system restriction, before any
        // filtering.
        final List<FileStoragePoolV1> wrappers = getLogicModule(apiVersion).getFileStoragePoolWrappers(uriInfo.getBaseUri(), sessionToken);
        // Filters before links are added, so only members that remain in the collection get a self
        // link.
        final FilterableCollection<FileStoragePoolV1> collection = new FilterableCollection<FileStoragePoolV1>(wrappers, FileStoragePoolV1.class).filter(new ChrpFilter(uriInfo));
        //add on all the self links
        for (final FileStoragePoolV1 wrapper : collection.getMembers())
        {
            // Points each self link at getSingle rather than this listing route, with the pool's
            // system WWN and UID as that template's two placeholders, so every member links to its
            // system-scoped URL.
            final String altPath = getRedirectString(uriInfo, getClass(), "getAll", "getSingle", wrapper.getSystemWWN(), wrapper.getUID());
            wrapper.addLink("self", altPath);
        }

        // Wraps the filtered collection into the response before the metaservice links are
        // attached.
        final Response resp = buildResponse(collection, uriInfo);
        // The cast assumes buildResponse produced a BaseHypermedia entity. Links added to this
        // object afterwards appear in the returned response because it is the same entity.
        final BaseHypermedia files = (BaseHypermedia)resp.getEntity();
        // Adds the build-version and available-versions metaservice links to the collection, as
        // getAllBySystem also does.
        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "buildversion", uriInfo, files);
        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "availableversions", uriInfo, files);
        return resp;

    }

    @GET
    @Path("/systems/{SystemWWN}/filestoragepools")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getAllBySystem(@HeaderParam("X-API-Version") final String apiVersion, @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
            throws BaseException
    {

        // Passes the path WWN to the logic layer to restrict the list to one system. Unlike the
        // delete and unmount routes, no access check on the system runs here first.
        final List<FileStoragePoolV1> wrappers = getLogicModule(apiVersion).getFileStoragePoolWrappersBySystem(uriInfo.getBaseUri(), sessionToken, systemWWN);
        final FilterableCollection<FileStoragePoolV1> collection = new FilterableCollection<FileStoragePoolV1>(wrappers, FileStoragePoolV1.class).filter(new ChrpFilter(uriInfo));
        //add on all the self links
        for (final FileStoragePoolV1 wrapper : collection.getMembers())
        {
            // Differs from getAll by also passing the WWN in an array, matching the {SystemWWN}
            // placeholder in this method's own path, while the target is still getSingle with WWN
            // and UID.
            final String altPath = getRedirectString(uriInfo, getClass(), "getAllBySystem", "getSingle", new String[]{wrapper.getSystemWWN()}, wrapper.getSystemWWN(), wrapper.getUID());
            wrapper.addLink("self", altPath);
        }

        final Response resp = buildResponse(collection, uriInfo);
        final BaseHypermedia files = (BaseHypermedia)resp.getEntity();
        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "buildversion", uriInfo, files);
        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "availableversions", uriInfo, files);
        return resp;

    }

    @GET
    @Path("/filestoragepools/{FileStoragePoolUID}")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getSingleByUID(@HeaderParam("X-API-Version") final String apiVersion, @HeaderParam("Authorization") final String sessionToken, @PathParam("FileStoragePoolUID") final String fileStoragePoolUID, @Context final UriInfo uriInfo)
            throws BaseException
    {
        // Loads the pool only to learn its system WWN, which the flat UID route does not carry.
        final FileStoragePoolV1 fileStoragePool = getLogicModule(apiVersion).getFileStoragePoolWrapperByUID(uriInfo.getBaseUri(), sessionToken, fileStoragePoolUID);
        // Builds the canonical URL from the WWN just fetched and the requested UID, e.g. UID p1 on
        // system W maps to the systems/W/filestoragepools/p1 form of getSingle.
        final String redirect = getRedirectString(uriInfo, getClass(), "getSingleByUID", "getSingle", fileStoragePool.getSystemWWN(), fileStoragePoolUID);
        // Returns a moved response instead of the pool body, so clients reach the data through the
        // system-scoped route.
        return movedResponse(redirect);

    }

    @GET
    @Path("/systems/{SystemWWN}/filestoragepools/{FileStoragePoolUID}")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "summary")
    public Response getSingle(@HeaderParam("X-API-Version") final String apiVersion, @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN, @PathParam("FileStoragePoolUID") final String fileStoragePoolUID, @Context final UriInfo uriInfo)
            throws BaseException
    {
        final FileStoragePoolV1 fileStoragePool = getLogicModule(apiVersion).getFileStoragePoolWrapper(uriInfo.getBaseUri(), sessionToken, systemWWN, fileStoragePoolUID);
        // Adds a summary link to the view service, filled with the pool's own WWN and UID rather
        // than the path values.
        HypermediaUtil.addLinkRelation("provisioning", "filestoragepoolviewservice", "summary", uriInfo, fileStoragePool, fileStoragePool.getSystemWWN(), fileStoragePool.getUID());

        // Builds the representation against the request URI, and the response body is the object
        // taken back out of it.
        final ObjectRepresentation<FileStoragePoolV1> representation = new ObjectRepresentation<>(fileStoragePool, uriInfo);
        return okResponse(representation.getObject());
    }

    @DELETE
    @Path("/systems/{SystemWWN}/filestoragepools/{FileStoragePoolUID}/unmount")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "unmountfilestoragepool")
    public Response unmountFileStoragePool(@HeaderParam("X-API-Version") final String apiVersion, @HeaderParam("Authorization") final String sessionToken, @PathParam("FileStoragePoolUID") final String fileStoragePoolUID, @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
            throws BaseException
    {
        // Checks system access before the unmount call, so the check precedes any task the logic
        // layer starts.
        SessionCommunicator.validateSystemAccessible(uriInfo.getBaseUri(), sessionToken, systemWWN);

        final ApplicationTaskResponse response = getLogicModule(apiVersion).unmountFileStoragePool(uriInfo.getBaseUri(), sessionToken, systemWWN, fileStoragePoolUID);
        // Unmount runs as a task, so the response carries the task and its URI instead of the
        // final pool state.
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @DELETE
    @Path("/systems/{SystemWWN}/filestoragepools/{FileStoragePoolUID}")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "deletefilestoragepool")
    public Response remove(@HeaderParam("X-API-Version") final String apiVersion, @HeaderParam("Authorization") final String sessionToken, @PathParam("FileStoragePoolUID") final String fileStoragePoolUID, @PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
            throws BaseException
    {
        // Checks access on the path WWN. The WWN is not passed further, because removal works from
        // UIDs alone.
        SessionCommunicator.validateSystemAccessible(uriInfo.getBaseUri(), sessionToken, systemWWN);

        // Reuses the multi-delete path with the single UID as the UID list; a UID without commas
        // becomes a one-element list, so one pool is removed.
        return removeMultiple(apiVersion, sessionToken, fileStoragePoolUID, uriInfo);
    }

    @DELETE
    @Path("/filestoragepools")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "deletefilestoragepools")
    public Response removeMultiple(@HeaderParam("X-API-Version") final String apiVersion, @HeaderParam("Authorization") final String sessionToken, @MatrixParam("objectUIDs") final String objectUIDs, @Context final UriInfo uriInfo)
            throws BaseException
    {
        // Splits the matrix parameter on commas, e.g. a,b gives two UIDs; the single-delete route
        // relies on the same split.
        final List<String> ids = WrappersListUtil.asListWithQuotesStripped(objectUIDs, ",");

        // Sends all UIDs in one call, so a multi-pool delete yields a single task and task URI.
        final ApplicationTaskResponse response = getLogicModule(apiVersion).removeFileStoragePools(uriInfo.getBaseUri(), sessionToken, ids);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @POST
    @Path("/systems/{SystemWWN}/recoverfilestoragepools")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("recoverfilestoragepool")
    public Response recoverFileStoragePool(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken,
            final JsonActionParameters<FileStoragePoolCreateV1> parameters,
            @PathParam("SystemWWN") final String systemWWN,
            @Context final UriInfo uriInfo) throws BaseException
    {

        // Recovery takes the same create model as creation and also passes the request's absolute
        // path along with the system WWN.
        final ApplicationTaskResponse response = getLogicModule(apiVersion).recoverFileStoragePool(uriInfo.getBaseUri(), sessionToken, systemWWN, parameters, uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }
    
    @POST
    @Path("/systems/{SystemWWN}/filestoragepools")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("createfilestoragepool")
    public Response createFileStoragePool(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken,
            final JsonActionParameters<FileStoragePoolCreateV1> parameters,
            @PathParam("SystemWWN") final String systemWWN,
            @Context final UriInfo uriInfo) throws BaseException
    {

        // Also passes the absolute request path, which the logic layer receives with the create
        // parameters.
        final ApplicationTaskResponse response = getLogicModule(apiVersion).createFileStoragePool(uriInfo.getBaseUri(), sessionToken, systemWWN, parameters, uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @PUT
    @Path("/systems/{SystemWWN}/filestoragepools/{FileStoragePoolUID}")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "editfilestoragepool")
    public Response modifyFileStoragePool(@HeaderParam("X-API-Version") final String apiVersion, @HeaderParam("Authorization") final String sessionToken, final JsonActionParameters<FileStoragePoolModifyV1> parameters, @PathParam("SystemWWN") final String systemWWN, @PathParam("FileStoragePoolUID") final String fileStoragePoolUID, @Context final UriInfo uriInfo)
            throws BaseException
    {

        // Unlike create and recover, modify passes no absolute path, and this PUT declares no
        // @Consumes media type.
        final ApplicationTaskResponse response = getLogicModule(apiVersion).modifyFileStoragePool(uriInfo.getBaseUri(), sessionToken, systemWWN, fileStoragePoolUID, parameters);
        // Returns the modify task and its URI, not the edited pool.
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }
}
