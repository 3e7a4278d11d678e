package com.hp.tpd.provisioning.uiview.v1.service;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.logic.util.StorageContainerActionValidator;
import com.hp.tpd.provisioning.uiview.logic.interfaces.StorageContainerViewLogic;
import com.hp.tpd.provisioning.uiview.logic.interfaces.VolumeSetViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.storagecontainer.StorageContainerMultipleDeleteInfoV1;
import com.hp.tpd.provisioning.uiview.v1.model.storagecontainer.StorageContainerViewV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.set.VolumeSetCreateEditDialogDataViewWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.search.IndexResourceForSearch;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.list.WrappersListUtil;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;

import java.net.URI;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;

/**
 * Outwardly exposed end points of the RESTful interface, and resource that implements the
 * services.
 */
@Path("/storagecontainerviewservice")
@RegisterService({ "storagecontainerviewservice" })
public class StorageContainerViewRestV1 extends ServerResource
{

    public StorageContainerViewRestV1() throws LogicModuleNotFoundException
    {
        super();
    }

    /**
     * This method provides an instance of the logic module with the right version that is good for
     * further resource calls
     * 
     * @param version
     *            the apiversion for the resource
     * @return the object of storageContainerViewLogicModule
     * @throws BaseException
     *             a BaseException
     */
    private StorageContainerViewLogic getLogicModule(String version) throws BaseException
    {
        // The base class returns the module registered for StorageContainerViewLogic in the
        // requested API version.
        return getLogicModule(version, StorageContainerViewLogic.class);
    }

    /**
     * This method provides an instance of the logic module with the right version that is good for
     * further resource calls
     * 
     * @param version
     *            the apiversion for the resource
     * @return the object of storageVvsetLogicModule
     * @throws BaseException
     *             a BaseException
     */
    protected VolumeSetViewLogic getVvsetLogicModule(final String version) throws BaseException
    {
        // The module is resolved per call from the X-API-Version header value.
        return getLogicModule(version, VolumeSetViewLogic.class);
    }

    // This value must stay equal to the @Path and @RegisterService name of this class, because
    // link relations are resolved by service name.
    protected String getLinkClassName()
    {

        return "storagecontainerviewservice";
    }

    // Adds links to one container. Links under /systems/{SystemWWN}/storagecontainers/{ScUID} get
    // the WWN and the UID in that order. Create and the bulk delete dialog take no path values,
    // because they do not refer to a single container.
    protected void addLinks(final StorageContainerViewV1 wrapper, final UriInfo uriInfo)
            throws BaseException
    {

        // The parent link points to the owning system by its WWN.
        HypermediaUtil.addParent("system", "systemviewservice", "system", "", uriInfo, wrapper,
                wrapper.getSystemWWN());

        HypermediaUtil.addLinkRelation("self", "provisioning", getLinkClassName(),
                "storagecontainer", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
        HypermediaUtil.addLinkRelation("provisioning",
                "virtualmachineviewservice",
                "storagecontainervirtualmachines", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
        HypermediaUtil.addLinkRelation("provisioning",
                "vvolviewservice",
                "storagecontainervvols", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());

        HypermediaUtil.addLinkRelation("provisioning",
                getLinkClassName(),
                "authdatacreatestoragecontainer", uriInfo, wrapper);
        HypermediaUtil.addLinkRelation("provisioning",
                getLinkClassName(),
                "authdataeditstoragecontainer", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());

        HypermediaUtil.addLinkRelation("provisioning",
                getLinkClassName(),
                "dialogdatacreatestoragecontainer", uriInfo, wrapper);
        HypermediaUtil.addLinkRelation("provisioning",
                getLinkClassName(),
                "dialogdatadeletestoragecontainers", uriInfo, wrapper);
        // The method-bearing links tell the client which HTTP verb the storage container service
        // expects for each action.
        HypermediaUtil.addLinkRelationWithMethod("provisioning",
                "storagecontainerservice",
                "createstoragecontainer", "POST", "", uriInfo, wrapper);
        HypermediaUtil.addLinkRelationWithMethod("provisioning",
                "storagecontainerservice",
                "updatestoragecontainer", "POST", "", uriInfo, wrapper,
                wrapper.getSystemWWN(), wrapper.getUID());
        HypermediaUtil.addLinkRelationWithMethod("provisioning",
                "storagecontainerservice",
                "deletestoragecontainers", "DELETE", "", uriInfo, wrapper);

    }

    /**
     * Given a set of wrappers, this will generate a FilterableViewCollection, based off the
     * parameters in uriInfo.
     * 
     * @throws BaseException
     *             a BaseException
     */
    protected FilterableViewCollection<StorageContainerViewV1> getFilterableViewCollection(
            final List<StorageContainerViewV1> wrappers, final UriInfo uriInfo) throws BaseException
    {

        // The filter runs before links are added, so links are built only for members that survive
        // the filter.
        FilterableViewCollection<StorageContainerViewV1> collection = new FilterableViewCollection<StorageContainerViewV1>(
                wrappers, StorageContainerViewV1.class).filter(new ChrpFilter(uriInfo));
        for (final StorageContainerViewV1 wrapper : collection.getMembers())
        {
            addLinks(wrapper, uriInfo);
        }
        return collection;
    }

    /**
     * Get all Storage Containers
     * 
     * @param version
     *            The api version
     * @param sessionToken
     *            This is being generated for session
     * @param uriInfo
     *            This is an implementation of interface containing base URI for API
     * @return status of the HTTP response and returns entity in the response that contains a
     *         collection of Storage Container informations
     * @throws BaseException
     *             a BaseException
     */
    @GET
    @Path("/storagecontainers")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("storagecontainers")
    @IndexResourceForSearch(returnType = StorageContainerViewV1.class, category = "storage-containers", searchGroup = "SSMC")
    public Response getAll(@HeaderParam("X-API-Version") final String version,
            @HeaderParam("Authorization") final String sessionToken,
            @Context final UriInfo uriInfo) throws BaseException
    {
        // A missing or empty Authorization header ends the request with 401 before any logic
        // module or preference is read. Every endpoint except the delete dialog does this.
        if ((sessionToken == null) || sessionToken.isEmpty())
        {
            return statusResponse(Response.Status.UNAUTHORIZED, "Invalid Session Token");
        }
        // The user's capacity display preference sets the units of the returned sizes. GiB is used
        // when the preference is not set.
        final CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(
                "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
        final List<StorageContainerViewV1> wrappers = getLogicModule(version)
                .getStorageContainerWrappers(uriInfo.getBaseUri(), sessionToken, capacityUnit);

        // Each flag is one system-wide answer, not a per-container one. If any system allows the
        // operation, every container in the list gets the same flag. The three checks each repeat
        // the session check and the array lookup.
        final boolean isCreateAuthorized = doesAnySystemsSupportVVolOp(uriInfo.getBaseUri(),
                sessionToken, TPDOperation.VOLUME_SET_CREATE);
        final boolean isEditAuthorized = doesAnySystemsSupportVVolOp(uriInfo.getBaseUri(),
                sessionToken,
                TPDOperation.VOLUME_SET_MODIFY);
        final boolean isDeleteAuthorized = doesAnySystemsSupportVVolOp(uriInfo.getBaseUri(),
                sessionToken, TPDOperation.VOLUME_SET_REMOVE);

        // The flags must be set before the collection and response are built so that they are part
        // of the returned members.
        for (final StorageContainerViewV1 wrapper : wrappers)
        {
            wrapper.enableCreate(isCreateAuthorized);
            wrapper.enableEdit(isEditAuthorized);
            wrapper.enableDelete(isDeleteAuthorized);
        }

        final FilterableViewCollection<StorageContainerViewV1> collection = getFilterableViewCollection(
                wrappers, uriInfo);
        // These collection-level create links are added only when create is allowed on some
        // system. The cast expects buildResponse to return a BaseHypermedia entity.
        final Response response = buildResponse(collection, uriInfo);
        /**
         * Provisioning link relations at Collection level
         */
        if (isCreateAuthorized)
        {
            final BaseHypermedia hypermedia = (BaseHypermedia) response.getEntity();
            // The literal here is the same value getLinkClassName returns.
            HypermediaUtil.addLinkRelation(
                    "provisioning", "storagecontainerviewservice",
                    "authdatacreatestoragecontainer", "", uriInfo, hypermedia);
            HypermediaUtil.addLinkRelation(
                    "provisioning", "storagecontainerviewservice",
                    "dialogdatacreatestoragecontainer", "", uriInfo, hypermedia);
            HypermediaUtil.addLinkRelationWithMethod("provisioning",
                    "storagecontainerservice",
                    "createstoragecontainer", "POST",
                    "", uriInfo, hypermedia);
        }

        return response;
    }

    /**
     * Get all Storage Containers owned by a registered array
     * 
     * @param version
     *            The api version
     * @param sessionToken
     *            This is being generated for session
     * @param uriInfo
     *            This is an implementation of interface containing base URI for API
     * @param systemWWN
     *            Unique ID for a registered array
     * @return status of the HTTP response and returns entity in the response that contains a
     *         collection of Storage Container Informations
     * @throws BaseException
     *             a BaseException
     */
    @GET
    @Path("/systems/{SystemWWN}/storagecontainers")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("systemstoragecontainers")
    public Response getSystemAll(@HeaderParam("X-API-Version") final String version,
            @HeaderParam("Authorization") final String sessionToken,
            @Context final UriInfo uriInfo,
            @PathParam("SystemWWN") final String systemWWN)
            throws BaseException
    {
        if ((sessionToken == null) || sessionToken.isEmpty())
        {
            return statusResponse(Response.Status.UNAUTHORIZED, "Invalid Session Token");
        }
        final CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(
                "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
        final List<StorageContainerViewV1> wrappers = getLogicModule(version)
                .getStorageContainerWrappers(uriInfo.getBaseUri(), sessionToken, systemWWN,
                        capacityUnit);
        final FilterableViewCollection<StorageContainerViewV1> collection = getFilterableViewCollection(
                wrappers, uriInfo);
        return buildResponse(collection, uriInfo);
    }

    /**
     * Get a Storage Container by UID from a Registered Array
     * 
     * @param version
     *            The api version
     * @param sessionToken
     *            This is being generated for session
     * @param uriInfo
     *            This is an implementation of interface containing base URI for API
     * @param systemWWN
     *            Unique ID for a registered array
     * @param scUID
     *            Unique ID for a Storage Container
     * @return status of the HTTP response and returns entity in the response that contains a
     *         collection of Storage Container informations
     * @throws BaseException
     *             a BaseException
     */
    @GET
    @Path("/systems/{SystemWWN}/storagecontainers/{ScUID}")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("storagecontainer")
    public Response getSingle(@HeaderParam("X-API-Version") final String version,
            @HeaderParam("Authorization") final String sessionToken,
            @Context final UriInfo uriInfo,
            @PathParam("SystemWWN") final String systemWWN,
            @PathParam("ScUID") final String scUID) throws BaseException
    {
        if ((sessionToken == null) || sessionToken.isEmpty())
        {
            return statusResponse(Response.Status.UNAUTHORIZED, "Invalid Session Token");
        }
        final CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(
                "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
        final StorageContainerViewV1 wrapper = getLogicModule(version)
                .getStorageContainerWrapper(uriInfo.getBaseUri(), sessionToken, systemWWN, scUID,
                        capacityUnit);

        // Compaction and dedup figures are computed only for the single-container view. The list
        // endpoints do not call this.
        wrapper.calcCompactionDedupData();
        addLinks(wrapper, uriInfo);

        // The single container is returned as a plain object, not as a filterable collection, so
        // ChrpFilter parameters have no effect here.
        final ObjectRepresentation<StorageContainerViewV1> representation = new ObjectRepresentation<StorageContainerViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Auth Dialog data for create of a Storage Container
     * 
     * @param version
     *            The api version
     * @param sessionToken
     *            This is being generated for session
     * @param uriInfo
     *            This is an implementation of interface containing base URI for API
     * @return Status of HTTP response and Returns entity in the response.
     * @throws BaseException
     *             a BaseException
     */
    @GET
    @Path("/authdata/create")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("authdatacreatestoragecontainer")
    public Response getAuthDialogDataForCreateStorageContainer(
            @HeaderParam("X-API-Version") final String version,
            @HeaderParam("Authorization") final String sessionToken,
            @Context final UriInfo uriInfo) throws BaseException
    {
        if ((sessionToken == null) || sessionToken.isEmpty())
        {
            return statusResponse(Response.Status.UNAUTHORIZED, "Invalid Session Token");
        }
        // Create rights are checked across all connected systems, not for one container.
        final Boolean isCreateStgContnrAuth = getLogicModule(version)
                .isCreateStorageContainerAuthorized(
                        uriInfo.getBaseUri(), sessionToken);
        if (isCreateStgContnrAuth)
        {
            return okResponse(true);
        }
        else
        {
            // A 403 is thrown with extended message key StorageContainer.006 instead of returning
            // false, so the client sees an error and not a 200.
            throw new BaseException("You are not authorized to create Storage Container on any of the connected storage systems",
                    403)
                            .setExtendedErrorMessage(
                                    "StorageContainer.006");
        }
    }

    /**
     * Create Dialog Data for a Storage Container
     * 
     * @param version
     *            The api version
     * @param sessionToken
     *            This is being generated for session
     * @param uriInfo
     *            This is an implementation of interface containing base URI for API
     * @return Status of HTTP response and a collection of attributes and the requirements
     *         associated with the attributes to create the Storage Container.
     * @throws BaseException
     *             a BaseException
     */
    @GET
    @Path("/dialogdata/create")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatacreatestoragecontainer")
    public Response getDialogDataForCreateStorageContainer(
            @HeaderParam("X-API-Version") final String version,
            @HeaderParam("Authorization") final String sessionToken,
            @Context final UriInfo uriInfo) throws BaseException
    {
        if ((sessionToken == null) || sessionToken.isEmpty())
        {
            return statusResponse(Response.Status.UNAUTHORIZED, "Invalid Session Token");
        }
        final VolumeSetCreateEditDialogDataViewWrapperV1 createData =
                getLogicModule(version)
                        .getDialogDataForCreateStorageContainer(uriInfo.getBaseUri(), sessionToken);

        final Response resp = okResponse(createData);

        return resp;
    }

    /**
     * Authorization data for edit of a Storage Container
     * 
     * @param version
     *            The api version
     * @param sessionToken
     *            This is being generated for session
     * @param systemWWN
     *            Unique ID for a registered array
     * @param scUID
     *            Unique ID for a Storage Container
     * @param uriInfo
     *            This is an implementation of interface containing base URI for API
     * @return Status of HTTP response and Returns entity in the response.
     * @throws BaseException
     *             a BaseException
     */
    @GET
    @Path("/systems/{SystemWWN}/storagecontainers/{ScUID}/authdata/edit")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("authdataeditstoragecontainer")
    public Response getAuthDataForEditStorageContainer(
            @HeaderParam("X-API-Version") final String version,
            @HeaderParam("Authorization") final String sessionToken,
            @PathParam("SystemWWN") final String systemWWN,
            @PathParam("ScUID") final String scUID,
            @Context final UriInfo uriInfo) throws BaseException
    {
        if (sessionToken == null || sessionToken.isEmpty())
        {
            return statusResponse(Response.Status.UNAUTHORIZED, "Invalid Session Token");
        }

        // Edit rights are checked for this container, on its system, as the volume set modify
        // operation.
        final Boolean isModifyStgContnrAuth = getLogicModule(version)
                .isOpStorageContainerAuthorized(
                        uriInfo.getBaseUri(), sessionToken,
                        systemWWN, scUID,
                        TPDOperation.VOLUME_SET_MODIFY);
        if (isModifyStgContnrAuth)
        {
            return okResponse(true);
        }
        else
        {
            // The 403 carries message key StorageContainer.007, which is separate from the create
            // key.
            throw new BaseException("You are not authorized to edit this Storage Container.",
                    403)
                            .setExtendedErrorMessage(
                                    "StorageContainer.007");
        }
    }

    /**
     * Dialog data for delete of a Storage Container
     * 
     * @param version
     *            The api version
     * @param sessionToken
     *            This is being generated for session
     * @param UIDs
     *            Unique IDs of the Storage Containers
     * @param uriInfo
     *            This is an implementation of interface containing base URI for API
     * @return Returns entity in the response and the status code 200.
     * @throws BaseException
     *             a BaseException
     */
    @GET
    @Path("/dialogdata/delete")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatadeletestoragecontainers")
    public Response getDialogDataForDeleteStorageContainer(
            @HeaderParam("X-API-Version") final String version,
            @HeaderParam("Authorization") final String sessionToken,
            @MatrixParam("uids") final String UIDs,
            @Context final UriInfo uriInfo) throws BaseException
    {

        // Check to make sure the uids matrix parameter is present.
        if (UIDs == null || UIDs.trim().isEmpty())
        {
            // A missing or blank uids matrix parameter gives a 400 before the logic module is
            // reached.
            throw new BaseException("The URI is missing an expected matrix parameter: (" + UIDs
                    + ").", 400).setExtendedErrorMessage(
                            "Provisioning.0026",
                            "uids");
        }
        // The uids value is split at commas into the list of container IDs passed to the logic
        // module.
        final List<String> scUids = WrappersListUtil.asListWithQuotesStripped(UIDs,
                ",");
        final StorageContainerMultipleDeleteInfoV1 deleteData = getLogicModule(version)
                .getMultiStorageContainerDeleteInfo(uriInfo.getBaseUri(), sessionToken, scUids);

        // The delete link is built only from the IDs the logic module reports as deletable, not
        // from the IDs that were requested.
        if (!scUids.isEmpty())
        {
            final String method = "DELETE";
            // The {uids} placeholder is filled with the joined deletable IDs. For example,
            // deletable IDs a and c give ;uids=a,c on the DELETE link.
            final String matrixParam = ";uids={uids}";

            final String uidsString = StringUtils.join(deleteData.getDeletableIdsList(),
                    ",");
            // StringUtils.join yields null for a null list and an empty string for an empty one.
            // In both cases no delete link is added.
            if (uidsString != null && uidsString.length() > 0)
            {
                HypermediaUtil.addLinkRelationWithMethod(
                        "provisioning",
                        "storagecontainerservice",
                        "deletestoragecontainers",
                        method, matrixParam, uriInfo, deleteData,
                        uidsString);
            }
        }
        // With no per-container delete info the answer is 204 with no body, so any delete link
        // added above is not sent.
        if (deleteData.getStorageContainerDeleteInfo().isEmpty())
        {
            return noContentResponse();
        }

        final ObjectRepresentation<StorageContainerMultipleDeleteInfoV1> representation = new ObjectRepresentation<StorageContainerMultipleDeleteInfoV1>(
                deleteData, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * @param uri
     *            - the base URI
     * @param sessionToken
     *            - the authorization session token
     * @param operation
     *            - the operation to check
     * @return true if at least one system can support provided operation
     */
    private boolean doesAnySystemsSupportVVolOp(final URI uri, final String sessionToken,
            final TPDOperation operation)
    {
        // Short circuit up front.
        if (!SessionCommunicator.isOperationAuthorizedAnySystem(uri, sessionToken, operation))
        {
            return false;
        }

        List<TPDStorageArray> storageArrayList = null;
        try
        {
            storageArrayList = SystemUtil.getAccessibleArrays(uri, sessionToken);
        }
        catch (final BaseException e)
        {
            // just return default true
            return true;
        }
        // A null or empty array list gives false, because no array is left to pass the version
        // check.
        if (storageArrayList == null || storageArrayList.isEmpty())
        {
            // no accessible array can support the operation
            return false;
        }

        // The first array whose version validates ends the search with true. Any exception from
        // validateVersion marks only that array as unsupported, and the loop moves on to the next
        // one.
        for (final TPDStorageArray storageArray : storageArrayList)
        {
            try
            {
                StorageContainerActionValidator.validateVersion(storageArray);
                return true;
            }
            catch (final Exception e)
            {
                // unsupported version, try the next array
            }
        }
        return false;
    }
}
