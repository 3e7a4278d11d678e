package com.hp.tpd.provisioning.uiview.v1.service;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.FileShareViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.CreateFileShareValidationV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.FileShareAuditDataView;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.FileShareCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.FileShareDeleteDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.FileShareGridViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.FtpFileShareDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.FtpFreeIpViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.FtpSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.NfsFileShareCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.NfsFileShareEditDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.NfsSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.ObjectFileShareCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.ObjectFileShareEditDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.ObjectSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.SmbFileShareCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.SmbFileShareEditDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.SmbSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.worm.ManageDataRetentionDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.fileshare.NfsFileShareAuditDataViewWrapperV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.FileShareV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.FtpFileShareCreateV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.NfsFileShareCreateV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.ObjectFileShareCreateV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.SmbClientV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.SmbFileShareCreateV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.SmbPermitV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.representations.ObjectViewRepresentation;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.search.IndexResourceForSearch;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.file.TPDFileShareProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * An instance of this Rest object should be created for each request the server gets that is associated with the
 * FileShareV1 view objects. Use the logic module to perform the logic required to construct the view layer objects.
 */
@Path("/fileshareviewservice")
@RegisterService("fileshareviewservice")
public class FileShareViewRestV1 extends ServerResource {

    /**
     * The implementation is chosen by the X-API-Version header.
     */
    private FileShareViewLogic getLogicModule(String apiVersion) throws BaseException {
        return ServerResource.getLogicModule(apiVersion, FileShareViewLogic.class);
    }

    /**
     * Adds the per-share action links. The remove, edit and create flags come from the caller, so
     * a grid request computes them once for all rows. The two data retention permissions are
     * checked here on every call, so the grid makes two authorization calls per row. The audit
     * links at the end do not depend on any permission.
     */
    private static void addEditDeleteLinks(UriInfo uriInfo, FileShareV1 wrapper, String sessionToken,
            boolean removeAuth, boolean editAuth, boolean createAuth)
            throws BaseException {

        // When the session asks for no extra fields, no links are added at all, whatever the flags
        // say. The grid also checks this flag before calling. The single share and summary
        // endpoints rely on this check alone.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {

            if (removeAuth) {
                HypermediaUtil.addLinkRelationWithMethod("deletefileshares", "provisioning",
                        "fileshareservice", "deletefileshares", "DELETE", "",
                        uriInfo, wrapper);

                HypermediaUtil.addLinkRelation("provisioning",
                        "fileshareviewservice", "dialogdatadeletefileshares", uriInfo, wrapper,
                        wrapper.getSystemWWN());
            }
            if (editAuth) {
                HypermediaUtil.addLinkRelation("provisioning",
                        "fileshareviewservice", "dialogdataeditfileshare", uriInfo, wrapper,
                        wrapper.getSystemWWN(), wrapper.getUID());

                HypermediaUtil.addLinkRelationWithMethod("editfileshare", "provisioning",
                        "fileshareservice", "editfileshare", "PUT", "", uriInfo,
                        wrapper, wrapper.getSystemWWN(), wrapper.getUID());
            }
            if (createAuth) {
                // The literal names "systemWWN" and "virtualFileServerUID" go where other links
                // pass this share's values. These create links are therefore not tied to this
                // share's system or virtual file server.
                HypermediaUtil.addLinkRelationWithMethod("createnfsfileshare", "provisioning",
                        "fileshareservice", "createnfsfileshare", "POST", "",
                        uriInfo, wrapper, "systemWWN", "virtualFileServerUID");

                HypermediaUtil.addLinkRelation("provisioning",
                        "fileshareviewservice", "dialogdatacreatefileshare", uriInfo, wrapper);

                HypermediaUtil.addLinkRelationWithMethod("createsmbfileshare", "provisioning",
                        "fileshareservice", "createsmbfileshare", "POST", "",
                        uriInfo, wrapper, "systemWWN", "virtualFileServerUID");

                HypermediaUtil.addLinkRelation("provisioning",
                        "fileshareviewservice", "dialogdatacreatesmbfileshare", uriInfo,
                        wrapper);

                HypermediaUtil.addLinkRelationWithMethod("createobjectfileshare", "provisioning",
                        "fileshareservice", "createobjectfileshare", "POST", "",
                        uriInfo, wrapper, "systemWWN", "virtualFileServerUID");

                HypermediaUtil.addLinkRelation("provisioning",
                        "fileshareviewservice", "dialogdatacreateobjectfileshare", uriInfo,
                        wrapper);

                HypermediaUtil.addLinkRelationWithMethod("createftpfileshare", "provisioning",
                        "fileshareservice", "createftpfileshare", "POST", "",
                        uriInfo, wrapper, "systemWWN", "virtualFileServerUID");
            }

            // check user authorization to access the FILE_MANAGE_DATA_RETENTION_FILES operation
			if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
					TPDOperation.FILE_MANAGE_DATA_RETENTION_FILES)) {

				HypermediaUtil.addLinkRelationWithMethod("manageretention", "provisioning",
						"fileshareservice", "manageretention", "PUT", "", uriInfo,
						wrapper, wrapper.getSystemWWN(), wrapper.getUID());
			}

            // check user authorization to access the FILE_MANAGE_DATA_RETENTION_SCANS operation
			if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
					TPDOperation.FILE_MANAGE_DATA_RETENTION_SCANS)) {
				HypermediaUtil.addLinkRelationWithMethod("startretentionscan", "provisioning",
						"fileshareservice", "startretentionscan", "POST", "",
						uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());

                HypermediaUtil.addLinkRelation("provisioning",
                        "fileshareviewservice", "dialogdataschedulescan", uriInfo, wrapper,
                        wrapper.getSystemWWN(), wrapper.getUID());
            }

            // Both audit links are added for every share, whatever its protocol and the user's
            // permissions.
            HypermediaUtil.addLinkRelation("provisioning",
                    "fileshareviewservice", "fileaccessauditsmb", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());

            HypermediaUtil.addLinkRelation("provisioning",
                    "fileshareviewservice", "fileaccessauditnfs", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
        }
    }

    /**
     * Rest call to get the edit dialog data. Only one object should be selected when getting this data.
     *
     * @param apiVersion
     *            A string representing the api version used by the client
     * @param sessionToken
     *            A string representing the session token associated with this session.
     * @param systemWWN
     *            A string containing the UID of a system
     * @param fileShareUID
     *            A string containing the UID of the file share
     * @param uriInfo
     *            The context object that will allow us to generate a url
     * @return A response object containing the view layer representation of a fileshare edit dialog data objects
     * @throws BaseException
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/systems/{SystemWWN}/fileshares/{FileShareUID}/dialogdata/editshare")
    @RegisterLinkRelation("dialogdataeditfileshare")
    public Response getDialogDataForFileShareEdit(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileShareUID") String fileShareUID,
            @Context UriInfo uriInfo) throws BaseException {

        // The logic module returns a plain Object whose concrete type depends on the share's
        // protocol. The branches below dispatch on that type. A null result, or a type not listed,
        // fails every instanceof test and gives a 204 with no body.
        Object dialogData = getLogicModule(apiVersion).getFileShareEditDialogData(uriInfo.getBaseUri(), sessionToken, systemWWN, fileShareUID);

        if (dialogData instanceof NfsFileShareEditDialogDataViewV1) {
            NfsFileShareEditDialogDataViewV1 wrapper = (NfsFileShareEditDialogDataViewV1)dialogData;
            ObjectRepresentation<NfsFileShareEditDialogDataViewV1> representation =
                    new ObjectRepresentation<>(wrapper,
                        uriInfo);
            // Only the wrapped object is returned, not the representation around it. No links are
            // added to edit dialog data.
            return okResponse(representation.getObject());
        } else if (dialogData instanceof SmbFileShareEditDialogDataViewV1) {
            SmbFileShareEditDialogDataViewV1 wrapper = (SmbFileShareEditDialogDataViewV1)dialogData;
            ObjectRepresentation<SmbFileShareEditDialogDataViewV1> representation =
                    new ObjectRepresentation<>(wrapper,
                        uriInfo);
            return okResponse(representation.getObject());
        } else if (dialogData instanceof ObjectFileShareEditDialogDataViewV1) {
            ObjectFileShareEditDialogDataViewV1 wrapper = (ObjectFileShareEditDialogDataViewV1)dialogData;
            ObjectRepresentation<ObjectFileShareEditDialogDataViewV1> representation =
                    new ObjectRepresentation<>(wrapper,
                        uriInfo);
            return okResponse(representation.getObject());
        } else if (dialogData instanceof FtpFileShareDialogDataViewV1) {
            FtpFileShareDialogDataViewV1 wrapper = (FtpFileShareDialogDataViewV1)dialogData;
            ObjectRepresentation<FtpFileShareDialogDataViewV1> representation =
                    new ObjectRepresentation<>(wrapper,
                        uriInfo);
            return okResponse(representation.getObject());
        } else {
            return noContentResponse();
        }
    }

    /**
     * Rest call to get the delete dialog data.
     *
     * @param apiVersion
     *            A string representing the API version that the client is communicating with
     * @param sessionToken
     *            A string representing the session token associated with this session.
     * @param selectedShares
     *            A URI matrix parameter containing the object UIDs
     * @param uriInfo
     *            The context object that will allow us to generate a url
     *
     * @return A response object containing the view layer representation of a file share delete dialog data objects
     * @throws BaseException
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/dialogdata/deleteshares")
    @RegisterLinkRelation("dialogdatadeletefileshares")
    public Response getDeleteViewForFileShares(@HeaderParam("X-API-Version") String apiVersion,
                                      @HeaderParam("Authorization") String sessionToken,
                                      @MatrixParam("objectUIDs") String selectedShares,
                                      @Context UriInfo uriInfo) throws BaseException {

        // A missing or blank objectUIDs matrix parameter is rejected with a 400 and extended error
        // code FileShares.0009 before the logic module is called.
        if (selectedShares == null || selectedShares.trim().isEmpty()){
            throw new BaseException("Matrix parameter objectUIDs is missing", 400)
                    .setExtendedErrorMessage("FileShares.0009", "objectUIDS");
        }
        // The split does not trim, so "a, b" yields "a" and " b". Trailing commas are dropped by
        // String.split, so "a,b," yields two entries, but "a,,b" yields an empty middle entry.
        // Arrays.asList gives a fixed-size list, so the logic module cannot add to it or remove
        // from it.
        List<String> fsUids = Arrays.asList(selectedShares.split(","));
        FileShareDeleteDialogDataViewV1 wrapper = getLogicModule(apiVersion).getFileShareDeleteViewWrapper(uriInfo.getBaseUri(), sessionToken, fsUids);
        ObjectRepresentation<FileShareDeleteDialogDataViewV1> representation = new ObjectRepresentation<>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Rest call to get the create dialog data.
     *
     * @param apiVersion
     *            A string representing the API version that the client is communicating with
     * @param sessionToken
     *            A string representing the session token associated with this session.
     * @param uriInfo
     *            The context object that will allow us to generate a url
     *
     * @return A response object containing the view layer representation of a file share create dialog data objects
     * @throws BaseException
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/dialogdata/create")
    @RegisterLinkRelation("dialogdatacreatefileshare")
    public Response getDialogDataForNfsFileShareCreate(@HeaderParam("X-API-Version") String apiVersion,
                                      @HeaderParam("Authorization") String sessionToken,
                                      @Context UriInfo uriInfo) throws BaseException {

        NfsFileShareCreateDialogDataViewV1 wrapper = getLogicModule(apiVersion).getNfsFileShareCreateDialogData(uriInfo.getBaseUri(), sessionToken);

        // Create dialog links are added without any permission check. Whether create is allowed is
        // decided later, by the validate endpoints.
        addFileShareCreateDialogLinks(uriInfo, wrapper);

        ObjectRepresentation<NfsFileShareCreateDialogDataViewV1> representation = new ObjectRepresentation<>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Rest call to get the object fileshare create dialog data.
     *
     * @param apiVersion
     *            A string representing the API version that the client is communicating with
     * @param sessionToken
     *            A string representing the session token associated with this session.
     * @param uriInfo
     *            The context object that will allow us to generate a url
     *
     * @return A response object containing the view layer representation of a file share create dialog data objects
     * @throws BaseException
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/dialogdata/createobject")
    @RegisterLinkRelation("dialogdatacreateobjectfileshare")
    public Response getDialogDataForObjectFileShareCreate(@HeaderParam("X-API-Version") String apiVersion,
                                      @HeaderParam("Authorization") String sessionToken,
                                      @Context UriInfo uriInfo) throws BaseException {

        ObjectFileShareCreateDialogDataViewV1 wrapper = getLogicModule(apiVersion).getObjectFileShareCreateDialogData(uriInfo.getBaseUri(), sessionToken);

        addFileShareCreateDialogLinks(uriInfo, wrapper);

        ObjectRepresentation<ObjectFileShareCreateDialogDataViewV1> representation = new ObjectRepresentation<>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Rest call to get the smb fileshare create dialog data.
     *
     * @param apiVersion
     *            A string representing the API version that the client is communicating with
     * @param sessionToken
     *            A string representing the session token associated with this session.
     * @param uriInfo
     *            The context object that will allow us to generate a url
     *
     * @return A response object containing the view layer representation of a file share create dialog data objects
     * @throws BaseException
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/dialogdata/createsmb")
    @RegisterLinkRelation("dialogdatacreatesmbfileshare")
    public Response getDialogDataForSmbFileShareCreate(@HeaderParam("X-API-Version") String apiVersion,
                                      @HeaderParam("Authorization") String sessionToken,
                                      @Context UriInfo uriInfo) throws BaseException {

        SmbFileShareCreateDialogDataViewV1 wrapper = getLogicModule(apiVersion).getSmbFileShareCreateDialogData(uriInfo.getBaseUri(), sessionToken);

        addFileShareCreateDialogLinks(uriInfo, wrapper);

        ObjectRepresentation<SmbFileShareCreateDialogDataViewV1> representation = new ObjectRepresentation<>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Every link here uses placeholder names rather than values, because no system or virtual file
     * server is chosen yet when the dialog opens. The validate links match the four validate
     * endpoints below, and all four are added whichever dialog asked for them.
     */
    private void addFileShareCreateDialogLinks(UriInfo uriInfo,
            FileShareCreateDialogDataViewV1 wrapper) throws BaseException {

        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            // This link goes to the file store view service, not to this class.
            HypermediaUtil.addLinkRelation("provisioning",
                    "filestoreviewservice", "summary", uriInfo, wrapper, "systemWWN",
                    "fileStoreUID");

            HypermediaUtil.addLinkRelation("provisioning",
                    "virtualfileserverviewservice", "vfsuniquenames", uriInfo, wrapper, "systemWWN");

            HypermediaUtil.addLinkRelation("provisioning",
                    "filestoreservice", "virtualfileserverstores", uriInfo, wrapper,
                    "systemWWN", "virtualFileServerUID");

            HypermediaUtil.addLinkRelationWithMethod("validatecreatesmb", "provisioning",
                    "fileshareviewservice", "validatecreatesmb", "POST",
                    "", uriInfo, wrapper, "systemWWN", "virtualFileServerUID");

            HypermediaUtil.addLinkRelationWithMethod("validatecreatenfs", "provisioning",
                    "fileshareviewservice", "validatecreatenfs", "POST",
                    "", uriInfo, wrapper, "systemWWN", "virtualFileServerUID");

            HypermediaUtil.addLinkRelationWithMethod("validatecreateobject", "provisioning",
                    "fileshareviewservice", "validatecreateobject", "POST",
                    "", uriInfo, wrapper, "systemWWN", "virtualFileServerUID");

            HypermediaUtil.addLinkRelationWithMethod("validatecreateftp", "provisioning",
                    "fileshareviewservice", "validatecreateftp", "POST",
                    "", uriInfo, wrapper, "systemWWN", "virtualFileServerUID");

            HypermediaUtil.addLinkRelationWithMethod("freevirtualip", "provisioning",
                    "fileshareviewservice", "freevirtualip", "GET",
                    "", uriInfo, wrapper, "systemWWN", "virtualFileServerUID");
        }
    }

    /**
     * Rest call to get the SMB fileshare create validation.
     *
     * @param apiVersion
     *            A string representing the API version that the client is communicating with
     * @param sessionToken
     *            A string representing the session token associated with this session.
     * @param uriInfo
     *            The context object that will allow us to generate a url
     *
     * @return A response object containing the view layer representation of a file share create SMB dialog data
     *         objects
     * @throws BaseException
     */
    @POST
    @Produces("application/json;charset=UTF-8")
    @Path("/systems/{SystemWWN}/virtualfileservers/{virtualFileServerUID}/fileshares/smb/validatecreate")
    @RegisterLinkRelation("validatecreatesmb")
    public Response getCreateSmbValidateResponse(@HeaderParam("X-API-Version") String apiVersion,
                                      @HeaderParam("Authorization") String sessionToken,
                                      @PathParam("SystemWWN") String systemWWN,
                                      @PathParam("virtualFileServerUID") String vfsUID,
                                      JsonActionParameters<SmbFileShareCreateV1> parameters,
                                      @Context UriInfo uriInfo) throws BaseException {

        CreateFileShareValidationV1 wrapper =
                getLogicModule(apiVersion).getCreateSmbFileShareValidations(uriInfo.getBaseUri(),
                sessionToken, parameters, systemWWN, vfsUID);

        // The create link is offered only when validation is NORMAL and the user may create
        // shares. Because of short-circuit evaluation, the authorization call is skipped whenever
        // validation is not NORMAL. The link carries the real path values, unlike the placeholder
        // create links.
        if (OverallState.NORMAL.equals(wrapper.getOverallValidationState())
                && SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SHARE_CREATE)) {
            HypermediaUtil.addLinkRelationWithMethod("createsmbfileshare", "provisioning",
                    "fileshareservice", "createsmbfileshare", "POST", "", uriInfo, wrapper,
                    systemWWN, vfsUID);
        }

        ObjectRepresentation<CreateFileShareValidationV1> representation = new ObjectRepresentation<>(wrapper,
                uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Rest call to get the NFS fileshare create validation.
     *
     * @param apiVersion
     *            A string representing the API version that the client is communicating with
     * @param sessionToken
     *            A string representing the session token associated with this session.
     * @param uriInfo
     *            The context object that will allow us to generate a url
     *
     * @return A response object containing the view layer representation of a file share create NFS dialog data
     *         objects
     * @throws BaseException
     */
    @POST
    @Produces("application/json;charset=UTF-8")
    @Path("/systems/{SystemWWN}/virtualfileservers/{virtualFileServerUID}/fileshares/nfs/validatecreate")
    @RegisterLinkRelation("validatecreatenfs")
    public Response getCreateNfsValidateResponse(@HeaderParam("X-API-Version") String apiVersion,
                                      @HeaderParam("Authorization") String sessionToken,
                                      @PathParam("SystemWWN") String systemWWN,
                                      @PathParam("virtualFileServerUID") String vfsUID,
                                      JsonActionParameters<NfsFileShareCreateV1> parameters,
                                      @Context UriInfo uriInfo) throws BaseException {

        CreateFileShareValidationV1 wrapper =
                getLogicModule(apiVersion).getCreateNfsFileShareValidations(uriInfo.getBaseUri(),
                sessionToken, parameters, systemWWN, vfsUID);

        if (OverallState.NORMAL.equals(wrapper.getOverallValidationState())
                && SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SHARE_CREATE)) {
            HypermediaUtil.addLinkRelationWithMethod("createnfsfileshare", "provisioning",
                    "fileshareservice", "createnfsfileshare", "POST", "", uriInfo, wrapper,
                    systemWWN, vfsUID);
        }

        ObjectRepresentation<CreateFileShareValidationV1> representation = new ObjectRepresentation<>(wrapper,
                uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Rest call to get the Object fileshare create validation.
     *
     * @param apiVersion
     *            A string representing the API version that the client is communicating with
     * @param sessionToken
     *            A string representing the session token associated with this session.
     * @param uriInfo
     *            The context object that will allow us to generate a url
     *
     * @return A response object containing the view layer representation of a file share create Object dialog data
     *         objects
     * @throws BaseException
     */
    @POST
    @Produces("application/json;charset=UTF-8")
    @Path("/systems/{SystemWWN}/virtualfileservers/{virtualFileServerUID}/fileshares/object/validatecreate")
    @RegisterLinkRelation("validatecreateobject")
    public Response getCreateObjectValidateResponse(@HeaderParam("X-API-Version") String apiVersion,
                                      @HeaderParam("Authorization") String sessionToken,
                                      @PathParam("SystemWWN") String systemWWN,
                                      @PathParam("virtualFileServerUID") String vfsUID,
                                      JsonActionParameters<ObjectFileShareCreateV1> parameters,
                                      @Context UriInfo uriInfo) throws BaseException {

        CreateFileShareValidationV1 wrapper =
                getLogicModule(apiVersion).getCreateObjectFileShareValidations(uriInfo.getBaseUri(),
                sessionToken, parameters, systemWWN, vfsUID);

        if (OverallState.NORMAL.equals(wrapper.getOverallValidationState())
                && SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SHARE_CREATE)) {
            HypermediaUtil.addLinkRelationWithMethod("createobjectfileshare", "provisioning",
                    "fileshareservice", "createobjectfileshare", "POST", "", uriInfo,
                    wrapper,
                    systemWWN, vfsUID);
        }

        ObjectRepresentation<CreateFileShareValidationV1> representation = new ObjectRepresentation<>(wrapper,
                uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Rest call to get the Ftp fileshare create validation.
     *
     * @param apiVersion
     *            A string representing the API version that the client is communicating with
     * @param sessionToken
     *            A string representing the session token associated with this session.
     * @param uriInfo
     *            The context object that will allow us to generate a url
     *
     * @return A response object containing the view layer representation of a file share create Ftp dialog data
     *         objects
     * @throws BaseException
     */
    @POST
    @Produces("application/json;charset=UTF-8")
    @Path("/systems/{SystemWWN}/virtualfileservers/{virtualFileServerUID}/fileshares/ftp/validatecreate")
    @RegisterLinkRelation("validatecreateftp")
    public Response getCreateFtpValidateResponse(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("virtualFileServerUID") String vfsUID,
            JsonActionParameters<FtpFileShareCreateV1> parameters,
            @Context UriInfo uriInfo) throws BaseException {

        CreateFileShareValidationV1 wrapper =
                getLogicModule(apiVersion).getCreateFtpFileShareValidations(uriInfo.getBaseUri(),
                        sessionToken, parameters, systemWWN, vfsUID);

        if (OverallState.NORMAL.equals(wrapper.getOverallValidationState())
                && SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SHARE_CREATE)) {
            HypermediaUtil.addLinkRelationWithMethod("createftpfileshare", "provisioning",
                    "fileshareservice", "createftpfileshare", "POST", "", uriInfo,
                    wrapper,
                    systemWWN, vfsUID);
        }

        ObjectRepresentation<CreateFileShareValidationV1> representation = new ObjectRepresentation<>(wrapper,
                uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Rest call to get all the fileshares in the system.
     *
     * @param apiVersion
     *            A string representing the API version that the client is communicating with
     * @param sessionToken
     *            A string representing the session token associated with this session.
     * @param uriInfo
     *            The context object that will allow us to generate a url
     *
     * @return A response object containing the view layer representation of a file share grid view wrappers
     * @throws BaseException
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/fileshares")
    @RegisterLinkRelation("fileshares")
    @IndexResourceForSearch(returnType = FileShareGridViewV1.class, category = "file-shares", searchGroup = "SSMC")
    public Response getFileShareGridViewForStore(@HeaderParam("X-API-Version") String apiVersion,
                                  @HeaderParam("Authorization") String sessionToken,
                                  @Context UriInfo uriInfo) throws BaseException {

        // The three permission flags are computed once before the loop and shared by every row. A
        // permission change during the request is therefore not reflected per row.
        List<FileShareGridViewV1> wrappers = getLogicModule(apiVersion).getFileShareGridViewWrappers(uriInfo.getBaseUri(), sessionToken);
        Iterator<FileShareGridViewV1> wrapIt = wrappers.iterator();

        // check user authoriz to to access the FILE_SHARE_REMOVE operation in each state.
        boolean removeAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SHARE_REMOVE);

        // check user authoriz to to access the FILE_SHARE_EDIT operation in each state.
        boolean editAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SHARE_EDIT);

        // check user authoriz to to access the FILE_SHARE_CREATE operation in each state.
        boolean createAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SHARE_CREATE);


        // Rows are removed through the iterator itself, which avoids a
        // ConcurrentModificationException while walking the list. This requires the list returned
        // by the logic module to support removal. The remaining rows are later passed to the
        // filtered collection, so a dropped row never reaches the response.
        while (wrapIt.hasNext()) {
            FileShareGridViewV1 wrapper = wrapIt.next();

            // drop non-shadow shares that have no file store
            if (!wrapper.isShadowObject() && wrapper.getFileStoreUID() == null) {
                wrapIt.remove();
                continue;
            }

            // The self link points at the single share endpoint for this system and UID, in place
            // of the grid URL.
            String altPath = getRedirectString(uriInfo, getClass(), "getFileShareGridViewForStore",
                    "getSingleFileShareGridViewForStore", wrapper.getSystemWWN(), wrapper.getUID());
            wrapper.addLink("self", altPath);

            if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
                HypermediaUtil.addLinkRelation("provisioning",
                        "fileshareservice", "sysfileshare", uriInfo, wrapper, wrapper.getSystemWWN(),
                        wrapper.getUID());

                // add authorization based links
                addEditDeleteLinks(uriInfo, wrapper, sessionToken, removeAuth, editAuth, createAuth);

                // The protocol string is compared against each enum's toString. A null or
                // unrecognized protocol matches no branch, so that row gets no summary link.
                if (TPDFileShareProtocol.NFS.toString().equals(wrapper.getProtocol())) {
                    HypermediaUtil.addLinkRelation("provisioning",
                            "fileshareviewservice", "nfssummary", uriInfo, wrapper,
                            wrapper.getSystemWWN(), wrapper.getUID());
                } else if (TPDFileShareProtocol.SMB.toString().equals(wrapper.getProtocol())) {
                    HypermediaUtil.addLinkRelation("provisioning",
                            "fileshareviewservice", "smbsummary", uriInfo, wrapper,
                            wrapper.getSystemWWN(), wrapper.getUID());
                } else if (TPDFileShareProtocol.OBJECT.toString().equals(wrapper.getProtocol())) {
                    HypermediaUtil.addLinkRelation("provisioning",
                            "fileshareviewservice", "objectsummary", uriInfo, wrapper,
                            wrapper.getSystemWWN(), wrapper.getUID());
                } else if (TPDFileShareProtocol.FTP.toString().equals(wrapper.getProtocol())) {
                    HypermediaUtil.addLinkRelation("provisioning",
                            "fileshareviewservice", "ftpsummary", uriInfo, wrapper,
                            wrapper.getSystemWWN(), wrapper.getUID());
                }

            }

            // Unlike the links above, the parent and retention dialog links are added even when
            // the session asks for no extra fields.
            if (wrapper.getFileStoreUID() != null){
                HypermediaUtil.addParent("provisioning",
                        "filestoreviewservice", "viewsysfilestore", "", uriInfo, wrapper,
                        wrapper.getSystemWWN(), wrapper.getFileStoreUID());

                // adding 'dialogdatamanageretention' link for data retention based operations
                HypermediaUtil.addLinkRelation("provisioning",
                        "filestoreviewservice", "dialogdatamanageretention", uriInfo, wrapper,
                        wrapper.getSystemWWN(), wrapper.getFileStoreUID());
            }
        }
        // Filtering runs after the links are built, so links are also built for rows that the
        // query filter then drops. The collection only ever sees rows that survived the file store
        // check above.
        FilterableViewCollection<FileShareGridViewV1> collection = new FilterableViewCollection<>(wrappers,
                FileShareGridViewV1.class).filter(new ChrpFilter(uriInfo));

        Response resp = buildResponse(collection, uriInfo);

        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            // The entity built by buildResponse is cast to BaseHypermedia so that collection-level
            // links can be attached. These links are added after filtering and apply to the whole
            // list, not to rows.
            BaseHypermedia files = (BaseHypermedia) resp.getEntity();
            HypermediaUtil.addLinkRelation("provisioning",
                    "metaservice", "buildversion", uriInfo, files);

            HypermediaUtil.addLinkRelation("provisioning",
                    "metaservice", "availableversions", uriInfo, files);

            // The same create permission computed before the loop also decides the
            // collection-level create links.
            if (createAuth) {
                HypermediaUtil.addLinkRelationWithMethod("createnfsfileshare", "provisioning",
                        "fileshareservice", "createnfsfileshare", "POST", "", uriInfo,
                        files, "systemWWN", "virtualFileServerUID");

                HypermediaUtil.addLinkRelation("provisioning", "fileshareviewservice",
                        "dialogdatacreatefileshare", uriInfo, files);

                HypermediaUtil.addLinkRelationWithMethod("createsmbfileshare", "provisioning",
                        "fileshareservice", "createsmbfileshare", "POST", "", uriInfo,
                        files, "systemWWN", "virtualFileServerUID");

                HypermediaUtil.addLinkRelation("provisioning", "fileshareviewservice",
                        "dialogdatacreatesmbfileshare", uriInfo, files);

                HypermediaUtil.addLinkRelationWithMethod("createobjectfileshare", "provisioning",
                        "fileshareservice", "createobjectfileshare", "POST", "", uriInfo,
                        files, "systemWWN", "virtualFileServerUID");

                HypermediaUtil.addLinkRelation("provisioning", "fileshareviewservice",
                        "dialogdatacreateobjectfileshare", uriInfo, files);
            }

        }

        return resp;
    }

    /**
     * The FileShareUID template uses ".*", so it also matches UIDs that contain slashes. JAX-RS
     * prefers templates with more literal characters, so the mapindex and dialogdata paths under
     * the same prefix still go to their own methods. Unlike the grid, this endpoint does not drop
     * shares that have no file store, and it adds no self link.
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/systems/{SystemWWN}/fileshares/{FileShareUID:.*}")
    @RegisterLinkRelation("sysfileshare")
    public Response getSingleFileShareGridViewForStore(@HeaderParam("X-API-Version") String apiVersion,
                                        @HeaderParam("Authorization") String sessionToken,
                                        @PathParam("SystemWWN") String systemWWN,
                                        @PathParam("FileShareUID") String fileShareUID,
                                        @Context UriInfo uriInfo) throws BaseException {

        FileShareGridViewV1 wrapper = getLogicModule(apiVersion).getFileShareGridViewWrapper(uriInfo.getBaseUri(), sessionToken, systemWWN, fileShareUID);

        // check user authoriz to to access the FILE_SHARE_REMOVE operation in each state.
        boolean removeAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SHARE_REMOVE);

        // check user authoriz to to access the FILE_SHARE_EDIT operation in each state.
        boolean editAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SHARE_EDIT);
        // check user authoriz to to access the FILE_SHARE_CREATE operation in each state.
        boolean createAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SHARE_CREATE);
        // add authorization based links
        addEditDeleteLinks(uriInfo, wrapper, sessionToken, removeAuth, editAuth, createAuth);

        // These summary, parent and export links are added outside the no-extra-fields check. Only
        // the links from addEditDeleteLinks honour that session flag here.
        if (TPDFileShareProtocol.NFS.toString().equals(wrapper.getProtocol())) {
            HypermediaUtil.addLinkRelation("provisioning",
                    "fileshareviewservice", "nfssummary", uriInfo, wrapper, wrapper.getSystemWWN(),
                    wrapper.getUID());
        } else if (TPDFileShareProtocol.SMB.toString().equals(wrapper.getProtocol())) {
            HypermediaUtil.addLinkRelation("provisioning",
                    "fileshareviewservice", "smbsummary", uriInfo, wrapper, wrapper.getSystemWWN(),
                    wrapper.getUID());
        } else if (TPDFileShareProtocol.OBJECT.toString().equals(wrapper.getProtocol())) {
            HypermediaUtil.addLinkRelation("provisioning",
                    "fileshareviewservice", "objectsummary", uriInfo, wrapper, wrapper.getSystemWWN(),
                    wrapper.getUID());
        } else if (TPDFileShareProtocol.FTP.toString().equals(wrapper.getProtocol())) {
            HypermediaUtil.addLinkRelation("provisioning",
                    "fileshareviewservice", "ftpsummary", uriInfo, wrapper, wrapper.getSystemWWN(),
                    wrapper.getUID());
        }

        if (wrapper.getFileStoreUID() != null){
            HypermediaUtil.addParent("provisioning",
                    "filestoreviewservice", "viewsysfilestore", "", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getFileStoreUID());

            // adding 'dialogdatamanageretention' link for data retention based operations
            HypermediaUtil.addLinkRelation("provisioning",
                    "filestoreviewservice", "dialogdatamanageretention", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getFileStoreUID());
        }

        // No path values are passed, so the link does not depend on this share.
        HypermediaUtil.addLinkRelation("provisioning", "exportfileviewservice", "exportfilepath", uriInfo, wrapper);

        ObjectRepresentation<FileShareGridViewV1> representation =
                new ObjectRepresentation<>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Rest call to get the NFS summary view for a given fileshare uid
     *
     * @param apiVersion
     *            A string representing the API version that the client is communicating with
     * @param sessionToken
     *            A string representing the session token associated with this session.
     * @param systemWWN
     *            A string containing the UID of a system
     * @param fileshareID
     *            The uid of the share to get
     * @param uriInfo
     *            The context object that will allow us to generate a url
     *
     * @return A response object containing the view layer representation of a nfs wrappers object
     * @throws BaseException
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/systems/{SystemWWN}/nfssummary/{FileShareUID:.*}")
    @RegisterLinkRelation("nfssummary")
    public Response getNfsSummaryViewForShare(@HeaderParam("X-API-Version") String apiVersion,
                                  @HeaderParam("Authorization") String sessionToken,
                                  @PathParam("SystemWWN") String systemWWN,
                                  @PathParam("FileShareUID") String fileshareID,
                                  @Context UriInfo uriInfo) throws BaseException {

        // The summary is built first, and the display unit is set on it before any links are
        // added.
        NfsSummaryViewV1 wrapper = getLogicModule(apiVersion).getNfsSummaryViewWrappers(uriInfo.getBaseUri(), sessionToken, systemWWN, fileshareID);

        //determine what unit of space measurement, if provided, should be used for byte conversion
        CapacityUnit fileCapacityUnit = UserPreferences.
                getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-file", CapacityUnit.GiB);
        wrapper.setCapacityUnit(fileCapacityUnit);

        // check user authoriz to to access the FILE_SHARE_REMOVE operation in each state.
        boolean removeAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SHARE_REMOVE);

        // check user authoriz to to access the FILE_SHARE_EDIT operation in each state.
        boolean editAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SHARE_EDIT);

        // check user authorization to to access the FILE_SHARE_CREATE operation in each state.
        boolean createAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SHARE_CREATE);
        // add authorization based links
        addEditDeleteLinks(uriInfo, wrapper, sessionToken, removeAuth, editAuth, createAuth);

        // The summary endpoints pass the representation itself to okResponse. The dialog and grid
        // single endpoints pass representation.getObject().
        ObjectViewRepresentation<NfsSummaryViewV1> representation = new ObjectViewRepresentation<>(wrapper, uriInfo);
        return okResponse(representation);
    }

    /**
     * Rest call to get the object share summary view for a given fileshare uid
     *
     * @param apiVersion
     *            A string representing the API version that the client is communicating with
     * @param sessionToken
     *            A string representing the session token associated with this session.
     * @param systemWWN
     *            A string containing the UID of a system
     * @param fileshareID
     *            The uid of the share to get
     * @param uriInfo
     *            The context object that will allow us to generate a url
     *
     * @return A response object containing the view layer representation of an object share summary
     * @throws BaseException
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/systems/{SystemWWN}/objectsummary/{FileShareUID:.*}")
    @RegisterLinkRelation("objectsummary")
    public Response getObjectSummaryViewForShare(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileShareUID") String fileshareID,
            @Context UriInfo uriInfo) throws BaseException {

        ObjectSummaryViewV1 wrapper =
                getLogicModule(apiVersion).getObjectSummaryViewWrappers(uriInfo.getBaseUri(), sessionToken,
                        systemWWN, fileshareID);

        CapacityUnit fileCapacityUnit = UserPreferences.
                getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-file", CapacityUnit.GiB);
        // The same preference key and default unit as the other summaries.
        wrapper.setCapacityUnit(fileCapacityUnit);

        // check user authoriz to to access the FILE_SHARE_REMOVE operation in each state.
        boolean removeAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SHARE_REMOVE);

        // check user authorization to to access the FILE_SHARE_EDIT operation in each state.
        boolean editAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SHARE_EDIT);

        // check user authorization to to access the FILE_SHARE_CREATE operation in each state.
        boolean createAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SHARE_CREATE);

        // add authorization based links
        addEditDeleteLinks(uriInfo, wrapper, sessionToken, removeAuth, editAuth, createAuth);
        ObjectViewRepresentation<ObjectSummaryViewV1> representation = new ObjectViewRepresentation<>(wrapper, uriInfo);
        return okResponse(representation);
    }

    /**
     * Rest call to get the SMB summary view for a given fileshare uid
     *
     * @param apiVersion
     *            A string representing the API version that the client is communicating with
     * @param sessionToken
     *            A string representing the session token associated with this session.
     * @param systemWWN
     *            A string containing the UID of a system
     * @param fileshareID
     *            The uid of the share to get
     * @param uriInfo
     *            The context object that will allow us to generate a url
     *
     * @return A response object containing the view layer representation of a smb wrappers object
     * @throws BaseException
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/systems/{SystemWWN}/smbsummary/{FileShareUID:.*}")
    @RegisterLinkRelation("smbsummary")
    public Response getSmbSummaryViewForShare(@HeaderParam("X-API-Version") String apiVersion,
                                  @HeaderParam("Authorization") String sessionToken,
                                  @PathParam("SystemWWN") String systemWWN,
                                  @PathParam("FileShareUID") String fileshareID,
                                  @Context UriInfo uriInfo) throws BaseException {

        SmbSummaryViewV1 wrapper =
                getLogicModule(apiVersion).getSmbSummaryViewWrappers(uriInfo.getBaseUri(), sessionToken,
                        systemWWN, fileshareID);

        //determine what unit of space measurement, if provided, should be used for byte conversion
        CapacityUnit fileCapacityUnit = UserPreferences.
                getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-file", CapacityUnit.GiB);
        wrapper.setCapacityUnit(fileCapacityUnit);

        // The permissions are shown as their own filterable table on the summary, set through
        // setPermissionsTable.
        List<SmbPermitV1> perms = wrapper.getPermissions();
        // The same request filter is applied to the permission table, so query filter parameters
        // narrow this table as well as the main resource.
        FilterableViewCollection<SmbPermitV1> permCollection = new FilterableViewCollection<>(perms,
                SmbPermitV1.class).filter(new ChrpFilter(uriInfo));

        // The authorization call runs once per permission entry and gives the same answer each
        // time. The edit links on each entry point at the whole share, not at the entry.
        for (SmbPermitV1 permWrapper : permCollection.getMembers()) {

            // check user authorization to to access the FILE_SHARE_EDIT operation in each state.
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.FILE_SHARE_EDIT)) {
                HypermediaUtil.addLinkRelation("provisioning",
                        "fileshareviewservice", "dialogdataeditfileshare", uriInfo,
                        permWrapper, wrapper.getSystemWWN(), wrapper.getUID());

                HypermediaUtil.addLinkRelationWithMethod("editfileshare", "provisioning",
                        "fileshareservice", "editfileshare", "PUT", "", uriInfo, permWrapper,
                        wrapper.getSystemWWN(), wrapper.getUID());
            }
        }

        // The order of these keys sets the table's column order, as name, type, value. A mutable
        // ArrayList copy is passed rather than the fixed-size Arrays.asList view.
        permCollection.setColumnHeaderKeys(new ArrayList<String>(Arrays.asList("SmbPermitV1.name",
                "SmbPermitV1.type", "SmbPermitV1.value")));

        // An empty array, not null, states that this table needs no user preferences.
        permCollection.setNeededPreferences();
        wrapper.setPermissionsTable(permCollection);

        List<SmbClientV1> clients = wrapper.getClientList();
        // The client list is filtered with the same request filter as the permission table.
        FilterableViewCollection<SmbClientV1> clientCollection = new FilterableViewCollection<>(clients,
                SmbClientV1.class).filter(new ChrpFilter(uriInfo));

        // As with the permissions, each client entry gets edit links for the whole share when the
        // user may edit.
        for (SmbClientV1 clientWrapper : clientCollection.getMembers()) {

            // check user authoriz to to access the FILE_SHARE_EDIT operation in each state.
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.FILE_SHARE_EDIT)) {
                HypermediaUtil.addLinkRelation("provisioning",
                        "fileshareviewservice", "dialogdataeditfileshare", uriInfo,
                        clientWrapper, wrapper.getSystemWWN(), wrapper.getUID());

                HypermediaUtil.addLinkRelationWithMethod("editfileshare", "provisioning",
                        "fileshareservice", "editfileshare", "PUT", "", uriInfo, clientWrapper,
                        wrapper.getSystemWWN(), wrapper.getUID());
            }
        }

        // Client columns in display order, as client, type.
        clientCollection.setColumnHeaderKeys(new ArrayList<String>(Arrays.asList("SmbClientV1.client",
                "SmbClientV1.type")));

        clientCollection.setNeededPreferences();
        wrapper.setClientsTable(clientCollection);

        // check user authoriz to to access the FILE_SHARE_REMOVE operation in each state.
        boolean removeAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SHARE_REMOVE);

        // check user authoriz to to access the FILE_SHARE_EDIT operation in each state.
        boolean editAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SHARE_EDIT);

        // check user authorization to access the FILE_SHARE_CREATE operation in each state.
        boolean createAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SHARE_CREATE);

        // add authorization based links
        addEditDeleteLinks(uriInfo, wrapper, sessionToken, removeAuth, editAuth, createAuth);

        ObjectViewRepresentation<SmbSummaryViewV1> representation = new ObjectViewRepresentation<>(wrapper, uriInfo);
        return okResponse(representation);
    }

    /**
     * Rest call to get a free virtual ip for a given VFS
     *
     * @param apiVersion           A string representing the API version that the client is
     *                             communicating with
     * @param sessionToken         A string representing the session token associated with
     *                             this session.
     * @param systemWWN            A string containing the UID of a system
     * @param virtualFileServerUID A string containing the UID of the virtual file server
     * @param uriInfo              The context object that will allow us to generate a url
     * @return A response object containing a free virtual ip
     * @throws BaseException
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/systems/{SystemWWN}/virtualfileservers/{virtualFileServerUID}/freevip")
    @RegisterLinkRelation("freevirtualip")
    public Response getVirtualIpForCreateVfs(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("virtualFileServerUID") String virtualFileServerUID,
            @Context UriInfo uriInfo) throws BaseException {

        // Returned without a representation, so this response carries no links.
        FtpFreeIpViewV1 wrapper =
                getLogicModule(apiVersion).getFreeVipForFtpShare(uriInfo.getBaseUri(), sessionToken, systemWWN, virtualFileServerUID);

        return okResponse(wrapper);
    }

    /**
     * Rest call to get the FTP summary view for a given fileshare uid
     *
     * @param apiVersion
     *            A string representing the API version that the client is communicating with
     * @param sessionToken
     *            A string representing the session token associated with this session.
     * @param systemWWN
     *            A string containing the UID of a system
     * @param fileshareID
     *            The uid of the share to get
     * @param uriInfo
     *            The context object that will allow us to generate a url
     *
     * @return A response object containing the view layer representation of a ftp wrappers object
     * @throws BaseException
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/systems/{SystemWWN}/ftpsummary/{FileShareUID:.*}")
    @RegisterLinkRelation("ftpsummary")
    public Response getFtpSummaryViewForShare(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileShareUID") String fileshareID,
            @Context UriInfo uriInfo) throws BaseException {

        FtpSummaryViewV1 wrapper =
                getLogicModule(apiVersion).getFtpSummaryViewWrappers(uriInfo.getBaseUri(), sessionToken,
                        systemWWN, fileshareID);

        //determine what unit of space measurement, if provided, should be used for byte conversion
        CapacityUnit fileCapacityUnit = UserPreferences.
                getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-file", CapacityUnit.GiB);
        // The unit is set before the links are added. The default of GiB matches the other
        // summaries.
        wrapper.setCapacityUnit(fileCapacityUnit);

        // check user authorization to to access the FILE_SHARE_REMOVE operation in each state.
        boolean removeAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SHARE_REMOVE);

        // check user authorization to to access the FILE_SHARE_EDIT operation in each state.
        boolean editAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SHARE_EDIT);

        // check user authorization to to access the FILE_SHARE_CREATE operation in each state.
        boolean createAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.FILE_SHARE_CREATE);
        // add authorization based links
        addEditDeleteLinks(uriInfo, wrapper, sessionToken, removeAuth, editAuth, createAuth);

        ObjectViewRepresentation<FtpSummaryViewV1> representation = new ObjectViewRepresentation<>(wrapper, uriInfo);
        return okResponse(representation);
    }

    /**
     * There is no link relation for this endpoint, so no other response here links to it.
     * childLimit is 20 when the query parameter is absent. A non-integer value fails JAX-RS
     * parameter conversion, which answers with 404. The capacity unit is passed into the logic
     * call rather than set on the result afterwards.
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/systems/{SystemWWN}/fileshares/{FileShareUID}/mapindex")
    public Response getMapIndex(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileShareUID") String fileShareUID,
            @QueryParam("childLimit") @DefaultValue("20") Integer childLimit,
            @Context UriInfo uriInfo) throws BaseException {
        CapacityUnit capacityUnit = UserPreferences.
                getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-file", CapacityUnit.GiB);
        // The whole UriInfo is passed here, where most other logic calls receive only the base
        // URI.
        DeviceMapIndex mapIndex = getLogicModule(apiVersion).getFileShareMapIndex(uriInfo,
                sessionToken, systemWWN, fileShareUID, childLimit, capacityUnit);
        ObjectRepresentation<DeviceMapIndex> representation =
                new ObjectRepresentation<>(mapIndex, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Rest call to get the ScheduleScan dialog data.
     * @param apiVersion A string representing the API version that the client is communicating with
     * @param sessionToken A string representing the session token associated with this session.
     * @param systemWWN A String representing the System WWN Object Id
     * @param fileShareUID A String representing fileShare UID Object Id
     * @param uriInfo The context object that will allow us to generate a url
     *
     * @return A response object containing the view layer representation of a schedule scan dialog data objects
     * @throws BaseException
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/systems/{systemWWN}/fileshares/{FileShareUID}/dialogdata/schedulescan")
    @RegisterLinkRelation("dialogdataschedulescan")
    public Response getDialogDataForScheduleDataRetentionScan(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("systemWWN") String systemWWN,
            @PathParam("FileShareUID") String fileShareUID,
            @Context UriInfo uriInfo) throws BaseException {

        // The logic call receives the request URI, where most endpoints in this class pass the
        // base URI. The result is returned as is, so it carries no links from this class.
        ManageDataRetentionDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForScheduleDataRetentionScan(uriInfo.getRequestUri(),
                        sessionToken, systemWWN, fileShareUID);
        return okResponse(wrapper);
    }

    /**
     * Rest call to get the fileshare audit operation details wrapper.
     *
     * @param apiVersion
     *            A String representing the API version that the client is communicating with
     * @param sessionToken
     *            A String representing the session token associated with this session.
     * @param uriInfo
     *            The context object that will allow us to generate a url
     * @return A response object containing the view layer representation of a file share audit wrapper
     * @throws BaseException
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/systems/{systemWWN}/fileshares/{FileShareUID}/fileaccessaudit")
    @RegisterLinkRelation("fileaccessauditsmb")
    public Response getFsAuditOperationDetails(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("systemWWN") String systemWWN,
            @PathParam("FileShareUID") String fileShareUID,
            @Context UriInfo uriInfo) throws BaseException {

        // This method is registered under the "fileaccessauditsmb" relation, which
        // addEditDeleteLinks adds to every share regardless of protocol. The logic call receives
        // the request URI.
        FileShareAuditDataView wrapper = getLogicModule(apiVersion).getFsAuditOperationDetails(uriInfo.getRequestUri(),
                sessionToken, systemWWN, fileShareUID);

        return okResponse(wrapper);
    }

    /**
     * Rest call to get the fileshare audit operation details in NFS file view.
     *
     * @param apiVersion   A String representing the API version that the client is
     *                     communicating with
     * @param sessionToken A String representing the session token associated with this
     *                     session.
     * @param uriInfo      The context object that will allow us to generate a url
     * @return A response object containing the view layer representation of a NFS file share audit wrapper
     * @throws BaseException
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/systems/{SystemWWN}/fileshares/{FileShareUID}/fileaccessauditnfs")
    @RegisterLinkRelation("fileaccessauditnfs")
    public Response getAccessAuditPolicyDetailsForNFSView(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("FileShareUID") String fileShareUID,
            @Context UriInfo uriInfo) throws BaseException {

        // Returned without a representation, so no links are attached here.
        NfsFileShareAuditDataViewWrapperV1 wrapper = 
                getLogicModule(apiVersion).getNFSAuditOperationDetails(uriInfo.getBaseUri(), sessionToken, systemWWN,
                        fileShareUID);
        return okResponse(wrapper);
    }
}
