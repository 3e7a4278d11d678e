/*
 * Exposes file share operations as a REST resource under /fileshareservice, turning each HTTP
 * request into one call on a version-specific FileShareLogic. Every endpoint first resolves that
 * logic module from the X-API-Version header through getLogicModule, then forwards the request's
 * base URI, the Authorization header and the path or body values. Read endpoints return file share
 * JSON: the list is filtered from the request's query data and each share gets a self link that
 * points at its system-scoped URL, and the UID-only lookup answers with a redirect to that same
 * URL. Create, edit, delete and retention endpoints return the application task and its URI
 * through acceptedResponse instead of the changed share. The class has no fields, so all state
 * comes from the request and the logic module.
 */
package com.hp.tpd.provisioning.web.v1.service;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.provisioning.logic.interfaces.FileShareLogic;
import com.hp.tpd.provisioning.web.v1.model.fileshare.FileShareModifyV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.FileShareV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.FtpFileShareCreateV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.NfsFileShareCreateV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.ObjectFileShareCreateV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.SmbFileShareCreateV1;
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

import java.io.IOException;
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

import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

/**
 * The service name "fileshareservice" registered here is the same one getAlternateFileShareLink
 * passes to HypermediaUtil when it looks up the "sysfileshare" template. All route paths below are
 * relative to this prefix.
 */
@Path("/fileshareservice")
@RegisterService("fileshareservice")
public class FileShareRestV1 extends ServerResource {

    /**
     * Each endpoint calls this before any other work, so any BaseException raised while resolving
     * the version-specific module reaches the client before the logic layer is touched.
     */
    private FileShareLogic getLogicModule(String apiVerString) throws BaseException {
        return ServerResource.getLogicModule(apiVerString, FileShareLogic.class);
    }

    /**
     * Fetches every share visible to the session token, narrows the list with a ChrpFilter built
     * from the request URI, and only then adds self links, so link work is done only for members
     * that survive the filter. The metaservice relations are added after buildResponse because
     * they are attached to the response entity rather than to the collection.
     */
    @GET
    @Path("/fileshares")
    @RegisterLinkRelation("fileshares")
    @Produces("application/json;charset=UTF-8")
    public Response getAll(
            @HeaderParam("X-API-Version") String xAPIVersion,
            @HeaderParam("Authorization") String sessionToken, @Context final UriInfo info) throws BaseException {

        // get the file shares
        List<FileShareV1> fileShareList = getLogicModule(xAPIVersion).getFileShareWrappers(info.getBaseUri(), sessionToken);

        // create a collection with this data
        FilterableCollection<FileShareV1> fileShares = new FilterableCollection<FileShareV1>(fileShareList, FileShareV1.class)
                .filter(new ChrpFilter(info));

        // add the alternate self links
        for (FileShareV1 fileShare : fileShares.getMembers()) {
            // The link is built from the share's system WWN and UID, matching the route of
            // getSystemSingle. When building it fails, altPath is null, and that null is still
            // passed to addLink.
            String altPath = getAlternateFileShareLink(info, fileShare.getSystemWWN(), fileShare.getUID());

            // The "self" relation therefore points at the system-scoped URL, not at the UID-only
            // /fileshares/{FileShareUID} route, which only redirects.
            fileShare.addLink("self", altPath);
        }

        // create the response
        Response resp = buildResponse(fileShares, info);

        // Get the version of the app, and the available versions and attach
        // to this result
        BaseHypermedia files = (BaseHypermedia) resp.getEntity();

        // The cast depends on buildResponse putting a BaseHypermedia entity in the response; any
        // other entity type fails here with a ClassCastException. Both links name the provisioning
        // metaservice, so clients can find the build version and the supported API versions from
        // the list result.
        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "buildversion", info, files);
        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "availableversions", info, files);

        // return the response
        return resp;
    }

    /**
     * Looks the share up by UID alone, then answers with a moved response instead of a body.
     * getRedirectString builds the target from the getSystemSingle route using the share's system
     * WWN and UID, so clients are sent to the canonical system-scoped address.
     */
    @GET
    @Path("/fileshares/{FileShareUID}")
    @Produces({ "application/json;charset=UTF-8" })
    public Response getSingle(
            @HeaderParam("X-API-Version") String xAPIVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("FileShareUID") String fileShareUID,
            @Context UriInfo info) throws BaseException {
        // get the file share
        FileShareV1 fileShare = getLogicModule(xAPIVersion).getFileShareWrapperByUID(info.getBaseUri(), sessionToken, fileShareUID);

        // redirect response
        String altPath = getRedirectString(info, this.getClass(), "getAll", "getSystemSingle",
                fileShare.getSystemWWN(), fileShare.getUID());
        return movedResponse(altPath);
    }

    /**
     * Turns the "sysfileshare" URI template into an absolute URL for one share. Any exception
     * during lookup or population is caught and logged as a warning, and null is returned, so one
     * bad link never fails the whole listing in getAll.
     */
    private String getAlternateFileShareLink(final UriInfo info, String systemWWN, String fileShareUID) {
        String altPath = null;
        try {
            String template = HypermediaUtil.getURITemplate(info.getBaseUri(),
                    "provisioning",
                    "fileshareservice",
                    "sysfileshare",
                    "");
            altPath = info.getBaseUri().getScheme() + "://" + info.getBaseUri().getAuthority() + "/"
                    + populateTemplate(template, systemWWN, fileShareUID);
        } catch (Exception e) {
            Logger.getLogger(FileShareRestV1.class).warn("Could not add self link for share under getFileSystemAll");
        }
        return altPath;
    }

    /**
     * Fetches one share by system WWN and UID. It wraps the share in an ObjectRepresentation built
     * with the request info and returns only the wrapped object in an OK response.
     */
    @GET
    @Path("/systems/{SystemWWN}/fileshares/{FileShareUID}")
    @RegisterLinkRelation("sysfileshare")
    @Produces("application/json;charset=UTF-8")
    public Response getSystemSingle(
            @HeaderParam("X-API-Version") String xAPIVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileShareUID") String fileShareUID, @Context UriInfo info) throws BaseException {
        // check that the system identifier is present
        if (systemWWN == null) {
            // The missing-system case fails with status 400 and the extended error key
            // FileShares.0008 before the logic module is resolved.
            throw new BaseException("The system for File Share should be specified.", 400)
                    .setExtendedErrorMessage("FileShares.0008");
        }

        // get the file share wrapper
        FileShareV1 fileShare = getLogicModule(xAPIVersion).getFileShare(info.getBaseUri(), sessionToken, systemWWN, fileShareUID);

        // wrap it in the object representation
        ObjectRepresentation<FileShareV1> fileShareRep = new ObjectRepresentation<FileShareV1>(fileShare, info);

        // return the response
        return okResponse(fileShareRep.getObject());
    }

    /**
     * The four create endpoints share this shape and differ only in the body type and the logic
     * call. The JSON body is bound into JsonActionParameters for the NFS create model. The virtual
     * file server UID and system WWN come from the path, and the request's absolute path is
     * forwarded with them.
     */
    @POST
    @Path("/systems/{SystemWWN}/virtualfileservers/{virtualFileServerUID}/fileshares/nfs")
    @RegisterLinkRelation("createnfsfileshare")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public Response createNFSShare(
                @HeaderParam("X-API-Version") String xAPIVersion,
                @HeaderParam("Authorization") String sessionToken,
                JsonActionParameters<NfsFileShareCreateV1> nfsFileShareCreateParameters,
                @PathParam("SystemWWN") String systemWWN,
                @PathParam("virtualFileServerUID") String virtualFileServerUID,
                @Context UriInfo info) throws BaseException {

        // The absolute path of this request is passed as the last argument, along with the base
        // URI used by every other call.
        ApplicationTaskResponse response = getLogicModule(xAPIVersion).createNfsFileShare(info.getBaseUri(),
                    sessionToken,
                    systemWWN,
                    virtualFileServerUID,
                    nfsFileShareCreateParameters,
                    info.getAbsolutePath());
        // The HTTP result carries the task object and the task URI from the logic layer, not the
        // created share.
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Same flow as createNFSShare, with the body bound to the object share create model and sent
     * to createObjectFileShare.
     */
    @POST
    @Path("/systems/{SystemWWN}/virtualfileservers/{virtualFileServerUID}/fileshares/object")
    @RegisterLinkRelation("createobjectfileshare")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public Response createObjectShare(
                @HeaderParam("X-API-Version") String xAPIVersion,
                @HeaderParam("Authorization") String sessionToken,
                JsonActionParameters<ObjectFileShareCreateV1> objectFileShareCreateParameters,
                @PathParam("SystemWWN") String systemWWN,
                @PathParam("virtualFileServerUID") String virtualFileServerUID,
                @Context UriInfo info) throws BaseException {

        ApplicationTaskResponse response = getLogicModule(xAPIVersion).createObjectFileShare(info.getBaseUri(),
                    sessionToken,
                    systemWWN,
                    virtualFileServerUID,
                    objectFileShareCreateParameters,
                    info.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Same flow as createNFSShare, with the body bound to the FTP create model and sent to
     * createFtpFileShare.
     */
    @POST
    @Path("/systems/{SystemWWN}/virtualfileservers/{virtualFileServerUID}/fileshares/ftp")
    @RegisterLinkRelation("createftpfileshare")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public Response createFTPShare(
                @HeaderParam("X-API-Version") String xAPIVersion,
                @HeaderParam("Authorization") String sessionToken,
                JsonActionParameters<FtpFileShareCreateV1> ftpFileShareCreateParameters,
                @PathParam("SystemWWN") String systemWWN,
                @PathParam("virtualFileServerUID") String virtualFileServerUID,
                @Context UriInfo info) throws BaseException {

        ApplicationTaskResponse response =
                    getLogicModule(xAPIVersion).createFtpFileShare(info.getBaseUri(),
                            sessionToken,
                            systemWWN,
                            virtualFileServerUID,
                            ftpFileShareCreateParameters,
                            info.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Same flow as createNFSShare, with the body bound to the SMB create model and sent to
     * createSmbFileShare.
     */
    @POST
    @Path("/systems/{SystemWWN}/virtualfileservers/{virtualFileServerUID}/fileshares/smb")
    @RegisterLinkRelation("createsmbfileshare")
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    public Response createSMBShare(
                @HeaderParam("X-API-Version") String xAPIVersion,
                @HeaderParam("Authorization") String sessionToken,
                JsonActionParameters<SmbFileShareCreateV1> smbFileShareCreateParameters,
                @PathParam("SystemWWN") String systemWWN,
                @PathParam("virtualFileServerUID") String virtualFileServerUID,
                @Context UriInfo info) throws BaseException {

        ApplicationTaskResponse response =
                    getLogicModule(xAPIVersion).createSmbFileShare(info.getBaseUri(),
                            sessionToken,
                            systemWWN,
                            virtualFileServerUID,
                            smbFileShareCreateParameters,
                            info.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @PUT
    @Path("/systems/{SystemWWN}/fileshares/{FileShareUID}")
    @RegisterLinkRelation("editfileshare")
    @Consumes("application/json;charset=UTF-8")
    public Response editShare(
                @HeaderParam("X-API-Version") String xAPIVersion,
                @HeaderParam("Authorization") String sessionToken,
                JsonActionParameters<FileShareModifyV1> fileShareModifyParameters,
                @PathParam("SystemWWN") String systemWWN,
                @PathParam("FileShareUID") String fileShareUID,
                @Context UriInfo info) throws BaseException {

        ApplicationTaskResponse response = getLogicModule(xAPIVersion).editFileShare(info.getBaseUri(),
                    sessionToken,
                    systemWWN,
                    fileShareUID,
                    fileShareModifyParameters,
                    info.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * JAX-RS binds parameters by annotation, not by position, so the signature listing
     * fileShareUID before systemWWN is harmless. The logic call receives systemWWN first. Unlike
     * create and edit, no absolute request path is forwarded.
     */
    @DELETE
    @Path("/systems/{SystemWWN}/fileshares/{FileShareUID}")
    @Produces("application/json;charset=UTF-8")
    public Response remove(
            @HeaderParam("X-API-Version") String xAPIVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("FileShareUID") String fileShareUID,
            @PathParam("SystemWWN") String systemWWN, @Context UriInfo info) throws BaseException {
        ApplicationTaskResponse response = getLogicModule(xAPIVersion).removeFileShare(info.getBaseUri(),
                sessionToken, systemWWN, fileShareUID);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * The UIDs come from a matrix parameter on the /fileshares segment, for example
     * /fileshares;objectUIDs=value. They are passed on as one raw string, so any splitting or
     * validation happens in removeFileShares.
     */
    @DELETE
    @Path("/fileshares")
    @RegisterLinkRelation("deletefileshares")
    @Produces("application/json;charset=UTF-8")
    public Response removeMultiple(
                @HeaderParam("X-API-Version") String xAPIVersion,
                @HeaderParam("Authorization") String sessionToken,
                @MatrixParam("objectUIDs") String objectUIDs,
                @Context UriInfo info) throws BaseException {

        ApplicationTaskResponse response = getLogicModule(xAPIVersion).removeFileShares(info.getBaseUri(),
                sessionToken,
                objectUIDs);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @POST
    @Path("/systems/{SystemWWN}/fileshares/{FileShareUID}/dataretention")
    @RegisterLinkRelation("manageretention")
    @Produces("application/json;charset=UTF-8")
    @Consumes("multipart/form-data")
    public Response manageDataRetention(
            @HeaderParam("X-API-Version") String xAPIVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileShareUID") String fileShareUID,
            @Context UriInfo info,
            @QueryParam("action") String action,
            @QueryParam("expDate") String expDate,
            MultipartFormDataInput multipartFormDataInput
        ) throws BaseException, IOException {

        // invoke the logic module with the uploaded form data
        ApplicationTaskResponse response = getLogicModule(xAPIVersion).manageRetention(info.getBaseUri(),
                sessionToken, systemWWN, fileShareUID, action, expDate, multipartFormDataInput, info.getAbsolutePath());

        // return the response
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());

    }

    /**
     * The JSON-typed variant reads no request body. The action, expiry date and file name all come
     * from query parameters and go to the manageRetention overload that takes a file name instead
     * of form data.
     */
    @POST
    @Path("/systems/{SystemWWN}/fileshares/{FileShareUID}/dataretention")
    @RegisterLinkRelation("manageretention")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public Response manageDataRetention(
            @HeaderParam("X-API-Version") String xAPIVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileShareUID") String fileShareUID,
            @Context UriInfo info,
            @QueryParam("action") String action,
            @QueryParam("expDate") String expDate,
            @QueryParam("fileName") String fileName
        ) throws BaseException {

        // Passes the same base URI, token, identifiers and absolute path as the multipart variant,
        // so the two differ only in how the file is supplied.
        ApplicationTaskResponse response = getLogicModule(xAPIVersion).manageRetention(info.getBaseUri(),
                sessionToken, systemWWN, fileShareUID, action, expDate, fileName, info.getAbsolutePath());

        // return the response
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());

    }

    /**
     * Declares a JSON content type but has no body parameter, so only the path values, token and
     * request URIs reach startRetentionScan. Like the other write operations, it returns the task
     * and its URI rather than a scan result.
     */
    @POST
    @Path("/systems/{SystemWWN}/fileshares/{FileShareUID}/startretentionscan")
    @RegisterLinkRelation("startretentionscan")
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    public Response startRetentionScan(
            @HeaderParam("X-API-Version") String xAPIVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileShareUID") String fileShareUID,
            @Context UriInfo info) throws BaseException {

        // Invoke the logic module
        ApplicationTaskResponse response = getLogicModule(xAPIVersion).startRetentionScan(
                info.getBaseUri(),
                sessionToken,
                systemWWN,
                fileShareUID,
                info.getAbsolutePath());

        // return the response
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }
}
