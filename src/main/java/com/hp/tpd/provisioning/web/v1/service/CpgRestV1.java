/*
 * Serves CPG data and actions over JAX-RS under the /cpgservice path, as a thin layer over a
 * CpgLogic module that is looked up on each request from the X-API-Version header. Every handler
 * passes the logic module the request's base URI and the Authorization header as the session
 * token, and most read handlers also resolve a capacity display unit from user preferences, with
 * GiB as the default. Read handlers return list or single hypermedia representations and add links
 * into this service (self, health counts, parameters) or into the volume, alert and meta services.
 * Create, edit, compact, remove and refresh calls return an accepted response carrying an
 * application task and its URI instead of a finished result.
 */
package com.hp.tpd.provisioning.web.v1.service;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.provisioning.logic.interfaces.CpgLogic;
import com.hp.tpd.provisioning.web.v1.model.base.HealthCountsV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.AvailableCpgSettingsV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.CpgCompactV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.CpgCreateV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.CpgEditV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.CpgV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.list.WrappersListUtil;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.exception.TPDWarning;
import com.tpd.inform.data.provisioning.TPDEstimatedSpace;

import java.util.Iterator;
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
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("squid:ClassVariableVisibilityCheck")
@Path("/cpgservice")
@RegisterService("cpgservice")
public class CpgRestV1 extends ServerResource {

	/**
	 * Does nothing beyond the superclass constructor; the logic module is resolved inside each
	 * handler, not held in a field.
	 */
	public CpgRestV1() throws LogicModuleNotFoundException {
	}

	/**
	 * Delegates to the static ServerResource lookup keyed by API version and the CpgLogic
	 * interface, so a request whose version header selects no module fails here with a
	 * BaseException before any data is read.
	 */
	private CpgLogic getLogicModule(final String apiVersion) throws BaseException {
		return ServerResource.getLogicModule(apiVersion, CpgLogic.class);
	}

	/**
	 * Lists CPGs across all systems, applies the request's filter, gives each member a self link
	 * to its system-scoped URL, and adds meta-service version links to the list.
	 */
	@SuppressWarnings("unused")
	@Path("/cpgs")
	@GET
	@Produces("application/json;charset=UTF-8")
	public Response getAll(@HeaderParam("X-API-Version") final String apiVersion,
			@HeaderParam("Authorization") final String sessionToken, @Context final UriInfo uriInfo)
			throws BaseException {

		// The preference key selects the CPG capacity display setting; when the user has none,
		// capacities come back in GiB.
		CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-cpgs",
				CapacityUnit.GiB);

		List<CpgV1> wrappers = getLogicModule(apiVersion).getCpgs(uriInfo.getBaseUri(),
				sessionToken, capacityUnit);

		// Filtering happens after the full list is fetched, so the ChrpFilter built from the
		// request URI decides which members survive before links are added.
		FilterableCollection<CpgV1> collection = new FilterableCollection<CpgV1>(
				wrappers, CpgV1.class).filter(new ChrpFilter(uriInfo));

		for (final CpgV1 wrapper : collection.getMembers()) {
			// The self link points at getSystemSingleCpg for the member's own system WWN and UID,
			// so clients follow it to the system-scoped resource instead of this flat collection.
			final String altPath = getRedirectString(uriInfo, this.getClass(), "getAll",
					"getSystemSingleCpg", wrapper.getSystemWWN(), wrapper.getUID());
			wrapper.addLink("self", altPath);
		}

		Response resp = this.buildResponse(collection, uriInfo);

		//Add links to meta version
		BaseHypermedia cpgs = (BaseHypermedia)resp.getEntity();
		HypermediaUtil.addLinkRelation("provisioning","metaservice","buildversion",uriInfo,cpgs);
		HypermediaUtil.addLinkRelation("provisioning","metaservice","availableversions",uriInfo,cpgs);

		return resp;
	}

	/**
	 * Same flow as getAll, except that CPGs with no domain are dropped before filtering, so only
	 * domain-assigned CPGs are listed.
	 */
	@SuppressWarnings("unused")
	@Path("/cpgs/domain")
	@GET
	@Produces("application/json;charset=UTF-8")
	public Response getAllInDomain(@HeaderParam("X-API-Version") final String apiVersion,
			@HeaderParam("Authorization") final String sessionToken, @Context final UriInfo uriInfo)
			throws BaseException {

		CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-cpgs",
				CapacityUnit.GiB);

		List<CpgV1> wrappers = getLogicModule(apiVersion).getCpgs(uriInfo.getBaseUri(),
				sessionToken, capacityUnit);

		// Removal goes through the iterator so the list can shrink while being walked; this needs
		// the list returned by the logic module to support removal.
		Iterator<CpgV1> it = wrappers.iterator();

		while (it.hasNext()) {
			CpgV1 item = it.next();
			final String cpgDomain = item.getDomain();

			// A CPG is dropped when its domain is null, empty, or equal to this literal marker
			// value; any other domain string keeps it.
			if(StringUtils.isEmpty(cpgDomain) || cpgDomain.equals("DOMAIN_###_NONE")) {
				it.remove();
			}
		}

		FilterableCollection<CpgV1> collection = new FilterableCollection<CpgV1>(
				wrappers, CpgV1.class).filter(new ChrpFilter(uriInfo));

		// Self links use the same system-scoped target as getAll, so both collections point
		// members at one canonical URL.
		for (final CpgV1 wrapper : collection.getMembers()) {
			final String altPath = getRedirectString(uriInfo, this.getClass(), "getAll",
					"getSystemSingleCpg", wrapper.getSystemWWN(), wrapper.getUID());
			wrapper.addLink("self", altPath);
		}


		final Response resp = this.buildResponse(collection, uriInfo);

		//Add links to meta version
		BaseHypermedia cpgs = (BaseHypermedia)resp.getEntity();
		HypermediaUtil.addLinkRelation("provisioning","metaservice","buildversion",uriInfo,cpgs);
		HypermediaUtil.addLinkRelation("provisioning","metaservice","availableversions",uriInfo,cpgs);

		return resp;
	}

	/*
	 * Redirects to the system-scoped resource of the CPG with the specified CpgUID.
	 */
	@Path("/cpgs/{CpgUID}")
	@GET
	@Produces("application/json;charset=UTF-8")
	public Response getCpgByUID(@HeaderParam("X-API-Version") final String apiVersion,
			@HeaderParam("Authorization") final String sessionToken,
			@PathParam("CpgUID") final String cpgUID, @Context final UriInfo uriInfo)
					throws BaseException {

		CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-cpgs",
				CapacityUnit.GiB);

		CpgV1 wrapper = getLogicModule(apiVersion).getCpgWithUID(uriInfo.getBaseUri(), sessionToken,
				cpgUID, capacityUnit);

		// The redirect reuses the UID from the path but takes the WWN from the fetched wrapper, so
		// the caller does not need to know which system holds the CPG.
		String redirect = getRedirectString(uriInfo, this.getClass(), "getCpgByUID", "getSystemSingleCpg",
				wrapper.getSystemWWN(), cpgUID);

		return movedResponse(redirect);
	}


	// GET /cpgservice/systems/{SystemWWN}/cpgs
	@SuppressWarnings("unused")
	@Path("/systems/{SystemWWN}/cpgs")
	@GET
	@Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("cpgs")
	public Response getSystemAll(@HeaderParam("X-API-Version") final String apiVersion,
			@HeaderParam("Authorization") final String sessionToken,
			@PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
					throws BaseException {

		CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-cpgs",
				CapacityUnit.GiB);

		List<CpgV1> wrappers = getLogicModule(apiVersion).getCpgs(uriInfo.getBaseUri(),
				sessionToken, systemWWN, capacityUnit);

		// This overload builds the collection from the raw list and class, so unlike getAll no
		// ChrpFilter step and no per-member self link is applied here.
		final Response resp = this.buildResponse(wrappers, CpgV1.class, uriInfo);

		//Add links to health counts
		BaseHypermedia cpgs = (BaseHypermedia)resp.getEntity();
		HypermediaUtil.addLinkRelation("provisioning","cpgservice","cpghealthcounts",uriInfo,cpgs,systemWWN);

		//Add links to cpgparams
		HypermediaUtil.addLinkRelation("provisioning","cpgservice","cpgparams",uriInfo,cpgs,systemWWN);
		return resp;
	}

	// GET /cpgservice/systems/{SystemWWN}/domains/{DomainName}/cpgs
	@SuppressWarnings("unused")
	@Path("/systems/{SystemWWN}/domains/{DomainName}/cpgs")
	@GET
	@Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("cpgsindomain")
	public Response getSystemDomainAll(@HeaderParam("X-API-Version") final String apiVersion,
			@HeaderParam("Authorization") final String sessionToken,
			@PathParam("SystemWWN") final String systemWWN,
			@PathParam("DomainName") final String domainName, @Context final UriInfo uriInfo)
					throws BaseException {

		CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-cpgs",
				CapacityUnit.GiB);

		// The domain name is passed to the logic module, and the loop below still removes any
		// returned CPG whose domain differs from it.
		List<CpgV1> wrappers = getLogicModule(apiVersion).getCpgs(uriInfo.getBaseUri(),
				sessionToken, systemWWN, domainName, capacityUnit);

		Iterator<CpgV1> it = wrappers.iterator();

		while (it.hasNext()) {
			CpgV1 item = it.next();
			final String cpgDomain = item.getDomain();

			// The match is exact and case sensitive: with domainName "A", a CPG whose domain is
			// "a", empty or null is removed.
			if(StringUtils.isEmpty(cpgDomain) || !cpgDomain.equals(domainName)) {
				it.remove();
			}
		}

		final Response resp = this.buildResponse(wrappers, CpgV1.class, uriInfo);

		//Add links to health counts
		BaseHypermedia cpgs = (BaseHypermedia)resp.getEntity();
		HypermediaUtil.addLinkRelation("provisioning","cpgservice","cpghealthcounts",uriInfo,cpgs,systemWWN);
		//Add links to cpgparams
		HypermediaUtil.addLinkRelation("provisioning","cpgservice","cpgparams",uriInfo,cpgs,systemWWN);
		return resp;
	}

	// GET /cpgservice/systems/{SystemWWN}/cpgs/{CpgUID}
	@SuppressWarnings("unused")
	@Path("/systems/{SystemWWN}/cpgs/{CpgUID}")
	@GET
	@Produces("application/json;charset=UTF-8")
	public Response getSystemSingleCpg(@HeaderParam("X-API-Version") final String apiVersion,
			@HeaderParam("Authorization") final String sessionToken,
			@PathParam("SystemWWN") final String systemWWN,
			@PathParam("CpgUID") final String cpgUID, @Context final UriInfo uriInfo)
					throws BaseException {
		CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-cpgs",
				CapacityUnit.GiB);

		CpgV1 wrapper = getLogicModule(apiVersion).getCpg(uriInfo.getBaseUri(), sessionToken,
				systemWWN, cpgUID, capacityUnit);

		//Add link to the volumes using this CPG
		String filterTemplate = "?query=userCpgID EQ {cpgID} OR copyCpgID EQ {cpgID}";
		// The template holds two {cpgID} placeholders, for the user and copy CPG IDs, so the
		// numeric ID is passed twice after the system WWN to fill both in order.
		HypermediaUtil.addLinkRelation("provisioning","volumeservice","volumes",filterTemplate,uriInfo,wrapper,
				systemWWN, wrapper.getId().toString(), wrapper.getId().toString());

		//Add link to the alerts of this CPG
		String alertFilter = "?objectType=cpg&objectUIDs={cpgUID}";
		// Alerts are keyed by the CPG's UID, not its numeric ID, so the alert link uses getUID
		// while the volume link uses getId.
		HypermediaUtil.addLinkRelation("notification","alertservice","alerts",alertFilter,uriInfo,wrapper,
				systemWWN, wrapper.getUID());

		// The wrapper is wrapped with the request info, and only the object it yields is placed in
		// the 200 response.
		ObjectRepresentation<CpgV1> representation = new ObjectRepresentation<CpgV1>(wrapper, uriInfo);
		return okResponse(representation.getObject());

	}

	/**
	 * Returns the CPG settings available on one system; isRaidCheck comes from a matrix parameter
	 * and, being a Boolean, reaches the logic module as null when the client omits it.
	 */
	@SuppressWarnings("unused")
	@Path("/systems/{SystemWWN}/cpgparams")
	@GET
	@Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("cpgparams")
	public Response getAvailCpgParameters(@HeaderParam("X-API-Version") final String apiVersion,
			@HeaderParam("Authorization") final String sessionToken,
			@PathParam("SystemWWN") final String systemWWN,
			@MatrixParam("isRaidCheck") final Boolean isRaidCheck,  @Context final UriInfo uriInfo)
					throws BaseException {

		final AvailableCpgSettingsV1 wrapper = getLogicModule(apiVersion).getAvailCpgParameters(uriInfo.getBaseUri(),
				sessionToken, systemWWN, isRaidCheck);
		return okResponse(wrapper);
	}

	/**
	 * Starts CPG creation without a system in the path, so any system choice must come from the
	 * JSON parameters; the request's absolute path goes to the logic module with them.
	 */
	@SuppressWarnings("unused")
	@Path("/cpgs")
	@POST
    @Consumes("application/json;charset=UTF-8")
	@Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("createcpgnosystem")
	public Response createCpgNoSystem(@HeaderParam("X-API-Version") final String apiVersion,
			@HeaderParam("Authorization") final String sessionToken,
			final JsonActionParameters<CpgCreateV1> parameters, @Context final UriInfo uriInfo) throws BaseException {

		ApplicationTaskResponse taskResponse = getLogicModule(apiVersion).createCpg(uriInfo.getBaseUri(), sessionToken, parameters, uriInfo.getAbsolutePath());
		// Creation runs as a task, so the reply is an accepted status carrying the task and its
		// URI, not the new CPG.
		return acceptedResponse(taskResponse.getApplicationTask(), taskResponse.getTaskURI());
	}


	/**
	 * Starts CPG creation on the system named in the path and replies with an accepted task like
	 * createCpgNoSystem.
	 */
	@SuppressWarnings("unused")
	@Path("/systems/{SystemWWN}/cpgs")
	@POST
    @Consumes("application/json;charset=UTF-8")
	@Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("createcpg")
	public Response createCpg(@HeaderParam("X-API-Version") final String apiVersion,
			@HeaderParam("Authorization") final String sessionToken,
			final JsonActionParameters<CpgCreateV1> parameters, @PathParam("SystemWWN") final String systemWWN,
			@Context final UriInfo uriInfo) throws BaseException {

		ApplicationTaskResponse response = getLogicModule(apiVersion).createCpg(uriInfo.getBaseUri(),
				sessionToken, systemWWN, parameters, uriInfo.getAbsolutePath());

		return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
	}

	/**
	 * Starts a change to one CPG; note that the logic call takes the system WWN before the CPG
	 * UID, the reverse of this method's parameter order.
	 */
	@SuppressWarnings("unused")
	@Path("/systems/{SystemWWN}/cpgs/{CpgUID}")
	@PUT
    @Consumes("application/json;charset=UTF-8")
	@Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("modifycpg")
	public Response EditCpg(@HeaderParam("X-API-Version") final String apiVersion,
			@HeaderParam("Authorization") final String sessionToken,
			final JsonActionParameters<CpgEditV1> parameters, @PathParam("CpgUID") final String cpgUID,
			@PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
					throws BaseException {

		ApplicationTaskResponse response = getLogicModule(apiVersion)
				.modifycpg(uriInfo.getBaseUri(), sessionToken, systemWWN, cpgUID, parameters,
						uriInfo.getAbsolutePath());
		return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
	}

	/**
	 * Returns health counts for the CPGs of one system; this is the target of the cpghealthcounts
	 * link added by the list handlers.
	 */
	@SuppressWarnings("unused")
	@Path("/systems/{SystemWWN}/healthcounts")
	@GET
	@Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("cpghealthcounts")
	public Response getHealthCounts(@HeaderParam("X-API-Version") final String apiVersion,
			@HeaderParam("Authorization") final String sessionToken,
			@PathParam("SystemWWN") final String systemWWN, @Context final UriInfo uriInfo)
					throws BaseException {

		HealthCountsV1 counts = getLogicModule(apiVersion).getHealthCounts(uriInfo.getBaseUri(), sessionToken, systemWWN);
		return okResponse(counts);
	}

	//POST
	@SuppressWarnings("unused")
	@Path("/systems/{SystemWWN}/compactcpg")
	@POST
    @Consumes("application/json;charset=UTF-8")
	@Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("compactcpg")
	public Response compact(@HeaderParam("X-API-Version") final String apiVersion,
			@HeaderParam("Authorization") final String sessionToken,
			@PathParam("SystemWWN") final String systemWWN,
			final JsonActionParameters<CpgCompactV1> parameters, @Context final UriInfo uriInfo)
					throws BaseException, TPDWarning, InterruptedException {

		ApplicationTaskResponse response = getLogicModule(apiVersion).compactCpg(uriInfo.getBaseUri(),
				sessionToken, systemWWN, parameters, uriInfo.getAbsolutePath());
		return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
	}

	//DELETE
	@SuppressWarnings("unused")
	@Path("/cpgs")
	@DELETE
	@Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("removecpg")
	public Response removeCpgs(@HeaderParam("X-API-Version") final String apiVersion,
			@HeaderParam("Authorization") final String sessionToken,
			@MatrixParam("id") final String id,
			@Context final UriInfo uriInfo)
					throws BaseException {

		ApplicationTaskResponse response;
		List<String> ids=WrappersListUtil.asListWithQuotesStripped(id,",");

		// check input parameters
		if (ids.isEmpty()) {
			return statusResponse(Response.Status.BAD_REQUEST,
					"No value(s) in 'id' parameter");
		}

		response = getLogicModule(apiVersion).removeCpgs(uriInfo.getBaseUri(),sessionToken,ids);
		return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
	}

	/**
	 * Although this is a GET, it starts a refresh task for one CPG and returns an accepted
	 * response rather than CPG data.
	 */
	@Path("/systems/{SystemWWN}/cpgs/{CpgUID}/refresh")
	@GET
	@Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("refreshcpg")
	public Response refreshCPG(@HeaderParam("X-API-Version") final String apiVersion,
			@HeaderParam("Authorization") final String sessionToken,
			@PathParam("SystemWWN") final String systemWWN,
			@PathParam("CpgUID") final String cpgUID,
			@Context final UriInfo uriInfo)
					throws BaseException {

		ApplicationTaskResponse response = getLogicModule(apiVersion).refreshCpg(uriInfo.getBaseUri(),
				sessionToken, systemWWN, cpgUID);
		return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
	}

	/**
	 * Returns only the estimated free space of one CPG as a bare number in the response body.
	 */
	@Path("/systems/{SystemWWN}/cpgs/{CpgUID}/estimatedfreespace")
	@GET
	@Produces("application/json;charset=UTF-8")
	public Response getEstimatedFreeSpace(@HeaderParam("X-API-Version") final String apiVersion,
			@HeaderParam("Authorization") final String sessionToken,
			@PathParam("SystemWWN") final String systemWWN,
			@PathParam("CpgUID") final String cpgUID,
			@Context final UriInfo uriInfo)
					throws BaseException, TPDException {

		// A missing or empty token is answered with 401 here, before the logic module lookup or
		// any call to the system.
		if(sessionToken ==null || sessionToken.isEmpty())
			return statusResponse(Response.Status.UNAUTHORIZED,"Invalid Session Token");

		TPDEstimatedSpace estimatedspace = getLogicModule(apiVersion).getEstimatedSpace(uriInfo.getBaseUri(),sessionToken,systemWWN,cpgUID);

		// Starts at zero so that a null estimate from the logic module still gives a 200 response
		// with 0 instead of an empty body.
		Long freeSpace = 0L;

		if(estimatedspace != null ) {
			freeSpace = estimatedspace.getFree();
		}
		return okResponse(freeSpace);
	}
}
