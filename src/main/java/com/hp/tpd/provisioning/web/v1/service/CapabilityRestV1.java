package com.hp.tpd.provisioning.web.v1.service;

import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.provisioning.logic.interfaces.CapabilityLogic;
import com.hp.tpd.provisioning.web.v1.model.capability.SystemCapabilityV1;
import com.hp.tpd.provisioning.web.v1.model.capability.VolumeCapabilityV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.tpd.inform.data.exception.TPDException;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * provisioning's Capability REST v1 service
 */

@Path("/capabilityservice")
@RegisterService("capabilityservice")
public class CapabilityRestV1 extends ServerResource {
	public CapabilityRestV1() throws LogicModuleNotFoundException {

	}

	/**
	 * Gets the proper logic module instance
	 * 
	 * @return CapabilityLogic -- logic module
	 * @throws BaseException
	 */
	protected CapabilityLogic getLogicModule(String apiVersion) throws BaseException {
		return getLogicModule(apiVersion, CapabilityLogic.class);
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
		return CapabilityRestV1.class;
	}

	/**
	 * Returns the service name for registered link relations.
	 * 
	 * @return class name for registered link relations to reference
	 */
	@Override
	protected String getLinkClassName() {
		// This must match the @Path and @RegisterService value "capabilityservice", or registered
		// link relations would resolve under a different service name.
		return "capabilityservice";
	}

	/**
	 * Create a FilterableCollection from a list of SystemCapabilityV1 objects
	 * 
	 * @param wrappers
	 *            -- List of SystemCapabilityV1 objects
	 * @param uriInfo
	 *            -- the uriInfo from the web request
	 * @return FilterableCollection object containing the list of
	 *         SystemCapabilityV1 objects
	 * @throws BaseException
	 */
	protected FilterableCollection<SystemCapabilityV1> getFilterableCollection(List<SystemCapabilityV1> wrappers, UriInfo uriInfo)
			throws BaseException {
		// Unlike AOConfigRestV1, this helper adds no per-member links after filtering.
		FilterableCollection<SystemCapabilityV1> collection = new FilterableCollection<SystemCapabilityV1>(wrappers,
				SystemCapabilityV1.class).filter(new ChrpFilter(uriInfo));

		return collection;
	}

	/**
	 * Adds hypermedia links to a single system capability. Adds nothing here;
	 * a REST sub class may override this method to add links.
	 * 
	 * @param wrapper
	 *            -- SystemCapabilityV1 object to add links to
	 * @param uriInfo
	 *            -- the uriInfo from the web request
	 * @throws BaseException
	 */
	protected void addCapabilityLinks(SystemCapabilityV1 wrapper, UriInfo uriInfo) throws BaseException {
	}

	/**
	 * Adds standard Hypermedia links to the BaseHypermedia object that represents
	 * an entire capabilities collection.
	 * 
	 * @param capabilities
	 *            -- BaseHypermedia for the entire capabilities list
	 * @param uriInfo
	 *            -- the uriInfo from the web request
	 * @throws BaseException
	 */
	protected void addCapabilitiesHypermediaLinks(BaseHypermedia capabilities, UriInfo uriInfo) throws BaseException {
		// These are the same two metaservice links the listing endpoints add inline.
		HypermediaUtil.addLinkRelation("provisioning", "metaservice", "buildversion", uriInfo, capabilities);
		HypermediaUtil.addLinkRelation("provisioning", "metaservice", "availableversions", uriInfo, capabilities);
	}

	/**
	 * Handles REST GET for a request to all the systems known. Capabilities to
	 * all the systems are returned.
	 * 
	 * @param apiVersion
	 *            -- the api version being accessed
	 * @param sessionToken
	 *            -- session token
	 * @param uriInfo
	 *            -- the uriInfo from the web request
	 * @return Response with SystemCapabilityV1 model object representations
	 * @throws BaseException
	 */
	@Path("/systemscapabilities")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("systemcapabilities")
	public Response getSystemCapabilitiesAll(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken, @Context UriInfo uriInfo) throws BaseException {

		// A null or empty Authorization header gets a 401 without calling the logic module. The
		// token is not trimmed, so a whitespace-only token passes this check.
		if (sessionToken != null && !sessionToken.isEmpty()) {
			List<SystemCapabilityV1> wrappers = getLogicModule(apiVersion).getSystemCapabilityWrappers(uriInfo.getBaseUri(),
					sessionToken);
			// This uses FilterableViewCollection, not getFilterableCollection, so these results go
			// through the view collection's filtering rather than the FilterableCollection helper.
			FilterableViewCollection<SystemCapabilityV1> collection = new FilterableViewCollection<SystemCapabilityV1>(wrappers,
					SystemCapabilityV1.class).filter(new ChrpFilter(uriInfo));
			Response resp = buildResponse(collection, uriInfo);
			BaseHypermedia systemCapabilities = (BaseHypermedia) resp.getEntity();
			// Unlike AOConfigRestV1.getAll, the metaservice links are added without checking the
			// session's no-extra-fields flag.
			HypermediaUtil.addLinkRelation("provisioning", "metaservice", "buildversion", uriInfo, systemCapabilities);
			HypermediaUtil.addLinkRelation("provisioning", "metaservice", "availableversions", uriInfo, systemCapabilities);
			return resp;
		}
		return statusResponse(Response.Status.UNAUTHORIZED, "Invalid Session Token");

	}

	/**
	 * Handles REST GET for a request to a single system capability. The system
	 * is determined from the systemWWN parameter.
	 * 
	 * @param apiVersion
	 *            -- the api version being accessed
	 * @param sessionToken
	 *            -- session token
	 * @param systemWWN
	 *            -- WWN of the system
	 * @param uriInfo
	 * @return Response with SystemCapabilityV1 model object representation
	 * @throws BaseException
	 */
	@Path("/systems/{SystemWWN}/capabilities")
	@GET
	@Produces("application/json;charset=UTF-8")
	public Response getSystemCapabilitiesSingle(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken, @PathParam("SystemWWN") String systemWWN,
			@Context UriInfo uriInfo) throws BaseException {
		// The same token guard as getSystemCapabilitiesAll applies. Only the presence of the token
		// is checked here, and the logic module does the rest.
		if (sessionToken != null && !sessionToken.isEmpty()) {
			SystemCapabilityV1 wrapper = getLogicModule(apiVersion).getSystemCapabilityWrapperWithWwn(uriInfo.getBaseUri(),
					sessionToken, systemWWN);
			// No capability links are added to the single object, and addCapabilityLinks is not
			// called on this path.
			ObjectRepresentation<SystemCapabilityV1> representation = new ObjectRepresentation<SystemCapabilityV1>(wrapper, uriInfo);
			return okResponse(representation.getObject());
		}
		return statusResponse(Response.Status.UNAUTHORIZED, "Invalid Session Token");
	}

	/**
	 * Handles REST GET for a request for Volume Capabilities for the specified
	 * systemWWN.
	 * 
	 * @param apiVersion
	 *            -- the api version being accessed
	 * @param sessionToken
	 *            -- session token
	 * @param systemWWN
	 *            -- systemWWN for getting volume capabilities.
	 * @param uriInfo
	 *            -- UriInfo from the request
	 * @return Response with VolumeCapabilityV1 model object representations
	 * @throws BaseException
	 * @throws TPDException
	 */
	@Path("/{SystemWWN}/volumes/capabilities")
	@GET
	@Produces("application/json;charset=UTF-8")
	public Response getVolumeCapabilitiesAll(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken, @PathParam("SystemWWN") String systemWWN,
			@Context UriInfo uriInfo) throws BaseException, TPDException {
		// The same token guard applies. The WWN comes from the path as given, without validation
		// in this class.
		if (sessionToken != null && !sessionToken.isEmpty()) {
			List<VolumeCapabilityV1> wrappers = getLogicModule(apiVersion).getVolumeCapabilityWrappers(uriInfo.getBaseUri(),
					sessionToken, systemWWN);
			// The same filtering and metaservice links as the system capabilities listing, applied
			// to volume capabilities.
			FilterableViewCollection<VolumeCapabilityV1> collection = new FilterableViewCollection<VolumeCapabilityV1>(wrappers,
					VolumeCapabilityV1.class).filter(new ChrpFilter(uriInfo));
			Response resp = buildResponse(collection, uriInfo);
			BaseHypermedia volumeCapabilities = (BaseHypermedia) resp.getEntity();
			HypermediaUtil.addLinkRelation("provisioning", "metaservice", "buildversion", uriInfo, volumeCapabilities);
			HypermediaUtil.addLinkRelation("provisioning", "metaservice", "availableversions", uriInfo, volumeCapabilities);
			return resp;
		}
		return statusResponse(Response.Status.UNAUTHORIZED, "Invalid Session Token");
	}

	/**
	 * Handles REST GET for the capabilities of a single volume.
	 * 
	 * @param apiVersion
	 *            -- the api version being accessed
	 * @param sessionToken
	 *            -- session token
	 * @param volumeUID
	 *            -- UID of the volume
	 * @param uriInfo
	 *            -- UriInfo from the request
	 * @return Response with VolumeCapabilityV1 model object representation
	 * @throws BaseException
	 */
	@Path("/volumes/{VolumeUID}/capabilities")
	@GET
	@Produces("application/json;charset=UTF-8")
	public Response getVolumeCapabilitiesSingle(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken, @PathParam("VolumeUID") String volumeUID,
			@Context UriInfo uriInfo) throws BaseException {
		if (sessionToken != null && !sessionToken.isEmpty()) {
			// The volume is found by UID alone, with no system WWN in the path.
			VolumeCapabilityV1 wrapper = getLogicModule(apiVersion).getVolumeCapabilityWrapperWithUID(uriInfo.getBaseUri(),
					sessionToken, volumeUID);
			ObjectRepresentation<VolumeCapabilityV1> representation = new ObjectRepresentation<VolumeCapabilityV1>(wrapper, uriInfo);
			return okResponse(representation.getObject());
		}
		return statusResponse(Response.Status.UNAUTHORIZED, "Invalid Session Token");
	}
}
