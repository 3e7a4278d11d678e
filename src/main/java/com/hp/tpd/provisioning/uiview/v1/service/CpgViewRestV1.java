package com.hp.tpd.provisioning.uiview.v1.service;

import com.hp.tpd.foundation.intercomm.ListCommunicator;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.DomainViewV1;
import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.foundation.web.v1.model.lists.ListV1;
import com.hp.tpd.provisioning.uiview.logic.interfaces.AOConfigViewLogic;
import com.hp.tpd.provisioning.uiview.logic.interfaces.CpgViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.cpg.AoCpgsCombosViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.cpg.CompactCpgViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.cpg.CpgCreateViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.cpg.CpgViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.cpg.EditCpgDialogDataV1;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.DeviceTypeAndSpeed;
import com.hp.tpd.provisioning.web.v1.service.CpgRestV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.search.IndexResourceForSearch;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.uiview.v1.model.chunklets.ChunkletGridViewV1;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.exception.TPDException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;

/**
 * Service class to provide CPG views
 */
@Path("/cpgviewservice")
@RegisterService("cpgviewservice")
public class CpgViewRestV1 extends CpgRestV1 {

    /**
     * Fails with LogicModuleNotFoundException if the parent service cannot find its logic module.
     */
    public CpgViewRestV1() throws LogicModuleNotFoundException {
        super();
    }

    /**
     * The logic module is resolved on every call from the X-API-Version header, so each request is
     * served by the module for its own version.
     */
    private CpgViewLogic getLogicModule(String apiVersion) throws BaseException {
        return ServerResource.getLogicModule(apiVersion, CpgViewLogic.class);
    }

    /**
     * Pull all objects from the provided URI and returns a wrapper.
     *
     * @return Wrapper object containing CPGs
     * @throws BaseException
     */

    @Override
    @Path("/cpgs")
    @GET
    @RegisterLinkRelation("cpgs")
    @Produces("application/json;charset=UTF-8")
    @IndexResourceForSearch(returnType = CpgViewV1.class, category = "cpgs", searchGroup = "SSMC")
    public Response getAll(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam("Authorization") String sessionToken,
            @Context UriInfo uriInfo) throws BaseException {
        // The user's capacity display preference for CPGs decides the unit of every size in the
        // response. GiB is used when no preference is set.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-cpgs",
                CapacityUnit.GiB);
        List<CpgViewV1> wrappers = getLogicModule(apiVersion).getCpgs(uriInfo.getBaseUri(), sessionToken, capacityUnit);

        // The query's filter is applied before links are added, so links are built only for the
        // members returned.
        FilterableViewCollection<CpgViewV1> collection = new FilterableViewCollection<>(wrappers, CpgViewV1.class).filter(new ChrpFilter(uriInfo));
        return makeResponseWithLinks(uriInfo, sessionToken, collection);
    }

    /**
     * Shared by getAll, getCpgsForAOConfig and getAllOnSystemByDomain. Links are added only to
     * members that passed the filter. Each action link is added only when the session is
     * authorized for that operation, so the header offers only permitted actions.
     */
    private Response makeResponseWithLinks(UriInfo uriInfo, String sessionToken, FilterableViewCollection<CpgViewV1> collection) throws BaseException {
        // Add link to get a single copy of the object
        for (CpgViewV1 wrapper : collection.getMembers()) {
            // The self link of each member redirects to getSystemSingleCpg for that CPG's own
            // system WWN and UID. This lets a list spanning several systems still link each entry
            // correctly.
            String altPath = getRedirectString(uriInfo, getClass(), "getAll", "getSystemSingleCpg", wrapper.getSystemWWN(),
                    wrapper.getUID());
            wrapper.addLink("self", altPath);
        }

        // Column headers come from the "cpgs" field set, which is shared by every CPG list
        // response built here.
        collection.setColumnHeaderFields("cpgs");

        Response resp = buildResponse(collection, uriInfo);

        // The entity built by buildResponse is used as a BaseHypermedia. Any other entity type
        // fails this cast at runtime.
        BaseHypermedia cpgs = (BaseHypermedia) resp.getEntity();

        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "buildversion", uriInfo, cpgs);

        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "availableversions", uriInfo,
                cpgs);

        // -----------------------------------------
        // CPG Actions added to the header.
        // -----------------------------------------

        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.CPG_CREATE)) {
            // The create action uses the no-system relation with empty arguments, since a list may
            // hold CPGs from more than one system.
            HypermediaUtil.addLinkRelationWithMethod("createcpg", "provisioning", "cpgservice",
                    "createcpgnosystem", javax.ws.rs.HttpMethod.POST, "", uriInfo, cpgs);
        }

        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.CPG_MODIFY)) {
            HypermediaUtil.addLinkRelationWithMethod("provisioning", "cpgviewservice", "editcpgactionmenu",
                    javax.ws.rs.HttpMethod.PUT, uriInfo, cpgs);
        }

        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.CPG_REMOVE)) {
            HypermediaUtil.addLinkRelationWithMethod("provisioning", "cpgviewservice", "deletecpgactionmenu",
                    javax.ws.rs.HttpMethod.DELETE, uriInfo, cpgs);
        }

        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.CPG_REFRESH)) {
            HypermediaUtil.addLinkRelationWithMethod("provisioning", "cpgviewservice", "refreshcpgactionmenu",
                    javax.ws.rs.HttpMethod.GET, uriInfo, cpgs);
        }

        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.CPG_COMPACT)) {
            HypermediaUtil.addLinkRelationWithMethod("provisioning", "cpgviewservice", "compactcpgactionmenu",
                    javax.ws.rs.HttpMethod.POST, uriInfo, cpgs);
        }

        return resp;
    }

    /**
     * Pull a single object from the provided URI and returns a wrapper.
     *
     * @param sessionToken Value of the Authorization header
     * @param systemWWN Value of the System WWN (unique identifier)
     * @param cpgUID Value of the CPG UID (unique identifier within a System)
     * @return Wrapper object containing wrapper object
     * @throws BaseException
     */

    @Override
    @Path("/systems/{SystemWWN}/cpgs/{CpgUID}")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("cpg")
    public Response getSystemSingleCpg(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("CpgUID") String cpgUID, @Context UriInfo uriInfo) throws BaseException {
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-cpgs",
                CapacityUnit.GiB);
        CpgViewV1 wrapper = getLogicModule(apiVersion).getCpg(uriInfo.getBaseUri(), sessionToken, systemWWN, cpgUID, capacityUnit);
        // The cpgs link is scoped to the wrapper's system WWN.
        HypermediaUtil.addLinkRelation("cpgs", "provisioning", "cpgservice", "cpgs", "", uriInfo, wrapper, wrapper.getSystemWWN());
        HypermediaUtil.addLinkRelation("dialogdatacreatecpg", "provisioning", "cpgviewservice", "dialogdatacreatecpg", "", uriInfo,
                wrapper);
        HypermediaUtil.addLinkRelation("cpgestimatedspace", "provisioning", "cpgviewservice", "cpgestimatedspace", "", uriInfo,
                wrapper, wrapper.getSystemWWN());

        // The self link uses the systemWWN and cpgUID from the request path, while the other links
        // use the values held by the fetched wrapper.
        HypermediaUtil.addLinkRelation("self", "provisioning", "cpgviewservice", "cpg", "", uriInfo, wrapper, systemWWN,
                cpgUID);

        // Add links for APIs that REQUIRE a Provisioning CPG object
        HypermediaUtil.addLinkRelation("provisioning", "cpgservice", "cpgparams", uriInfo, wrapper, wrapper.getSystemWWN());
        // The create link carries POST and is scoped to this CPG's system.
        HypermediaUtil.addLinkRelationWithMethod("provisioning", "cpgservice", "createcpg", javax.ws.rs.HttpMethod.POST, "", uriInfo, wrapper,
                wrapper.getSystemWWN());

        // Shadow objects get only the common links. Links to volumes, edit, refresh, compact and
        // remove are added only for real CPGs.
        if (!wrapper.isShadowObject()) {

            // Both {cpgID} placeholders are filled in order from the trailing arguments, so
            // getId() is passed twice: once for userCpgID and once for copyCpgID. Keep the
            // argument count in step with the placeholder count.
            String filterTemplate = "?query=userCpgID EQ {cpgID} OR copyCpgID EQ {cpgID} AND virtualCopy EQ 'false'";

            HypermediaUtil.addLinkRelation("volumes", "provisioning", "volumeviewservice", "volumes", filterTemplate, uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getId().toString(), wrapper.getId().toString());

            // This template also has two {cpgID} placeholders, filled by the two getId() arguments
            // below. It limits the link to volumes of this CPG that belong to at least one set.
            String volumesInSetsFilterTemplate = "?query= NOT delimitedSetNames IS NULL AND (userCpgID EQ {cpgID} OR copyCpgID EQ {cpgID})";
            HypermediaUtil.addLinkRelation("volumesInSets", "provisioning", "volumeviewservice", "volumes", volumesInSetsFilterTemplate, uriInfo,
                    wrapper, wrapper.getSystemWWN(), wrapper.getId().toString(), wrapper.getId().toString());
            HypermediaUtil.addLinkRelation("getcompactcpgs", "provisioning", "cpgviewservice", "getcompactcpgs", "", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getId().toString(), wrapper.getId().toString());

            HypermediaUtil.addLinkRelation("dialogdataeditcpg", "provisioning", "cpgviewservice", "dialogdataeditcpg", "", uriInfo, wrapper);
            HypermediaUtil.addLinkRelation("refreshcpg", "provisioning", "cpgservice", "refreshcpg", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());

            // Compact is POST on the system. Remove below is DELETE addressed by the CPG UID.
            HypermediaUtil.addLinkRelationWithMethod("provisioning", "cpgservice", "compactcpg", javax.ws.rs.HttpMethod.POST,
                    "", uriInfo, wrapper, wrapper.getSystemWWN());
            HypermediaUtil.addLinkRelationWithMethod("provisioning", "cpgservice", "removecpg", javax.ws.rs.HttpMethod.DELETE,
                    uriInfo, wrapper, wrapper.getUID());
        }

        String alertFilter = "?objectType=cpg&objectUIDs={cpgUID}";
        // systemWWN fills the path and the CPG UID fills the {cpgUID} placeholder, limiting alerts
        // to this CPG.
        HypermediaUtil.addLinkRelation("notification", "alertservice", "alerts", alertFilter, uriInfo, wrapper, systemWWN, wrapper.getUID());

        HypermediaUtil.addLinkRelation("getcpgchunklets", "provisioning", "cpgviewservice", "getcpgchunklets", "", uriInfo, wrapper,
                wrapper.getSystemWWN(), wrapper.getUID());

        ObjectRepresentation<CpgViewV1> representation = new ObjectRepresentation<>(wrapper, uriInfo);

        // The response body is the object held by the representation, not the representation
        // itself.
        return okResponse(representation.getObject());
    }

    /**
     * Get CPG reference related information
     *
     * @param sessionToken Value of the Authorization header
     * @param systemWWN Value of the System WWN (unique identifier)
     * @param cpgsOnly
     * @param excludeListUID
     * @param provisioning
     * @return Wrapper object containing Reference information
     * @throws BaseException
     */

    @Path("/systems/{SystemWWN}/aocpgscombos")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("getaocpgscombos")
    public Response getAoCpgs(@HeaderParam("X-API-Version") String apiVersion, @PathParam("SystemWWN") String systemWWN,
            @QueryParam("cpgsonly") boolean cpgsOnly, @HeaderParam("Authorization") String sessionToken,
            @QueryParam("excludeListUID") String excludeListUID, @QueryParam("provisioning") String provisioning, @Context UriInfo uriInfo)
            throws BaseException {

        // The whole UriInfo is also handed to the logic, in addition to the base URI.
        List<AoCpgsCombosViewV1> aoCpgList = getLogicModule(apiVersion).getAoCpgs(uriInfo.getBaseUri(), sessionToken, systemWWN, cpgsOnly, excludeListUID,
                provisioning, uriInfo);
        FilterableViewCollection<AoCpgsCombosViewV1> collection = new FilterableViewCollection<>(aoCpgList, AoCpgsCombosViewV1.class).filter(new ChrpFilter(uriInfo));
        // An empty header key list is set before setNeededPreferences, so no column header keys
        // are sent for this collection.
        collection.setColumnHeaderKeys(new ArrayList<String>());
        collection.setNeededPreferences();
        Response resp = buildResponse(collection, uriInfo);
        return resp;
    }

    /**
     * Get CPG reference related information
     *
     * @param sessionToken Value of the Authorization header
     * @param systemWWN Value of the System WWN (unique identifier)
     * @param cpgName Name of the CPG
     * @return Wrapper object containing Reference information
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cpgs/{CpgUID}/aocpgscombos")
    @GET
    @Produces("application/json;charset=UTF-8")
    public Response getSingleAoCpg(@HeaderParam("X-API-Version") String apiVersion, @PathParam("SystemWWN") String systemWWN,
            @PathParam("CpgUID") String cpgName, @HeaderParam("Authorization") String sessionToken,
            @Context UriInfo uriInfo) throws BaseException {

        // The {CpgUID} path segment is handed to the logic as cpgName without change.
        List<AoCpgsCombosViewV1> aoCpgList = getLogicModule(apiVersion).getAoCpgsForCpg(uriInfo.getBaseUri(), sessionToken, systemWWN, cpgName);
        Response resp = buildResponse(aoCpgList, AoCpgsCombosViewV1.class, uriInfo);
        return resp;
    }

    /**
     * Get dialog data required to create a CPG, TPVV and Volume
     *
     * @param sessionToken Value of the Authorization header
     * @return Wrapper object containing dialog data
     * @throws BaseException
     * @throws TPDException
     */

    @Path("/dialogdata/create")
    @GET
    @RegisterLinkRelation("dialogdatacreatecpg")
    @Produces("application/json;charset=UTF-8")
    public Response getDialogDataForCreateCPG(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam("Authorization") String sessionToken,
            @Context UriInfo uriInfo) throws BaseException, TPDException {

        List<CpgCreateViewV1> dialogdataList = getLogicModule(apiVersion).getDialogDataForCpgCreate(uriInfo.getBaseUri(), sessionToken);
        FilterableCollection<CpgCreateViewV1> filterableCollection = new FilterableCollection<>(dialogdataList, CpgCreateViewV1.class).filter(new ChrpFilter(uriInfo));

        // Links are added after filtering, so only returned members get the cpgparams link.
        for (CpgCreateViewV1 wrapper : filterableCollection.getMembers()) {
            HypermediaUtil.addLinkRelation("provisioning", "cpgservice", "cpgparams", uriInfo, wrapper, wrapper.getSystemWWN());
        }

        Response resp = buildResponse(filterableCollection, uriInfo);
        return resp;
    }

    /**
     * Get dialog data required to edit a CPG
     *
     * @param sessionToken Value of the Authorization header
     * @param cpgUID CPG unique identifier within a system
     * @return Wrapper object containing dialog data
     * @throws BaseException
     */

    @Path("/dialogdata/edit")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataeditcpg")
    public Response getDialogDataForEditCPG(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam("Authorization") String sessionToken,
            @QueryParam("cpgUID") String cpgUID, @Context UriInfo uriInfo) throws BaseException {
        // cpgUID comes from the query string and is null when the parameter is absent. It is
        // passed on as is.
        EditCpgDialogDataV1 dialogdataWrapper = getLogicModule(apiVersion).getEditCpgDialogData(uriInfo.getBaseUri(), sessionToken, cpgUID);
        ObjectRepresentation<EditCpgDialogDataV1> representation = new ObjectRepresentation<>(dialogdataWrapper, uriInfo);
        Response resp = okResponse(representation.getObject());
        return resp;
    }

    /**
     * Get Compact CPGs from the base URI and returns a wrapper based on compact CPGs available for the system and rules in
     * DF
     *
     * @return Wrapper object containing compact CPG information
     * @throws BaseException
     */

    @Path("/dialogdata/compactcpg")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("getcompactcpgs")
    public Response getDialogDataForCompactCpgs(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @Context UriInfo uriinfo) throws BaseException {

        List<StorageSystemViewV1> compCpgList = getLogicModule(apiVersion).getDialogDataForCompactCpgs(uriinfo.getBaseUri(), sessionToken);

        FilterableCollection<StorageSystemViewV1> filterableCollection = new FilterableCollection<>(compCpgList, StorageSystemViewV1.class)
                .filter(new ChrpFilter(uriinfo));

        for (StorageSystemViewV1 compactData : filterableCollection.getMembers()) {
            for (DomainViewV1 domain : compactData.getDomains()) {
                String domainName = domain.getDomain();
                // The marker name stands for CPGs with no domain, so its link filters on "domain
                // is null" rather than comparing with the marker itself. getDomain() must not
                // return null here, because equals is called on it.
                if (domainName.equals("DOMAIN_###_NONE")) {
                    // This lists only compactable CPGs of this system with no domain. The WWN is
                    // inserted quoted into the query text.
                    String filterTemplate = "?query=domain is null and systemWWN eq '"+compactData.getSystemWWN()+"' and compactFlag eq 'true' ";
                    HypermediaUtil.addLinkRelation("provisioning", "cpgviewservice",
                            "cpgs", filterTemplate, uriinfo, domain,
                            compactData.getSystemWWN(), domainName);
                } else {
                    // Same filter as above, but matching this domain's name, quoted in the query
                    // text.
                    String filterTemplate = "?query=domain eq '" + domainName + "' and systemWWN eq '"+compactData.getSystemWWN()+"' and compactFlag eq 'true' ";
                    HypermediaUtil.addLinkRelation("provisioning", "cpgviewservice",
                            "cpgs", filterTemplate, uriinfo, domain,
                            compactData.getSystemWWN(), domainName);
                }
            }
        }

        Response resp = buildResponse(filterableCollection.getMembers(), StorageSystemViewV1.class, uriinfo);
        return resp;
    }

    /**
     * Validates the given cpgUids list, by displaying an error message to the user if any of the cpgs are volume ao
     * linked.
     *
     * @param apiVersion Web service input parameter
     * @param systemWWN Unique system WWN
     * @param listUid List of cpgs selected for compaction.
     * @param trimOnlyFlag represents displaying of list/summary
     * @return List of cpgUids -- based on the given listUid filtered by removing volume ao links.
     * @throws BaseException
     */

    @Path("/systems/{SystemWWN}/checkCompactcpg")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("chkcompactcpg")
    public Response checkCompactCpg(@HeaderParam("X-API-Version") String apiVersion, @PathParam("SystemWWN") String systemWWN,
            @QueryParam("listUID") String listUid, @QueryParam("trimOnlyFlag") @DefaultValue("false") Boolean trimOnlyFlag,
            @HeaderParam("Authorization") String sessionToken, @Context UriInfo uriInfo) throws BaseException {

        ListV1 selectedCpgs = null;
        // A missing or empty listUID skips the list lookup entirely.
        if (StringUtils.isNotEmpty(listUid)) {
            // The stored list is looked up by the request URI, while the logic call below uses the
            // base URI.
            selectedCpgs = ListCommunicator.getList(uriInfo.getRequestUri(), listUid);
        }

        // A null list, from either no listUID or a failed lookup result, becomes an empty list.
        // The logic therefore never receives null.
        List<String> cpgUids = selectedCpgs != null ? selectedCpgs.getMembers() : Collections.<String> emptyList();
        CompactCpgViewV1 wrapper = getLogicModule(apiVersion).checkCompactCpg(uriInfo.getBaseUri(), sessionToken, systemWWN, cpgUids, trimOnlyFlag);

        return okResponse(wrapper);
    }

    /**
     * Get Estimated Space based on user input (basically physical capacity required).
     *
     * @param sessionToken Value of the Authorization header
     * @param systemWWN Value of the System WWN (unique identifier)
     * @param deviceTypeAndSpeed
     * @param raidType
     * @param setSize
     * @param stepSize
     * @param ha
     * @param prefCh
     * @return Wrapper object containing estimated space information
     * @throws BaseException
     * @throws TPDException
     */
    @Path("/systems/{SystemWWN}/estimatedspace")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("cpgestimatedspace")
    public Response getEstimatedSpace(@HeaderParam("X-API-Version") String apiVersion, @PathParam("SystemWWN") String systemWWN,
            @QueryParam("deviceTypeAndSpeed") DeviceTypeAndSpeed deviceTypeAndSpeed, @QueryParam("raidType") String raidType,
            @QueryParam("setSize") @DefaultValue("-1") int setSize, @QueryParam("stepSize") @DefaultValue("-1") int stepSize,
            @QueryParam("HA") @DefaultValue("-1") int ha, @QueryParam("chunkletPosPref") @DefaultValue("-1") int prefCh,
            @HeaderParam("Authorization") String sessionToken, @Context UriInfo uriInfo) throws BaseException, TPDException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-cpgs",
                CapacityUnit.GiB);
        // setSize, stepSize, HA and chunkletPosPref default to -1 when absent and are passed
        // through unchanged. The logic must treat -1 as "not given". raidType and
        // deviceTypeAndSpeed are null when absent.
        Object estimatedspace = getLogicModule(apiVersion).getEstimatedSpace(uriInfo.getBaseUri(), sessionToken, systemWWN, deviceTypeAndSpeed, raidType, setSize, stepSize, ha, prefCh, capacityUnit);
        Response resp = okResponse(estimatedspace);
        return resp;
    }

    /**
     * Get list of Chunklets group by Cages with available, in-use and failed totals
     *
     * @param sessionToken Value of the Authorization header
     * @param systemWWN Value of the System WWN (unique identifier)
     * @param cpgUID CPG unique identifier within a system
     * @return Wrapper object of type {@link ChunkletGridViewV1}
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cpgs/{CpgUID}/cagechunklets")
    @GET
    @Produces("application/json")
    @RegisterLinkRelation("getcpgchunklets")
    public Response getCpgCageChunklets(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("CpgUID") String cpgUID, @Context UriInfo uriInfo) throws BaseException {

        ChunkletGridViewV1 wrapper = getLogicModule(apiVersion).getCpgChunkletCageGrid(uriInfo.getBaseUri(), sessionToken, systemWWN, cpgUID);
        ObjectRepresentation<ChunkletGridViewV1> representation = new ObjectRepresentation<>(wrapper, uriInfo);
        Response resp = okResponse(representation.getObject());
        return resp;
    }

    /**
     * Get list of Chunklets group by Physical Disks and Chunklets Status with total
     *
     * @param sessionToken Value of the Authorization header
     * @param systemWWN Value of the System WWN (unique identifier)
     * @param cpgUID CPG unique identifier within a system
     * @param cageName Name of the Cage
     * @return Wrapper object of type {@link ChunkletGridViewV1}
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cpgs/{CpgUID}/cagechunklets/{CageName}")
    @GET
    @Produces("application/json")
    public Response getCpgCageChunklets(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("CpgUID") String cpgUID, @PathParam("CageName") String cageName,
            @Context UriInfo uriInfo) throws BaseException {

        // Same as the cage grid above, but narrowed to the single cage named in the path.
        ChunkletGridViewV1 wrapper = getLogicModule(apiVersion).getCpgChunkletCageGrid(uriInfo.getBaseUri(), sessionToken, systemWWN, cpgUID, cageName);
        ObjectRepresentation<ChunkletGridViewV1> representation = new ObjectRepresentation<>(wrapper, uriInfo);
        Response resp = okResponse(representation.getObject());
        return resp;
    }

    @Path("/systems/{SystemWWN}/aoconfigs/{AOConfigUID}/cpgs")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("aoconfigcpgs")
    public Response getCpgsForAOConfig(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("AOConfigUID") String aoConfigUID, @Context UriInfo uriInfo) throws BaseException {
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-cpgs",
                CapacityUnit.GiB);
        // AO config data comes from a separate logic module, resolved for the same API version.
        AOConfigViewLogic aoViewLogic = ServerResource.getLogicModule(apiVersion, AOConfigViewLogic.class);

        // The AO config is read with the same capacity unit as the CPGs, so tier and CPG figures
        // use matching units.
        AOConfigV1 ao = aoViewLogic.getAOConfigWrapperByUID(uriInfo.getBaseUri(), sessionToken, systemWWN, aoConfigUID, capacityUnit);
        List<CpgViewV1> wrappers = new ArrayList<>();

        // Tiers are checked in order 0, 1, 2, and absent tiers are skipped. The result holds zero
        // to three CPGs in tier order. A CPG named by two tiers is fetched and added twice, since
        // nothing here removes duplicates.
        if (ao.getTier0() != null) {

            CpgViewV1 cpg = getLogicModule(apiVersion).getCpg(uriInfo.getBaseUri(), sessionToken, systemWWN, ao.getTier0().getCpgUID(), capacityUnit);
            wrappers.add(cpg);
        }

        if (ao.getTier1() != null) {

            CpgViewV1 cpg = getLogicModule(apiVersion).getCpg(uriInfo.getBaseUri(), sessionToken, systemWWN, ao.getTier1().getCpgUID(), capacityUnit);
            wrappers.add(cpg);
        }

        if (ao.getTier2() != null) {

            CpgViewV1 cpg = getLogicModule(apiVersion).getCpg(uriInfo.getBaseUri(), sessionToken, systemWWN, ao.getTier2().getCpgUID(), capacityUnit);
            wrappers.add(cpg);
        }

        // The filter runs only after all tier CPGs are fetched, so every present tier costs a
        // getCpg call even if filtered out.
        FilterableViewCollection<CpgViewV1> collection = new FilterableViewCollection<>(wrappers, CpgViewV1.class).filter(new ChrpFilter(uriInfo));

        return makeResponseWithLinks(uriInfo, sessionToken, collection);
    }

    /**
     * Get map index of system.
     *
     * @param sessionToken Value of the Authorization header
     * @param systemWWN Value of the System WWN (unique identifier)
     * @param cpgUID CPG unique identifier within a system
     * @param childLimit
     * @return Wrapper object containing map index tree
     * @throws BaseException
     */

    @Path("/systems/{SystemWWN}/cpgs/{CpgUID}/mapindex")
    @GET
    @Produces("application/json;charset=UTF-8")
    public Response getMapIndex(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("CpgUID") String cpgUID, @QueryParam("childLimit") @DefaultValue("20") Integer childLimit,
            @Context UriInfo uriInfo) throws BaseException {
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-cpgs",
                CapacityUnit.GiB);
        // childLimit defaults to 20 when the query parameter is absent. The full UriInfo is
        // passed, not just the base URI.
        DeviceMapIndex mapIndex = getLogicModule(apiVersion).getCpgMapIndex(uriInfo, sessionToken, systemWWN, cpgUID, childLimit, capacityUnit);
        ObjectRepresentation<DeviceMapIndex> representation = new ObjectRepresentation<>(mapIndex, uriInfo);
        Response resp = okResponse(representation.getObject());
        return resp;
    }

    /**
     * Get all the CPGs from the provided domain name and returns a wrapper.
     *
     * @param sessionToken Value of the Authorization header
     * @param systemWWN Value of the System WWN (unique identifier)
     * @param domainName Value of the Domain in a System
     * @return Wrapper object of CPGs
     * @throws BaseException
     */

    @Path("/systems/{SystemWWN}/domains/{DomainName}/cpgs")
    @GET
    @Produces("application/json;charset=UTF-8")
    public Response getAllOnSystemByDomain(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @Context UriInfo uriInfo,
            @PathParam("SystemWWN") String systemWWN, @PathParam("DomainName") String domainName) throws BaseException {
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-cpgs",
                CapacityUnit.GiB);
        List<CpgViewV1> wrappers = getLogicModule(apiVersion).getCpgs(uriInfo.getBaseUri(), sessionToken, systemWWN, domainName, capacityUnit);
        FilterableViewCollection<CpgViewV1> collection = new FilterableViewCollection<>(wrappers, CpgViewV1.class).filter(new ChrpFilter(uriInfo));

        return makeResponseWithLinks(uriInfo, sessionToken, collection);
    }

    @RegisterLinkRelation("editcpgactionmenu")
    public void editCpg() {
    }

    @RegisterLinkRelation("deletecpgactionmenu")
    public void deleteCpg() {
    }

    @RegisterLinkRelation("compactcpgactionmenu")
    public void compactCpg() {
    }

    @RegisterLinkRelation("refreshcpgactionmenu")
    public void refreshCpg() {
    }
}
