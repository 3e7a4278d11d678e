/*
 * Serves the REST endpoints under /vlunviewservice that feed UI dialogs for creating and removing
 * VLUNs, and that list VLUNs, LUN ids and export templates. It builds on the base VLUN service and
 * swaps in a view-specific logic module. Many handlers follow one order: check the caller's
 * permission for the operation, reject missing or malformed parameters with a 400 BaseException,
 * and turn list UIDs into member UID lists through ListCommunicator. They then call the logic
 * module chosen by the X-API-Version header, attach hypermedia links, and wrap the result in an
 * ok, accepted or filtered-collection response. The comma-separated matrix "uids" values go
 * through validators, and the surviving UIDs are fed back into follow-up query links.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.ListCommunicator;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.DomainViewV1;
import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.foundation.web.v1.model.lists.ListV1;
import com.hp.tpd.provisioning.logic.util.VolumeSetVlunCreateValidator;
import com.hp.tpd.provisioning.logic.util.VolumeSetVlunRemoveValidator;
import com.hp.tpd.provisioning.logic.util.VolumeVlunCreateValidator;
import com.hp.tpd.provisioning.logic.util.VolumeVlunRemoveValidator;
import com.hp.tpd.provisioning.uiview.logic.interfaces.VlunViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.vlun.VlunLunIdViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.vlun.VlunTemplateViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.vlun.VlunViewV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.vlun.VlunCreateStorageSystemDialogDataViewCollectionV1;
import com.hp.tpd.provisioning.web.v1.model.vlun.VlunV1;
import com.hp.tpd.provisioning.web.v1.service.VlunRestV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessages;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.wrappers.base.BaseValueGetWrapper;
import com.hp.tpd.share.web.wrappers.list.WrappersListUtil;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.provisioning.aggregate.TPDExported;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.ws.rs.DELETE;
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
 * The path segment and the registered service name are the same string that getLinkClassName
 * returns, and the delete dialog handlers pass that value to HypermediaUtil when they build their
 * vluns link.
 */
@Path("/vlunviewservice")
@RegisterService("vlunviewservice")
public class VlunViewRestV1 extends VlunRestV1 {

	/*
	 * Construct VlunViewRestV1 class - the work is all done by the superclass
	 */
	public VlunViewRestV1() throws LogicModuleNotFoundException {
		// The constructor only delegates to the base constructor, so the declared
		// LogicModuleNotFoundException can only come from that call.
		super();

	}

	/*
	 * @see com.hp.tpd.provisioning.web.v1.service.VlunRestV1#getLogicModule(
	 * java.lang.String)
	 */
	@Override
	protected VlunViewLogic getLogicModule(final String apiVersion)
			throws BaseException {
		// Narrows the return type to VlunViewLogic so the handlers here can call view-only
		// operations such as dialog data and LUN id validation; the module is looked up again on
		// every call for the requested API version.
		return ServerResource.getLogicModule(apiVersion, VlunViewLogic.class);
	}

	/**
	 * @see com.hp.tpd.provisioning.web.v1.service.VlunRestV1#getLinkClassName()
	 */
	@Override
	protected String getLinkClassName() {
		// The delete dialog handlers use this value as the service class for their vluns link, so
		// it must stay equal to the @Path and @RegisterService value.
		return "vlunviewservice";
	}

	/*
	 * @see com.hp.tpd.provisioning.web.v1.service.VlunRestV1#
	 * deleteMultipleVluns(java.lang.String, java.lang.String, java.lang.String,
	 * boolean, javax.ws.rs.core.UriInfo)
	 */
	@Override
	@Path("/vluns")
	@DELETE
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("deletevlunbyvolume")
	public Response deleteMultipleVluns(
			@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@QueryParam("listUid") String listUid,
			@QueryParam("notify") @DefaultValue("true") boolean notify,
			@Context UriInfo uriInfo) throws BaseException {

		// check user has permissions for vlun deletion

		SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(),
				sessionToken, null, null, null, TPDOperation.VLUN_REMOVE);
		// The permission check above runs first, so a caller without VLUN_REMOVE rights fails
		// before listUid is examined; a null or empty listUid then gives a 400 with
		// Provisioning.0020 naming listUid.
		if (StringUtils.isEmpty(listUid)) {
			throw new BaseException("Missing required parameter",
					400)
					.setExtendedErrorMessage("Provisioning.0020",
							"listUid");
		}
		// The list is resolved relative to the request URI, and its members are passed unchanged
		// to the logic module as the VLUN uids to delete.
		ListV1 listFromUid = ListCommunicator.getList(uriInfo.getRequestUri(),
				listUid);

		List<String> uidsList = listFromUid.getMembers();

		// Deletion runs as an application task, and notify is passed through with a default of
		// true when the query parameter is absent.
		ApplicationTaskResponse response = getLogicModule(apiVersion)
				.deleteMultipleVluns(uriInfo.getBaseUri(), sessionToken,
						uidsList, notify);
		// Returns an accepted response that carries the task and its URI rather than a result
		// body.
		return acceptedResponse(response.getApplicationTask(),
				response.getTaskURI());
	}

	/**
	 * Builds the create dialog data: the storage systems with their domains, filtered by the
	 * request's ChrpFilter and decorated with links to every lookup the dialog uses. When uids are
	 * given, the handler also decides whether the export dialog may be prepopulated.
	 */
	@GET
	@Path("/dialogdata/create")
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("dialogdatacreatevlun")
	public Response getDialogDataForCreateVlun(
			@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@MatrixParam("uids") String uids, @Context UriInfo uriInfo)
			throws BaseException {

		// uidsList stays null when no uids are given, so the permission check then names no
		// specific objects.
		List<String> uidsList = null;
		if (StringUtils.isNotEmpty(uids)) {
			// The split is on bare commas with no trimming, so "a, b" gives the entries "a" and "
			// b"; Arrays.asList returns a fixed-size list.
			uidsList = Arrays.asList(uids.split(","));
		}
		SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(),
				sessionToken, null, null, uidsList, TPDOperation.VLUN_CREATE);

		List<StorageSystemViewV1> collection = getLogicModule(apiVersion)
				.getDialogDataForVlunCreate(uriInfo.getBaseUri(), sessionToken);

		// The filter is applied before any links are added, so only the systems that survive
		// filtering get links.
		VlunCreateStorageSystemDialogDataViewCollectionV1 filterableCollection = new VlunCreateStorageSystemDialogDataViewCollectionV1(
				collection).filter(new ChrpFilter(uriInfo));

		for (StorageSystemViewV1 storageSystem : filterableCollection
				.getMembers()) {
			// Each domain gets four links, and each of them carries the system WWN and the domain
			// name as template values.
			for (DomainViewV1 domain : storageSystem.getDomains()) {
				String domainName = domain.getDomain();

				HypermediaUtil.addLinkRelation("volumes",
						"provisioning", "volumeviewservice",
						"exportablevolumesbydomain", StringUtils.EMPTY,
						uriInfo, domain, storageSystem.getSystemWWN(),
						domainName);
				HypermediaUtil.addLinkRelation("provisioning",
						"hostviewservice", "aedialogdatahosts", uriInfo,
						domain, storageSystem.getSystemWWN(), domainName);
				HypermediaUtil.addLinkRelation("provisioning",
						"hostsetviewservice", "hostsets", uriInfo, domain,
						storageSystem.getSystemWWN(), domainName);
				HypermediaUtil.addLinkRelation("provisioning",
						"volumesetviewservice", "volumesets", uriInfo, domain,
						storageSystem.getSystemWWN(), domainName);
			}
			// This template limits the system host ports link to the name and connectedDevices
			// fields.
			String filterTemplate = "?fields=name,connectedDevices";
			HypermediaUtil.addLinkRelation("system", "systemservice",
					"syshostports", filterTemplate, uriInfo, storageSystem,
					storageSystem.getSystemWWN());
			// This link and the next two point back to this service's lunids, validatelunids and
			// validatevolumesetexport endpoints, which are defined below with matching
			// RegisterLinkRelation names.
			HypermediaUtil.addLinkRelation("provisioning",
					"vlunviewservice", "lunids", uriInfo, storageSystem,
					storageSystem.getSystemWWN());
			HypermediaUtil.addLinkRelation("provisioning",
					"vlunviewservice", "validatelunids", uriInfo,
					storageSystem, storageSystem.getSystemWWN());
			HypermediaUtil.addLinkRelation("provisioning",
					"vlunviewservice", "validatevolumesetexport", uriInfo,
					storageSystem, storageSystem.getSystemWWN());
		}

		// The prepopulate flag is set only when uids were supplied; otherwise this handler never
		// touches it.
		if (StringUtils.isNotEmpty(uids)) {
			boolean notNoneDomain = false;
			Set<String> arrayUids = new HashSet<>();
			Set<String> exportedHosts = new HashSet<>();
			for (String uid : uidsList) {

				// Each uid is looked up in the TPDDataStore singleton, and unknown uids are
				// skipped, so they have no effect on the decision.
				TPDBaseObject tpdObject = TPDDataStore.getInstance().get(uid);
				if (tpdObject == null) {
					continue;
				}
				// The array uid is recorded before the domain check; uids spread over two arrays
				// give a set of size 2, which turns prepopulation off.
				arrayUids.add(tpdObject.getArrayUID());
				// Any object with a domain settles the result as false, so the loop stops at once
				// and the remaining uids are not looked at.
				if (tpdObject.getDomain() != null) {
					notNoneDomain = true;
					break;
				}

				// Only volumes with the one-host policy that are already exported add to
				// exportedHosts; other object types count only toward arrayUids.
				if (tpdObject instanceof TPDVolume) {
					TPDVolume volume = (TPDVolume) tpdObject;
					if (volume.isPolicyOneHost() && volume.isExported()) {
						TPDExported exported = null;
						try {
							exported = TPDApi
									.getInstance()
									.getProvisioningManager()
									.getExportedHostsAndSets(volume);
						} catch (TPDException e) {
							// A lookup failure is wrapped in a BaseException and aborts the whole
							// request instead of skipping that volume.
							throw new BaseException(e);
						}
						if (exported != null) {
							if (exported.getObjects() != null
									&& !exported.getObjects().isEmpty()) {
								// Only the first exported object's name is taken, and the set
								// removes duplicates, so two volumes exported to the same host
								// count once.
								exportedHosts.add(exported.getObjects().get(0)
										.getName());
							}
						}

					}
				}
			}

			// Example: two domainless volumes on one array, exported to hostA and hostB, give
			// exportedHosts of size 2, so the flag is false; if both go to hostA the flag is true.
			// If every uid is unknown, all sets stay empty and the flag is true.
			if (notNoneDomain || (arrayUids.size() > 1)
					|| (exportedHosts.size() > 1)) {
				filterableCollection.setPrepopulateExportDialog(false);
			} else {
				filterableCollection.setPrepopulateExportDialog(true);
			}
		}

		// buildResponse serialises the filtered collection together with the links added above.
		Response resp = buildResponse(filterableCollection,
				uriInfo);
		return resp;
	}

	@GET
	@Path("/systems/{SystemWWN}/dialogdata/create/lunids")
	@RegisterLinkRelation("lunids")
	@Produces("application/json;charset=UTF-8")
	public Response getDialogDataForVlunCreateLunIds(
			@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@Context UriInfo uriInfo, @PathParam("SystemWWN") String systemWWN,
			@QueryParam("volumesListUid") String volumesListUid,
			@QueryParam("hostsListUid") String hostsListUid,
			@QueryParam("portName") String portName,
			@QueryParam("numberOfVolumes") int numberOfVolumes)
			throws BaseException {

		// numberOfVolumes is a primitive int, so an absent query parameter arrives as 0; the
		// request needs either a volume list uid or a non-zero count, and when both are missing
		// the 400 names both.
		if (StringUtils.isEmpty(volumesListUid) && (numberOfVolumes == 0)) {
			throw new BaseException("Missing required parameter",
					400)
					.setExtendedErrorMessage("Provisioning.0020",
							"volumesListUid or numberOfVolumes.");
		}

		// The host side needs a host list uid or a port name, and a port name made only of spaces
		// counts as missing.
		if (StringUtils.isEmpty(hostsListUid)
				&& ((portName == null) || portName.trim().isEmpty())) {
			throw new BaseException("Missing required parameter",
					400)
					.setExtendedErrorMessage("Provisioning.0020",
							"hostsListUid or portName");

		}

		// volumesList stays null when only a count is given, so the logic module receives both the
		// null list and the count.
		List<String> volumesList = null;
		if (!StringUtils.isEmpty(volumesListUid)) {
			ListV1 listFromUid = ListCommunicator.getList(
					uriInfo.getRequestUri(), volumesListUid);
			volumesList = listFromUid.getMembers();
		}

		// hostsList is never null: it is an empty list when the port name identifies the target
		// instead.
		List<String> hostsList;
		if (StringUtils.isEmpty(hostsListUid)) {
			hostsList = new ArrayList<String>();
		} else {
			ListV1 listFromUid = ListCommunicator.getList(
					uriInfo.getRequestUri(), hostsListUid);
			hostsList = listFromUid.getMembers();

		}

		// The logic module is handed this list to collect, and each entry becomes a message on the
		// response instead of failing the request.
		List<TPDException> exceptions = new ArrayList<TPDException>();
		VlunLunIdViewV1 wrapper = getLogicModule(apiVersion)
				.getDialogDataForVlunCreateLunIds(uriInfo.getBaseUri(),
						sessionToken, systemWWN, volumesList, numberOfVolumes,
						hostsList, portName, exceptions);

		ObjectRepresentation<VlunLunIdViewV1> value = new ObjectRepresentation<>(
				wrapper, uriInfo);

		ExtendedErrorMessages extendedErrorMessages = new ExtendedErrorMessages();
		for (int i = 0; i < exceptions.size(); ++i) {
			TPDException ex = exceptions.get(i);

			// The localized text goes to the constructor and the plain message is set on top of
			// it, so the entry carries both.
			ExtendedErrorMessage extendedErrorMessage = new ExtendedErrorMessage(
					ex.getLocalizedMessage());
			extendedErrorMessage.setMessage(ex.getMessage());
			extendedErrorMessages
					.addExtendedErrorMessage(extendedErrorMessage);
		}

		// The message container is attached even when it is empty, so every response has a
		// messages entry.
		value.setMessages(extendedErrorMessages);
		return okResponse(value);
	}

	/**
	 * Validates the volume uids for VLUN removal. If any pass, a vluns link to this service's
	 * getAll is added, with a query for inactive VLUNs of exactly those volumes and the fields the
	 * dialog shows.
	 */
	@GET
	@Path("/dialogdata/delete/volume")
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("dialogdatadeletevolumevluns")
	public Response getDialogDataForVolumeVlunDelete(
			@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@MatrixParam("uids") String uids, @Context UriInfo uriInfo)
			throws BaseException {

		// Checking that user has permissions for vlun removal
		SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(),
				sessionToken, null, null, null, TPDOperation.VLUN_REMOVE);

		// A null or blank uids matrix parameter skips to the else branch, which returns a 400 with
		// Provisioning.0026.
		if ((uids != null) && !uids.trim().isEmpty()) {

			List<String> uidsList = Arrays.asList(uids
					.split(","));

			// validate runs before getValidatedUids is read, so the survivors reflect this
			// request's checks.
			VolumeVlunRemoveValidator validationResult = new VolumeVlunRemoveValidator(
					uriInfo, sessionToken, uidsList);
			validationResult.validate();

			List<String> survivors = validationResult.getValidatedUids();

			if (survivors.size() != 0) {
				String filterTemplate = "?query=volumeUid IN ({uids}) AND active='false' & fields=activeCount,exportedTo,lunId,systemName,uid,volumeName,volumeUid";
				// makeSingleQuotedCsvString turns the survivors into the quoted comma list that
				// replaces {uids} in the filter template.
				String uidsQuery = WrappersListUtil
						.makeSingleQuotedCsvString(validationResult
								.getValidatedUids());
				HypermediaUtil.addLinkRelation("provisioning",
						getLinkClassName(), "vluns", filterTemplate,
						uriInfo, validationResult, uidsQuery);
			}
			// The validator itself is the response body, carrying its results together with any
			// link added above.
			Response resp = okResponse(validationResult);
			return resp;
		} else {
			throw new BaseException("Missing matrix parameter: (uids)",
					400)
					.setExtendedErrorMessage("Provisioning.0026",
							"uids");
		}
	}

	/**
	 * Same shape as the volume delete dialog, but the link query filters on volumeSetUid and
	 * requests the volume set fields.
	 */
	@GET
	@Path("/dialogdata/delete/volumeset")
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("dialogdatadeletevolumesetvluns")
	public Response getDialogDataForVolumeSetVlunDelete(
			@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@MatrixParam("uids") String uids, @Context UriInfo uriInfo)
			throws BaseException {

		// Checking that user has permissions for vlun removal
		SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(),
				sessionToken, null, null, null, TPDOperation.VLUN_REMOVE);

		if ((uids != null) && !uids.trim().isEmpty()) {

			List<String> uidsList = Arrays.asList(uids
					.split(","));

			VolumeSetVlunRemoveValidator validationResult = new VolumeSetVlunRemoveValidator(
					uriInfo, sessionToken, uidsList);
			validationResult.validate();

			List<String> survivors = validationResult.getValidatedUids();

			// When no uid survives, no vluns link is added and the validator alone is returned.
			if (survivors.size() != 0) {
				String filterTemplate = "?query=volumeSetUid IN ({uids}) AND active='false' & fields=activeCount,exportedTo,systemName,uid,volumeSetMemberCount,volumeSetName,volumeSetUid";
				String uidsQuery = WrappersListUtil
						.makeSingleQuotedCsvString(validationResult
								.getValidatedUids());
				HypermediaUtil.addLinkRelation("provisioning",
						getLinkClassName(), "vluns", filterTemplate,
						uriInfo, validationResult, uidsQuery);
			}
			Response resp = okResponse(validationResult);
			return resp;
		} else {
			throw new BaseException("Missing matrix parameter: (uids)",
					400)
					.setExtendedErrorMessage("Provisioning.0026",
							"uids");
		}
	}

	/**
	 * Validates the volume uids for VLUN creation and, if any pass, links to the volume view
	 * service's all-systems listing filtered by uid IN the survivors.
	 */
	@GET
	@Path("/dialogdata/create/volume")
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("dialogdatacreatevolumevluns")
	public Response getDialogDataForVolumeVlunCreate(
			@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@MatrixParam("uids") String uids, @Context UriInfo uriInfo)
			throws BaseException {

		// check user has permissions for vlun creation
		SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(),
				sessionToken, null, null, null, TPDOperation.VLUN_CREATE);

		// A null or blank uids matrix parameter leads to the 400 with Provisioning.0026 in the
		// else branch.
		if ((uids != null) && !uids.trim().isEmpty()) {

			List<String> uidsList = Arrays.asList(uids
					.split(","));

			VolumeVlunCreateValidator validationResult = new VolumeVlunCreateValidator(
					uriInfo, sessionToken, uidsList);
			validationResult.validate();

			List<String> survivors = validationResult.getValidatedUids();

			if (survivors.size() != 0) {
				String filterTemplate = "?query=uid IN ({uids})";
				String uidsQuery = WrappersListUtil
						.makeSingleQuotedCsvString(validationResult
								.getValidatedUids());
				HypermediaUtil.addLinkRelation("volumes", "provisioning",
						"volumeviewservice", "volumesallsystems",
						filterTemplate, uriInfo, validationResult, uidsQuery);
			}
			Response resp = okResponse(validationResult);
			return resp;
		} else {
			throw new BaseException("Missing matrix parameter: (uids)",
					400)
					.setExtendedErrorMessage("Provisioning.0026",
							"uids");
		}
	}

	/**
	 * The volume set counterpart of the volume create dialog: the survivors feed a uid IN filter
	 * on the volume set view service's all-systems listing.
	 */
	@GET
	@Path("/dialogdata/create/volumeset")
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("dialogdatacreatevolumesetvluns")
	public Response getDialogDataForVolumeSetVlunCreate(
			@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@MatrixParam("uids") String uids, @Context UriInfo uriInfo)
			throws BaseException {

		// check user has permissions for vlun creation
		SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(),
				sessionToken, null, null, null, TPDOperation.VLUN_CREATE);

		// A null or blank uids matrix parameter leads to the 400 with Provisioning.0026 in the
		// else branch.
		if ((uids != null) && !uids.trim().isEmpty()) {

			List<String> uidsList = Arrays.asList(uids
					.split(","));

			VolumeSetVlunCreateValidator validationResult = new VolumeSetVlunCreateValidator(
					uriInfo, sessionToken, uidsList);
			validationResult.validate();

			List<String> survivors = validationResult.getValidatedUids();

			if (survivors.size() != 0) {
				String filterTemplate = "?query=uid IN ({uids})";
				String uidsQuery = WrappersListUtil
						.makeSingleQuotedCsvString(validationResult
								.getValidatedUids());
				HypermediaUtil.addLinkRelation("volumesets", "provisioning",
						"volumesetviewservice", "volumesetsallsystems",
						filterTemplate, uriInfo, validationResult, uidsQuery);
			}
			Response resp = okResponse(validationResult);
			return resp;
		} else {
			throw new BaseException("Missing matrix parameter: (uids)",
					400)
					.setExtendedErrorMessage("Provisioning.0026",
							"uids");
		}
	}

	/*
	 * @see
	 * com.hp.tpd.provisioning.web.v1.service.VlunRestV1#getAll(java.lang.String
	 * , java.lang.String, javax.ws.rs.core.UriInfo)
	 */
	@Override
	@Path("/vluns")
	@GET
	@RegisterLinkRelation("vluns")
	@Produces("application/json;charset=UTF-8")
	public Response getAll(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@Context UriInfo uriInfo) throws BaseException {

		// Fetches the VLUNs without a system restriction and lets the base class's
		// getFilterableCollection wrap them for the request.
		List<VlunV1> wrappers = this.getLogicModule(apiVersion)
				.getVlunWrappers(uriInfo.getBaseUri(), sessionToken);
		FilterableCollection<VlunV1> collection =
				this.getFilterableCollection(wrappers, uriInfo);

		Response resp = this.buildResponse(collection, uriInfo);
		return resp;
	}

	/*
	 * @see com.hp.tpd.provisioning.web.v1.service.VlunRestV1#getSystemAll(java.
	 * lang.String, java.lang.String, java.lang.String,
	 * javax.ws.rs.core.UriInfo)
	 */
	@Override
	@Path("/systems/{SystemWWN}/vluns")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("vlunsonsystem")
	public Response getSystemAll(
			@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo)
			throws BaseException {

		// Same as getAll, but the logic module is asked only for the VLUNs of the system in the
		// path.
		List<VlunV1> wrappers = this.getLogicModule(apiVersion)
				.getVlunWrappers(uriInfo.getBaseUri(), sessionToken, systemWWN);
		FilterableCollection<VlunV1> collection =
				this.getFilterableCollection(wrappers, uriInfo);

		Response resp = this.buildResponse(collection, uriInfo);
		return resp;
	}

	/**
	 * Unlike the LUN id dialog endpoint, this one does not require volumesListUid or
	 * numberOfVolumes, but it does require lunIds.
	 */
	@GET
	@Path("/systems/{SystemWWN}/validatelunids")
	@RegisterLinkRelation("validatelunids")
	@Produces("application/json;charset=UTF-8")
	public Response getLunIdValidation(
			@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@Context UriInfo uriInfo, @PathParam("SystemWWN") String systemWWN,
			@QueryParam("volumesListUid") String volumesListUid,
			@QueryParam("hostsListUid") String hostsListUid,
			@QueryParam("portName") String portName,
			@QueryParam("lunIds") String lunIds,
			@QueryParam("numberOfVolumes") int numberOfVolumes)
			throws BaseException {

		if (StringUtils.isEmpty(hostsListUid)
				&& ((portName == null) || portName.trim().isEmpty())) {
			throw new BaseException("Missing required parameter",
					400)
					.setExtendedErrorMessage("Provisioning.0020",
							"hostsListUid or portName");

		}

		// A null or whitespace-only lunIds string gives a 400 naming lunIds; its format is passed
		// on to the logic module unchecked here.
		if ((lunIds == null) || lunIds.trim().isEmpty()) {
			throw new BaseException("Missing required parameter",
					400)
					.setExtendedErrorMessage("Provisioning.0020",
							"lunIds");
		}

		List<String> volumesList = null;
		if (!StringUtils.isEmpty(volumesListUid)) {
			ListV1 listFromUid = ListCommunicator.getList(
					uriInfo.getRequestUri(), volumesListUid);
			volumesList = listFromUid.getMembers();
		}

		List<String> hostsList;
		if (StringUtils.isEmpty(hostsListUid)) {
			hostsList = new ArrayList<String>();
		} else {
			ListV1 listFromUid = ListCommunicator.getList(
					uriInfo.getRequestUri(), hostsListUid);
			hostsList = listFromUid.getMembers();
		}

		// The logic module receives the raw lunIds string and returns LUN ids as Long values,
		// which are then wrapped for output.
		List<Long> luns = getLogicModule(apiVersion).validateLunIds(
				uriInfo.getBaseUri(), sessionToken, systemWWN, volumesList,
				numberOfVolumes, hostsList, portName, lunIds);

		return okResponse(new BaseValueGetWrapper(luns));
	}

	/*
	 * @see com.hp.tpd.provisioning.web.v1.service.VlunRestV1#getSingle(java.
	 * lang.String, java.lang.String, java.lang.String, java.lang.String,
	 * javax.ws.rs.core.UriInfo)
	 */
	@Override
	@Path("/systems/{SystemWWN}/vluns/{VlunUID}")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("vlun")
	public Response getSingle(
			@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("VlunUID") String vlunUID, @Context UriInfo uriInfo)
			throws BaseException {

		// The cast assumes the view logic returns a VlunViewV1; any other subtype would throw
		// ClassCastException.
		VlunViewV1 vlunView = (VlunViewV1) this.getLogicModule(apiVersion)
				.getVlunWrapper(uriInfo.getBaseUri(), sessionToken, systemWWN,
						vlunUID);
		// Links are added before the object is wrapped, and the response body is the wrapped
		// object itself.
		this.addVlunLinks(vlunView, uriInfo);
		ObjectRepresentation<VlunViewV1> representation =
				new ObjectRepresentation<VlunViewV1>(vlunView, uriInfo);
		return this.okResponse(representation.getObject());
	}

	/**
	 * Accepts the view subtype and delegates to the base link builder, so getSingle gets the same
	 * links as the base service.
	 */
	protected void addVlunLinks(final VlunViewV1 wrapper, final UriInfo uriInfo)
			throws BaseException {
		super.addVlunLinks(wrapper, uriInfo);
	}

	/**
	 * Lists VLUN templates for a host. The set matrix parameter is required, a blank or missing
	 * value gives Provisioning.0026, and any value other than true or false in any case gives
	 * Provisioning.0029.
	 */
	@Path("/systems/{SystemWWN}/hosts/{HostUID}/templates")
	@GET
    @Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("vluntemplatesforhost")
	public Response getTemplatesForHost(
			@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("HostUID") String hostUID,
            @MatrixParam("set") String set,
            @Context UriInfo uriInfo) throws BaseException {

		if ((set != null) && !set.trim().isEmpty()) {

			// validate that set is true or false
			if (set.equalsIgnoreCase("true")
					|| set.equalsIgnoreCase("false")) {
				// The value is already known to be "true" or "false", and Boolean.parseBoolean
				// ignores case, so "TRUE" yields true.
				boolean exportsFromVolSet = Boolean.parseBoolean(set);

				// calling business logic to process list of templates for this host / set
				List<VlunTemplateViewV1> wrappers = getLogicModule(apiVersion)
						.getVlunTemplatesForHost(uriInfo.getBaseUri(),
								sessionToken,systemWWN,hostUID, exportsFromVolSet);

			// The templates are filtered by the request's ChrpFilter before the response is built.
			FilterableCollection<VlunTemplateViewV1> collection = new FilterableCollection<>(
					wrappers, VlunTemplateViewV1.class)
					.filter(new ChrpFilter(uriInfo));

			Response resp = buildResponse(collection, uriInfo);
			return resp;
			}else{
				throw new BaseException("Invalid value for matrix parameter: (set)",
						400)
						.setExtendedErrorMessage(
								"Provisioning.0029",
								"set");
			}
		} else {
			throw new BaseException("Missing matrix parameter: (set)",
					400)
					.setExtendedErrorMessage("Provisioning.0026",
							"set");
		}
	}

	/**
	 * Lists VLUN templates for a host set, with the same set-parameter rules and error codes as
	 * getTemplatesForHost.
	 */
	@Path("/systems/{SystemWWN}/hostsets/{HostSetUID}/templates")
	@GET
    @Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("vluntemplatesforhostset")
	public Response getTemplatesForHostSet(
			@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("HostSetUID") String hostSetUID,
            @MatrixParam("set") String set,
            @Context UriInfo uriInfo) throws BaseException {

		if ((set != null) && !set.trim().isEmpty()) {

			// validate that set is true or false
			if (set.equalsIgnoreCase("true")
					|| set.equalsIgnoreCase("false")) {
				// Because of the check above, only "true" in any case yields true, and every
				// accepted "false" spelling yields false.
				boolean exportsFromVolSet = Boolean.parseBoolean(set);

				// calling business logic to process list of templates for this host / set
				List<VlunTemplateViewV1> wrappers = getLogicModule(apiVersion)
						.getVlunTemplatesForHostSet(uriInfo.getBaseUri(),
								sessionToken,systemWWN, hostSetUID, exportsFromVolSet);

			// The templates are filtered by the request's ChrpFilter before the response is built.
			FilterableCollection<VlunTemplateViewV1> collection = new FilterableCollection<>(
					wrappers, VlunTemplateViewV1.class)
					.filter(new ChrpFilter(uriInfo));

			Response resp = buildResponse(collection, uriInfo);
			return resp;
			}else{
				throw new BaseException("Invalid value for matrix parameter: (set)",
						400)
						.setExtendedErrorMessage(
								"Provisioning.0029",
								"set");
			}
		} else {
			throw new BaseException("Missing matrix parameter: (set)",
					400)
					.setExtendedErrorMessage("Provisioning.0026",
							"set");
		}
	}

	/**
	 * Checks whether a volume set can be exported to the hosts or host sets in a list; the
	 * response has no body and succeeds only when the validation call returns.
	 */
	@Path("/systems/{SystemWWN}/validate/volumesets")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("validatevolumesetexport")
	public Response getVolumeSetExportToHostOrSetValidation(
			@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@Context UriInfo uriInfo,
			@PathParam("SystemWWN") String systemWWN,
			@QueryParam("volumeset") String volumeSetUid,
			@QueryParam("exportToListUid") String exportToListUid)
			throws BaseException {

		// Both parameters are checked before any list lookup or permission check, and each one
		// missing gives its own 400.
		if (StringUtils.isEmpty(volumeSetUid)) {
			throw new BaseException("Missing required parameter",
					400)
					.setExtendedErrorMessage("Provisioning.0020",
							"volumeset");
		}

		if (StringUtils.isEmpty(exportToListUid)) {
			throw new BaseException("Missing required parameter",
					400)
					.setExtendedErrorMessage("Provisioning.0020",
							"exportToListUid");
		}

		ListV1 listFromUid = ListCommunicator.getList(uriInfo.getRequestUri(),
				exportToListUid);
		List<String> exportToList = listFromUid.getMembers();
		// A list that resolves to no members gives a 400 with Vlun.0032 and no message arguments.
		if (exportToList.isEmpty()) {
			throw new BaseException("No hosts or host set uids were found.",
					400)
					.setExtendedErrorMessage("Vlun.0032", new String[0]);
		}

		// check user has permissions to create vluns
		List<String> checkPermissionForIds = new ArrayList<String>(
				listFromUid.getMembers());
		// The volume set uid is added to a copy, so the list from getMembers stays unchanged while
		// permission covers every export target and the set.
		checkPermissionForIds.add(volumeSetUid);
		// The permission check is scoped to the system in the path and happens only after the
		// parameters and the list have been validated.
		SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(),
				sessionToken, systemWWN, null, checkPermissionForIds,
				TPDOperation.VLUN_CREATE);

		// The result is not used; reaching the next line means validation passed.
		getLogicModule(apiVersion).validateVolumeSetExportToHostOrSet(
				uriInfo.getBaseUri(), sessionToken, systemWWN, volumeSetUid,
				exportToList);

		// okResponse with no argument ends the request with a bodiless success.
		return okResponse();
	}

}
