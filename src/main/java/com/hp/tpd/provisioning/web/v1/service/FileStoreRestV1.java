/*
 * Exposes file store provisioning as JAX-RS endpoints under /filestoreservice. The endpoints cover
 * listing, reading, creating, editing and deleting stores, along with quotas, antivirus scans and
 * quarantine, and data-retention actions. Every handler resolves a FileStoreLogic for the
 * X-API-Version header and hands it the base URI and the Authorization token with the path, query
 * or body values. Reads answer directly with the wrapper objects the logic returns; each mutation
 * instead answers with an accepted response carrying the application task and its task URI. The
 * file store collection endpoints also filter through ChrpFilter, add a self link to each store
 * and append metaservice link relations; the class declares no fields, so no state is kept between
 * requests.
 */
package com.hp.tpd.provisioning.web.v1.service;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.provisioning.logic.interfaces.FileStoreLogic;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusQuarantineManageV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanScheduleCreateV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanSetV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanStartV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanV1;
import com.hp.tpd.provisioning.web.v1.model.filestore.FileStoreCreateV1;
import com.hp.tpd.provisioning.web.v1.model.filestore.FileStoreModifyV1;
import com.hp.tpd.provisioning.web.v1.model.filestore.FileStoreV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.QuotaV1;
import com.hp.tpd.provisioning.web.v1.model.worm.RetentionScanV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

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
 * The value registered with RegisterService matches the service name passed to
 * HypermediaUtil.getURITemplate when building self links, and each RegisterLinkRelation value
 * below is a relation name that template lookups such as "sysfilestore" refer to.
 */
@Path("/filestoreservice")
@RegisterService(value = "filestoreservice")
public class FileStoreRestV1 extends ServerResource {

    /**
     * Resolves the logic implementation for the version in the X-API-Version header.
     */
    private FileStoreLogic getLogicModule(String apiVersion) throws BaseException {
        // Delegates to the inherited two-argument lookup, so an unknown or unsupported version
        // surfaces as the BaseException that lookup throws, before any handler does work.
        return getLogicModule(apiVersion, FileStoreLogic.class);
    }

    /**
     * Lists every file store visible to the session, filtered by the request's query and decorated
     * with per-store self links.
     */
    @GET
    @Path("/filestores")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "filestores")
    public Response getAll(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @Context UriInfo uriInfo) throws BaseException {

        // The base URI is passed so the logic can build the links inside each wrapper against the
        // host the client actually called.
        List<FileStoreV1> dataSet = getLogicModule(apiVersion).getFileStoreWrappers(uriInfo.getBaseUri(),
                sessionToken);

        // Filtering runs before links are added, so only stores that survive the ChrpFilter built
        // from the request URI get the self-link work below.
        FilterableCollection<FileStoreV1> filterableCollection = new FilterableCollection<>(dataSet, FileStoreV1.class)
                .filter(new ChrpFilter(uriInfo));

        for (FileStoreV1 filestore : filterableCollection.getMembers()) {
            // The self link points at the per-system route registered as "sysfilestore", not at
            // this collection path, so a client can fetch one store by its system WWN and UID.
            String selfUri = getAlternateFileStoreLink(uriInfo, filestore.getSystemWWN(), filestore.getUID());
            filestore.addLink("self", selfUri);
        }

        // The inherited buildResponse turns the filtered collection into the response whose entity
        // is then decorated.
        Response response = buildResponse(filterableCollection, uriInfo);

        // The cast assumes buildResponse always wraps the collection in a BaseHypermedia entity;
        // any other entity type would throw ClassCastException here.
        BaseHypermedia theRepresentation = (BaseHypermedia) response.getEntity();

        // These links are added to the entity after the response is built, which works because the
        // response holds this same entity object rather than a serialized copy.
        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "buildversion", uriInfo, theRepresentation);
        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "availableversions", uriInfo, theRepresentation);

        return response;
    }

    /**
     * Builds an absolute URI for one store from the "sysfilestore" template; on any failure it
     * logs a warning and returns null, and callers pass that null straight to addLink.
     */
    private String getAlternateFileStoreLink(UriInfo uriInfo, String WWN, String uid) {
        String selfUri = null;

        try {
            String uriTemplate = HypermediaUtil.getURITemplate(uriInfo.getBaseUri(), "provisioning", "filestoreservice",
                    "sysfilestore", "");

            // Strip the regex suffixes of the path parameters from the template
            uriTemplate = uriTemplate.replace(":.*", "");

            // Scheme and authority come from the request's base URI while the path comes from the
            // template, so the link keeps the host and port the client used; WWN and uid are
            // passed in the order SystemWWN then FileStoreUID appear in the sysfilestore path.
            selfUri = uriInfo.getBaseUri().getScheme() + "://" + uriInfo.getBaseUri().getAuthority() + "/"
                    + populateTemplate(uriTemplate, WWN, uid);

        } catch (Exception e) {
            // The exception is swallowed so that one store with a bad template or value does not
            // fail the whole listing.
            Logger.getLogger(FileStoreRestV1.class).warn("Could not add self link for store in grid");

        }

        return selfUri;
    }

    /**
     * Returns a single file store identified by system WWN and store UID, answered with an OK
     * response.
     */
    @GET
    @Path("/systems/{SystemWWN}/filestores/{FileStoreUID}")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "sysfilestore")
    public Response getSystemSingle(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileStoreUID") String filestoreUID, @Context UriInfo uriInfo) throws BaseException {

        FileStoreV1 fileStoreWrapper = getLogicModule(apiVersion).getFileStoreWrapper(uriInfo.getBaseUri(),
                sessionToken, systemWWN, filestoreUID);

        // The entity sent is whatever getObject returns from the representation built with the
        // request's UriInfo, not the raw wrapper from the logic.
        ObjectRepresentation<FileStoreV1> objectRepresentation = new ObjectRepresentation<>(fileStoreWrapper, uriInfo);

        return okResponse(objectRepresentation.getObject());
    }

    /**
     * Same pipeline as getAll (fetch, ChrpFilter, self links, metaservice relations) but limited
     * to the stores of one virtual file server on one system.
     */
    @GET
    @Path("/systems/{SystemWWN}/virtualfileservers/{virtualFileServerUID}/filestores")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "virtualfileserverstores")
    public Response getAllSystemAndVirtualFileServer(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("virtualFileServerUID") String virtualFileServerUID, @Context UriInfo uriInfo)
            throws BaseException {

        // Scoping by system and virtual file server happens in the logic layer; the filter below
        // only narrows the already-scoped list further.
        List<FileStoreV1> dataSet = getLogicModule(apiVersion).getFileStoreWrappersForSystemVirtualFileServer(
                uriInfo.getBaseUri(), sessionToken, systemWWN, virtualFileServerUID);

        FilterableCollection<FileStoreV1> filterableCollection = new FilterableCollection<>(dataSet, FileStoreV1.class)
                .filter(new ChrpFilter(uriInfo));

        for (FileStoreV1 filestore : filterableCollection.getMembers()) {
            String selfUri = getAlternateFileStoreLink(uriInfo, filestore.getSystemWWN(), filestore.getUID());
            filestore.addLink("self", selfUri);
        }

        Response response = buildResponse(filterableCollection, uriInfo);

        BaseHypermedia theRepresentation = (BaseHypermedia) response.getEntity();

        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "buildversion", uriInfo, theRepresentation);
        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "availableversions", uriInfo, theRepresentation);

        return response;
    }

    /**
     * Starts asynchronous creation of a store under a virtual file server; the result is a task to
     * poll, not the created store.
     */
    @POST
    @Path("/systems/{SystemWWN}/virtualfileservers/{virtualFileServerUID}/filestores")
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "createfilestore")
    public Response createFileStore(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, JsonActionParameters<FileStoreCreateV1> parameters,
            @PathParam("SystemWWN") String systemWWN, @PathParam("virtualFileServerUID") String virtualFileServerUID,
            @Context UriInfo uriInfo) throws BaseException {
        // The capacity unit comes from the user's file-capacity display preference and falls back
        // to GiB when none is set.
        CapacityUnit fileCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-file",
                CapacityUnit.GiB);

        // Decimal places default to 2; unlike the unit, this lookup takes no UriInfo argument.
        int fileCapacityDecimalPlaces = UserPreferences.getUserPreferencesValueAsInt(
                "dataformat-capacitydisplay-file-decimals",
                2);

        // The request's absolute path is forwarded alongside the base URI, as it is in most of the
        // other mutating calls below.
        ApplicationTaskResponse response = getLogicModule(apiVersion).createFileStore(uriInfo.getBaseUri(),
                sessionToken, systemWWN, virtualFileServerUID, parameters, uriInfo.getAbsolutePath(), fileCapacityUnit,
                fileCapacityDecimalPlaces);

        // The task and its URI from the logic go into the accepted response, so the client tracks
        // completion through that task.
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Edits an existing store asynchronously, reading the same capacity unit and decimal-place
     * preferences as createFileStore with the same defaults.
     */
    @PUT
    @Path("/systems/{SystemWWN}/filestores/{FileStoreUID}")
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "editfilestore")
    public Response editFileStore(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, JsonActionParameters<FileStoreModifyV1> parameters,
            @PathParam("SystemWWN") String systemWWN, @PathParam("FileStoreUID") String fileStoreUID,
            @Context UriInfo uriInfo) throws BaseException {
        CapacityUnit fileCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-file",
                CapacityUnit.GiB);

        int fileCapacityDecimalPlaces = UserPreferences.getUserPreferencesValueAsInt(
                "dataformat-capacitydisplay-file-decimals",
                2);
        // The logic gets the same argument layout as createFileStore except that the store UID
        // replaces the virtual file server UID.
        ApplicationTaskResponse response = getLogicModule(apiVersion).editFileStore(uriInfo.getBaseUri(), sessionToken,
                systemWWN, fileStoreUID, parameters, uriInfo.getAbsolutePath(), fileCapacityUnit,
                fileCapacityDecimalPlaces);

        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Shares the /filestores path with getAll and is told apart by the DELETE method; the store
     * IDs arrive as the matrix parameter objectUIDs on that segment, e.g.
     * /filestores;objectUIDs=..., and are passed through unparsed.
     */
    @DELETE
    @Path("/filestores")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "deletefilestores")
    public Response removeMultiple(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @MatrixParam("objectUIDs") String objectUIDs,
            @Context UriInfo uriInfo) throws BaseException {

        // Parsing and validating the objectUIDs string is left to the logic layer; a missing
        // matrix parameter reaches it as null.
        ApplicationTaskResponse response = getLogicModule(apiVersion).removeFileStores(uriInfo.getBaseUri(),
                sessionToken, objectUIDs);

        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Deletes one store as an asynchronous task, addressed the same way as getSystemSingle.
     */
    @DELETE
    @Path("/systems/{SystemWWN}/filestores/{FileStoreUID}")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "deletefilestore")
    public Response remove(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("FileStoreUID") String fileStoreUID,
            @PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo) throws BaseException {

        // The signature lists fileStoreUID before systemWWN, but the logic call takes systemWWN
        // first; keep that order when editing either side.
        ApplicationTaskResponse response = getLogicModule(apiVersion).removeFileStore(uriInfo.getBaseUri(),
                sessionToken, systemWWN, fileStoreUID);

        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Reads the quota of one store; unlike the neighbouring endpoints it registers no link
     * relation.
     */
    @GET
    @Path("/systems/{SystemWWN}/filestores/{FileStoreUID}/quotas")
    @Produces("application/json;charset=UTF-8")
    public Response getFileStoreQuota(@HeaderParam("X-API-Version") String apiVersion,
                                      @HeaderParam("Authorization") String sessionToken,
                                      @PathParam("SystemWWN") String systemWWN,
                                      @PathParam("FileStoreUID") String fileStoreUID,
                                      @Context UriInfo uriInfo) throws BaseException {
        // The quota wrapper goes through the same ObjectRepresentation step as getSystemSingle
        // before being returned with an OK response.
        QuotaV1 quotaWrapper = getLogicModule(apiVersion).getFileStoreQuota(uriInfo.getBaseUri(), sessionToken, systemWWN, fileStoreUID);

        ObjectRepresentation<QuotaV1> objectRepresentation = new ObjectRepresentation<QuotaV1>(quotaWrapper, uriInfo);

        return okResponse(objectRepresentation.getObject());
    }

    /**
     * The ".*" regexes on FileStoreUID and ScanUID let either value contain slashes; the literal
     * "/scans/" segment sits between them.
     */
    @PUT
    @Path("/systems/{SystemWWN}/filestores/{FileStoreUID:.*}/scans/{ScanUID:.*}")
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "setavscan")
    public Response setFsScanState(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, JsonActionParameters<AntivirusScanSetV1> parameters,
            @PathParam("SystemWWN") String systemWWN, @PathParam("FileStoreUID") String fileStoreUID,
            @PathParam("ScanUID") String scanUID, @Context UriInfo uriInfo) throws BaseException {

        // The scan state change in the JSON body runs as a task, and the absolute path is
        // forwarded with it.
        ApplicationTaskResponse response = getLogicModule(apiVersion).setFileStoreAvScanState(uriInfo.getBaseUri(),
                sessionToken, systemWWN, fileStoreUID, scanUID, parameters, uriInfo.getAbsolutePath());

        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Starts an antivirus scan on a store; unlike setFsScanState, this call passes no absolute
     * path to the logic.
     */
    @POST
    @Path("/systems/{SystemWWN}/filestores/{FileStoreUID:.*}/scans")
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "startavscan")
    public Response startFsScan(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileStoreUID") String fileStoreUID, JsonActionParameters<AntivirusScanStartV1> parameters,
            @Context UriInfo uriInfo) throws BaseException {

        ApplicationTaskResponse response = getLogicModule(apiVersion).startFileStoreAvScan(uriInfo.getBaseUri(),
                sessionToken, systemWWN, fileStoreUID, parameters);

        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Uses the same path template as setFsScanState and is told apart by the GET method.
     */
    @GET
    @Path("/systems/{SystemWWN}/filestores/{FileStoreUID:.*}/scans/{ScanUID:.*}")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "avscan")
    public Response getScan(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileStoreUID") String fileStoreUID, @PathParam("ScanUID") String scanUID,
            @Context UriInfo uriInfo) throws BaseException {

        AntivirusScanV1 avScanWrapper = getLogicModule(apiVersion).getFileStoreAvScan(uriInfo.getBaseUri(),
                sessionToken, systemWWN, fileStoreUID, scanUID);

        // The scan wrapper is returned as is, without the ObjectRepresentation step that the store
        // and quota reads use.
        return okResponse(avScanWrapper);
    }

    /**
     * Lists the scans of a store; unlike the store listings, it applies no ChrpFilter and adds no
     * per-item self links.
     */
    @GET
    @Path("/systems/{SystemWWN}/filestores/{FileStoreUID:.*}/scans")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "avscans")
    public Response getScans(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileStoreUID") String fileStoreUID, @Context UriInfo uriInfo) throws BaseException {

        List<AntivirusScanV1> avScanWrappers = getLogicModule(apiVersion).getFileStoreAvScans(uriInfo.getBaseUri(),
                sessionToken, systemWWN, fileStoreUID);

        // This buildResponse overload takes the raw list and element class, and its entity is then
        // cast and decorated exactly as in getAll.
        Response response = buildResponse(avScanWrappers, AntivirusScanV1.class, uriInfo);

        BaseHypermedia theRepresentation = (BaseHypermedia) response.getEntity();

        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "buildversion", uriInfo, theRepresentation);
        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "availableversions", uriInfo, theRepresentation);

        return response;
    }

    /**
     * Applies the quarantine action given in the JSON body to a store, asynchronously.
     */
    @PUT
    @Path("/systems/{SystemWWN}/filestores/{FileStoreUID:.*}/quarantine")
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "manageavquarantine")
    public Response manageQuarantine(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            JsonActionParameters<AntivirusQuarantineManageV1> parameters, @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileStoreUID") String fsUID, @Context UriInfo uriInfo)
                    throws BaseException {

        ApplicationTaskResponse response = getLogicModule(apiVersion).manageFileStoreQuarantine(uriInfo.getBaseUri(),
                sessionToken, systemWWN, fsUID, parameters, uriInfo.getAbsolutePath());

        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Creates a schedule for antivirus scans; its FileStoreUID has no ".*" regex, so here the UID
     * cannot contain a slash, unlike the other scan routes.
     */
    @POST
    @Path("/systems/{SystemWWN}/filestores/{FileStoreUID}/schedulestartantivirusscan")
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "createfilestoreavscanschedule")
    public Response scheduleStartAntivirusScan(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileStoreUID") String fileStoreUid, JsonActionParameters<AntivirusScanScheduleCreateV1> parameters,
            @Context UriInfo uriInfo)
            throws BaseException {
        // The schedule definition from the body and the absolute path are passed on, and the
        // resulting task is returned as accepted.
        ApplicationTaskResponse taskResponse = getLogicModule(apiVersion).scheduleStartAntivirusScan(
                uriInfo.getBaseUri(), sessionToken, systemWWN, fileStoreUid, parameters, uriInfo.getAbsolutePath());
        return acceptedResponse(taskResponse.getApplicationTask(), taskResponse.getTaskURI());
    }

    /**
     * One of two handlers on the same path and relation name; JAX-RS picks this one for
     * multipart/form-data requests and the JSON variant below otherwise.
     */
    @POST
    @Path("/systems/{SystemWWN}/filestores/{FileStoreUID:.*}/dataretention")
    @Produces("application/json;charset=UTF-8")
    @Consumes("multipart/form-data")
    @RegisterLinkRelation(value = "manageretention")
    public Response manageDataRetention(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileStoreUID") String fsUID, @Context UriInfo uriInfo, @QueryParam("action") String action,
            @QueryParam("expDate") String expDate,
            MultipartFormDataInput multipartFormDataInput)
            throws BaseException, IOException {

        // The multipart body goes to the logic unread, so reading its parts there is what can
        // raise the IOException this overload declares.
        ApplicationTaskResponse response = getLogicModule(apiVersion).manageRetention(uriInfo.getBaseUri(),
                sessionToken, systemWWN, fsUID, action, expDate, multipartFormDataInput, uriInfo.getAbsolutePath());

        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * JSON variant of the retention action: the file names come from the fileName query parameter
     * rather than an uploaded form, and the method takes no request body.
     */
    @POST
    @Path("/systems/{SystemWWN}/filestores/{FileStoreUID:.*}/dataretention")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "manageretention")
    public Response manageDataRetention(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileStoreUID") String fsUID, @Context UriInfo uriInfo, @QueryParam("action") String action,
            @QueryParam("expDate") String expDate, @QueryParam("fileName") String filesName)
            throws BaseException {

        // Calls the manageRetention overload that takes a filename string in place of the
        // multipart input.
        ApplicationTaskResponse response = getLogicModule(apiVersion).manageRetention(uriInfo.getBaseUri(),
                sessionToken, systemWWN, fsUID, action, expDate, filesName, uriInfo.getAbsolutePath());

        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Declares a JSON content type but reads no body; the store is identified only by path
     * parameters.
     */
    @POST
    @Path("/systems/{SystemWWN}/filestores/{FileStoreUID:.*}/startretentionscan")
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "startretentionscan")
    public Response startRetentionScan(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileStoreUID") String fsUID, @Context UriInfo uriInfo)
            throws BaseException {

        // Only the identifiers and the absolute path go to the logic, which returns the task for
        // the scan start.
        ApplicationTaskResponse response = getLogicModule(apiVersion).startRetentionScan(uriInfo.getBaseUri(),
                sessionToken, systemWWN, fsUID, uriInfo.getAbsolutePath());

        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Pauses or resumes a retention scan; the JSON body of RetentionScanV1 carries the requested
     * change.
     */
    @PUT
    @Path("/systems/{SystemWWN}/filestores/{FileStoreUID:.*}/pauseresumeretentionscan")
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "pauseresumeretentionscan")
    public Response pauseResumeRetentionScan(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, JsonActionParameters<RetentionScanV1> parameters,
            @PathParam("SystemWWN") String systemWWN, @PathParam("FileStoreUID") String fsUID,
            @Context UriInfo uriInfo)
            throws BaseException {

        // The parameters and absolute path are passed to the logic unchanged, and the returned
        // task is sent back as accepted like every other mutation here.
        ApplicationTaskResponse response = getLogicModule(apiVersion).pauseResumeRetentionScan(uriInfo.getBaseUri(),
                sessionToken, systemWWN, fsUID, parameters, uriInfo.getAbsolutePath());

        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }
}
