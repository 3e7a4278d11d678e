/*
 * Serves AO config data shaped for the UI as JSON: full and per-system lists, single items, dialog
 * data for create, edit, delete and schedule, and a map index. List and single reads first take a
 * capacity unit from the "dataformat-capacitydisplay-cpgs" preference, with GiB as the default,
 * then fetch wrappers from the AOConfigViewLogic module chosen by the X-API-Version header.
 * getFilterableCollection applies a ChrpFilter built from the request URI and passes each
 * surviving member through addAOConfigLinks before buildResponse. The session's noExtraFields flag
 * in ClientSessionDataStore cuts link decoration down to the self link. Every dialog-data endpoint
 * calls SessionCommunicator.checkUserPermissions before it reads any data.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.AOConfigViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.ao.AOConfigScheduleDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.ao.AOConfigSystemViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.ao.AOConfigUpdateDialogDataViewV1;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigV1;
import com.hp.tpd.provisioning.web.v1.service.AOConfigRestV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.view.menu.CapacityUnitV1;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.share.web.wrappers.util.PreferencesUtil;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

import org.apache.commons.lang3.StringUtils;

/**
 * REST entry point for AO config UI view data
 */
@Path("/aoconfigviewservice")
@RegisterService("aoconfigviewservice")
public class AOConfigViewRestV1 extends AOConfigRestV1 {

    public AOConfigViewRestV1() throws LogicModuleNotFoundException {
    }

    /**
     * The module is looked up on every call from the request's API version header, so each request
     * can be served by a version-specific implementation; this class caches nothing.
     */
    private AOConfigViewLogic getLogicModule(String apiVersion) throws BaseException {
        return ServerResource.getLogicModule(apiVersion, AOConfigViewLogic.class);
    }

    /**
     * Get a filterable collection of ao configs.
     * 
     * @param wrappers
     *            A list of ao config wrapper model objects
     * @param uriInfo
     *            The UriInfo object for the current request
     * @return A filterable collection of ao configs representing the ao config
     *         wrappers
     * @throws BaseException
     */
    @Override
    protected FilterableViewCollection<AOConfigV1> getFilterableCollection(List<AOConfigV1> wrappers, UriInfo uriInfo)
            throws BaseException {
        // Create the filterable collection and apply a filter on the collection.
        FilterableViewCollection<AOConfigV1> collection = new FilterableViewCollection<>(wrappers, AOConfigV1.class)
                .filter(new ChrpFilter(uriInfo));

        // Add links to the collection entries
        for (AOConfigV1 wrapper : collection.getMembers()) {
            // Links go only on members that passed the filter, because getMembers is read after
            // filter has been applied.
            addAOConfigLinks(wrapper, uriInfo);
        }

        return collection;
    }

    @Override
    protected void addAOConfigLinks(AOConfigV1 wrapper, UriInfo uriInfo) throws BaseException {
        // The self link is added even when noExtraFields is set; systemWWN and UID fill the path
        // of this service's "aoconfig" relation, matching the getSingle path template.
        HypermediaUtil.addLinkRelation("self", "provisioning", "aoconfigviewservice", "aoconfig", "", uriInfo,
                wrapper, wrapper.getSystemWWN(), wrapper.getUID());
        // With noExtraFields set, the method stops here, so the inherited links, dialog links, CPG
        // link and parent link are all left out.
        if (ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            return;
        }

        // The inherited link set from AOConfigRestV1 is added before the view-specific links
        // below.
        super.addAOConfigLinks(wrapper, uriInfo);

        // Dialog data links
        HypermediaUtil.addLinkRelation("provisioning", "aoconfigviewservice",
                "dialogdatacreateaoconfig", uriInfo, wrapper);
        // The create link above passes no path value because /dialogdata/create has no template;
        // edit, delete and schedule pass the UID for {AoConfigUID}, and create-schedule passes
        // systemWWN for {SystemWWN}.
        HypermediaUtil.addLinkRelation("provisioning", "aoconfigviewservice",
                "dialogdataeditaoconfig", uriInfo, wrapper, wrapper.getUID());
        HypermediaUtil.addLinkRelation("provisioning", "aoconfigviewservice",
                "dialogdatadeleteaoconfig", uriInfo, wrapper, wrapper.getUID());
        HypermediaUtil.addLinkRelation("provisioning", "aoconfigviewservice",
                "dialogdatacreatescheduleaoconfig", uriInfo, wrapper, wrapper.getSystemWWN());
        HypermediaUtil.addLinkRelation("provisioning", "aoconfigviewservice",
                "dialogdatascheduleaoconfig", uriInfo, wrapper, wrapper.getUID());

        // Link to the CPGs using this ao config.
        if (!wrapper.isShadowObject()) {
            // The two trailing arguments of the next call, systemWWN and the numeric id (not the
            // UID), line up in order with {sysWWN} and {aoconfigID}; shadow objects get no CPG
            // link.
            String filterTemplate = "?query=systemWWN EQ '{sysWWN}' AND aoConfigurationID EQ {aoconfigID}";
            HypermediaUtil.addLinkRelation("cpgsbyaoconfig",
                    "provisioning", "cpgviewservice",
                    "cpgs", filterTemplate, uriInfo, wrapper, wrapper.getSystemWWN(),
                    wrapper.getId().toString());
        }
        // Parent system link.
        HypermediaUtil.addParent("system", "systemviewservice",
                "system", "", uriInfo, wrapper, wrapper.getSystemWWN());
    }

    /**
     * Returns AO configs across all systems; unlike getSystemAll, it adds collection-level
     * metaservice and action links afterwards.
     */
    @Path("/aoconfigs")
    @GET
    @Produces("application/json;charset=UTF-8")
    @Override
    @RegisterLinkRelation("aoconfigs")
    public Response getAll(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @Context UriInfo uriInfo) throws BaseException {

        // Get capacity unit for this request.
        CapacityUnit aoCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-cpgs",
                CapacityUnit.GiB);

        // Get the entire collection of ao configs.
        List<AOConfigV1> wrappers = getLogicModule(apiVersion).getAOConfigWrappers(uriInfo.getBaseUri(),
                sessionToken, aoCapacityUnit);

        // Create the filterable view collection and add links
        FilterableViewCollection<AOConfigV1> collection = getFilterableCollection(wrappers, uriInfo);

        // The response is built first and its entity is then changed in place, so links added
        // below still reach the client; the cast assumes buildResponse produced a BaseHypermedia
        // entity.
        Response resp = buildResponse(collection, uriInfo);

        // With noExtraFields set, the collection is returned without the global metaservice and
        // action links.
        if (ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            return resp;
        }

        // Add global links relations
        BaseHypermedia aoConfigs = (BaseHypermedia) resp.getEntity();
        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "buildversion", uriInfo, aoConfigs);
        HypermediaUtil.addLinkRelation("provisioning", "metaservice", "availableversions", uriInfo, aoConfigs);

        // The POST create link and the create dialog link are added only when the session is
        // authorized for AO_CREATE on a system and this endpoint.
        if (isOperationAuthorizedOnASystemAndRestEndpoint(uriInfo, sessionToken, TPDOperation.AO_CREATE)) {
            HypermediaUtil.addLinkRelationWithMethod("aoconfigs",
                    "provisioning", "aoconfigservice",
                    "createaoconfig", "POST", "", uriInfo, aoConfigs);
            HypermediaUtil.addLinkRelation("provisioning", "aoconfigviewservice",
                    "dialogdatacreateaoconfig", uriInfo, aoConfigs);
        }

        // The bulk DELETE link requires AO_REMOVE authorization in the same way.
        if (isOperationAuthorizedOnASystemAndRestEndpoint(uriInfo, sessionToken, TPDOperation.AO_REMOVE)) {
            HypermediaUtil.addLinkRelationWithMethod("list",
                    "provisioning", "aoconfigservice",
                    "deleteaoconfigs", "DELETE", "", uriInfo, aoConfigs);
        }

        return resp;
    }

    /**
     * Same flow as getAll, but scoped to one system WWN; no collection-level links are added
     * whatever the noExtraFields setting.
     */
    @Path("/systems/{SystemWWN}/aoconfigs")
    @GET
    @Produces("application/json;charset=UTF-8")
    @Override
    @RegisterLinkRelation("aoconfigsforsystem")
    public Response getSystemAll(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo) throws BaseException {

        // Get capacity unit for this request.
        CapacityUnit aoCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-cpgs",
                CapacityUnit.GiB);

        // Get the ao configs of the system.
        List<AOConfigV1> wrappers = getLogicModule(apiVersion).getAOConfigWrappers(uriInfo.getBaseUri(),
                sessionToken, systemWWN, aoCapacityUnit);

        // Create the filterable view collection and add links
        FilterableViewCollection<AOConfigV1> collection = getFilterableCollection(wrappers, uriInfo);

        Response resp = buildResponse(collection, uriInfo);

        return resp;
    }

    /**
     * Fetches one wrapper by system WWN and UID; no ChrpFilter applies here.
     */
    @Path("/systems/{SystemWWN}/aoconfigs/{AOConfigUID}")
    @GET
    @Produces("application/json;charset=UTF-8")
    @Override
    @RegisterLinkRelation("aoconfig")
    public Response getSingle(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("AOConfigUID") String aoConfigUID,
            @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit aoCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-cpgs",
                CapacityUnit.GiB);

        AOConfigV1 ao = getLogicModule(apiVersion)
                .getAOConfigWrapperByUID(uriInfo.getBaseUri(), sessionToken, systemWWN,
                        aoConfigUID, aoCapacityUnit);

        // Links are added before wrapping so the representation carries them, and noExtraFields is
        // respected through addAOConfigLinks.
        this.addAOConfigLinks(ao, uriInfo);
        ObjectRepresentation<AOConfigV1> representation = new ObjectRepresentation<AOConfigV1>(ao, uriInfo);
        return okResponse(representation.getObject());
    }

    @Path("/dialogdata/create")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatacreateaoconfig")
    public Response getDialogDataForAOConfigCreate(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @Context UriInfo uriInfo) throws BaseException, TPDException {
        // The permission check passes no system or object UIDs and is scoped only by the AO_CREATE
        // operation.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null,
                null, TPDOperation.AO_CREATE);
        // Capacity unit with preferences
        CapacityUnitV1 capacityUnitPref = PreferencesUtil
                .buildCapacityUnitAndPreferences("dataformat-capacitydisplay-cpgs");
        // Each entry describes a system the create dialog can target; the list is wrapped without
        // any filter.
        List<AOConfigSystemViewV1> systemData = getLogicModule(apiVersion)
                .getDialogDataForAOConfigCreate(uriInfo.getBaseUri(), sessionToken);

        FilterableCollection<AOConfigSystemViewV1> collection = new FilterableCollection<AOConfigSystemViewV1>(systemData,
                AOConfigSystemViewV1.class);
        // add units to collection for the UI
        Map<String, Object> capacityUnits = new HashMap<>();
        // The custom data ends up as preferences -> capacityUnits -> {members: menu,
        // defaultMember: default}, alongside the system collection.
        capacityUnits.put("members", capacityUnitPref.getCapacityUnitMenu());
        capacityUnits.put("defaultMember", capacityUnitPref.getCapacityUnitsDefault());
        Map<String, Object> preferences = new HashMap<>();
        preferences.put("capacityUnits", capacityUnits);
        collection.addCustomData("preferences", preferences);

        Response resp = buildResponse(collection, uriInfo);
        return resp;
    }

    @Path("/aoconfigs/{AoConfigUID}/dialogdata/update")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataeditaoconfig")
    public Response getDialogDataForAOConfigEdit(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("AoConfigUID") String aoconfigUID, @Context UriInfo uriInfo)
            throws BaseException, TPDException {
        // The permission check is scoped to this single AO config UID for AO_MODIFY.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null,
                Arrays.asList(aoconfigUID), TPDOperation.AO_MODIFY);

        AOConfigUpdateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForAOConfigEdit(aoconfigUID);
        ObjectRepresentation<AOConfigUpdateDialogDataViewV1> objectRepresentation = new ObjectRepresentation<>(wrapper,
                uriInfo);
        return okResponse(objectRepresentation.getObject());
    }

    @Path("/aoconfigs/{AoConfigUID}/dialogdata/delete")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatadeleteaoconfig")
    public Response getDialogDataForAOConfigDelete(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("AoConfigUID") String aoconfigUID, @Context UriInfo uriInfo)
            throws BaseException, TPDException {
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null,
                Arrays.asList(aoconfigUID), TPDOperation.AO_REMOVE);
        // The delete dialog has no model of its own: the stored object is looked up only to get
        // its array UID, which becomes the SystemWWN for getSingle, so the reply matches a
        // single-item GET including its links.
        TPDBaseObject aoconfig = TPDApi.getInstance().getProvisioningManager().getObject(aoconfigUID);
        return getSingle(apiVersion, sessionToken, aoconfig.getArrayUID(), aoconfigUID, uriInfo);
    }

    @Path("/systems/{SystemWWN}/aoconfigs/dialogdata/create/schedule")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatacreatescheduleaoconfig")
    public Response getDialogDataForAOConfigCreateWithSchedule(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @MatrixParam("cpgs") String cpgs, @Context UriInfo uriInfo)
            throws BaseException, TPDException {
        // The permission check is scoped to the system WWN for AO_START, because the AO config
        // does not exist yet.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, systemWWN, null, null,
                TPDOperation.AO_START);
        // A null or empty cpgs value gives an empty list; otherwise the value is split on commas
        // without trimming, so "a,b" gives ["a","b"], "a, b" keeps " b", and trailing empty parts
        // such as in "a,," are dropped by split.
        List<String> cpgNames = StringUtils.isEmpty(cpgs) ? new ArrayList<>() : Arrays.asList(cpgs.split(","));

        AOConfigScheduleDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForAOConfigCreateWithSchedule(systemWWN, cpgNames);
        ObjectRepresentation<AOConfigScheduleDialogDataViewV1> objectRepresentation = new ObjectRepresentation<>(wrapper,
                uriInfo);
        return okResponse(objectRepresentation.getObject());
    }

    @Path("/aoconfigs/{AoConfigUID}/dialogdata/schedule")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatascheduleaoconfig")
    public Response getDialogDataForAOConfigSchedule(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("AoConfigUID") String aoconfigUID, @Context UriInfo uriInfo)
            throws BaseException, TPDException {
        // The permission check uses the existing AO config UID for AO_START, where the
        // create-schedule variant checks by system.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null,
                Arrays.asList(aoconfigUID), TPDOperation.AO_START);

        AOConfigScheduleDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForAOConfigSchedule(aoconfigUID);
        ObjectRepresentation<AOConfigScheduleDialogDataViewV1> objectRepresentation = new ObjectRepresentation<>(wrapper,
                uriInfo);
        return okResponse(objectRepresentation.getObject());
    }

    /**
     * childLimit defaults to 20 when the query parameter is absent and is passed on unchanged.
     */
    @Path("/systems/{SystemWWN}/aoconfigs/{AOConfigUID}/mapindex")
    @GET
    @Produces("application/json;charset=UTF-8")
    public Response getMapIndex(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("AOConfigUID") String aoConfigUID,
            @QueryParam("childLimit") @DefaultValue("20") Integer childLimit,
            @Context UriInfo uriInfo) throws BaseException {
        // Get capacity unit for this request.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-cpgs", CapacityUnit.GiB);

        // Unlike the other reads, the whole UriInfo is passed rather than only its base URI.
        DeviceMapIndex mapIndex = getLogicModule(apiVersion).getAoConfigMapIndex(uriInfo, sessionToken, systemWWN, aoConfigUID,
                childLimit, capacityUnit);

        ObjectRepresentation<DeviceMapIndex> representation = new ObjectRepresentation<DeviceMapIndex>(mapIndex, uriInfo);
        return okResponse(representation.getObject());
    }
}
