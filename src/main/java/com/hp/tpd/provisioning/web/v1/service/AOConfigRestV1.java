package com.hp.tpd.provisioning.web.v1.service;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.provisioning.logic.interfaces.AOConfigLogic;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigCreateV1;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigScheduleV1;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigUpdateV1;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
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
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDOperation;

import java.util.Arrays;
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
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * provisioning's AO Config REST v1 service
 */
@Path("/aoconfigservice")
@RegisterService("aoconfigservice")
public class AOConfigRestV1 extends ServerResource {
	public AOConfigRestV1() throws LogicModuleNotFoundException {

	}

	/**
	 * The logic module is chosen by the X-API-Version header value, so every endpoint looks it up
	 * per request rather than caching one instance.
	 */
	private AOConfigLogic getLogicModule(String apiVersion) throws BaseException {
		return getLogicModule(apiVersion, AOConfigLogic.class);
	}

	/**
	 * Alternative method to get the proper class for defining a registered link
	 * relation. It is strongly recommend to use this method instead of passing
	 * in a String that represents the class name.
	 *
	 * @return class for registered link relations to reference
	 */
	@Override
	protected Class<?> getLinkClass() {
		// Link relations declared with @RegisterLinkRelation on this class are resolved against
		// the class returned here.
		return AOConfigRestV1.class;
	}

	/**
	 * Helper method for returning AOConfigs in a collection
	 * 
	 * @param wrappers
	 *            -- list of AOConfigV1 model objects
	 * @param uriInfo
	 *            -- UriInfo from the request
	 * @return FilterableCollection of AOConfigV1 object wrappers
	 * @throws BaseException
	 */
	protected FilterableCollection<AOConfigV1> getFilterableCollection(List<AOConfigV1> wrappers, UriInfo uriInfo)
			throws BaseException {
		// The CHRP filter runs before links are added, so links are built only for members that
		// survive the query's filtering.
		FilterableCollection<AOConfigV1> collection = new FilterableCollection<AOConfigV1>(wrappers, AOConfigV1.class)
				.filter(new ChrpFilter(uriInfo));

		for (AOConfigV1 wrapper : collection.getMembers()) {
			addAOConfigLinks(wrapper, uriInfo);
		}

		return collection;
	}

	protected boolean isOperationAuthorizedOnASystemAndRestEndpoint(final UriInfo uriInfo, final String sessionToken,
			final TPDOperation op) throws BaseException {

		return SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, op);
	}

	/**
	 * Adds links to the AOConfigV1 model object
	 * 
	 * @param wrapper
	 *            -- AOConfigV1 object to appended links to
	 * @param uriInfo
	 *            - UriInfo from the request
	 * @throws BaseException
	 */
	protected void addAOConfigLinks(AOConfigV1 wrapper, UriInfo uriInfo) throws BaseException {
		// The self link is always added. Only the links below depend on the session's
		// no-extra-fields flag.
		HypermediaUtil.addLinkRelation("self", "provisioning", "aoconfigservice", "aoconfig", "", uriInfo, wrapper,
				wrapper.getSystemWWN(), wrapper.getUID());

		// If the request asked for no extra fields, don't add the extra links.
		if (ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
			return;
		}

		// These per-item action links are added without the AO_CREATE or AO_REMOVE checks that
		// guard the collection-level links in getAll.
		HypermediaUtil.addLinkRelationWithMethod("aoconfigs", "provisioning", "aoconfigservice", "createaoconfig",
				"POST", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());

		HypermediaUtil.addLinkRelationWithMethod("self", "provisioning", "aoconfigservice", "editaoconfig", "PUT", "",
				uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());

		HypermediaUtil.addLinkRelationWithMethod("self", "provisioning", "aoconfigservice", "deleteaoconfig",
				"DELETE", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());

		HypermediaUtil.addLinkRelationWithMethod("self", "provisioning", "aoconfigservice", "scheduleaoconfig", "POST",
				"", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());

	}

	/**
	 * Returns the representation of all AO Configs from the
	 * datastore. Allows all CHRP format options.
	 * 
	 * @param sessionToken
	 * @return AOConfigV1 object wrappers representing AO Configs
	 */
	@Path("/aoconfigs")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("aoconfigs")
	@IndexResourceForSearch(returnType = AOConfigV1.class, category = "ao-configs", searchGroup = "SSMC")
	public Response getAll(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken, @Context UriInfo uriInfo) throws BaseException {

		// The capacity unit comes from the user's CPG capacity display preference and falls back
		// to GiB. The same key and default are used in getAll, getSystemAll and getSingle, so all
		// three report capacities in one unit.
		CapacityUnit aoCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
				"dataformat-capacitydisplay-cpgs", CapacityUnit.GiB);
		List<AOConfigV1> wrappers = getLogicModule(apiVersion).getAOConfigWrappers(uriInfo.getBaseUri(), sessionToken,
				aoCapacityUnit);

		FilterableCollection<AOConfigV1> collection = getFilterableCollection(wrappers, uriInfo);

		Response resp = buildResponse(collection, uriInfo);

		// This reads the same session flag as addAOConfigLinks. When it is set, neither member nor
		// collection links beyond self are added.
		if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
			// This cast relies on buildResponse returning a BaseHypermedia entity for a
			// FilterableCollection.
			BaseHypermedia aoConfigs = (BaseHypermedia) resp.getEntity();

			HypermediaUtil.addLinkRelation("provisioning", "metaservice", "buildversion", uriInfo, aoConfigs);
			HypermediaUtil.addLinkRelation("provisioning", "metaservice", "availableversions", uriInfo, aoConfigs);

			// Add the create link only if the user may create AO configs
			if (isOperationAuthorizedOnASystemAndRestEndpoint(uriInfo, sessionToken, TPDOperation.AO_CREATE)) {
				HypermediaUtil.addLinkRelationWithMethod("aoconfigs", "provisioning", "aoconfigservice",
						"createaoconfig", "POST", "", uriInfo, aoConfigs);
			}

			// Add the delete link only if the user may remove AO configs
			if (isOperationAuthorizedOnASystemAndRestEndpoint(uriInfo, sessionToken, TPDOperation.AO_REMOVE)) {
				HypermediaUtil.addLinkRelationWithMethod("list", "provisioning", "aoconfigservice", "deleteaoconfigs",
						"DELETE", "", uriInfo, aoConfigs);
			}
		}

		return resp;
	}

	/**
	 * Returns the representation of all AO Configs from a given system
	 * 
	 * @param sessionToken
	 *            - Identification of the user session with SMS
	 * @param systemWWN
	 *            - WWN of a registered system to the TPD
	 * @return Response with AOConfigV1 object wrappers
	 */
	@Path("/systems/{SystemWWN}/aoconfigs")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("aoconfigsforsystem")
	public Response getSystemAll(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken, @PathParam("SystemWWN") String systemWWN,
			@Context UriInfo uriInfo) throws BaseException {

		CapacityUnit aoCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
				"dataformat-capacitydisplay-cpgs", CapacityUnit.GiB);
		List<AOConfigV1> wrappers = getLogicModule(apiVersion).getAOConfigWrappers(uriInfo.getBaseUri(), sessionToken,
				systemWWN, aoCapacityUnit);

		FilterableCollection<AOConfigV1> collection = getFilterableCollection(wrappers, uriInfo);
		Response resp = buildResponse(collection, uriInfo);
		return resp;
	}

	/**
	 * Returns the representation of a specific AO config on a
	 * registered system to the SMS
	 * 
	 * @param sessionToken
	 *            - Identification of the user session with SMS
	 * @param systemWWN
	 *            - WWN of a registered system to the TPD
	 * @param aoConfigUID
	 *            - UID of the AO config of interest
	 * @return AOConfig object wrapper
	 */
	@Path("/systems/{SystemWWN}/aoconfigs/{AOConfigUID}")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("aoconfig")
	public Response getSingle(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken, @PathParam("SystemWWN") String systemWWN,
			@PathParam("AOConfigUID") String aoConfigUID, @Context UriInfo uriInfo) throws BaseException {
		CapacityUnit aoCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
				"dataformat-capacitydisplay-cpgs", CapacityUnit.GiB);
		AOConfigV1 ao = getLogicModule(apiVersion).getAOConfigWrapperByUID(uriInfo.getBaseUri(), sessionToken,
				systemWWN, aoConfigUID, aoCapacityUnit);

		// Links are added before wrapping, so the representation includes them.
		addAOConfigLinks(ao, uriInfo);

		ObjectRepresentation<AOConfigV1> representation = new ObjectRepresentation<AOConfigV1>(ao, uriInfo);

		return okResponse(representation.getObject());
	}

	/**
	 * Deletes a single AO config
	 * 
	 * @param sessionToken
	 * @param aoConfigUID
	 * @param systemWWN
	 * @param uriInfo
	 * @return
	 */
	@Path("/systems/{SystemWWN}/aoconfigs/{AOConfigUID}")
	@DELETE
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("deleteaoconfig")
	public Response deleteAOConfig(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken, @PathParam("AOConfigUID") String aoConfigUID,
			@PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo) throws BaseException {
		// A single UID is sent through the same multi-delete logic call as the collection DELETE.
		List<String> idsList = Arrays.asList(aoConfigUID);

		// check if the list is empty or not
		if (!idsList.isEmpty()) {
			ApplicationTaskResponse taskResponse = getLogicModule(apiVersion).deleteMultipleAOConfigs(uriInfo.getBaseUri(),
					sessionToken, idsList);
			return acceptedResponse(taskResponse.getApplicationTask(), taskResponse.getTaskURI());
		}
		return noContentResponse();
	}

	/**
	 * This is used to delete multiple AOConfigs
	 * 
	 * @param sessionToken
	 * @param uids
	 * @param uriInfo
	 * @return
	 */
	@Path("/aoconfigs")
	@DELETE
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("deleteaoconfigs")
	public Response deleteMultipleAOConfigs(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken, @MatrixParam("uids") String uids,
			@Context UriInfo uriInfo) throws BaseException {
		List<String> idsList;
		// An absent matrix parameter arrives as null. A blank one is rejected the same way, with a
		// 400 and extended message Provisioning.0026.
		if (uids == null || uids.trim().isEmpty()) {
			throw new BaseException("Matrix parameter uids is missing", 400)
					.setExtendedErrorMessage("Provisioning.0026", "uids");
		}

		// The elements are not trimmed, so "a, b" yields "a" and " b". String.split drops trailing
		// empty strings, so ",," yields an empty list and falls through to the no-content
		// response. ",a" yields "" and "a".
		idsList = Arrays.asList(uids.split(","));

		// check if the list is empty or not
		if (!idsList.isEmpty()) {
			ApplicationTaskResponse taskResponse = getLogicModule(apiVersion).deleteMultipleAOConfigs(uriInfo.getBaseUri(),
					sessionToken, idsList);

			// Deletion is asynchronous. The client gets the task and its URI to track progress
			// instead of a final result.
			return acceptedResponse(taskResponse.getApplicationTask(), taskResponse.getTaskURI());
		}

		return noContentResponse();
	}

	/**
	 * Creates an AO config
	 * 
	 * @param parameters
	 *            - JsonActionParameters of Json packet describing the AO
	 *            config to create
	 * @param sessionToken
	 * @return
	 * @throws BaseException
	 */
	@Path("/aoconfigs")
	@POST
	@Consumes("application/json;charset=UTF-8")
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("createaoconfig")
	public Response createAOConfig(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
			JsonActionParameters<AOConfigCreateV1> parameters, @Context UriInfo uriInfo) throws BaseException {
		// The absolute request path is passed to the logic layer along with the base URI, so the
		// create task is tied to the URI that was called.
		ApplicationTaskResponse taskResponse = getLogicModule(apiVersion).createAOConfig(uriInfo.getBaseUri(),
				sessionToken, parameters, uriInfo.getAbsolutePath());
		return acceptedResponse(taskResponse.getApplicationTask(), taskResponse.getTaskURI());

	}

	/**
	 * Creates an AO config on the given system
	 * 
	 * @param parameters
	 * @param systemWWN
	 * @param sessionToken
	 * @return
	 * @throws BaseException
	 */
	@Path("/systems/{SystemWWN}/aoconfigs")
	@POST
	@Consumes("application/json;charset=UTF-8")
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("createaoconfigonsystem")
	public Response createAOConfigOnSystem(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
			JsonActionParameters<AOConfigCreateV1> parameters, @PathParam("SystemWWN") String systemWWN,
			@Context UriInfo uriInfo) throws BaseException {
		// Same as createAOConfig, but the target system comes from the path rather than the
		// request body.
		ApplicationTaskResponse taskResponse = getLogicModule(apiVersion).createAOConfig(uriInfo.getBaseUri(),
				sessionToken, systemWWN, parameters, uriInfo.getAbsolutePath());
		return acceptedResponse(taskResponse.getApplicationTask(), taskResponse.getTaskURI());

	}

	/**
	 * Updates an existing AO Config on a registered system in SMS
	 * 
	 * @param parameters
	 *            -- JsonActionParameters packet with AOConfigUpdateV1
	 * @param systemWWN
	 *            -- WWN of system to edit AO on
	 * @param aoConfigUID
	 *            -- UID of AO config to edit
	 * @param sessionToken
	 * @param uriInfo
	 * @return Response object containing AsyncTaskV1 for tracking purposes
	 * @throws BaseException
	 */
	@Path("/systems/{SystemWWN}/aoconfigs/{AOConfigUID}")
	@PUT
	@Consumes("application/json;charset=UTF-8")
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("editaoconfig")
	public Response updateAOConfigOnSystem(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
			JsonActionParameters<AOConfigUpdateV1> parameters, @PathParam("SystemWWN") String systemWWN,
			@PathParam("AOConfigUID") String aoConfigUID, @Context UriInfo uriInfo) throws BaseException {

		// The update also completes asynchronously. The response carries the task, not the updated
		// config.
		ApplicationTaskResponse response = getLogicModule(apiVersion).updateAOConfig(uriInfo.getBaseUri(), sessionToken,
				systemWWN, aoConfigUID, parameters, uriInfo.getAbsolutePath());
		return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
	}

	@Path("/systems/{SystemWWN}/aoconfigs/{AOConfigUID}/schedule")
	@POST
	@Consumes("application/json;charset=UTF-8")
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("scheduleaoconfig")
	public Response scheduleAOConfigOnSystem(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
			JsonActionParameters<AOConfigScheduleV1> parameters, @PathParam("SystemWWN") String systemWWN,
			@PathParam("AOConfigUID") String aoConfigUID, @Context UriInfo uriInfo) throws BaseException {
		// Scheduling uses the same task-response pattern as create and update.
		ApplicationTaskResponse response = getLogicModule(apiVersion).scheduleAOConfig(uriInfo.getBaseUri(), sessionToken,
				systemWWN, aoConfigUID, parameters, uriInfo.getAbsolutePath());
		return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
	}
}
