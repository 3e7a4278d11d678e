/*
 * Serves REST endpoints for virtual file servers and the resources under them: quotas, virtual
 * IPs, antivirus policy, scans and quarantine, and data retention. Each handler gets a
 * VirtualFileServerLogic for the X-API-Version header through getLogicModule, then calls it with
 * the request's base URI, the Authorization token and the path values. Reads become okResponse or
 * buildResponse replies. Writes return the ApplicationTaskResponse's task and task URI through
 * acceptedResponse. The class keeps no fields, so requests share no state here beyond the
 * inherited helpers and the ClientSessionDataStore singleton.
 */
package com.hp.tpd.provisioning.web.v1.service;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.provisioning.logic.interfaces.VirtualFileServerLogic;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusPolicyV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusQuarantineManageV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanSetV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanV1;
import com.hp.tpd.provisioning.web.v1.model.base.ScheduleV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.QuotaAdminV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.QuotaSetV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.QuotaV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.VirtualFileServerCreateV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.VirtualFileServerModifyV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.VirtualFileServerV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.VirtualIpCreateV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.VirtualIpModifyV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.VirtualIpV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.io.IOException;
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
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;
import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

@Path("/virtualfileserverservice")
@RegisterService("virtualfileserverservice")
public class VirtualFileServerRestV1
	extends ServerResource
{

	/**
	 * Resolves the logic implementation for the requested API version through the inherited
	 * ServerResource lookup. Every handler calls this on each request, so no logic instance is
	 * cached in this class, and a lookup failure surfaces as the BaseException the handler
	 * declares.
	 */
	private VirtualFileServerLogic getLogicModule( String apiVersion ) throws BaseException
	{
		VirtualFileServerLogic logicModule = getLogicModule( apiVersion, VirtualFileServerLogic.class );
		return logicModule;
	}

	@Path("/virtualfileservers")
	@GET
	@Produces("application/json;charset=UTF-8")
	public Response getAll( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken, @Context UriInfo uriInfo )
			throws BaseException
	{

		// This overload takes no system WWN, so the list covers whatever servers the logic layer
		// returns for this session across systems.
		List<VirtualFileServerV1> wrappers = getLogicModule( apiVersion ).getVirtualFileServerWrappers( uriInfo.getBaseUri(),
				sessionToken );

		// The ChrpFilter is built from the request URI and runs before the link loop, so self
		// links are only built for members that pass the query.
		FilterableCollection<VirtualFileServerV1> collection =
				new FilterableCollection<>( wrappers, VirtualFileServerV1.class ).filter( new ChrpFilter( uriInfo ) );

		for ( VirtualFileServerV1 wrapper : collection.getMembers() )
		{
			// The redirect string is asked for getSingle's path, not getAll's, filled with this
			// member's system WWN and UID. Each self link therefore names the per-system
			// single-server resource.
			String altPath =
					getRedirectString( uriInfo, getClass(), "getAll", "getSingle",
							wrapper.getSystemWWN(), wrapper.getUID() );
			wrapper.addLink( "self", altPath );
		}

		// The entity is cast to BaseHypermedia below, so this overload of buildResponse must
		// produce a hypermedia entity for the cast to hold.
		Response resp = buildResponse( collection, uriInfo );
		// Session data for the current request comes from the shared ClientSessionDataStore. The
		// metaservice relations are added only when that data does not ask for no extra fields.
		if ( !ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields() )
		{
			BaseHypermedia files = ( BaseHypermedia )resp.getEntity();
			// Adds the buildversion and availableversions relations of the metaservice to the
			// collection entity, one call per relation.
			HypermediaUtil.addLinkRelation( "provisioning", "metaservice", "buildversion", uriInfo, files );
			HypermediaUtil.addLinkRelation( "provisioning", "metaservice", "availableversions", uriInfo, files );
		}

		return resp;
	}

	@Path("/systems/{systemWWN}/virtualfileservers")
	@GET
	@Produces("application/json;charset=UTF-8")
	public Response getSystemAll( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("systemWWN") String systemWWN, @Context UriInfo uriInfo ) throws BaseException
	{

		// Same listing as getAll, but the logic call is limited to the systemWWN from the path.
		List<VirtualFileServerV1> wrappers =
				getLogicModule( apiVersion ).getVirtualFileServerWrappers( uriInfo.getBaseUri(), sessionToken, systemWWN );

		FilterableCollection<VirtualFileServerV1> collection =
				new FilterableCollection<>( wrappers, VirtualFileServerV1.class ).filter( new ChrpFilter( uriInfo ) );

		// need to add self-links
		for ( VirtualFileServerV1 wrapper : collection.getMembers() )
		{
			// Unlike getAll, the link comes from the URI template in getAlternateVFSLink. If that
			// helper fails, altPath is null and addLink still receives it.
			String altPath = getAlternateVFSLink( uriInfo, wrapper.getSystemWWN(), wrapper.getUID() );
			wrapper.addLink( "self", altPath );
		}

		Response resp = buildResponse( collection, uriInfo );
		// Here the metaservice relations are added on every response, with no check of the
		// session's extra-fields setting.
		BaseHypermedia files = ( BaseHypermedia )resp.getEntity();
		HypermediaUtil.addLinkRelation( "provisioning", "metaservice", "buildversion", uriInfo, files );
		HypermediaUtil.addLinkRelation( "provisioning", "metaservice", "availableversions", uriInfo, files );
		return resp;
	}

	/**
	 * Builds an absolute URL for one server from the template of the "sysvirtualfileserver"
	 * relation, the name that getSingle registers. The result is the base URI's scheme, then
	 * "://", then its authority, then a slash, then the template filled with wwn and uid. Any path
	 * in the base URI is left out.
	 */
	private String getAlternateVFSLink( UriInfo uriInfo, String wwn, String uid )
	{
		String altPath = null;
		// Every exception from the template lookup or filling is caught and logged as a warning,
		// and the method then returns null. A failed link never fails the list request.
		try
		{
			String template =
					HypermediaUtil.getURITemplate( uriInfo.getBaseUri(), "provisioning", "virtualfileserverservice",
							"sysvirtualfileserver", "" );
			altPath =
					uriInfo.getBaseUri().getScheme() + "://" + uriInfo.getBaseUri().getAuthority() + "/"
							+ populateTemplate( template, wwn, uid );
		}
		catch ( Exception e )
		{
			Logger.getLogger( FileShareRestV1.class ).warn( "Could not add self link for vfs under getSystemAll" );
		}
		return altPath;
	}

	@Path("/virtualfileservers/{VirtualFileServerUID}")
	@GET
	@Produces("application/json;charset=UTF-8")
	public Response getSingleByUID( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("VirtualFileServerUID") String virtualFileServerUID, @Context UriInfo uriInfo )
			throws BaseException
	{
		// The logic layer is asked for the server by UID alone, and only its system WWN is read
		// back.
		VirtualFileServerV1 virtualFileServer =
				getLogicModule( apiVersion ).getVirtualFileServerWrapperByUID( uriInfo.getBaseUri(), sessionToken,
						virtualFileServerUID );
		// The redirect names getSingle's path with the WWN that was found and the UID as
		// requested, so the client is sent to the canonical per-system address rather than given
		// the body here.
		String redirect =
				getRedirectString( uriInfo, getClass(), "getSingleByUID", "getSingle", virtualFileServer.getSystemWWN(), virtualFileServerUID );
		return movedResponse( redirect );
	}

	@Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID}/virtualips/{VirtualIpUID}")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("virtualip")
	public Response getVirtualIpByUID( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("VirtualFileServerUID") String virtualFileServerUID,
			@PathParam("VirtualIpUID") String virtualIpUID, @Context UriInfo uriInfo ) throws BaseException
	{
		// The lookup is scoped by all three path values: system, server and IP UID.
		VirtualIpV1 virtualIp =
				getLogicModule( apiVersion ).getVirtualIpWrapperByVfs( uriInfo.getBaseUri(), sessionToken, systemWWN,
						virtualFileServerUID, virtualIpUID );
		// The reply body is the object the representation exposes for this wrapper and request
		// URI, not the wrapper passed in directly.
		ObjectRepresentation<VirtualIpV1> representation = new ObjectRepresentation<VirtualIpV1>( virtualIp, uriInfo );
		return okResponse( representation.getObject() );
	}

	/**
	 * Canonical single-server read. Its "sysvirtualfileserver" relation is the template
	 * getAlternateVFSLink fills, and getAll and getSingleByUID name this method in their redirect
	 * strings.
	 */
	@Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID}")
	@GET
	@RegisterLinkRelation("sysvirtualfileserver")
	@Produces("application/json;charset=UTF-8")
	public Response getSingle( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("VirtualFileServerUID") String virtualFileServerUID, @Context UriInfo uriInfo )
			throws BaseException
	{
		// Scoped by both the system WWN and the server UID. The by-UID lookup in getSingleByUID
		// needs only the UID.
		VirtualFileServerV1 virtualFileServer =
				getLogicModule( apiVersion ).getVirtualFileServerWrapper( uriInfo.getBaseUri(), sessionToken,
						systemWWN, virtualFileServerUID );
		ObjectRepresentation<VirtualFileServerV1> representation =
				new ObjectRepresentation<VirtualFileServerV1>( virtualFileServer, uriInfo );
		return okResponse( representation.getObject() );
	}

	@Path("/systems/{SystemWWN}/virtualfileservers")
	@POST
	@RegisterLinkRelation("createvirtualfileserver")
	@Consumes("application/json;charset=UTF-8")
	@Produces("application/json;charset=UTF-8")
	public Response createvirtualfileserver( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			JsonActionParameters<VirtualFileServerCreateV1> parameters, @PathParam("SystemWWN") String systemWWN,
			@Context UriInfo uriInfo ) throws BaseException
	{

		// The logic layer also receives this request's absolute path. The reply carries the
		// returned task and its URI, not the new server.
		ApplicationTaskResponse response =
				getLogicModule( apiVersion ).createVirtualFileServer( uriInfo.getBaseUri(), sessionToken, systemWWN,
						parameters, uriInfo.getAbsolutePath() );

		return acceptedResponse( response.getApplicationTask(), response.getTaskURI() );
	}

	@Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID}")
	@PUT
	@RegisterLinkRelation("editvirtualfileserver")
	@Consumes("application/json;charset=UTF-8")
	@Produces("application/json;charset=UTF-8")
	public Response modifyVirtualFileServer( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			JsonActionParameters<VirtualFileServerModifyV1> parameters,
			@PathParam("VirtualFileServerUID") String virtualFileServerUID,
			@PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo ) throws BaseException
	{

		// The signature declares the UID before systemWWN, but the logic call takes systemWWN
		// first. Keep that order if either list changes, since both are Strings and a swap would
		// still compile.
		ApplicationTaskResponse response =
				getLogicModule( apiVersion ).modifyVirtualFileServer( uriInfo.getBaseUri(), sessionToken, systemWWN,
						virtualFileServerUID, parameters, uriInfo.getAbsolutePath() );

		return acceptedResponse( response.getApplicationTask(), response.getTaskURI() );
	}

	@Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID}")
	@DELETE
	@RegisterLinkRelation("delete")
	@Produces("application/json;charset=UTF-8")
	public Response remove( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("VirtualFileServerUID") String virtualFileServerUID,
			@PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo ) throws BaseException
	{
		// Only a non-null UID starts a removal task. Otherwise the reply is noContentResponse and
		// the logic layer is never called.
		if ( virtualFileServerUID != null )
		{
			ApplicationTaskResponse taskResponse =
					getLogicModule( apiVersion ).removeVirtualFileServer( uriInfo.getBaseUri(), sessionToken, systemWWN,
							virtualFileServerUID );
			return acceptedResponse( taskResponse.getApplicationTask(), taskResponse.getTaskURI() );
		}
		else
			return noContentResponse();
	}

	@Path("/virtualfileservers")
	@DELETE
	@RegisterLinkRelation("deletebyquery")
	@Produces("application/json;charset=UTF-8")
	public Response removeMultiple( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@MatrixParam("objectUIDs") String objectUIDs, @Context UriInfo uriInfo ) throws BaseException
	{
		// The matrix value is a comma-separated list; "a,b" gives the ids "a" and "b". All of them
		// are handed to a single removal task. A missing or empty value gives no ids.
		List<String> idsList = Arrays.asList( StringUtils.isEmpty( objectUIDs ) ? new String[0] : objectUIDs.split( "," ) );
		// Only the wholly empty case is caught here. String.split keeps inner empty strings and
		// spaces, so "a,,b" gives three ids, one of them empty. Trailing empties are dropped, so
		// "a," gives just "a".
		if ( !idsList.isEmpty() )
		{
			// Arrays.asList yields a fixed-size list backed by the split array. The logic layer
			// gets every id in one call and returns one task for all of them.
			ApplicationTaskResponse taskResponse =
					getLogicModule( apiVersion ).removeMultipleVirtualFileServers( uriInfo.getBaseUri(), sessionToken,
							idsList );
			return acceptedResponse( taskResponse.getApplicationTask(), taskResponse.getTaskURI() );
		}
		else
			return noContentResponse();
	}

	@Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID}/quotas")
	@GET
	@RegisterLinkRelation("quotas")
	@Produces("application/json;charset=UTF-8")
	public Response getAllQuotas( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("VirtualFileServerUID") String virtualFileServerUID, @Context UriInfo uriInfo )
			throws BaseException
	{
		// This list is passed to buildResponse as it is, with no ChrpFilter step or added self
		// links in this method.
		List<QuotaV1> wrappers =
				getLogicModule( apiVersion ).getQuotaWrappers( uriInfo.getBaseUri(), sessionToken, systemWWN,
						virtualFileServerUID );
		return buildResponse( wrappers, QuotaV1.class, uriInfo );
	}

	@Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID}/quotas/{QuotaUID}")
	@GET
	@Produces("application/json;charset=UTF-8")
	public Response getSingleQuota( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("VirtualFileServerUID") String virtualFileServerUID,
			@PathParam("QuotaUID") String quotaUID, @Context UriInfo uriInfo ) throws BaseException
	{
		// Scoped by system, server and quota UID.
		QuotaV1 wrapper =
				getLogicModule( apiVersion ).getQuotaWrapper( uriInfo.getBaseUri(), sessionToken, systemWWN,
						virtualFileServerUID, quotaUID );
		// The body is the object exposed by the representation, the same pattern as the other
		// single reads.
		ObjectRepresentation<QuotaV1> representation = new ObjectRepresentation<QuotaV1>( wrapper, uriInfo );
		return okResponse( representation.getObject() );
	}

	/**
	 * Reads the antivirus policy of one server. The path names the server parameter VfsUID, unlike
	 * the other routes.
	 */
	@Path("/systems/{SystemWWN}/virtualfileservers/{VfsUID}/antiviruspolicy")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("antiviruspolicy")
	public Response getVirtualFileServerAntivirusPolicy( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("SystemWWN") String systemWWN, @PathParam("VfsUID") String vfsUID, @Context UriInfo uriInfo )
			throws BaseException
	{

		// Policy lookup is scoped by the system WWN and the server UID.
		AntivirusPolicyV1 avWrapper =
				getLogicModule( apiVersion ).getVirtualFileServerAntivirusPolicy( uriInfo.getBaseUri(), sessionToken,
						systemWWN, vfsUID );

		ObjectRepresentation<AntivirusPolicyV1> representation =
				new ObjectRepresentation<AntivirusPolicyV1>( avWrapper, uriInfo );

		return okResponse( representation.getObject() );
	}

	@Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID}/quotas")
	@POST
	@Consumes("application/json;charset=UTF-8")
	@Produces("application/json;charset=UTF-8")
	public Response createFsQuota( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			JsonActionParameters<QuotaSetV1> parameters, @PathParam("SystemWWN") String systemWWN,
			@PathParam("VirtualFileServerUID") String virtualFileServerUID, @Context UriInfo uriInfo )
			throws BaseException
	{

		// The unit lookup reads the "dataformat-capacitydisplay-file" preference and falls back to
		// GiB. It takes uriInfo, while the decimals lookup does not.
		CapacityUnit fileCapacityUnit =
				UserPreferences.getUserCapacityUnit( uriInfo, "dataformat-capacitydisplay-file", CapacityUnit.GiB );
		// Decimal places fall back to 2 when the preference is absent.
		int fileCapacityDecimalPlaces =
				UserPreferences.getUserPreferencesValueAsInt( "dataformat-capacitydisplay-file-decimals", 2 );

		// Both preference values go to createQuota with the request parameters and this request's
		// absolute path.
		ApplicationTaskResponse taskResponse =
				getLogicModule( apiVersion ).createQuota( uriInfo.getBaseUri(), sessionToken, systemWWN,
						virtualFileServerUID, parameters, uriInfo.getAbsolutePath(), fileCapacityUnit,
						fileCapacityDecimalPlaces );

		return acceptedResponse( taskResponse.getApplicationTask(), taskResponse.getTaskURI() );
	}

	@Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID}/quotas/{QuotaUID}")
	@PUT
	@Produces("application/json;charset=UTF-8")
	public Response modifyFsQuota( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			JsonActionParameters<QuotaSetV1> parameters,
			@PathParam("VirtualFileServerUID") String virtualFileServerUID,
			@PathParam("QuotaUID") String quotaUID, @PathParam("SystemWWN") String systemWWN,
			@Context UriInfo uriInfo ) throws BaseException
	{

		// Uses the same file capacity preferences and defaults as createFsQuota, GiB and 2
		// decimals.
		CapacityUnit fileCapacityUnit =
				UserPreferences.getUserCapacityUnit( uriInfo, "dataformat-capacitydisplay-file", CapacityUnit.GiB );
		int fileCapacityDecimalPlaces =
				UserPreferences.getUserPreferencesValueAsInt( "dataformat-capacitydisplay-file-decimals", 2 );
		// Unlike createQuota, this call gets no absolute path, and the method declares no
		// @Consumes.
		ApplicationTaskResponse taskResponse =
				getLogicModule( apiVersion ).modifyQuota( uriInfo.getBaseUri(), sessionToken, systemWWN,
						virtualFileServerUID, quotaUID, parameters, fileCapacityUnit, fileCapacityDecimalPlaces );

		return acceptedResponse( taskResponse.getApplicationTask(), taskResponse.getTaskURI() );
	}

	@Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID}/quotas/{QuotaUID}")
	@DELETE
	@Produces("application/json;charset=UTF-8")
	public Response removeFsQuota( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("VirtualFileServerUID") String virtualFileServerUID,
			@PathParam("QuotaUID") String quotaUID, @PathParam("SystemWWN") String systemWWN,
			@Context UriInfo uriInfo ) throws BaseException
	{

		// Removal is scoped by system, server and quota UID and returns the logic layer's task.
		ApplicationTaskResponse taskResponse =
				getLogicModule( apiVersion ).removeQuota( uriInfo.getBaseUri(), sessionToken, systemWWN,
						virtualFileServerUID, quotaUID );
		return acceptedResponse( taskResponse.getApplicationTask(), taskResponse.getTaskURI() );
	}

	/**
	 * A PUT on the whole quotas collection, separate from the per-quota PUT. It hands the
	 * QuotaAdminV1 body to administerQuotas.
	 */
	@Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID}/quotas")
	@PUT
	@RegisterLinkRelation("administervirtualfileserverquotas")
	@Consumes("application/json;charset=UTF-8")
	@Produces("application/json;charset=UTF-8")
	public Response exportImportQuota( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			JsonActionParameters<QuotaAdminV1> parameters, @PathParam("SystemWWN") String systemWWN,
			@PathParam("VirtualFileServerUID") String virtualFileServerUID, @Context UriInfo uriInfo )
			throws BaseException
	{
		// Quota capacities use their own preference key, "dataformat-capacitydisplay-filequotas",
		// with a default of MiB rather than the GiB used for file capacities.
		CapacityUnit quotaCapacityUnit =
				UserPreferences.getUserCapacityUnit( uriInfo, "dataformat-capacitydisplay-filequotas",
						CapacityUnit.MiB );

		int quotaCapacityDecimalPlaces =
				UserPreferences.getUserPreferencesValueAsInt( "dataformat-capacitydisplay-filequotas-decimals", 2 );

		// File capacity preferences are read as well, so this one call carries two unit and
		// decimals pairs.
		CapacityUnit fileCapacityUnit =
				UserPreferences.getUserCapacityUnit( uriInfo, "dataformat-capacitydisplay-file", CapacityUnit.GiB );

		int fileCapacityDecimalPlaces =
				UserPreferences.getUserPreferencesValueAsInt( "dataformat-capacitydisplay-file-decimals", 2 );

		// The order is quota unit, quota decimals, file unit, file decimals. Both units are
		// CapacityUnit and both decimals are int, so swapping a pair would compile and silently
		// mix the settings.
		ApplicationTaskResponse taskResponse =
				getLogicModule( apiVersion ).administerQuotas( uriInfo.getBaseUri(), sessionToken, systemWWN,
						virtualFileServerUID, parameters, uriInfo.getAbsolutePath(), quotaCapacityUnit,
						quotaCapacityDecimalPlaces, fileCapacityUnit, fileCapacityDecimalPlaces );

		return acceptedResponse( taskResponse.getApplicationTask(), taskResponse.getTaskURI() );
	}

	@Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID}/virtualips")
	@POST
	@Consumes("application/json;charset=UTF-8")
	@Produces("application/json;charset=UTF-8")
	public Response createVirtualIp( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("VirtualFileServerUID") String virtualFileServerUID,
			JsonActionParameters<VirtualIpCreateV1> parameters, @Context UriInfo uriInfo ) throws BaseException
	{

		// Creation is scoped to one server and also passes this request's absolute path to the
		// logic layer.
		ApplicationTaskResponse taskResponse =
				getLogicModule( apiVersion ).createVirtualIp( uriInfo.getBaseUri(), sessionToken, systemWWN,
						virtualFileServerUID, parameters, uriInfo.getAbsolutePath() );

		return acceptedResponse( taskResponse.getApplicationTask(), taskResponse.getTaskURI() );
	}

	@Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID}/virtualips/{virtualIpUID}")
	@PUT
	@Consumes("application/json;charset=UTF-8")
	@Produces("application/json;charset=UTF-8")
	public Response modifyVirtualIp( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("VirtualFileServerUID") String virtualFileServerUID,
			JsonActionParameters<VirtualIpModifyV1> parameters, @PathParam("virtualIpUID") String virtualIpUID,
			@Context UriInfo uriInfo ) throws BaseException
	{

		// In the logic call the parameters come before virtualIpUID, then the absolute path, which
		// differs from the signature's order.
		ApplicationTaskResponse taskResponse =
				getLogicModule( apiVersion ).modifyVirtualIp( uriInfo.getBaseUri(), sessionToken, systemWWN,
						virtualFileServerUID, parameters, virtualIpUID, uriInfo.getAbsolutePath() );

		return acceptedResponse( taskResponse.getApplicationTask(), taskResponse.getTaskURI() );
	}

	@Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID}/virtualips/{virtualIpUID}")
	@DELETE
	@Produces("application/json;charset=UTF-8")
	public Response removeVirtualIp( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("VirtualFileServerUID") String virtualFileServerUID,
			@PathParam("virtualIpUID") String virtualIpUID, @Context UriInfo uriInfo ) throws BaseException
	{

		// Removal passes the absolute path too, unlike removeFsQuota.
		ApplicationTaskResponse taskResponse =
				getLogicModule( apiVersion ).removeVirtualIp( uriInfo.getBaseUri(), sessionToken, systemWWN,
						virtualFileServerUID, virtualIpUID, uriInfo.getAbsolutePath() );
		return acceptedResponse( taskResponse.getApplicationTask(), taskResponse.getTaskURI() );
	}

	@Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID:.*}/scans/{ScanUID:.*}")
	@PUT
	@Consumes("application/json;charset=UTF-8")
	@RegisterLinkRelation("setavscan")
	public Response setFsScanState( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			JsonActionParameters<AntivirusScanSetV1> parameters, @PathParam("SystemWWN") String systemWWN,
			@PathParam("VirtualFileServerUID") String vfsUID, @PathParam("ScanUID") String scanUID,
			@Context UriInfo uriInfo ) throws BaseException
	{

		// The scan-state body goes to the logic layer with the system, server and scan UIDs, and a
		// task is returned.
		ApplicationTaskResponse taskResponse =
				getLogicModule( apiVersion ).setVirtualFileServerAvScanState( uriInfo.getBaseUri(), sessionToken,
						systemWWN, vfsUID, scanUID, parameters );

		return acceptedResponse( taskResponse.getApplicationTask(), taskResponse.getTaskURI() );
	}

	/**
	 * Starting a scan takes no request body. The logic layer gets only the system WWN and server
	 * UID.
	 */
	@Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID:.*}/scans")
	@POST
	@Consumes("application/json;charset=UTF-8")
	@RegisterLinkRelation("startavscan")
	public Response startFsScan( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("SystemWWN") String systemWWN, @PathParam("VirtualFileServerUID") String vfsUID,
			@Context UriInfo uriInfo ) throws BaseException
	{

		// The returned task is the scan start, not the scan record itself.
		ApplicationTaskResponse taskResponse =
				getLogicModule( apiVersion ).startVirtualFileServerAvScan( uriInfo.getBaseUri(), sessionToken,
						systemWWN, vfsUID );
		return acceptedResponse( taskResponse.getApplicationTask(), taskResponse.getTaskURI() );
	}

	@Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID:.*}/scans/{ScanUID:.*}")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("avscan")
	public Response getScan( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("SystemWWN") String systemWWN, @PathParam("VirtualFileServerUID") String vfsUID,
			@PathParam("ScanUID") String scanUID, @Context UriInfo uriInfo ) throws BaseException
	{

		// Scoped by system, server and scan UID.
		AntivirusScanV1 wrapper =
				getLogicModule( apiVersion ).getVirtualFileServerAvScan( uriInfo.getBaseUri(), sessionToken, systemWWN,
						vfsUID, scanUID );

		// Unlike the other single reads, the wrapper is returned directly with no
		// ObjectRepresentation.
		return okResponse( wrapper );
	}

	@Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID:.*}/scans")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("avscans")
	public Response getVirtualFileServerAntivirusScans( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("SystemWWN") String systemWWN, @PathParam("VirtualFileServerUID") String vfsUID,
			@Context UriInfo uriInfo ) throws BaseException
	{

		// The scan list is fetched for one server.
		List<AntivirusScanV1> avScanWrappers =
				getLogicModule( apiVersion ).getVirtualFileServerAvScans( uriInfo.getBaseUri(), sessionToken,
						systemWWN, vfsUID );

		// It is built with the list overload of buildResponse, with no ChrpFilter.
		Response resp = buildResponse( avScanWrappers, AntivirusScanV1.class, uriInfo );
		// As in getSystemAll, the metaservice relations are added with no session check.
		BaseHypermedia files = ( BaseHypermedia )resp.getEntity();
		HypermediaUtil.addLinkRelation( "provisioning", "metaservice", "buildversion", uriInfo, files );
		HypermediaUtil.addLinkRelation( "provisioning", "metaservice", "availableversions", uriInfo, files );

		return resp;
	}

	/**
	 * The path variables here are lower-case systemWWN and virtualFileServerUID, and the
	 * annotations bind them by those exact names.
	 */
	@Path("/systems/{systemWWN}/virtualfileservers/{virtualFileServerUID:.*}/schedulestartantivirusscan")
	@POST
	@RegisterLinkRelation("createvirtualfileserveravscanschedule")
	@Consumes("application/json;charset=UTF-8")
	@Produces("application/json;charset=UTF-8")
	public Response scheduleStartAntivirusScan( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("systemWWN") String systemWWN,
			@PathParam("virtualFileServerUID") String virtualFileServerUID,
			JsonActionParameters<ScheduleV1> parameters, @Context UriInfo uriInfo ) throws BaseException
	{
		// The ScheduleV1 body and this request's absolute path go to the logic layer, which
		// returns the scheduling task.
		ApplicationTaskResponse taskResponse =
				getLogicModule( apiVersion ).scheduleStartAntivirusScan( uriInfo.getBaseUri(), sessionToken,
						systemWWN, virtualFileServerUID, parameters, uriInfo.getAbsolutePath() );
		return acceptedResponse( taskResponse.getApplicationTask(), taskResponse.getTaskURI() );
	}

	/**
	 * The quarantine PUT uses the ".*" server pattern, so a server UID containing a slash reaches
	 * this method.
	 */
	@Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID:.*}/quarantine")
	@PUT
	@Consumes("application/json;charset=UTF-8")
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("manageavquarantine")
	public Response manageQuarantine( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			JsonActionParameters<AntivirusQuarantineManageV1> parameters,
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("VirtualFileServerUID") String vfsUID, @Context UriInfo uriInfo ) throws BaseException
	{
		// The quarantine action body is passed on with the system and server identifiers.
		ApplicationTaskResponse taskResponse =
				getLogicModule( apiVersion ).manageVfsQuarantine( uriInfo.getBaseUri(), sessionToken, systemWWN,
						vfsUID, parameters );
		return acceptedResponse( taskResponse.getApplicationTask(), taskResponse.getTaskURI() );
	}

	/**
	 * This DELETE shares the quarantine path but uses a plain {VirtualFileServerUID}. A UID with a
	 * slash matches the PUT above but not this method.
	 */
	@Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID}/quarantine")
	@DELETE
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("clearquarantinecounters")
	public Response clearAvCounters( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("VirtualFileServerUID") String vfsUID, @Context UriInfo uriInfo ) throws BaseException
	{
		// Clears the antivirus quarantine counters through the logic layer and returns its task.
		ApplicationTaskResponse taskResponse =
				getLogicModule( apiVersion ).clearAvQuarCounters( uriInfo.getBaseUri(), sessionToken, systemWWN,
						vfsUID );
		return acceptedResponse( taskResponse.getApplicationTask(), taskResponse.getTaskURI() );
	}

	@Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID:.*}/dataretention")
	@POST
	@Consumes("multipart/form-data")
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("manageretention")
	public Response manageDataRetention( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("VirtualFileServerUID") String vfsUID, @Context UriInfo uriInfo,
			@QueryParam("action") String action, @QueryParam("expDate") String expDate,
			MultipartFormDataInput multipartFormDataInput ) throws BaseException, IOException
	{

		// action and expDate come from the query string and the uploaded content from the
		// multipart input. This overload of manageRetention also declares IOException.
		ApplicationTaskResponse response =
				getLogicModule( apiVersion ).manageRetention( uriInfo.getBaseUri(), sessionToken, systemWWN, vfsUID,
						action, expDate, multipartFormDataInput, uriInfo.getAbsolutePath() );

		return acceptedResponse( response.getApplicationTask(), response.getTaskURI() );
	}

	/**
	 * JSON variant: it takes no entity parameter, so action, expDate and fileName all come from
	 * the query string.
	 */
	@Path("/systems/{SystemWWN}/virtualfileservers/{VirtualFileServerUID:.*}/dataretention")
	@POST
	@Consumes("application/json;charset=UTF-8")
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("manageretention")
	public Response manageDataRetention( @HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("VirtualFileServerUID") String vfsUID, @QueryParam("action") String action,
			@QueryParam("expDate") String expDate, @QueryParam("fileName") String fileName,
			@Context UriInfo uriInfo ) throws BaseException
	{
		// The same manageRetention name is called with a String fileName in place of the multipart
		// input, with the absolute path last as in the upload variant.
		ApplicationTaskResponse response =
				getLogicModule( apiVersion ).manageRetention( uriInfo.getBaseUri(), sessionToken, systemWWN, vfsUID,
						action, expDate, fileName, uriInfo.getAbsolutePath() );
		return acceptedResponse( response.getApplicationTask(), response.getTaskURI() );
	}
}
