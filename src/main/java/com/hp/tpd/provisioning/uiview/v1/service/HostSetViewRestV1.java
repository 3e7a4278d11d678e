/*
 * Serves read-only host-set views over JAX-RS under /hostsetviewservice: all host sets, sets per
 * system or per system and domain, dialog data for create, delete, update and unexport, active
 * paths, and a map index. Each endpoint resolves a HostSetViewLogic for the X-API-Version header
 * through getLogicModule and fetches the data from it. Some endpoints then narrow the result with
 * a ChrpFilter built from the request URI, and many attach hypermedia links through
 * HypermediaUtil. The response is built with the inherited buildResponse or okResponse. The
 * dialog-data endpoints check permissions through SessionCommunicator before any data is read. The
 * session's noExtraFields flag in ClientSessionDataStore decides whether getAll and addLinks add
 * links.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.DomainViewV1;
import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.objectset.uiview.v1.base.ObjectSetViewRestV1;
import com.hp.tpd.objectset.uiview.v1.model.ObjectSetViewV1;
import com.hp.tpd.provisioning.uiview.logic.interfaces.HostSetViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.set.HostSetActivePathViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.set.HostSetUnexportHostSetDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.set.HostSetUpdateHostSetDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.set.HostSetViewV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.set.HostSetUnexportHostSetDialogDataViewWrapperV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.set.HostSetViewWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.search.IndexResourceForSearch;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.base.BaseValueGetWrapper;
import com.hp.tpd.share.web.wrappers.list.WrappersListUtil;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDOperation;

import java.util.Arrays;
import java.util.List;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * The path, the registered service name and the value returned by getLinkServiceName are the same
 * string, and link relations that target "hostsetviewservice" depend on all three matching.
 */
@Path("/hostsetviewservice")
@RegisterService("hostsetviewservice")
public class HostSetViewRestV1 extends ObjectSetViewRestV1<ObjectSetViewV1, HostViewV1>
{
    /**
     * The preference key "dataformat-capacitydisplay-hosts" and the GiB default are repeated in
     * getSystemSingleHostSetForActivePaths and getMapIndex, so change all three together or the
     * capacity units shown will diverge.
     */
    public HostSetViewRestV1() throws LogicModuleNotFoundException
    {
        super("dataformat-capacitydisplay-hosts", CapacityUnit.GiB, HostSetViewV1.class);
    }

    /**
     * The return type is narrowed to HostSetViewLogic, which gives callers in this class the
     * host-set methods such as getDialogDataForHostSetCreate without a cast.
     */
    @Override
    protected HostSetViewLogic getLogicModule(String apiVersion) throws BaseException
    {
        return ServerResource.getLogicModule(apiVersion, HostSetViewLogic.class);
    }

    /**
     * Lists host sets across systems, and listUID is handed to the inherited getAllCollection.
     * Links are added in two passes: per member before the response is built, and on the
     * collection entity after it.
     */
    @Path("/sets")
    @GET
    @Produces("application/json;charset=UTF-8")
    @IndexResourceForSearch(returnType = HostSetViewV1.class, category = "host-sets", searchGroup = "SSMC")
    public Response getAll(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam("Authorization") String sessionToken,
            @QueryParam("listUID") String listUID, @Context UriInfo uriInfo) throws BaseException
    {
        // The collection is already filtered and wrapped by the base class, so the loop below
        // decorates only the members that will be returned.
        FilterableViewCollection<ObjectSetViewV1<HostViewV1>> collection = getAllCollection(apiVersion, sessionToken, uriInfo, listUID);
        // With noExtraFields set, neither the member links here nor the collection links below are
        // added, and the response holds plain data.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields())
        {
            // Each member gets a hostsbyset link keyed by its system WWN and UID, plus a parent
            // link to its system keyed by the WWN alone.
            for (final ObjectSetViewV1 wrapper : collection.getMembers())
            {
                // provisioning / hostviewservice / hostsbyset
                HypermediaUtil.addLinkRelation("provisioning", "hostviewservice", "hostsbyset", "", uriInfo, wrapper,
                        wrapper.getSystemWWN(), wrapper.getUID());
                HypermediaUtil.addParent("system", "systemviewservice", "system", "", uriInfo, wrapper, wrapper.getSystemWWN());
            }
        }
        // Member links must be in place before this call, because the members are serialized into
        // the entity it builds.
        Response resp = buildResponse(collection, uriInfo);

        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields())
        {
            // The cast relies on buildResponse returning a BaseHypermedia entity, and the links
            // added next go onto that collection object.
            BaseHypermedia sets = (BaseHypermedia) resp.getEntity();
            // The create and remove checks are independent, so a user may get the create links
            // without the delete links or the reverse. An unauthorized user gets no link, and no
            // error is raised.
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.HOST_SET_CREATE))
            {
                HypermediaUtil.addLinkRelationWithMethod("set", "objectset", "objectsetservice", "createset", "POST", "", uriInfo, sets);
                // /hostsetviewservice/dialogdata/create
                HypermediaUtil.addLinkRelation("provisioning", "hostsetviewservice", "dialogdatacreatehostset", uriInfo, sets);

            }
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.HOST_SET_REMOVE))
            {
                HypermediaUtil.addLinkRelationWithMethod("set", "objectset", "objectsetservice", "deleteset", "DELETE", "", uriInfo, sets);
                // /hostsetviewservice/dialogdata/delete
                HypermediaUtil.addLinkRelation("provisioning", "hostsetviewservice", "dialogdatadeletehostset", "", uriInfo, sets);
            }
        }
        return resp;
    }

    /**
     * Runs the inherited links first and then adds the host-set links. The extra links are skipped
     * when noExtraFields is set, though the inherited ones are still added.
     */
    @Override
    protected void addLinks(ObjectSetViewV1<HostViewV1> wrapper, UriInfo uriInfo) throws BaseException
    {
        super.addLinks(wrapper, uriInfo);
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields())
        {
            // /hostsetviewservice/dialogdata/create
            HypermediaUtil.addLinkRelation("provisioning", "hostsetviewservice", "dialogdatacreatehostset", "", uriInfo, wrapper);
            // /hostsetviewservice/dialogdata/delete
            HypermediaUtil.addLinkRelation("provisioning", "hostsetviewservice", "dialogdatadeletehostset", "", uriInfo, wrapper);
            // /hostsetviewservice/systems/{SystemWWN}/hostsets/{HostSetUID}/dialogdata/update
            HypermediaUtil.addLinkRelation("provisioning", "hostsetviewservice", "dialogdataedithostset", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
            // /hostsetviewservice/systems/{SystemWWN}/sets/{UID}/activepaths
            HypermediaUtil.addLinkRelation("provisioning", "hostsetviewservice", "activepaths", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
            // vlun templates for the host set
            HypermediaUtil.addLinkRelation("provisioning", "vlunviewservice", "vluntemplatesforhostset", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
            // vluns/ create vlun
            HypermediaUtil.addLinkRelation("provisioning", "vlunviewservice", "dialogdatacreatevlun", uriInfo, wrapper);
            // The VLUN create and delete links are added with their HTTP methods, and no
            // authorization check is made here, unlike the collection-level links in getAll.
            HypermediaUtil.addLinkRelationWithMethod("vluns", "provisioning", "vlunservice", "createvlun", "POST", "",
                    uriInfo, wrapper);
            // /hostsetviewservice/systems/{SystemWWN}/hostsets/{HostSetUID}/dialogdata/unexport
            HypermediaUtil.addLinkRelation("provisioning", "hostsetviewservice", "dialogdataunexporthostset", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
            // vluns/ delete vlun
            HypermediaUtil.addLinkRelationWithMethod("vluns", "provisioning", "vlunservice", "deletevlun", "DELETE", "", uriInfo,
                    wrapper);
            // migration source item
            HypermediaUtil.addLinkRelationWithMethod("federation", "fmviewservice", "migrationsourceitem", "POST", uriInfo, wrapper,
                    "host-sets");
        }
    }

    /**
     * Lists the sets of one system; passing a null domain to getSystemAllCollection leaves the
     * domain unrestricted. The per-member links are added whatever the noExtraFields flag says,
     * unlike in getAll.
     */
    @Path("/systems/{SystemWWN}/sets")
    @GET
    @Produces("application/json;charset=UTF-8")
    public Response getSystemAll(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo) throws BaseException
    {

        // The fourth argument is the domain name; here it is null, while getAllOnSystemAndDomain
        // passes the path value.
        FilterableCollection<ObjectSetViewV1<HostViewV1>> collection = getSystemAllCollection(apiVersion, sessionToken, systemWWN, null,
                uriInfo);
        for (final ObjectSetViewV1 wrapper : collection.getMembers())
        {
            // provisioning / hostviewservice / hostsbyset
            HypermediaUtil.addLinkRelation("provisioning", "hostviewservice", "hostsbyset", "", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
            HypermediaUtil.addParent("system", "systemviewservice", "system", "", uriInfo, wrapper, wrapper.getSystemWWN());
        }
        return buildResponse(collection, uriInfo);
    }

    /**
     * Same collection call as getSystemAll but scoped to one domain, and it adds no per-member
     * links.
     */
    @Path("/systems/{SystemWWN}/domains/{DomainName}/sets")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("hostsets")
    public Response getAllOnSystemAndDomain(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @Context UriInfo uriInfo,
            @PathParam("SystemWWN") String systemWWN, @PathParam("DomainName") String domainName) throws BaseException
    {
        FilterableCollection<ObjectSetViewV1<HostViewV1>> collection = getSystemAllCollection(apiVersion, sessionToken, systemWWN, domainName,
                uriInfo);
        return buildResponse(collection, uriInfo);
    }

    /**
     * Data to create a Host Set on the available systems.
     *
     * @param apiVersion
     * @param sessionToken
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/dialogdata/create")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatacreatehostset")
    public Response getDialogDataForHostSetCreate(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @Context UriInfo uriInfo) throws BaseException
    {
        // check permission
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null, TPDOperation.HOST_SET_CREATE);

        // get the data
        List<StorageSystemViewV1> systems = getLogicModule(apiVersion).getDialogDataForHostSetCreate(uriInfo.getBaseUri(), sessionToken);

        // apply chrp filters
        FilterableCollection<StorageSystemViewV1> filterableCollection = new FilterableCollection<>(systems, StorageSystemViewV1.class)
                .filter(new ChrpFilter(uriInfo));

        // add links
        for (final StorageSystemViewV1 storageSystem : filterableCollection.getMembers())
        {
            // Only systems that passed the ChrpFilter are visited, and each of their domains gets
            // its own hosts link and aedialogdatahosts link.
            for (final DomainViewV1 domain : storageSystem.getDomains())
            {
                String domainName = domain.getDomain();
                // A null domain and the "DOMAIN_###_NONE" value both count as "no domain". A real
                // domain, for example "D1", gets a query of domain eq '{domainName}' with D1 as
                // the second template argument. The no-domain case queries domain is null and
                // passes only the WWN.
                if ((domainName != null) && !domainName.equals("DOMAIN_###_NONE"))
                {
                    /*
                     * hosts in the domain
                     */
                    String filterTemplate = "?fields=name,domain,delimitedSetNames,state,activeHostPathsCount,volumesExportedCount,descriptors[operatingSystem]"
                            + "&query=domain eq '{domainName}'";
                    HypermediaUtil.addLinkRelation("provisioning", "hostviewservice", "hosts", filterTemplate, uriInfo, domain,
                            storageSystem.getSystemWWN(), domainName);
                }
                else
                {
                    /*
                     * hosts without a domain
                     */
                    String filterTemplate = "?fields=name,domain,delimitedSetNames,state,activeHostPathsCount,volumesExportedCount,descriptors[operatingSystem]"
                            + "&query=domain is null";
                    // In this branch domainName may still be null or the sentinel, and it goes
                    // unchanged into the aedialogdatahosts link below. The update dialog, by
                    // contrast, turns null into the sentinel first.
                    HypermediaUtil.addLinkRelation("provisioning", "hostviewservice", "hosts", filterTemplate, uriInfo, domain,
                            storageSystem.getSystemWWN());
                }
                /*
                 * aedialogdatahosts for the system and domain
                 */
                HypermediaUtil.addLinkRelation("provisioning", "hostviewservice", "aedialogdatahosts", uriInfo, domain,
                        storageSystem.getSystemWWN(), domainName);
            }
            /*
             * validateobjectsetname for the system
             */
            HypermediaUtil.addLinkRelation("provisioning", "hostsetviewservice", "validateobjectsetname", uriInfo, storageSystem,
                    storageSystem.getSystemWWN());

        }
        // The response is built from the filtered collection, so systems removed by ChrpFilter are
        // absent along with their links.
        Response resp = buildResponse(filterableCollection, uriInfo);

        return resp;
    }

    /**
     * Answers whether the host sets chosen for deletion are tied to exports, and links to the view
     * of those sets.
     */
    @Path("/dialogdata/delete")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatadeletehostset")
    public Response getDialogDataForHostSetDelete(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @MatrixParam("uids") String uids, @Context UriInfo uriInfo)
            throws BaseException
    {
        // A missing or whitespace-only uids matrix parameter is rejected with HTTP 400 and the
        // extended message Provisioning.0026 before any permission check or data access.
        if ((uids == null) || uids.trim().isEmpty())
        {
            throw new BaseException("Matrix parameter uids is missing", 400).setExtendedErrorMessage(
                    "Provisioning.0026", new String[]
                    { "uids" });
        }
        // The split does not trim, so "a, b" yields "a" and " b". "a,,b" yields an empty middle
        // entry, while a trailing comma adds no entry.
        List<String> uidsList = Arrays.asList(uids.split(","));

        // check permission
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, uidsList, TPDOperation.HOST_SET_REMOVE);

        // get the data
        boolean hasRelations = getLogicModule(apiVersion).hostSetsHaveRelationsToExports(uriInfo.getBaseUri(), sessionToken, uidsList);

        // The single boolean from the logic module becomes the response body, and the link to the
        // matching sets is added to this same wrapper.
        BaseValueGetWrapper wrapper = new BaseValueGetWrapper(hasRelations);

        // The {uids} placeholder is filled with the string built from the same list that was
        // checked for permissions, so the linked query covers exactly the requested sets.
        String filterTemplate = "?query=uid IN ({uids})";
        String uidsQuery = WrappersListUtil.makeSingleQuotedCsvString(uidsList);

        // allviewsetsforsystems filtered by the given uids
        HypermediaUtil.addLinkRelation("sets", "provisioning", "hostsetviewservice", "allviewsetsforsystems", filterTemplate, uriInfo,
                wrapper, uidsQuery);

        // okResponse is used because the body is a single value, not a filterable collection.
        return okResponse(wrapper);
    }

    /**
     * Data to edit a Host Set on the specified system.
     *
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param hostSetUID
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/hostsets/{HostSetUID}/dialogdata/update")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataedithostset")
    public Response getDialogDataForHostSetUpdate(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("HostSetUID") String hostSetUID, @Context UriInfo uriInfo) throws BaseException
    {
        // check permission
        try
        {
            // MODIFY permission is tried first. If it fails, ANNOTATE is checked and the first
            // exception is dropped, so holding either operation is enough. If ANNOTATE also fails,
            // its exception propagates.
            SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, Arrays.asList(hostSetUID),
                    TPDOperation.HOST_SET_MODIFY);
        }
        catch (BaseException ex)
        {
            SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, Arrays.asList(hostSetUID),
                    TPDOperation.HOST_SET_ANNOTATE);
        }

        // get the data
        HostSetUpdateHostSetDialogDataViewV1 hostSet = getLogicModule(apiVersion).getDialogDataForHostSetUpdate(uriInfo.getBaseUri(),
                sessionToken, systemWWN, hostSetUID);

        // The representation is made before the links below are added to hostSet, and the response
        // is taken from representation.getObject().
        ObjectRepresentation<HostSetUpdateHostSetDialogDataViewV1> representation = new ObjectRepresentation<HostSetUpdateHostSetDialogDataViewV1>(
                hostSet, uriInfo);

        // Null is mapped to "DOMAIN_###_NONE", so domainName is never null after this line. The
        // null test on the branch below is always true, and only the sentinel comparison picks the
        // branch.
        String domainName = hostSet.getDomain() == null ? "DOMAIN_###_NONE" : hostSet.getDomain();

        /*
         * hosts of the set's domain, or hosts without a domain
         */
        String filterTemplate = "?fields=name,domain,delimitedSetNames,state,activeHostPathsCount,"
                + "volumesExportedCount,descriptors[operatingSystem]";
        // A set in domain "D1" gets a hosts query of domain eq '{domainName}' filled with D1,
        // while a set without a domain gets domain is null.
        if ((domainName != null) && !domainName.equals("DOMAIN_###_NONE"))
        {
            filterTemplate += "&query=domain eq '{domainName}'";
            HypermediaUtil.addLinkRelation("provisioning", "hostviewservice", "hosts", filterTemplate, uriInfo, hostSet,
                    hostSet.getSystemWWN(), domainName);
        }
        else
        {
            filterTemplate += "&query=domain is null";
            HypermediaUtil.addLinkRelation("provisioning", "hostviewservice", "hosts", filterTemplate, uriInfo, hostSet,
                    hostSet.getSystemWWN());
        }

        /*
         * aedialogdatahosts for the system and domain
         */
        HypermediaUtil.addLinkRelation("provisioning", "hostviewservice", "aedialogdatahosts", uriInfo, hostSet,
                hostSet.getSystemWWN(), domainName);

        // The self link takes the WWN and UID from the logic result, while validateobjectsetname
        // below uses the systemWWN path parameter.
        HypermediaUtil.addLinkRelation("provisioning", "hostsetviewservice", "set", uriInfo, hostSet, hostSet.getSystemWWN(),
                hostSet.getUID());
        /*
         * validateobjectsetname for the system
         */
        HypermediaUtil.addLinkRelation("provisioning", "hostsetviewservice", "validateobjectsetname", uriInfo, hostSet, systemWWN);

        return okResponse(representation.getObject());
    }

    /**
     * Unlike the other dialog checks, the permission check passes systemWWN as well as the set
     * UID, and it checks VLUN_REMOVE, not a host-set operation.
     */
    @Path("/systems/{SystemWWN}/hostsets/{HostSetUID}/dialogdata/unexport")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataunexporthostset")
    public Response getDialogDataForHostSetUnexport(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("HostSetUID") String hostSetUID, @Context UriInfo uriInfo) throws BaseException
    {

        // check permission
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, systemWWN, null, Arrays.asList(hostSetUID),
                TPDOperation.VLUN_REMOVE);

        // get the data
        HostSetUnexportHostSetDialogDataViewWrapperV1 wrapper = getLogicModule(apiVersion).getDialogDataForHostSetUnexport(
                uriInfo.getBaseUri(), sessionToken, systemWWN, hostSetUID);

        // The logic result is a wrapper type, and this assignment compiles, so the wrapper is
        // assignable to HostSetUnexportHostSetDialogDataViewV1. No links are added to this
        // response.
        ObjectRepresentation<HostSetUnexportHostSetDialogDataViewV1> rep = new ObjectRepresentation<HostSetUnexportHostSetDialogDataViewV1>(
                wrapper, uriInfo);

        return okResponse(rep.getObject());
    }

    /**
     * Returns the set's exports as active-path rows, with capacities in the user's preferred unit
     * and GiB when no preference is set. No explicit permission check is made here.
     */
    @Path("/systems/{SystemWWN}/sets/{HostSetUID}/activepaths")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("activepaths")
    public Response getSystemSingleHostSetForActivePaths(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("HostSetUID") String hostSetUID, @Context UriInfo uriInfo) throws BaseException
    {

        // get the data
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-hosts", CapacityUnit.GiB);
        // The capacity unit is resolved before the logic call, because the logic module receives
        // it and the rows come back already expressed in that unit.
        List<HostSetActivePathViewV1> wrappers = getLogicModule(apiVersion).getHostSetExports(uriInfo.getBaseUri(), sessionToken, systemWWN,
                hostSetUID, capacityUnit);
        // ChrpFilter applies the request's query options to the rows before buildResponse
        // serializes them.
        FilterableViewCollection<HostSetActivePathViewV1> collection = new FilterableViewCollection<HostSetActivePathViewV1>(wrappers,
                HostSetActivePathViewV1.class).filter(new ChrpFilter(uriInfo));
        Response resp = buildResponse(collection, uriInfo);

        return resp;
    }

    /**
     * Wraps each plain object set in HostSetViewWrapperV1, which gives it the host-set view type.
     */
    protected ObjectSetViewV1 newWrapper(ObjectSetViewV1 objectSet)
    {
        return new HostSetViewWrapperV1(objectSet);
    }

    /**
     * Returns the runtime class, not a fixed literal, so a subclass reports its own class.
     */
    protected Class<?> getSelfRefClass()
    {
        return this.getClass();
    }

    /**
     * The plugin name and the service name below are link coordinates and must match the
     * "provisioning" plugin and this class's registered service.
     */
    protected String getLinkPluginName()
    {
        return "provisioning";
    }

    protected String getLinkServiceName()
    {
        return "hostsetviewservice";
    }

    /**
     * Get Map Index for a provided Host Set UID.
     *
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param hostSetUID
     * @param childLimit
     * @param uriInfo
     *
     * @return response holding the DeviceMapIndex
     *
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/sets/{HostSetUID}/mapindex")
    @GET
    @Produces("application/json;charset=UTF-8")
    public Response getMapIndex(
            @HeaderParam("X-API-Version")
            String apiVersion,
            @HeaderParam("Authorization")
            String sessionToken,
            @PathParam("SystemWWN")
            String systemWWN,
            @PathParam("HostSetUID")
            String hostSetUID,
            @QueryParam("childLimit") @DefaultValue("20")
            Integer childLimit,
            @Context
            UriInfo uriInfo) throws BaseException
    {
        // get the data
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-hosts", CapacityUnit.GiB);
        // Unlike the other logic calls, this one receives the whole UriInfo, not just the base
        // URI. childLimit is 20 when the query parameter is absent and is passed through
        // unchanged.
        DeviceMapIndex mapIndex = getLogicModule(apiVersion).getHostSetMapIndex(uriInfo, sessionToken, systemWWN, hostSetUID, childLimit,
                capacityUnit);

        // The map index is wrapped in an ObjectRepresentation with the request URI, and only the
        // contained object is returned as the body.
        ObjectRepresentation<DeviceMapIndex> representation = new ObjectRepresentation<DeviceMapIndex>(mapIndex, uriInfo);
        return okResponse(representation.getObject());

    }

}
