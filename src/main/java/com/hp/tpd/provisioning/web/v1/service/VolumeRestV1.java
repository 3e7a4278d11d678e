/*
 * Exposes volume operations over HTTP under /volumeservice, from listing and reading volumes to
 * starting copy, tune, convert and estimate tasks. Each endpoint resolves a VolumeLogic module for
 * the X-API-Version header through getLogicModule and passes it the request base URI, the
 * Authorization session token and the path, query or body values. Reads wrap the result in a
 * filtered collection or ObjectRepresentation, and some add hypermedia link relations. Actions
 * return an accepted response carrying the application task and its task URI. The class keeps no
 * fields, so nothing is shared between requests except what the logic module and
 * ClientSessionDataStore hold.
 */
package com.hp.tpd.provisioning.web.v1.service;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.ListCommunicator;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.foundation.web.v1.model.lists.ListV1;
import com.hp.tpd.objectset.intercomm.ObjectSetCommunicator;
import com.hp.tpd.objectset.web.v1.model.ObjectSetType;
import com.hp.tpd.provisioning.logic.aggregators.ExportedIDs;
import com.hp.tpd.provisioning.logic.interfaces.VolumeLogic;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeViewV1;
import com.hp.tpd.provisioning.web.v1.model.base.HealthCountsV1;
import com.hp.tpd.provisioning.web.v1.model.base.RCAllowedVolumesParamsV1;
import com.hp.tpd.provisioning.web.v1.model.base.RCVolumesParamsV1;
import com.hp.tpd.provisioning.web.v1.model.base.RemoteCopyAllowedVolumesV1;
import com.hp.tpd.provisioning.web.v1.model.base.RemoteCopyVolumesV1;
import com.hp.tpd.provisioning.web.v1.model.base.allocation.VolumeAllocationByDeviceTypeV1;
import com.hp.tpd.provisioning.web.v1.model.base.allocation.VolumeAllocationV1;
import com.hp.tpd.provisioning.web.v1.model.volume.AddVolumeToSetV1;
import com.hp.tpd.provisioning.web.v1.model.volume.ConvertVolumeV1;
import com.hp.tpd.provisioning.web.v1.model.volume.CopyNameValidationV1;
import com.hp.tpd.provisioning.web.v1.model.volume.CopyPromoteV1;
import com.hp.tpd.provisioning.web.v1.model.volume.FederationVolumeV1;
import com.hp.tpd.provisioning.web.v1.model.volume.PCopyCreateV1;
import com.hp.tpd.provisioning.web.v1.model.volume.PCopyResyncV1;
import com.hp.tpd.provisioning.web.v1.model.volume.PCopyStopV1;
import com.hp.tpd.provisioning.web.v1.model.volume.SummaryCountsV1;
import com.hp.tpd.provisioning.web.v1.model.volume.TuneVolumeV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VCopyCreateV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeCreateV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeFederationViewV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeV1;
import com.hp.tpd.provisioning.web.v1.wrappers.volume.AddVolumeToSetWrapperV1;
import com.hp.tpd.provisioning.web.v1.wrappers.volume.FederationVolumeWrapperV1;
import com.hp.tpd.provisioning.web.v1.wrappers.volume.VolumeFederationViewWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.GroupableChrpFilter;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.search.IndexResourceForSearch;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.base.BaseValueGetWrapper;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.list.WrappersListUtil;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.provisioning.TPDVolume;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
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

import org.apache.commons.lang3.StringUtils;

@Path("/volumeservice")
@RegisterService("volumeservice")
public class VolumeRestV1 extends ServerResource {

    /**
     * Does no setup; the logic module is not kept in a field but is looked up again by
     * getLogicModule inside each endpoint.
     */
    public VolumeRestV1() throws LogicModuleNotFoundException {
    }

    /**
     * Asks ServerResource for the VolumeLogic implementation matching the API version header. Some
     * requests call this more than once: the getSingle helper calls it three times, and
     * getVolumeDetailsForFederation calls it twice.
     */
    protected VolumeLogic getLogicModule(String apiVersion) throws BaseException {
        return ServerResource.getLogicModule(apiVersion, VolumeLogic.class);
    }

    /**
     * Handed to getRedirectString together with Java method names such as "getSingle" and
     * "getVolumeByUID". Those strings must keep matching the method names declared in this class.
     */
    @Override
    protected Class<?> getLinkClass() {
        return VolumeRestV1.class;
    }

    @Override
    protected String getLinkClassName() {
        return "volumeservice";
    }

    /**
     * Wraps the given volumes in a <class>FilterableCollection</class> filtered by a <class>GroupableChrpFilter</class>.
     *
     * @param wrappers the wrappers that need to be filtered
     * @param uriInfo uriInfo to access query parameters
     */
    protected FilterableCollection<VolumeV1> getFilterableCollection(List<VolumeV1> wrappers, UriInfo uriInfo) throws BaseException {
        // The GroupableChrpFilter is built from the request's query parameters, so the members
        // left in the returned collection depend on what the client asked for.
        FilterableCollection<VolumeV1> collection = new FilterableCollection<>(wrappers, VolumeV1.class).filter(new GroupableChrpFilter(uriInfo));
        return collection;
    }

    /**
     * Gives one volume its links. "self" points at the system-scoped getSingle URL. A "volumeset"
     * relation to the object set service is added only when the session has not asked to drop
     * extra fields.
     */
    protected void addVolumeLinks(VolumeV1 volume, UriInfo uriInfo) throws BaseException {
        // The WWN and UID fill the two path parameters of getSingle in that order. For example, a
        // volume with WWN W1 and UID U7 gets a self link for /systems/W1/volumes/U7.
        String altPath = getRedirectString(uriInfo, getLinkClass(), "getAll", "getSingle", volume.getSystemWWN(),
                volume.getUID());
        volume.addLink("self", altPath);

        // The session-wide noExtraFields flag suppresses optional links; the self link above is
        // added in every case.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            // Advertises a POST to the object set service's createset link under the relation name
            // "volumeset", with an empty filter template.
            HypermediaUtil.addLinkRelationWithMethod("volumeset", "objectset",
                    "objectsetservice", "createset", "POST", "", uriInfo, volume);
        }
    }

    /**
     * Lists volumes from every system the logic module reaches. It optionally narrows them to a
     * saved list, applies query filtering, adds per-volume links and collection links, then builds
     * the response.
     */
    @Path("/volumes")
    @GET
    @Produces("application/json;charset=UTF-8")
    @IndexResourceForSearch(returnType = VolumeViewV1.class, category = "virtual-volumes", searchGroup = "SSMC")
    public Response getAll(@HeaderParam("X-API-Version") final String apiVersion, @HeaderParam("Authorization") final String sessionToken,
            @QueryParam("fields") List<String> fields, @QueryParam("listUID") String listUID, @Context UriInfo uriInfo)
            throws BaseException {

        // Capacity figures use the user's saved preference under this key and fall back to GiB
        // when no preference exists.
        CapacityUnit volumeCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes",
                CapacityUnit.GiB);
        List<VolumeV1> wrappers = getLogicModule(apiVersion).getVolumeWrappers(uriInfo.getBaseUri(), sessionToken, volumeCapacityUnit);

        // A null listUID means no narrowing. Otherwise ListCommunicator reduces the wrappers to
        // those belonging to the named list before filtering.
        if (listUID != null) {
            wrappers = ListCommunicator.getList(uriInfo.getRequestUri(), listUID, wrappers);
        }

        // Filtering happens before links are added, so only the members actually returned pay the
        // cost of link building.
        FilterableCollection<VolumeV1> collection = getFilterableCollection(wrappers, uriInfo);
        for (VolumeV1 wrapper : collection.getMembers()) {
            addVolumeLinks(wrapper, uriInfo);
        }

        // The collection's entity is cast to BaseHypermedia so that service-level links can be
        // attached to the response body itself.
        addVolumesHypermediaLinks((BaseHypermedia) collection.getEntity(), uriInfo);

        return buildResponse(collection, uriInfo);
    }

    /**
     * Adds five collection-level relations: two to the metaservice (buildversion,
     * availableversions) and three to this service's worststates, volumedomaincounts and
     * summarycounts endpoints. It adds none when the session asks for no extra fields.
     */
    protected void addVolumesHypermediaLinks(BaseHypermedia volumes, UriInfo uriInfo) throws BaseException {
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            HypermediaUtil.addLinkRelation("provisioning", "metaservice", "buildversion", uriInfo,
                    volumes);
            HypermediaUtil.addLinkRelation("provisioning", "metaservice", "availableversions", uriInfo,
                    volumes);
            HypermediaUtil.addLinkRelation("provisioning", getLinkClassName(), "worststates", uriInfo, volumes);
            HypermediaUtil.addLinkRelation("provisioning", getLinkClassName(), "volumedomaincounts", uriInfo, volumes);
            HypermediaUtil.addLinkRelation("provisioning", getLinkClassName(), "summarycounts", uriInfo, volumes);
        }
    }

    /**
     * Returns no volume body. It fetches the volume only to learn which system holds it, then
     * answers with a moved response to the system-scoped getSingle URL for the same UID.
     */
    @Path("/volumes/{VolumeUID}")
    @GET
    @Produces("application/json;charset=UTF-8")
    public Response getVolumeByUID(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("VolumeUID") String volumeUID, @Context UriInfo uriInfo)
            throws BaseException {

        // The preferred capacity unit is read here although only the volume's system WWN is used
        // afterwards.
        CapacityUnit volumeCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes",
                CapacityUnit.GiB);
        VolumeV1 volume = getLogicModule(apiVersion).getVolumeWrapperWithUID(uriInfo.getBaseUri(), sessionToken, volumeUID,
                volumeCapacityUnit);
        String redirect = getRedirectString(uriInfo, getLinkClass(), "getVolumeByUID", "getSingle",
                volume.getSystemWWN(), volumeUID);
        return movedResponse(redirect);
    }

    /**
     * Lists volumes of one system, optionally dropping those whose UIDs appear in a saved exclude
     * list, and then filters them. Unlike getAll, it adds no per-volume links. It attaches health
     * and summary count relations scoped to the same system.
     */
    @Path("/systems/{SystemWWN}/volumes")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("volumes")
    public Response getSystemAll(@HeaderParam("X-API-Version") final String apiVersion, @HeaderParam("Authorization") final String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @QueryParam("fields") List<String> fields,
            @QueryParam("excludeListUID") String excludeListUID, @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit volumeCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes",
                CapacityUnit.GiB);
        List<VolumeV1> wrappers = getLogicModule(apiVersion).getVolumeWrappers(uriInfo.getBaseUri(), sessionToken, systemWWN, volumeCapacityUnit);
        // A missing excludeListUID, a list that cannot be found, or a list with no members all
        // leave the wrappers unchanged.
        if (excludeListUID != null) {
            ListV1 excludeList = ListCommunicator.getList(uriInfo.getRequestUri(), excludeListUID);
            if (excludeList != null) {
                List<String> excludedUIDs = excludeList.getMembers();
                if (excludedUIDs.size() > 0) {
                    // drop the volumes whose UIDs are in the exclude list
                    Map<String, VolumeV1> filteredMap = wrappers.stream()
                            .collect(Collectors.toMap(DeviceGet::getUID, v -> v));
                    // Removal is by UID key. For example, volumes A, B and C with an exclude list
                    // of B and X leave A and C; X is ignored because no volume has that UID.
                    // Collectors.toMap throws IllegalStateException if two volumes share a UID.
                    // The rebuilt list follows the map's iteration order rather than the order the
                    // logic module returned.
                    filteredMap.keySet().removeAll(excludedUIDs);
                    wrappers = new ArrayList<>(filteredMap.values());
                }
            }
        }
        FilterableCollection<VolumeV1> collection = getFilterableCollection(wrappers, uriInfo);

        // Links are attached to the entity of the already built response, so they go on the same
        // body object the client receives.
        Response resp = buildResponse(collection, uriInfo);

        BaseHypermedia vols = (BaseHypermedia) resp.getEntity();
        // Both relations are templated with the system WWN, so they point at
        // /systems/{SystemWWN}/healthcounts and /systems/{SystemWWN}/summarycounts of this
        // service.
        HypermediaUtil.addLinkRelation("provisioning", getLinkClassName(), "volumehealthcounts", uriInfo, vols,
                systemWWN);
        HypermediaUtil.addLinkRelation("provisioning", getLinkClassName(), "volumesummarycounts", uriInfo, vols,
                systemWWN);
        return resp;
    }

    /**
     * Creates a volume on the system named in the path. The request's absolute path is passed
     * along with the body, and the result is the started task rather than the new volume.
     */
    @Path("/systems/{SystemWWN}/volumes")
    @POST
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    public Response createVolumeForSystem(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, JsonActionParameters<VolumeCreateV1> parameters,
            @PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo) throws BaseException {

        ApplicationTaskResponse response = getLogicModule(apiVersion).createVolume(uriInfo.getBaseUri(), sessionToken, systemWWN, parameters,
                uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Same creation flow as createVolumeForSystem, but the target system comes from the body's
     * "systemWWN" value. If the body lacks that value, null is passed on as the WWN.
     */
    @Path("/volumes")
    @POST
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("createvolume")
    public Response createVolume(@HeaderParam("X-API-Version") final String apiVersion, @HeaderParam("Authorization") final String sessionToken,
            JsonActionParameters<VolumeCreateV1> parameters, @Context UriInfo uriInfo) throws BaseException {

        String systemWWN = (String) parameters.getValue("systemWWN");
        ApplicationTaskResponse response = getLogicModule(apiVersion).createVolume(uriInfo.getBaseUri(), sessionToken, systemWWN, parameters,
                uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Edits a volume identified by UID alone. The logic module receives the body and the request
     * path and returns a task handle.
     */
    @Path("/volumes/{VolumeUID}")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("editvolume")
    public Response editVolumeSelfLink(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("VolumeUID") String volumeUID, @Context UriInfo uriInfo,
            JsonActionParameters<VolumeCreateV1> parameters) throws BaseException {

        ApplicationTaskResponse response = getLogicModule(apiVersion).editVolume(uriInfo.getBaseUri(), sessionToken, volumeUID, parameters,
                uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Returns one volume as JSON. The protected overload below builds it and attaches its
     * related-resource links, and this method wraps it in an ObjectRepresentation for a 200
     * response.
     */
    @Path("/systems/{SystemWWN}/volumes/{VolumeUID}")
    @GET
    @Produces("application/json;charset=UTF-8")
    public Response getSingle(@HeaderParam("X-API-Version") final String apiVersion, @HeaderParam("Authorization") final String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("VolumeUID") String volumeUID, @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit volumeCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes",
                CapacityUnit.GiB);
        VolumeV1 vol = getSingle(apiVersion, sessionToken, systemWWN, volumeUID, uriInfo, volumeCapacityUnit);

        ObjectRepresentation<VolumeV1> representation = new ObjectRepresentation<VolumeV1>(vol, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Builds the single-volume wrapper in four steps: fetch the volume, look up the hosts it is
     * exported to, count its copies, and add links for hosts, CPGs, copies and alerts. Each lookup
     * goes back to the logic module with the same system WWN and UID.
     */
    protected VolumeV1 getSingle(final String apiVersion, final String sessionToken, String systemWWN, String volumeUID, UriInfo uriInfo,
            CapacityUnit volumeCapacityUnit) throws BaseException {
        VolumeV1 volume = getLogicModule(apiVersion).getVolumeWrapper(uriInfo.getBaseUri(), sessionToken, systemWWN, volumeUID, volumeCapacityUnit);
        // The unit is set on the wrapper explicitly after the fetch, so its capacity fields render
        // in the user's preferred unit.
        volume.setCapacityUnit(volumeCapacityUnit);

        ExportedIDs exportedIDs = getLogicModule(apiVersion).getExportedIDs(uriInfo.getBaseUri(), sessionToken, systemWWN, volumeUID);

        // A hosts link is added only when the volume is exported to at least one host; a null or
        // empty ID list adds no link.
        if (exportedIDs.getObjectIDs() != null && !exportedIDs.getObjectIDs().isEmpty()) {
            // The {listID} placeholder is filled with the text form of the exported host IDs,
            // producing an "id IN (...)" query on the host service.
            String filterTemplate = "?query=id IN ({listID})";
            HypermediaUtil.addLinkRelation("provisioning", "hostservice", "hosts", filterTemplate, uriInfo, volume, systemWWN,
                    exportedIDs.getObjectIDsText());
        }

        // The two placeholders are filled with the copy CPG ID and then the user CPG ID. toString
        // is called on both, so both must be non-null at this point.
        String cpgFilter = "?query=id EQ {id} OR id EQ {id2}";
        HypermediaUtil.addLinkRelation("provisioning", "cpgservice", "cpgs", cpgFilter, uriInfo, volume,
                systemWWN, volume.getCopyCpgID().toString(), volume.getUserCpgID().toString());

        // The copies link appears only when the logic module reports at least one copy. For a
        // volume named vol1, the query becomes copyOfName EQ 'vol1'.
        if (getLogicModule(apiVersion).getCopiesCount(uriInfo.getBaseUri(), sessionToken, systemWWN, volumeUID) > 0) {
            String copyFilter = "?query=copyOfName EQ '" + volume.getName() + "'";
            // The relation is named "copies" but targets this service's own system-scoped
            // "volumes" listing, filtered to copies of this volume.
            HypermediaUtil.addLinkRelation("copies", "provisioning", getLinkClassName(),
                    "volumes", copyFilter, uriInfo, volume, systemWWN);
        }

        // Alerts are filtered by object type volume and this volume's UID, which fills the
        // {volUID} placeholder.
        String alertFilter = "?objectType=volume&objectUIDs={volUID}";
        HypermediaUtil.addLinkRelation("notification", "alertservice", "alerts", alertFilter, uriInfo,
                volume, systemWWN, volume.getUID());

        return volume;
    }

    /**
     * Deletes the volumes listed in the "id" matrix parameter.
     */
    @Path("/volumes")
    @DELETE
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("deletevolumes")
    public Response removeVolumes(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @MatrixParam("id") final String id, @Context UriInfo uriInfo)
            throws BaseException {
        // The parameter is split on commas into UIDs. An empty result starts no task and returns
        // 204 No Content instead of 202.
        List<String> ids = WrappersListUtil.asListWithQuotesStripped(id, ",");
        if (!ids.isEmpty()) {
            ApplicationTaskResponse taskResponse = getLogicModule(apiVersion).removeVolumes(uriInfo.getBaseUri(), sessionToken, ids);
            return acceptedResponse(taskResponse.getApplicationTask(), taskResponse.getTaskURI());
        }
        return noContentResponse();
    }

    /**
     * Starts a deduplication estimate for the members of a saved list. The query parameter is
     * spelled "listUid", unlike the "listUID" used by getAll, and query parameter names are
     * case-sensitive.
     */
    @Path ("/dedupestimatevolumes")
    @POST
    @Consumes ("application/json;charset=UTF-8")
    @Produces ("application/json;charset=UTF-8")
    @RegisterLinkRelation("dedupestimatevolumes")
    public Response dedupEstimateVolumes (@HeaderParam ("X-API-Version") final String apiVersion, @HeaderParam ("Authorization") final String sessionToken,
                                 @QueryParam ("listUid") String listUid, @Context UriInfo uriInfo) throws BaseException {
        // StringUtils.isEmpty is true for both null and "", so a missing or blank listUid yields a
        // 400 with extended code Provisioning.0020.
        if (StringUtils.isEmpty(listUid)) {
            throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Provisioning.0020", "listUid");
        }
        ListV1 selectedList = ListCommunicator.getList(uriInfo.getRequestUri(), listUid);
        List<String> ids = selectedList != null ? selectedList.getMembers() : null;
        // A list that cannot be fetched and a list with no members both yield a 400 with code
        // Provisioning.0037.
        if (ids == null || ids.size() == 0) {
            throw new BaseException("Failed to get uids of the selected objects", 400).setExtendedErrorMessage("Provisioning.0037");
        }
        if (!ids.isEmpty()) {
            ApplicationTaskResponse taskResponse = getLogicModule(apiVersion).dedupEstimateVolumes (uriInfo.getBaseUri(), sessionToken, ids);
            return acceptedResponse(taskResponse.getApplicationTask(), taskResponse.getTaskURI());
        }
        return noContentResponse();
    }

    /**
     * Same flow as dedupEstimateVolumes, but the member UIDs start a compression estimate task
     * instead.
     */
    @Path ("/compressionestimatevolumes")
    @POST
    @Consumes ("application/json;charset=UTF-8")
    @Produces ("application/json;charset=UTF-8")
    @RegisterLinkRelation("compressionestimatevolumes")
    public Response compressionEstimateVolumes (@HeaderParam ("X-API-Version") final String apiVersion, @HeaderParam ("Authorization") final String sessionToken,
                                                 @QueryParam ("listUid") String listUid, @Context UriInfo uriInfo) throws BaseException {
        if (StringUtils.isEmpty(listUid)) {
            throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Provisioning.0020", "listUid");
        }
        ListV1 selectedList = ListCommunicator.getList(uriInfo.getRequestUri(), listUid);
        List<String> uids = selectedList != null ? selectedList.getMembers() : null;
        // A null list and an empty list are rejected the same way, with a 400 and code
        // Provisioning.0037.
        if (uids == null || uids.size() == 0) {
            throw new BaseException("Failed to get uids of the selected objects", 400).setExtendedErrorMessage("Provisioning.0037");
        }
        if (!uids.isEmpty()) {
            ApplicationTaskResponse taskResponse = getLogicModule(apiVersion).compressionEstimateVolumes (uriInfo.getBaseUri(), sessionToken, uids);
            return acceptedResponse(taskResponse.getApplicationTask(), taskResponse.getTaskURI());
        }
        return noContentResponse();
    }

    /**
     * Adds volumes to a volume set by their names. It bypasses the logic module and hands the
     * request straight to ObjectSetCommunicator, returning that call's Response unchanged.
     */
    @Path("/volumes/action/addtoset")
    @PUT
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("addvolumetoset")
    public Response addVolumesToSet(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, JsonActionParameters<AddVolumeToSetV1> parameters, @Context UriInfo uriInfo) throws BaseException {

        // The generic JSON parameters are converted into the wrapper type so the system WWN, set
        // name and volume names can be read as typed values.
        AddVolumeToSetWrapperV1 addWrapper = parameters.convert(AddVolumeToSetWrapperV1.class);

        String systemWWN = addWrapper.getSystemWWN();
        String setName = addWrapper.getVolumeSetName();
        List<String> namesToAdd = addWrapper.getVolumesToAddNames();

        // The names go into the add-members position of the update; the other optional arguments
        // are passed as null.
        return ObjectSetCommunicator.updateObjectSet(uriInfo.getBaseUri(), sessionToken, systemWWN, setName, ObjectSetType.VOLUME, null, null,
                namesToAdd, null, null);
    }

    /**
     * Creates a virtual copy. Like the physical copy actions below, it forwards the whole body and
     * the request's absolute path to the logic module and answers 202 with the task.
     */
    @Path("/vcopy")
    @POST
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("createvcopy")
    public Response createVCopy(@HeaderParam("X-API-Version") final String apiVersion, @HeaderParam("Authorization") final String sessionToken,
            JsonActionParameters<VCopyCreateV1> parameters, @Context UriInfo uriInfo) throws BaseException {

        ApplicationTaskResponse response = getLogicModule(apiVersion).createVCopy(uriInfo.getBaseUri(), sessionToken, parameters, uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Creates a physical copy; the parameters are passed through unchanged to the logic module.
     */
    @Path("/pcopy")
    @POST
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("createpcopy")
    public Response createPCopy(@HeaderParam("X-API-Version") final String apiVersion, @HeaderParam("Authorization") final String sessionToken,
            JsonActionParameters<PCopyCreateV1> parameters, @Context UriInfo uriInfo) throws BaseException {

        ApplicationTaskResponse response = getLogicModule(apiVersion).createPCopy(uriInfo.getBaseUri(), sessionToken, parameters, uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @Path("/pcopy/stop")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation("stopcopy")
    public Response stopPCopy(@HeaderParam("X-API-Version") final String apiVersion, @HeaderParam("Authorization") final String sessionToken,
            JsonActionParameters<PCopyStopV1> parameters, @Context UriInfo uriInfo) throws BaseException {

        ApplicationTaskResponse response = getLogicModule(apiVersion).stopPCopy(uriInfo.getBaseUri(), sessionToken, parameters, uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Resynchronizes a physical copy from the given parameters and returns the started task.
     */
    @Path("/pcopy/resync")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("resyncpcopy")
    public Response resyncPCopy(@HeaderParam("X-API-Version") final String apiVersion, @HeaderParam("Authorization") final String sessionToken,
            JsonActionParameters<PCopyResyncV1> parameters, @Context UriInfo uriInfo) throws BaseException {

        ApplicationTaskResponse response = getLogicModule(apiVersion).resyncPCopy(uriInfo.getBaseUri(), sessionToken, parameters, uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Promotes a copy. Besides BaseException, this endpoint also declares TPDException.
     */
    @Path("/copypromote")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("promotevolumecopy")
    public Response copyPromote(@HeaderParam("X-API-Version") final String apiVersion, @HeaderParam("Authorization") final String sessionToken,
            JsonActionParameters<CopyPromoteV1> parameters, @Context UriInfo uriInfo) throws BaseException, TPDException {

        ApplicationTaskResponse response = getLogicModule(apiVersion).promoteCopy(uriInfo.getBaseUri(), sessionToken, parameters,
                uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Health counts for one system. getSystemAll links here through the "volumehealthcounts"
     * relation.
     */
    @Path("/systems/{SystemWWN}/healthcounts")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("volumehealthcounts")
    public Response getHealthCounts(@HeaderParam("X-API-Version") final String apiVersion, @HeaderParam("Authorization") final String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo) throws BaseException {

        HealthCountsV1 counts = getLogicModule(apiVersion).getHealthCounts(uriInfo.getBaseUri(), sessionToken, systemWWN);
        ObjectRepresentation<HealthCountsV1> representation = new ObjectRepresentation<>(counts, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Returns the logic module's per-domain counts map directly as the JSON body, without an
     * ObjectRepresentation. JAX-RS prefers the literal path segment here over the
     * /volumes/{VolumeUID} template, so this request does not reach getVolumeByUID.
     */
    @Path("/volumes/domaincounts")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("volumedomaincounts")
    public Response getDomainCounts(@HeaderParam("X-API-Version") final String apiVersion, @HeaderParam("Authorization") final String sessionToken,
            @Context UriInfo uriInfo) throws BaseException {

        Map<String, Integer> domainCounts = getLogicModule(apiVersion).getDomainCounts(uriInfo.getBaseUri(), sessionToken);

        return okResponse(domainCounts);
    }

    /**
     * Count of volumes in one domain of one system, returned as a bare number.
     */
    @Path("/systems/{SystemWWN}/domains/{DomainName}/volumes/domaincount")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("volumedomaincount")
    public Response getDomainCount(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("DomainName") String domainName, @Context UriInfo uriInfo) throws BaseException {

        Integer domainVvCount = getLogicModule(apiVersion).getDomainCount(uriInfo.getBaseUri(), sessionToken, systemWWN, domainName);

        return okResponse(domainVvCount);
    }

    /**
     * Worst state per key as computed by the logic module. The selectedSystems query string is
     * passed through unparsed and may be null.
     */
    @Path("/volumes/worststates")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("worststates")
    public Response getWorstVolumeStates(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @QueryParam("selectedSystems") String selectedSystems, @Context UriInfo uriInfo)
            throws BaseException {

        Map<String, OverallState> states = getLogicModule(apiVersion).getWorstVolumeStates(uriInfo.getBaseUri(), sessionToken, selectedSystems);

        return okResponse(states);
    }

    /**
     * Summary counts across all systems; getAll links here through the "summarycounts" relation.
     */
    @Path("/summarycounts")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("summarycounts")
    public Response getOverallCounts(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @Context UriInfo uriInfo) throws BaseException {

        SummaryCountsV1 counts = getLogicModule(apiVersion).getSummaryCounts(uriInfo.getBaseUri(), sessionToken);
        ObjectRepresentation<SummaryCountsV1> representation = new ObjectRepresentation<>(counts, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Per-system summary counts from an overload of the same logic method; getSystemAll links here
     * through "volumesummarycounts".
     */
    @Path("/systems/{SystemWWN}/summarycounts")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("volumesummarycounts")
    public Response getSystemCounts(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo)
            throws BaseException {

        SummaryCountsV1 counts = getLogicModule(apiVersion).getSummaryCounts(uriInfo.getBaseUri(), sessionToken, systemWWN);
        ObjectRepresentation<SummaryCountsV1> representation = new ObjectRepresentation<>(counts, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Volume allocation grouped by RAID. When thinOnly is absent from the query it defaults to
     * true. This endpoint and the device-type one both register the "capacity" relation.
     */
    @Path("/systems/{SystemWWN}/volumeallocation/raid")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("capacity")
    public Response getVolumeAllocationByRaid(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWwn,
            @QueryParam("thinOnly") @DefaultValue("true") Boolean thinOnly, @Context UriInfo uriInfo) throws BaseException {

        List<VolumeAllocationV1> objects = getLogicModule(apiVersion).getVolumeAllocationByRaid(uriInfo.getBaseUri(), sessionToken, systemWwn, thinOnly);

        return buildResponse(objects, VolumeAllocationV1.class, uriInfo);
    }

    /**
     * Same allocation query as the RAID endpoint, but grouped by device type, with the same
     * thinOnly default of true.
     */
    @Path("/systems/{SystemWWN}/volumeallocation/devicetype")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("capacity")
    public Response getVolumeAllocationByDeviceType(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWwn,
            @QueryParam("thinOnly") @DefaultValue("true") Boolean thinOnly, @Context UriInfo uriInfo) throws BaseException {

        List<VolumeAllocationByDeviceTypeV1> objects = getLogicModule(apiVersion).getVolumeAllocationByDeviceType(uriInfo.getBaseUri(),
                sessionToken, systemWwn, thinOnly);

        return buildResponse(objects, VolumeAllocationByDeviceTypeV1.class, uriInfo);
    }

    /**
     * Reads the system WWN from the query string instead of the path and reuses the path-based
     * check. The returned boolean is true when the name already exists.
     */
    @Path("/systems/checkvolumename/")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("checkvolumename")
    public Response isVolNameAvailable(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @QueryParam("systemWWN") final String systemWWN,
            @QueryParam("name") final String volumeName, @Context UriInfo uriInfo) throws BaseException {
        return isVolumeNameAvailable(apiVersion, sessionToken, systemWWN, volumeName, uriInfo);
    }

    /**
     * Wraps the logic module's existence check in a BaseValueGetWrapper; true means a schedule
     * with that name already exists.
     */
    @Path("/systems/checkschedulename/")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("checkschedulename")
    public Response isScheduleNameAvailable(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @QueryParam("systemWWN") final String systemWWN,
            @QueryParam("name") final String scheduleName, @Context UriInfo uriInfo) throws BaseException {

        boolean exists = getLogicModule(apiVersion).isScheduleNameExisting(uriInfo.getBaseUri(), sessionToken, systemWWN, scheduleName);

        BaseValueGetWrapper<Boolean> value = new BaseValueGetWrapper<Boolean>(exists);

        return okResponse(value);
    }

    /**
     * Path-based name check; the value wrapped and returned is whether the name already exists on
     * the system.
     */
    @Path("/systems/{SystemWWN}/checkexistingname/")
    @GET
    @Produces("application/json;charset=UTF-8")
    public Response isVolumeNameAvailable(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN,
            @QueryParam("name") final String volumeName, @Context UriInfo uriInfo) throws BaseException {

        boolean exists = getLogicModule(apiVersion).isVolumeNameExisting(uriInfo.getBaseUri(), sessionToken, systemWWN, volumeName);

        BaseValueGetWrapper<Boolean> value = new BaseValueGetWrapper<Boolean>(exists);

        return okResponse(value);
    }

    /**
     * Java overload selected by its parameter list. It checks whether any volume ID in the range
     * starting at id with the given count already exists. Both are boxed types, so a missing query
     * parameter reaches the logic module as null.
     */
    @Path("/systems/{SystemWWN}/checkexistingid")
    @GET
    @Produces("application/json;charset=UTF-8")
    public Response isVolumeNameAvailable(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") final String systemWWN, @QueryParam("id") final Long id,
            @QueryParam("count") final Integer count, @Context UriInfo uriInfo) throws BaseException {

        boolean exists = getLogicModule(apiVersion).isVolumeIdRangeExisting(uriInfo.getBaseUri(), sessionToken, systemWWN, id, count);

        BaseValueGetWrapper<Boolean> value = new BaseValueGetWrapper<Boolean>(exists);

        return okResponse(value);
    }

    /**
     * Read operation sent as POST so the filtering parameters can travel in a JSON body. The
     * wrappers use the user's capacity unit and are returned as a built collection.
     */
    @Path ("/systems/{SystemWWN}/rcallowedvolumes")
    @POST
    @Consumes ("application/json;charset=UTF-8")
    @Produces ("application/json;charset=UTF-8")
    public Response getRCAllowedVolumes (@HeaderParam ("X-API-Version") final String apiVersion,
                                         @HeaderParam ("Authorization") final String sessionToken,
                                         JsonActionParameters<RCAllowedVolumesParamsV1> parameters,
                                         @PathParam ("SystemWWN") String systemWWN, @Context UriInfo uriInfo) throws BaseException {
        CapacityUnit volumeCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
        List<RemoteCopyAllowedVolumesV1> wrappers = getLogicModule(apiVersion).getRCAllowedVolumeWrappers(uriInfo.getBaseUri(),
                sessionToken, systemWWN, volumeCapacityUnit, parameters);
        Response resp = buildResponse(wrappers, RemoteCopyAllowedVolumesV1.class, uriInfo);
        return resp;
    }

    /**
     * Like getRCAllowedVolumes but not scoped to a system in the path; any scoping comes from the
     * body parameters.
     */
    @Path ("/rcvolumes")
    @POST
    @Consumes ("application/json;charset=UTF-8")
    @Produces ("application/json;charset=UTF-8")
    public Response getRCVolumes (@HeaderParam ("X-API-Version") final String apiVersion,
                                  @HeaderParam ("Authorization") final String sessionToken,
                                  JsonActionParameters<RCVolumesParamsV1> parameters,
                                  @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit volumeCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
        List<RemoteCopyVolumesV1> wrappers = getLogicModule(apiVersion).getRCVolumeWrappers(uriInfo.getBaseUri(), sessionToken, volumeCapacityUnit,
                parameters);
        Response resp = buildResponse(wrappers, RemoteCopyVolumesV1.class, uriInfo);
        return resp;
    }
    
    /**
     * Checks a copy name template through the logic module and returns the validation result as an
     * object representation.
     */
    @Path("/systems/validatecopynametemplate/")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("validatevolumecopynametemplate")
    public Response validateCopyNameTemplate(@HeaderParam("X-API-Version") final String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @QueryParam("template") final String nameTemplate,
            @Context UriInfo uriInfo) throws BaseException {

        CopyNameValidationV1 validation = getLogicModule(apiVersion).validateCopyNameTemplate(uriInfo.getBaseUri(), sessionToken, nameTemplate);
        ObjectRepresentation<CopyNameValidationV1> representation = new ObjectRepresentation<>(validation, uriInfo);

        return okResponse(representation.getObject());
    }
    
    /**
     * Restarts a tune for the volume UID. No body and no request path reach the logic module, only
     * the UID.
     */
    @Path("/volumes/{VolumeUID}/restarttunevolume")
    @POST
    @Consumes ("application/json;charset=UTF-8")
    @Produces ("application/json;charset=UTF-8")
    @RegisterLinkRelation("restarttunevolume")
    public Response restartTuneVolume(@HeaderParam("X-API-Version") final String apiVersion, 
    								@HeaderParam("Authorization") final String sessionToken, 
    								@PathParam("VolumeUID") String volumeUID, 
    								@Context UriInfo uriInfo) throws BaseException {
    	ApplicationTaskResponse response = getLogicModule(apiVersion).restartTuneVolume(uriInfo.getBaseUri(), sessionToken, volumeUID);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }
    
  /**
   * Rolls back a tune for the volume UID, with the same inputs as the restart above.
   */
  @Path("/volumes/{VolumeUID}/rollbacktunevolume")
  @POST
  @Consumes ("application/json;charset=UTF-8")
  @Produces ("application/json;charset=UTF-8")
  @RegisterLinkRelation("rollbacktunevolume")
  public Response rollbackTuneVolume(@HeaderParam("X-API-Version") final String apiVersion, 
  								@HeaderParam("Authorization") final String sessionToken, 
  								   @PathParam("VolumeUID") String volumeUID,
  								   @Context UriInfo uriInfo) throws BaseException {
  	ApplicationTaskResponse response = getLogicModule(apiVersion).rollbackTuneVolume(uriInfo.getBaseUri(), sessionToken, volumeUID);
      return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
  }
  
  /**
   * Converts volumes on the system in the path from the body parameters and returns the started
   * task.
   */
  @Path("/systems/{SystemWWN}/convert")
  @POST
  @Consumes("application/json;charset=UTF-8")
  @Produces("application/json;charset=UTF-8")
  @RegisterLinkRelation("convertvirtualvolume")
  public Response convertVV(@HeaderParam("X-API-Version") final String apiVersion,
          @HeaderParam("Authorization") final String sessionToken, final @PathParam("SystemWWN") String systemWWN, JsonActionParameters<ConvertVolumeV1> parameters,
          @Context UriInfo uriInfo) throws BaseException {
      ApplicationTaskResponse response = getLogicModule(apiVersion).convertVV(uriInfo.getBaseUri(), sessionToken, systemWWN, parameters, uriInfo.getAbsolutePath());
      return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
  }
  
  /**
   * Tunes volumes on the system in the path. Its inputs and the shape of its response match
   * convertVV.
   */
  @Path("/systems/{SystemWWN}/tune")
  @POST
  @Consumes("application/json;charset=UTF-8")
  @Produces("application/json;charset=UTF-8")
  @RegisterLinkRelation("tunevirtualvolume")
  public Response tuneVV(@HeaderParam("X-API-Version") final String apiVersion,
          @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") String systemWWN, JsonActionParameters<TuneVolumeV1> parameters,
          @Context UriInfo uriInfo) throws BaseException {
      ApplicationTaskResponse response = getLogicModule(apiVersion).tuneVV(uriInfo.getBaseUri(), sessionToken, systemWWN, parameters, uriInfo.getAbsolutePath());
      return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
  }
  
  /**
   * Lists a system's volumes in the federation view shape. The full volume wrappers are fetched
   * first and then re-wrapped one by one.
   */
  @Path ("/systems/{SystemWWN}/volumesforfederation")
  @GET
  @Produces ("application/json;charset=UTF-8")
  public Response getVolumesForFedArray (@HeaderParam ("X-API-Version") final String apiVersion,
                             @HeaderParam ("Authorization") final String sessionToken,
                             @PathParam ("SystemWWN") String systemWWN, @Context UriInfo uriInfo) throws BaseException {

      CapacityUnit volumeCapacityUnit = UserPreferences.getUserCapacityUnit (uriInfo,
              "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
      List<VolumeFederationViewV1> wrappers = new ArrayList<VolumeFederationViewV1>();
      List<VolumeV1> volumes = getLogicModule(apiVersion).getVolumeWrappers(uriInfo.getBaseUri(), sessionToken, systemWWN, volumeCapacityUnit);
      for (VolumeV1 volume : volumes) {
          // Each wrapper is rebuilt from its raw TPDVolume.
          wrappers.add(new VolumeFederationViewWrapperV1(volume.getApiObject(),volumeCapacityUnit));
      }
      Response resp = buildResponse (wrappers, VolumeFederationViewV1.class, uriInfo);
      return resp;
  }
  
  @Path ("/systems/{SystemWWN}/volumes/{VolumeUID}/volumeforfederation")
  @GET
  @Produces ("application/json;charset=UTF-8")
  public Response getVolumeDetailsForFederation (@HeaderParam ("X-API-Version") final String apiVersion,
                                @HeaderParam ("Authorization") final String sessionToken,
                                @PathParam ("SystemWWN") String systemWWN, @PathParam ("VolumeUID") String volumeUID,
                                @Context UriInfo uriInfo) throws BaseException {
      CapacityUnit volumeCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes",
              CapacityUnit.GiB);
      // Fetches one volume, lets the logic module attach its snapshots, then copies the volume's
      // raw object into a federation wrapper.
      VolumeV1 volume = getLogicModule(apiVersion).getVolumeWrapper(uriInfo.getBaseUri(), sessionToken, systemWWN, volumeUID, volumeCapacityUnit);
      volume.setCapacityUnit(volumeCapacityUnit);
      // addSnapshots takes a list, so the single volume is wrapped in a one-element list that
      // shares the same VolumeV1 instance.
      List<VolumeV1> listWrapper = Arrays.asList(volume);
      // The returned list is not used. Descendants are read from volume below, so addSnapshots
      // must run before those two setters.
      getLogicModule(apiVersion).addSnapshots(uriInfo.getBaseUri(), sessionToken, volumeCapacityUnit, listWrapper);
      // The federation wrapper starts from the raw API object, so capacity unit and descendants
      // are copied onto it explicitly below; the raw object does not supply them.
      FederationVolumeV1 fedVolume = new FederationVolumeWrapperV1(volume.getApiObject());
      fedVolume.setCapacityUnit(volumeCapacityUnit);
      fedVolume.setDescendants(volume.getDescendants());
      fedVolume.setNumDescendants(volume.getNumDescendants());
      
      ObjectRepresentation<FederationVolumeV1> representation = new ObjectRepresentation<>(fedVolume, uriInfo);
      return okResponse(representation.getObject());
  }
}
