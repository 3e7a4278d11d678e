/*
 * Serves the JSON views that the volume screens of a management UI read: volume lists, one
 * volume's details, dialog data, validation results and copy maps. Most endpoints follow one path:
 * read the user's capacity unit preference, fetch wrappers from the VolumeViewLogic chosen by the
 * X-API-Version header, and optionally narrow them by a stored list or a local check. The result
 * is then wrapped in a FilterableViewCollection or ObjectRepresentation, hypermedia links are
 * attached, and it is returned through the parent's buildResponse or okResponse. Dialog endpoints
 * usually run a validator's throwFirstError before loading any data, so a failing check aborts the
 * request early. Link helpers return early when the session asks for no extra fields. Several
 * empty methods only register action-menu link relations.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import com.hp.tpd.foundation.intercomm.ListCommunicator;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.DomainViewV1;
import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.foundation.web.v1.model.lists.ListV1;
import com.hp.tpd.provisioning.logic.util.ValidationUtils;
import com.hp.tpd.provisioning.logic.util.VolumeAddToSetValidator;
import com.hp.tpd.provisioning.logic.util.VolumeCreateSimilarValidator;
import com.hp.tpd.provisioning.logic.util.VolumeEditValidator;
import com.hp.tpd.provisioning.logic.util.VolumePCopyStopValidator;
import com.hp.tpd.provisioning.logic.util.VolumePCopyValidator;
import com.hp.tpd.provisioning.logic.util.VolumeRestartRollbackTuneValidator;
import com.hp.tpd.provisioning.logic.util.VolumeSaveAsTemplateValidator;
import com.hp.tpd.provisioning.logic.util.VolumeVCopyValidator;
import com.hp.tpd.provisioning.uiview.logic.interfaces.VolumeSetViewLogic;
import com.hp.tpd.provisioning.uiview.logic.interfaces.VolumeViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.template.TemplateVolumeDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.AddVolumeToSetDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.ConvertVirtualVolumeInfoV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.ConvertVolumeDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.CopyPromoteDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.CopyResyncDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.CreateMenuValidationV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.PCopyDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.SelectorDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.TuneVirtualVolumeInfoV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.TuneVolumeDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VCopyDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeCopySelectorDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeEditCreateSimilarDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeExportViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeMultipleCompressionEstimateInfoV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeMultipleDedupEstimateInfoV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeMultipleDeleteInfoV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeViewV1;
import com.hp.tpd.provisioning.web.v1.model.volume.FutureDateV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeCopyMapEntryV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeCopyMapV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeCreateV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeV1;
import com.hp.tpd.provisioning.web.v1.service.VolumeRestV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.chrp.collections.GroupableChrpFilter;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.list.WrappersListUtil;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.hp.tpd.system.uiview.v1.model.chunklets.ChunkletGridViewV1;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDDevType;
import com.tpd.inform.data.provisioning.TPDRaid;
import com.tpd.inform.data.provisioning.TPDTpType;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.provisioning.TPDVolumeType;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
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

/**
 * Rest services for volume views, version 1
 */
@Path("/volumeviewservice")
@RegisterService(value = "volumeviewservice")
public class VolumeViewRestV1 extends VolumeRestV1 {

	/**
	 * Adds no state of its own; all shared request handling comes from VolumeRestV1.
	 */
	public VolumeViewRestV1() throws LogicModuleNotFoundException {
	}
	
	/**
	 * Narrowing the return type to VolumeViewLogic lets the view-only calls below (dialog data,
	 * copy map, tune and convert data) be made without casts. By normal overriding, any
	 * VolumeRestV1 code that calls getLogicModule on this resource also receives the view module.
	 */
	@Override
	protected VolumeViewLogic getLogicModule(String apiVersion) throws BaseException {
		// Resolves the logic module for the version sent in X-API-Version.
		return ServerResource.getLogicModule(apiVersion, VolumeViewLogic.class);
	}

	/**
	 * Looks up the volume-set view logic in the same way, keyed by the same API version string.
	 */
	protected VolumeSetViewLogic getSetsLogicModule(String apiVersion) throws BaseException {
		return ServerResource.getLogicModule(apiVersion, VolumeSetViewLogic.class);
	}
	
	/**
	 * Paired with getLinkClassName so that both identify this resource rather than the parent.
	 */
	@Override
	protected Class<?> getLinkClass() {
		return VolumeViewRestV1.class;
	}
	
	@Override
	protected String getLinkClassName() {
		return "volumeviewservice";
	}
	
	/**
	 * The volume-list endpoints here pass through this method, so a change to it alters their
	 * filtering. VolumeViewV1.class is given as the element class while the list is typed by its
	 * VolumeV1 base. The GroupableChrpFilter is built from the request's query parameters.
	 */
	@Override	
	protected FilterableViewCollection<VolumeV1> getFilterableCollection(List<VolumeV1> wrappers, UriInfo uriInfo) throws BaseException {
		FilterableViewCollection<VolumeV1> collection = new FilterableViewCollection<VolumeV1>(wrappers, VolumeViewV1.class)
				.filter(new GroupableChrpFilter(uriInfo));
		return collection;
	}	
	
	
	/**
	 * Adds the per-volume link set to one volume and, recursively, to every descendant in its
	 * tree, using the same authMap throughout. authMap must hold entries for VOLUME_TUNE and
	 * VOLUME_TUNE_CONVERT_VV; a missing entry makes the unboxing below throw
	 * NullPointerException. Only the tune and convert actions depend on authorization. Every other
	 * link here is added unconditionally.
	 */
	private void addViewVolumeLinks(String sessionToken, VolumeV1 wrapper, UriInfo uriInfo, String fromMethod, Map<TPDOperation, Boolean> authMap) throws BaseException {
 		// Adding self
 		HypermediaUtil.addLinkRelation("self", "provisioning", getLinkClassName(), "volume", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
 		
 		// Because this return comes before the descendant loop, a no-extra-fields session gives
 		// the top volume only its self link and gives its descendants no links at all.
 		if (ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) return;
 		
 		// Both export links fill their path from this wrapper's own system WWN and UID, which
 		// keeps them correct for descendants reached through recursion.
 		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "volumeoverviewexports", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "volumeexports", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
		
		// The four-argument relation form sets the relation name ("volumes") separately from the
		// registered link name; the empty template means no query is appended.
		HypermediaUtil.addLinkRelationWithMethod("volumes", 
				"provisioning", "volumeviewservice", "createvolume", "POST", "", uriInfo, wrapper);
		// Each "?volumeUID={uid}" template is filled with this wrapper's UID, so the dialog and
		// permission endpoints reached from these links read the same volumeUID query parameter
		// they declare.
		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "dialogdatacreatevolume", "?volumeUID={uid}" , uriInfo, wrapper, wrapper.getUID());
		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "checkpermissioncreatevolumesimilar", "?volumeUID={uid}", uriInfo, wrapper, wrapper.getUID());
		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "dialogdatacreatevolumesimilar", "?volumeUID={uid}", uriInfo, wrapper, wrapper.getUID());
		// The POST and PUT action links on volumeservice carry no path arguments; the target
		// volume is expected in the request body or query.
		HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "createvcopy", "POST", uriInfo, wrapper);
		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "dialogdatacreatevcopy", "?volumeUID={uid}" , uriInfo, wrapper, wrapper.getUID());
		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "dialogdataeditvcopy", "?volumeUID={uid}" , uriInfo, wrapper, wrapper.getUID());
		HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "createpcopy", "POST", uriInfo, wrapper);
		HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "stopcopy", "PUT", uriInfo, wrapper);
		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "dialogdatacreatepcopy", "?volumeUID={uid}", uriInfo, wrapper, wrapper.getUID());
		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "dialogdatastoppcopy", "?volumeUID={uid}", uriInfo, wrapper, wrapper.getUID());
		HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "promotevolumecopy", "PUT", uriInfo, wrapper);
		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "dialogdatapromotecopy", "?volumeUID={uid}", uriInfo, wrapper, wrapper.getUID());
		HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "resyncpcopy", "PUT", uriInfo, wrapper);
		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "dialogdataresyncpcopy", "?volumeUID={uid}", uriInfo, wrapper, wrapper.getUID());
		// The copy map link fills both path segments of getVolumeCopyMap, which is bound to the
		// GET method shown there.
		HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeviewservice", "copymap", "GET", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
		HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "editvolume", "PUT", uriInfo, wrapper, wrapper.getUID());
		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "dialogdataeditvolume", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "checkpermissioneditvolume", "?volumeUID={uid}", uriInfo, wrapper, wrapper.getUID());
		// Unlike the other dialog links, the delete dialog template uses an id query name.
		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "dialogdatadeletevolume", "?id={uid}", uriInfo, wrapper, wrapper.getUID());
		HypermediaUtil.addLinkRelationWithMethod("volumeset", "objectset", "objectsetservice", "deleteset", "DELETE", "", uriInfo, wrapper);
		HypermediaUtil.addLinkRelation("provisioning", "volumesetviewservice", "dialogdatadeletevolumeset", "", uriInfo, wrapper);
		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "dialogdatadedupestimatevolume", "", uriInfo, wrapper, wrapper.getUID());
		HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "dedupestimatevolumes", "POST", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "dialogdatacompressionestimatevolume", "", uriInfo, wrapper, wrapper.getUID());
		HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "compressionestimatevolumes", "POST", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
		HypermediaUtil.addLinkRelationWithMethod("vluns", "provisioning", "vlunservice", "createvlun", "POST", "", uriInfo, wrapper);
 		HypermediaUtil.addLinkRelationWithMethod("vluns", "provisioning", "vlunviewservice", "deletevlunbyvolume", "DELETE", "", uriInfo, wrapper);
		HypermediaUtil.addLinkRelation("provisioning", "vlunviewservice", "dialogdatacreatevlun", uriInfo, wrapper);
        HypermediaUtil.addLinkRelation("provisioning", "vlunviewservice", "dialogdatacreatevolumevluns", uriInfo, wrapper);
 		HypermediaUtil.addLinkRelation("provisioning", "vlunviewservice", "dialogdatadeletevolumevluns", uriInfo, wrapper);
		HypermediaUtil.addLinkRelation("provisioning", "volumesetviewservice", "dialogdatacreatevolumeset", uriInfo, wrapper);
		HypermediaUtil.addLinkRelationWithMethod("volumeset", "objectset", "objectsetservice", "createset", "POST", "", uriInfo, wrapper);
		// The matrix template ";id={uids}" is filled with just this one UID, so the add-to-set
		// dialog opens for a single volume.
		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "dialogdataaddvolumetoset",
				";id={uids}", uriInfo, wrapper, wrapper.getUID());
		HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "addvolumetoset", "PUT", uriInfo, wrapper);
		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "dialogdatarestartrollbacktunevolume", uriInfo, wrapper, wrapper.getUID());
		
		// The restart, rollback and tune actions are linked only when VOLUME_TUNE was authorized
		// when the map was built; the tune dialog links below are added either way.
		if (authMap.get(TPDOperation.VOLUME_TUNE)) {
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "restarttunevolume", "POST", uriInfo, wrapper, wrapper.getUID());
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "rollbacktunevolume", "POST", uriInfo, wrapper, wrapper.getUID());
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "tunevirtualvolume", "POST", uriInfo, wrapper, wrapper.getSystemWWN());
		}
		
		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "dialogdatatunevv", uriInfo, wrapper);
		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "dialogdataconvertvv", uriInfo, wrapper);
		// Only the POST convert action depends on VOLUME_TUNE_CONVERT_VV; the convert dialog link
		// above does not.
		if (authMap.get(TPDOperation.VOLUME_TUNE_CONVERT_VV)) {
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "convertvirtualvolume", "POST", uriInfo, wrapper, wrapper.getSystemWWN());
		}
		
		// The trailing "virtual-volumes" fills the federation link's template, as the
		// collection-level migration link in addVolumeViewSpecificCollectionLinks does.
		HypermediaUtil.addLinkRelationWithMethod("federation", "fmviewservice", "migrationsourceitem", "POST", uriInfo, wrapper, "virtual-volumes");
		
		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "checkpermissionsaveastemplatevolume", "?volumeUID={uid}", uriInfo, wrapper, wrapper.getUID());
		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "dialogdatasaveastemplatevolume", "?volumeUID={uid}", uriInfo, wrapper, wrapper.getUID());
		HypermediaUtil.addLinkRelationWithMethod("provisioning", "templateservice", "createtemplatevolume", "POST", "", uriInfo, wrapper);
		
		// Recursion is depth first over the snapshot tree, reusing one authMap so no further
		// permission lookups happen. fromMethod is only passed along. A null descendant list ends
		// that branch.
		if (wrapper.getDescendants() != null) {
			for (VolumeV1 snapshot : wrapper.getDescendants())
				addViewVolumeLinks(sessionToken, snapshot, uriInfo, fromMethod, authMap);
		}
	}
	
	/**
	 * The body is empty, so a PUT here does nothing and JAX-RS answers 204. The annotations
	 * register the "editvolumeactionmenu" relation that addVolumeViewSpecificCollectionLinks adds
	 * to collections.
	 */
	@Path("/volumes")
	@PUT
	@RegisterLinkRelation("editvolumeactionmenu")
	public void editVolume() {}

	/**
	 * Lists volumes from every system the logic module returns. Each member gets only a self link,
	 * not the full per-volume set that getSingle adds.
	 */
	@GET
	@Produces("application/json;charset=UTF-8")
	@Path("/volumes")	
	@RegisterLinkRelation("volumesallsystems")
	public Response getAllViewVolumes(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken, @QueryParam("listUID") String listUID, @Context UriInfo uriInfo) throws BaseException {			

		// The capacity unit comes from the user preference key shown, with GiB when no preference
		// is set; every volume endpoint here reads the same key.
		CapacityUnit volumeCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);   
	
		List<VolumeV1> wrappers = getLogicModule(apiVersion).getVolumeWrappers(uriInfo.getBaseUri(), sessionToken, volumeCapacityUnit);
		
		// When a stored list UID is given, ListCommunicator narrows the wrappers to that list
		// before any filtering, so query filters apply only within the list.
		if (listUID != null) {
			wrappers = ListCommunicator.getList(uriInfo.getRequestUri(), listUID, wrappers);
		}

		FilterableViewCollection<VolumeV1> volumeCollection = getFilterableCollection(wrappers, uriInfo);
		// Declares the allowed values for the provisioning and type columns, so the client can
		// offer them as filter choices even when no current volume has them.
		volumeCollection.addFilterableEnum("provisioning", TPDTpType.BASE, TPDTpType.TPVV);
		volumeCollection.addFilterableEnum("type", TPDVolumeType.BASE, TPDVolumeType.PHYS_COPY, TPDVolumeType.VIRT_COPY);
		
		List<String> translatedValues = new ArrayList<String>();
		
    	// Builds one display string for each RAID value other than UNKNOWN, paired with each
    	// device type other than ALL, IN_FILTER and UNKNOWN. For example, 4 remaining RAID values
    	// and 3 remaining device types give 12 strings, in enum order.
    	for (TPDRaid raid : TPDRaid.values()) {
    		if (raid != TPDRaid.UNKNOWN) {
    			for (TPDDevType devtype : TPDDevType.values()) {
    				if (devtype != TPDDevType.ALL && devtype != TPDDevType.IN_FILTER && devtype != TPDDevType.UNKNOWN){
    					translatedValues.add(WrapperUtil.getRaidAndDeviceType(raid, devtype));
    				}
    			}
    		}
    	}
    	volumeCollection.addFilterableStringList("raidDeviceTypeText",translatedValues);
		
		// Collection links come first from the parent's helper, then from the permission-gated
		// helper below; both act on the collection entity, not on its members.
		addVolumesHypermediaLinks((BaseHypermedia) volumeCollection.getEntity(), uriInfo);
		addVolumeViewSpecificCollectionLinks((BaseHypermedia) volumeCollection.getEntity(), sessionToken, uriInfo);
		Boolean volumeTuneAuthorized = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.VOLUME_TUNE);
		Boolean volumeConvertAuthorized = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.VOLUME_TUNE_CONVERT_VV);
		Map<TPDOperation, Boolean> authMap = new HashMap<TPDOperation, Boolean>();
		authMap.put(TPDOperation.VOLUME_TUNE, volumeTuneAuthorized);
		authMap.put(TPDOperation.VOLUME_TUNE_CONVERT_VV, volumeConvertAuthorized);
		// Self links are added after filtering, so only members that passed the query filter get
		// them.
		for (VolumeV1 wrapper : volumeCollection.getMembers()) {
			HypermediaUtil.addLinkRelation("self", 
					"provisioning", getLinkClassName(), "volume", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
		}
		// Tells the collection which column header set to use for this table.
		volumeCollection.setColumnHeaderFields("virtual-volumes");
		return buildResponse(volumeCollection, uriInfo);
	}
	
	/**
	 * Overrides the parent endpoint to add the view links. The data itself comes from the parent's
	 * six-argument getSingle overload, with the preferred capacity unit.
	 */
	@Override
	@Path("/systems/{SystemWWN}/volumes/{VolumeUID}")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("volume")
	public Response getSingle(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("VolumeUID") String volumeUID, @Context UriInfo uriInfo)
			throws BaseException {
		
		CapacityUnit volumeCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
		
		VolumeV1 wrapper = getSingle(apiVersion, sessionToken, systemWWN, volumeUID, uriInfo, volumeCapacityUnit);
		
		// These two export links use the path's systemWWN and are added before addViewVolumeLinks,
		// so they appear even when that method returns early for a no-extra-fields session.
		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "volumeoverviewexports", uriInfo, wrapper, systemWWN, wrapper.getUID());
		HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "volumeexports", uriInfo, wrapper, systemWWN, wrapper.getUID());
		
		// Both keys that addViewVolumeLinks unboxes are filled here, at the cost of two separate
		// permission lookups per request.
		Boolean volumeTuneAuthorized = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.VOLUME_TUNE);
		Boolean volumeConvertAuthorized = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.VOLUME_TUNE_CONVERT_VV);
		Map<TPDOperation, Boolean> authMap = new HashMap<TPDOperation, Boolean>();
		authMap.put(TPDOperation.VOLUME_TUNE, volumeTuneAuthorized);
		authMap.put(TPDOperation.VOLUME_TUNE_CONVERT_VV, volumeConvertAuthorized);
		
		addViewVolumeLinks(sessionToken, wrapper, uriInfo, null, authMap);
		
		// The hosts-by-volume and chunklet links are added to the top volume only; the recursion
		// above does not give them to descendants.
		HypermediaUtil.addLinkRelation("provisioning", "hostviewservice", "hostsbyvv", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
		HypermediaUtil.addLinkRelation("getvvchunklets", "provisioning", "volumeviewservice", "getvvchunklets", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
		
		ObjectRepresentation<VolumeV1> representation = new ObjectRepresentation<VolumeV1>(wrapper, uriInfo);
		return okResponse(representation.getObject());
	}

	/**
	 * Redeclared only to bind the parent's behaviour to this resource's path and relation name;
	 * all work is delegated unchanged.
	 */
	@Override
	@Path("/systems/{SystemWWN}/volumes")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("volumes")
	public Response getSystemAll(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("SystemWWN") String systemWWN,
			@QueryParam("fields") List<String> fields,
			@QueryParam("excludeListUID") String excludeListUID, @Context UriInfo uriInfo
	) throws BaseException {
		return super.getSystemAll(apiVersion, sessionToken, systemWWN, fields, excludeListUID, uriInfo);
	}
	
	/**
	 * Returns the volumes of one system that have no QoS rule of their own to inherit, for use
	 * where QoS is applied to all other volumes.
	 */
	@Path("/systems/{SystemWWN}/volumes/qosallothers")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("volumesqosallothers")
	public Response getQoSAllOthers (@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("SystemWWN") String systemWWN, 
			@Context UriInfo uriInfo) throws BaseException {
		
		CapacityUnit volumeCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);

		// Fetches every volume of the system. The QoS checks below then call the provisioning
		// manager per volume, so the cost grows with volume count and set membership.
		List<VolumeV1> wrappers = getLogicModule(apiVersion).getVolumeWrappers(uriInfo.getBaseUri(), sessionToken, systemWWN,
				volumeCapacityUnit);

		List<VolumeV1> qosWrappers = new ArrayList<VolumeV1>();
		for (VolumeV1 wrapper : wrappers) {
			// Keeps only volumes that are not policy-system volumes and have no QoS rule on their
			// domain or on any set they belong to. Each volume costs one hasQos query for its
			// domain plus one per set name until a match.
			if (!wrapper.isPolicySystem() && !hasDomainQos(wrapper.getApiObject(), systemWWN) 
							&& !hasVVolSetQos(wrapper.getApiObject(), systemWWN)) {
				qosWrappers.add(wrapper);
			}
		}
		// The result gets no per-member links, unlike the other system-wide volume lists.
		FilterableViewCollection<VolumeV1> qosVolumeCollection = getFilterableCollection(qosWrappers, uriInfo);
		return buildResponse(qosVolumeCollection, uriInfo);

	}
	
	/**
	 * Adds collection-level action links, each behind its own permission lookup, so one call can
	 * make over a dozen SessionCommunicator requests. isOperationAuthorized tests a single
	 * operation; isAnyOperationAuthorized passes if any listed operation is allowed.
	 */
	private void addVolumeViewSpecificCollectionLinks(BaseHypermedia volumes, String sessionToken, UriInfo uriInfo) throws BaseException {
		if (ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) return;
		
		// Gated on FP_VOLUME_CREATE, while the create-similar permission endpoint checks
		// BASE_VOLUME_CREATE.
		if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.FP_VOLUME_CREATE)) {
			HypermediaUtil.addLinkRelationWithMethod("volumes", "provisioning", "volumeservice", "createvolume", "POST", "", uriInfo, volumes);
		}
		
		// The edit menu shows if the user may modify any one of base volumes, virtual copies or
		// physical copies; checkPermissionForEditVolume later picks the exact operation by volume
		// type.
		if (SessionCommunicator.isAnyOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.VOLUME_MODIFY, TPDOperation.VCOPY_MODIFY, TPDOperation.PCOPY_MODIFY)){
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeviewservice", "editvolumeactionmenu", "PUT", uriInfo, volumes);
		}
		
		if (SessionCommunicator.isAnyOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.PCOPY_PROMOTE, TPDOperation.VCOPY_PROMOTE)){
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "promotevolumecopy", "PUT", uriInfo, volumes);
		}
		
		if (SessionCommunicator.isAnyOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.VOLUME_SET_MODIFY)){
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "addvolumetoset", "PUT", uriInfo, volumes);
		}
				
		// Resync is linked under the same PCOPY_CREATE grant as create, with no separate check.
		if (SessionCommunicator.isAnyOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.PCOPY_CREATE)){
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "createpcopy", "POST", uriInfo, volumes);
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "resyncpcopy", "PUT", uriInfo, volumes);
		}
								
		if (SessionCommunicator.isAnyOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.VCOPY_CREATE)){
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "createvcopy", "POST", uriInfo, volumes);
		}

		if (SessionCommunicator.isAnyOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.PM_IMPORT)){
			HypermediaUtil.addLinkRelationWithMethod("federation", "fmviewservice", "migrationsourceitem", "POST", uriInfo, volumes, "virtual-volumes");
		}
		
		if (SessionCommunicator.isAnyOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.PCOPY_STOP)){
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "stopcopy", "PUT", uriInfo, volumes);
		}
		
		/* Volume Sets */
		if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.VOLUME_SET_CREATE)) {
			HypermediaUtil.addLinkRelationWithMethod("volumeset", "objectset", "objectsetservice", "createset", "POST", "", uriInfo, volumes);
		}
		
		if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.DEDUP_ESTIMATE)) {
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "dedupestimatevolumes", "POST", uriInfo, volumes);
		}
		
		if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.COMPRESSION_ESTIMATE)) {
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "compressionestimatevolumes", "POST", uriInfo, volumes);
		}
		
		if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.TEMPLATE_SET)) {
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "templateservice", "createtemplatevolume", "POST", "", uriInfo, volumes);
		}
		
		if (SessionCommunicator.isAnyOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.VOLUME_REMOVE, TPDOperation.VCOPY_REMOVE, TPDOperation.PCOPY_REMOVE)) {
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "deletevolumes", "DELETE", "", uriInfo, volumes);
		}
		
		if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.VLUN_CREATE)) {
			HypermediaUtil.addLinkRelationWithMethod("vluns", "provisioning", "vlunservice", "createvlun", "POST", "", uriInfo, volumes);
		}
		
		if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.VLUN_REMOVE)) {
			HypermediaUtil.addLinkRelationWithMethod("vluns", "provisioning", "vlunviewservice", "deletevlunbyvolume", "DELETE", "", uriInfo, volumes);
		}
		
		if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.VOLUME_SET_REMOVE)) {
			HypermediaUtil.addLinkRelationWithMethod("volumeset", "objectset", "objectsetservice", "deleteset", "DELETE", "", uriInfo, volumes);
		}
		
		// The relations in this and the next block belong to the empty POST methods in this class,
		// so following them only reaches a no-op.
		if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.VOLUME_TUNE_CONVERT_VV)) {
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeviewservice", "convertvirtualvolumeactionmenu", "POST", uriInfo, volumes);
		}

		if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.VOLUME_TUNE)) {
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeviewservice", "restarttunevolumeactionmenu", "POST", uriInfo, volumes);	
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeviewservice", "tunevirtualvolumeactionmenu", "POST", uriInfo, volumes);	
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeviewservice", "rollbacktunevolumeactionmenu", "POST", uriInfo, volumes);	
		}
	}
	
	/**
	 * volumeUID may be null; getEditVolumeDialogData calls this method with null when it is given
	 * no volume.
	 */
	@Path("/volumes/dialogdata/create")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("dialogdatacreatevolume")
	public Response getCreateVolumeDialogData(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@QueryParam("volumeUID") String volumeUID,
			@Context UriInfo uriInfo) throws BaseException {
		VolumeDialogDataV1 wrapper = getLogicModule(apiVersion).getCreateVolumeDialogData(uriInfo.getBaseUri(), sessionToken, volumeUID);
		
		// These templates have no placeholders, so each link carries futureseconds=0 as written.
		// getLocalizedDate reads the fieldname and futureseconds query values from it.
		String futureRetainQueryTemplate = "?fieldname=retentiontime&futureseconds=0";		
		String futureExpireQueryTemplate = "?fieldname=expirationtime&futureseconds=0";
		// The two relations point at the same futuredate endpoint and differ only in the fieldname
		// they send.
		HypermediaUtil.addLinkRelationWithMethod("futureretention", "provisioning", "volumeviewservice", 
				"futuredate", "GET", futureRetainQueryTemplate, uriInfo, wrapper);
		HypermediaUtil.addLinkRelationWithMethod("futureexpire", "provisioning", "volumeviewservice", 
				"futuredate", "GET", futureExpireQueryTemplate, uriInfo, wrapper);
		
		// Adds the validate-before-create step and the domain set lookup that the dialog uses
		// while the user fills it in.
		HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeviewservice", "validatedatacreatevolume", "POST", "", uriInfo, wrapper);
		HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeviewservice", "vvsetsbydomain", "GET", "", uriInfo, wrapper);
		
		ObjectRepresentation<VolumeDialogDataV1> representation = new ObjectRepresentation<VolumeDialogDataV1>(wrapper, uriInfo);
		return okResponse(representation.getObject());
	}
	
	/**
	 * Runs the BASE_VOLUME_CREATE permission check before the volume-specific validator, so a user
	 * without the grant fails on permission whatever the volume's state. An empty 200 response
	 * means both passed.
	 */
	@Path("/volumes/checkpermission/createsimilar")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("checkpermissioncreatevolumesimilar")
	public Response checkPermissionForCreateSimilar(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@QueryParam("volumeUID") String volumeUID,
			@Context UriInfo uriInfo) throws BaseException {
		SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null, TPDOperation.BASE_VOLUME_CREATE);  
		VolumeCreateSimilarValidator validator = new VolumeCreateSimilarValidator(uriInfo.getBaseUri(), sessionToken, volumeUID);
		validator.throwFirstError();		
		return okResponse();
	}
	
	/**
	 * This endpoint runs only the validator, not the permission check done by
	 * checkPermissionForCreateSimilar, before loading the source volume's dialog data.
	 */
	@Path("/volumes/dialogdata/createsimilar")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("dialogdatacreatevolumesimilar")
	public Response getCreateSimilarVolumeDialogData(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@QueryParam("volumeUID") String volumeUID,
			@Context UriInfo uriInfo) throws BaseException {
		VolumeCreateSimilarValidator validator = new VolumeCreateSimilarValidator(uriInfo.getBaseUri(), sessionToken, volumeUID);
		validator.throwFirstError();
		VolumeEditCreateSimilarDialogDataV1 wrapper = getLogicModule(apiVersion).getCreateSimilarVolumeDialogData(uriInfo.getBaseUri(), sessionToken, volumeUID);
		
		String futureRetainQueryTemplate = "?fieldname=retentiontime&futureseconds=0";		
		String futureExpireQueryTemplate = "?fieldname=expirationtime&futureseconds=0";
		HypermediaUtil.addLinkRelationWithMethod("futureretention", "provisioning", "volumeviewservice", 
				"futuredate", "GET", futureRetainQueryTemplate, uriInfo, wrapper);
		HypermediaUtil.addLinkRelationWithMethod("futureexpire", "provisioning", "volumeviewservice", 
				"futuredate", "GET", futureExpireQueryTemplate, uriInfo, wrapper);
		
		HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeviewservice", "validatedatacreatevolume", "POST", "", uriInfo, wrapper);
		HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeviewservice", "vvsetsbydomain", "GET", "", uriInfo, wrapper);
		ObjectRepresentation<VolumeEditCreateSimilarDialogDataV1> representation = new ObjectRepresentation<VolumeEditCreateSimilarDialogDataV1>(wrapper, uriInfo);
		return okResponse(representation.getObject());
	}
	
	/**
	 * Runs the TEMPLATE_SET permission check first, then the save-as-template validator for the
	 * volume.
	 */
	@Path("/volumes/checkpermission/saveastemplate")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("checkpermissionsaveastemplatevolume")
	public Response checkPermissionForSaveAsTemplate(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@QueryParam("volumeUID") String volumeUID,
			@Context UriInfo uriInfo) throws BaseException {
		SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null, TPDOperation.TEMPLATE_SET);
		VolumeSaveAsTemplateValidator validator = new VolumeSaveAsTemplateValidator(uriInfo.getBaseUri(), sessionToken, volumeUID);
		validator.throwFirstError();
		return okResponse();		
	}
	
	/**
	 * Validation runs before the template dialog data is built, so an invalid volume never reaches
	 * the logic module.
	 */
	@Path("/volumes/dialogdata/saveastemplate")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("dialogdatasaveastemplatevolume")
	public Response getSaveAsTemplateDialogData(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@QueryParam("volumeUID") String volumeUID,
			@Context UriInfo uriInfo) throws BaseException {
		
		VolumeSaveAsTemplateValidator validator = new VolumeSaveAsTemplateValidator(uriInfo.getBaseUri(), sessionToken, volumeUID);
		validator.throwFirstError();
		TemplateVolumeDialogDataV1 wrapper = getLogicModule(apiVersion).getSaveAsTemplateDialogData(uriInfo.getBaseUri(), sessionToken, volumeUID);
		ObjectRepresentation<TemplateVolumeDialogDataV1> representation = new ObjectRepresentation<TemplateVolumeDialogDataV1>(wrapper, uriInfo);
		return okResponse(representation.getObject());		
	}
	
	/**
	 * Validates the source volume for virtual copy creation, then loads the dialog data and adds
	 * the same two future-date links as the create dialog, plus the create action.
	 */
	@Path("/volumes/dialogdata/createvcopy")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("dialogdatacreatevcopy")
	public Response getCreateVCopyDialogData(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@QueryParam("volumeUID") String volumeUID,
			@Context UriInfo uriInfo) throws BaseException {
		
		VolumeVCopyValidator validator = new VolumeVCopyValidator(uriInfo.getBaseUri(), sessionToken, volumeUID);
		validator.throwFirstError();
		VCopyDialogDataV1 wrapper = getLogicModule(apiVersion).getCreateVolumeVCopyDialogData(uriInfo.getBaseUri(), sessionToken, volumeUID);
		
		String futureRetainQueryTemplate = "?fieldname=retentiontime&futureseconds=0";		
		String futureExpireQueryTemplate = "?fieldname=expirationtime&futureseconds=0";
		HypermediaUtil.addLinkRelationWithMethod("futureretention", "provisioning", "volumeviewservice", 
				"futuredate", "GET", futureRetainQueryTemplate, uriInfo, wrapper);
		HypermediaUtil.addLinkRelationWithMethod("futureexpire", "provisioning", "volumeviewservice", 
				"futuredate", "GET", futureExpireQueryTemplate, uriInfo, wrapper);
		
		HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "createvcopy", "POST", uriInfo, wrapper);
		ObjectRepresentation<VCopyDialogDataV1> representation = new ObjectRepresentation<VCopyDialogDataV1>(wrapper, uriInfo);
		return okResponse(representation.getObject());		
	}
	
	@Path("/volumes/dialogdata/createpcopy")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("dialogdatacreatepcopy")
	public Response getCreatePCopyDialogData(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@QueryParam("volumeUID") String volumeUID,
			@Context UriInfo uriInfo) throws BaseException {
		
		// The fourth constructor argument is null here, and setDialogDataValidation configures the
		// validator for this dialog before its first error is thrown.
		VolumePCopyValidator validator = new VolumePCopyValidator(uriInfo.getBaseUri(), sessionToken, volumeUID, null);
		validator.setDialogDataValidation();
		validator.throwFirstError();
		PCopyDialogDataV1 wrapper = getLogicModule(apiVersion).getCreateVolumePCopyDialogData(uriInfo.getBaseUri(), sessionToken, volumeUID);
		HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "createpcopy", "POST", uriInfo, wrapper);
		// The destinations link is added only when the dialog data has a UID; its parentVolumeUID
		// template matches the query parameter read by getVolumeCopyDestinationDialogData.
		if(wrapper.getUid()!=null){
			 String parentTemplate = "?parentVolumeUID={parent}";
				HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "pcopydestinations", parentTemplate,
						uriInfo, wrapper, wrapper.getUid());
		}
		
		ObjectRepresentation<PCopyDialogDataV1> representation = new ObjectRepresentation<PCopyDialogDataV1>(wrapper, uriInfo);
		return okResponse(representation.getObject());		
	}
	
	/**
	 * Only validates whether copying can be stopped for the volume; a passing check returns an
	 * empty 200, and a failing one throws the validator's first error.
	 */
	@Path("/volumes/dialogdata/stoppcopy")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("dialogdatastoppcopy")
	public Response getStopPCopyDialogData(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@QueryParam("volumeUID") String volumeUID,
			@Context UriInfo uriInfo) throws BaseException {
		
		VolumePCopyStopValidator validator = new VolumePCopyStopValidator(uriInfo.getBaseUri(), sessionToken, volumeUID);
		validator.throwFirstError();
		
		return okResponse();		
	}	
	
	
	@Path("/volumes/dialogdata/pcopydestinations")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("pcopydestinations")
	public Response getVolumeCopyDestinationDialogData(
			@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@QueryParam("parentVolumeUID") String parentVolumeUID,
			@Context UriInfo uriInfo) throws BaseException {

		// Candidate destination volumes for a physical copy of the given parent. The two false
		// flags passed to the collection are not used by the other collections here.
		List<VolumeCopySelectorDataV1> wrappers = getLogicModule(apiVersion).getCopyDestinationSelector(uriInfo.getBaseUri(),
				sessionToken, parentVolumeUID);
		FilterableViewCollection<VolumeCopySelectorDataV1> collection = new FilterableViewCollection<VolumeCopySelectorDataV1>(wrappers,
				VolumeCopySelectorDataV1.class, false, false)
		.filter(new GroupableChrpFilter(uriInfo));
		Response resp = buildResponse(collection, uriInfo);
		return resp;
	}
	
	/**
	 * No validator runs here; the logic module alone decides what promote data to return. The
	 * action link is filled with the wrapper's system WWN.
	 */
	@Path("/volumes/dialogdata/promotecopy")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("dialogdatapromotecopy")
	public Response getPromoteCopyDialogData(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@QueryParam("volumeUID") String volumeUID,
			@Context UriInfo uriInfo) throws BaseException {
		CopyPromoteDialogDataV1 wrapper = getLogicModule(apiVersion).getPromoteVolumeCopyDialogData(uriInfo.getBaseUri(), sessionToken,
				volumeUID);
		HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "promotevolumecopy", "PUT", uriInfo, wrapper, wrapper.getSystemWWN());
		ObjectRepresentation<CopyPromoteDialogDataV1> representation = new ObjectRepresentation<CopyPromoteDialogDataV1>(wrapper, uriInfo);
		return okResponse(representation.getObject());
	}	
	
	/**
	 * Likewise has no validator; the resync action link carries no path arguments.
	 */
	@Path("/volumes/dialogdata/resyncpcopy")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("dialogdataresyncpcopy")
	public Response getResyncPCopyDialogData(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@QueryParam("volumeUID") String volumeUID,
			@Context UriInfo uriInfo) throws BaseException {
		CopyResyncDialogDataV1 wrapper = getLogicModule(apiVersion).getResyncPCopyDialogData(uriInfo.getBaseUri(), sessionToken,
				volumeUID);
		HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "resyncpcopy", "PUT", uriInfo, wrapper);
		ObjectRepresentation<CopyResyncDialogDataV1> representation = new ObjectRepresentation<CopyResyncDialogDataV1>(wrapper, uriInfo);
		return okResponse(representation.getObject());
	}	
	
	/**
	 * Resolves the volume from the shared data store, not the logic module. A UID that is missing
	 * or not a volume gives 403 with the Volumes.0012 extended message instead of 404.
	 */
	@GET
	@Path("/volumes/checkpermission/edit")
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("checkpermissioneditvolume")
	public Response checkPermissionForEditVolume(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@QueryParam("volumeUID") String volumeUID,
			@Context UriInfo uriInfo) throws BaseException {
		
		TPDBaseObject volObj = TPDDataStore.getInstance().get(volumeUID);
		TPDVolume volume = null;
		if(volObj != null && volObj instanceof TPDVolume) {
			volume = (TPDVolume)volObj;
			// Picks the permission by volume type: VIRT_COPY needs VCOPY_MODIFY, PHYS_COPY needs
			// PCOPY_MODIFY, and any other type falls back to VOLUME_MODIFY. A virtual copy
			// therefore passes for a user holding only VCOPY_MODIFY.
			TPDVolumeType volType = volume.getType();
			TPDOperation operation = TPDOperation.VOLUME_MODIFY;
			if (volType.equals(TPDVolumeType.VIRT_COPY)) {
				operation = TPDOperation.VCOPY_MODIFY;
			} else if (volType.equals(TPDVolumeType.PHYS_COPY)) {
				operation = TPDOperation.PCOPY_MODIFY;
			}
			SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null, operation);  

			VolumeEditValidator validator = new VolumeEditValidator(uriInfo.getBaseUri(), sessionToken, volumeUID);
			validator.throwFirstError();		
			return okResponse();
		} else {
			throw new BaseException("Volume not found").setExtendedErrorMessage("Volumes.0012").setHttpStatusCode(403);
		}		
	}

	@GET
	@Path("/volumes/dialogdata/edit")
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("dialogdataeditvolume")
	public Response getEditVolumeDialogData(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@QueryParam("volumeUID") String volumeUID,
			@Context UriInfo uriInfo) throws BaseException {
		// A non-null UID is validated and its edit data loaded; no permission check runs here,
		// unlike in checkPermissionForEditVolume.
		if (volumeUID != null) {
			VolumeEditValidator validator = new VolumeEditValidator(uriInfo.getBaseUri(), sessionToken, volumeUID);
			validator.throwFirstError();		
			VolumeEditCreateSimilarDialogDataV1 wrapper = getLogicModule(apiVersion).getEditVolumeDialogData(uriInfo.getBaseUri(), sessionToken, volumeUID);
			
			// The template query is left empty in the link; the client supplies the naming
			// template to validate.
			HypermediaUtil.addLinkRelationWithMethod("validatevolumecopynametemplate", "provisioning", "volumeservice", "validatevolumecopynametemplate", "GET", "?template=", uriInfo, wrapper);
			
			
			// The {volumeUID} placeholders are filled with the request's volumeUID, so validation
			// and future-date calls stay tied to the volume being edited.
			String validateQueryTemplate = "?volumeUID={volumeUID}";
			String futureRetainQueryTemplate = "?volumeUID={volumeUID}&fieldname=retentiontime&futureseconds=0";		
			String futureExpireQueryTemplate = "?volumeUID={volumeUID}&fieldname=expirationtime&futureseconds=0";
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeviewservice", "validatedataeditvolume", "POST", validateQueryTemplate, uriInfo, wrapper, volumeUID);
			HypermediaUtil.addLinkRelationWithMethod("futureretention", "provisioning", "volumeviewservice", 
					"futuredate", "GET", futureRetainQueryTemplate, uriInfo, wrapper, volumeUID);
			HypermediaUtil.addLinkRelationWithMethod("futureexpire", "provisioning", "volumeviewservice", 
					"futuredate", "GET", futureExpireQueryTemplate, uriInfo, wrapper, volumeUID);
			ObjectRepresentation<VolumeEditCreateSimilarDialogDataV1> representation = new ObjectRepresentation<VolumeEditCreateSimilarDialogDataV1>(wrapper, uriInfo);
			return okResponse(representation.getObject());
		} else {
			// no volume uid given, fall back to the create volume dialog data
			return getCreateVolumeDialogData(apiVersion, sessionToken, null, uriInfo);
		}
	}

	/**
	 * Unlike the volume edit endpoint, this one has no null-UID fallback; the UID goes straight to
	 * the edit validator.
	 */
	@GET
	@Path("/volumes/dialogdata/editvcopy")
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("dialogdataeditvcopy")
	public Response getEditVCopyDialogData(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@QueryParam("volumeUID") String volumeUID,
			@Context UriInfo uriInfo) throws BaseException {
		VolumeEditValidator validator = new VolumeEditValidator(uriInfo.getBaseUri(), sessionToken, volumeUID);
		validator.throwFirstError();		
		VCopyDialogDataV1 wrapper = getLogicModule(apiVersion).getEditVolumeVCopyDialogData(uriInfo.getBaseUri(), sessionToken, volumeUID);
		
		String validateQueryTemplate = "?volumeUID={volumeUID}";
		String futureRetainQueryTemplate = "?volumeUID={volumeUID}&fieldname=retentiontime&futureseconds=0";		
		String futureExpireQueryTemplate = "?volumeUID={volumeUID}&fieldname=expirationtime&futureseconds=0";
		HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeviewservice", "validatedataeditvolume", "POST", validateQueryTemplate, uriInfo, wrapper, volumeUID);
		HypermediaUtil.addLinkRelationWithMethod("futureretention", "provisioning", "volumeviewservice", 
				"futuredate", "GET", futureRetainQueryTemplate, uriInfo, wrapper, volumeUID);
		HypermediaUtil.addLinkRelationWithMethod("futureexpire", "provisioning", "volumeviewservice", 
				"futuredate", "GET", futureExpireQueryTemplate, uriInfo, wrapper, volumeUID);
		
		ObjectRepresentation<VCopyDialogDataV1> representation = new ObjectRepresentation<VCopyDialogDataV1>(wrapper, uriInfo);
		return okResponse(representation.getObject());
	}
	
	/**
	 * The list UID is optional: without it the logic module gets an empty id list. Links are added
	 * before the emptiness test, so a 204 response discards them.
	 */
	@Path("/volumes/dialogdata/dedupestimate")
	@GET
	@Produces("application/json;charset=UTF-8")	
	@RegisterLinkRelation("dialogdatadedupestimatevolume")
	public Response getMultiVolumeDedupEstimateInfo(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@QueryParam("listUid") String listUid,
			@Context UriInfo uriInfo) throws BaseException{			
		ListV1 selectedList = null;
		if (StringUtils.isNotEmpty(listUid)) {
			selectedList = ListCommunicator.getList(uriInfo.getRequestUri(),listUid);			
		}
		// A list that exists but has no members behaves like an absent list, since both give an
		// empty id list.
		List<String> ids = selectedList != null ? selectedList.getMembers() : Collections.<String>emptyList();
		VolumeMultipleDedupEstimateInfoV1 wrapper = getLogicModule(apiVersion).getMultiVolumeDedupEstimateInfo(uriInfo.getBaseUri(), sessionToken, ids);
		addVolumeDedupEstimateLinks(uriInfo, ids, wrapper);
		if (wrapper.getVolumeDedupEstimateInfo().isEmpty()) return noContentResponse();
		ObjectRepresentation<VolumeMultipleDedupEstimateInfoV1> representation = new ObjectRepresentation<VolumeMultipleDedupEstimateInfoV1>(wrapper, uriInfo);
		return okResponse(representation.getObject());
	}


	/**
	 * The estimate action link is added only when ids were requested and the wrapper reports at
	 * least one estimatable id. The estimatable ids, not the requested ones, fill the {uids}
	 * matrix template, so volumes that cannot be estimated are left out of the action.
	 */
	private void addVolumeDedupEstimateLinks(UriInfo uriInfo, List<String> ids, VolumeMultipleDedupEstimateInfoV1 wrapper) throws BaseException {
		if (ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) return;
		
		if(!ids.isEmpty()) {
			String filterTemplate = ";id={uids}";
		    String validUids = WrappersListUtil.makeSingleQuotedCsvString(wrapper.getDedupEstimatableIdsList());
		    if (validUids != null && validUids.length()>0) {
		    	HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeviewservice", "dedupestimatevolumes", "POST", filterTemplate, uriInfo, wrapper, validUids);
		    }
		}	
	}	
	
	
	/**
	 * Same flow as the dedup estimate dialog, using the compression estimate data and links.
	 */
	@Path("/volumes/dialogdata/compressionestimate")
	@GET
	@Produces("application/json;charset=UTF-8")	
	@RegisterLinkRelation("dialogdatacompressionestimatevolume")
	public Response getMultiVolumeCompressionEstimateInfo(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@QueryParam("listUid") String listUid,
			@Context UriInfo uriInfo) throws BaseException{			
		ListV1 selectedList = null;
		if (StringUtils.isNotEmpty(listUid)) {
			selectedList = ListCommunicator.getList(uriInfo.getRequestUri(),listUid);
		}
		List<String> uids = selectedList != null ? selectedList.getMembers() : Collections.<String>emptyList();
		VolumeMultipleCompressionEstimateInfoV1 wrapper = getLogicModule(apiVersion).getMultiVolumeCompressionEstimateInfo(uriInfo.getBaseUri(), sessionToken, uids);
		addVolumeCompressionEstimateLinks(uriInfo, uids, wrapper);
		if (wrapper.getVolumeCompressionEstimateInfoList().isEmpty()) return noContentResponse();
		ObjectRepresentation<VolumeMultipleCompressionEstimateInfoV1> representation = new ObjectRepresentation<VolumeMultipleCompressionEstimateInfoV1>(wrapper, uriInfo);
		return okResponse(representation.getObject());	
	}

	/**
	 * Builds its link from the compression-estimatable ids, under the same conditions as the dedup
	 * helper.
	 */
	private void addVolumeCompressionEstimateLinks(UriInfo uriInfo, List<String> ids, VolumeMultipleCompressionEstimateInfoV1 wrapper) throws BaseException{
		if (ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) return;
		
		if(!ids.isEmpty()) {
			String filterTemplate = ";id={uids}";
		    String validUids = WrappersListUtil.makeSingleQuotedCsvString(wrapper.getCompressionEstimatableIdsList());
		    if (validUids != null && validUids.length()>0) {
		    	HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeviewservice", "compressionestimatevolumes", "POST", filterTemplate, uriInfo, wrapper, validUids);
		    }
		}	
	}
	
	
	
	@Path("/volumes/dialogdata/delete")
	@GET	
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("dialogdatadeletevolume")
	public Response getMultiVolumeDeleteInfo(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@QueryParam("listUid") String listUid ,
			@Context UriInfo uriInfo) throws BaseException{			
		// Unlike the estimate dialogs, deletion requires a list: a missing list UID gives 400
		// naming listUid, and a list that cannot be read or has no members gives 400 with
		// Provisioning.0037.
		if (StringUtils.isEmpty(listUid)) {
			throw new BaseException("Missing required parameter", 400)
			.setExtendedErrorMessage("Provisioning.0020", "listUid"); 
		}
		ListV1 selectedList = ListCommunicator.getList(uriInfo.getRequestUri(),listUid);
		List<String> ids = selectedList != null ? selectedList.getMembers() : null;
		if (ids == null || ids.size() == 0) { 
			throw new BaseException("Failed to get uids of the selected objects", 400)
			.setExtendedErrorMessage("Provisioning.0037");
		}		
		VolumeMultipleDeleteInfoV1 wrapper = getLogicModule(apiVersion).getMultiVolumeDeleteInfo(uriInfo.getBaseUri(), sessionToken, ids);
		addVolumeDeleteLinks(uriInfo, ids, wrapper);
		if (wrapper.getVolumeDeleteInfo().isEmpty()) return noContentResponse();
		ObjectRepresentation<VolumeMultipleDeleteInfoV1> representation = new ObjectRepresentation<VolumeMultipleDeleteInfoV1>(wrapper, uriInfo);
		return okResponse(representation.getObject());	
	}

	/**
	 * Its caller has already rejected empty id lists, so the isEmpty test here only matters if the
	 * method is reused. The DELETE link targets only the ids the wrapper reports as deletable.
	 */
	private void addVolumeDeleteLinks(UriInfo uriInfo, List<String> ids, VolumeMultipleDeleteInfoV1 wrapper) throws BaseException {
		if (ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) return;
		
		if(!ids.isEmpty()) {
			String filterTemplate = ";id={uids}";
		    String validUids = WrappersListUtil.makeSingleQuotedCsvString(wrapper.getDeletableIdsList());
		    if (validUids != null && validUids.length()>0) {
		    	HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeviewservice", "deletevolumes", "DELETE", filterTemplate, uriInfo, wrapper, validUids);
		    }
		}		
	}

	@Path("/volumes/dialogdata/addtoset")
	@GET
	@Produces("application/json;charset=UTF-8")	 
	@RegisterLinkRelation("dialogdataaddvolumetoset")
	public Response getAddToSetInfo(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@QueryParam("listUid") String listUid ,
			@Context UriInfo uriInfo) throws BaseException{		
		
		ListV1 selectedList = null;
		if (StringUtils.isNotEmpty(listUid)) {
			selectedList = ListCommunicator.getList(uriInfo.getRequestUri(),listUid);			
		}
		List<String> volumeIds = selectedList != null ? selectedList.getMembers() : Collections.<String>emptyList();
		
		// validate() collects results rather than throwing, so one bad volume does not fail the
		// dialog. Only the passing UIDs reach the logic module, and the failure messages travel
		// back in the response.
		VolumeAddToSetValidator validator = new VolumeAddToSetValidator(uriInfo.getBaseUri(), sessionToken, volumeIds);
		validator.validate();
		AddVolumeToSetDialogDataV1 wrapper = getLogicModule(apiVersion).getAddVolumeToSetInfo(uriInfo.getBaseUri(), 
				sessionToken, validator.getPassingUids());
		wrapper.setFailureMessages(validator.getFailureMessages());
		wrapper.setPassingUids(validator.getPassingUids());
		// Each candidate set gets a validate-update link keyed by the dialog's system WWN and the
		// set's key; a null set list skips this step.
		if (wrapper.getPossibleSets() != null) {
			for (SelectorDataV1 selectorDataV1: wrapper.getPossibleSets().getMembers()) {
				String systemWWN = wrapper.getSystemWWN();
				String setUID = selectorDataV1.getKey();
				HypermediaUtil.addLinkRelationWithMethod("validateedit", 
						"provisioning", "volumesetviewservice", 
						"validateupdateset", "PUT", "", uriInfo, selectorDataV1, systemWWN, setUID);
			}
		}		
		ObjectRepresentation<AddVolumeToSetDialogDataV1> representation 
		= new ObjectRepresentation<AddVolumeToSetDialogDataV1>(wrapper, uriInfo);
		return okResponse(representation.getObject());
	}
	
	/**
	 * Takes system and domain from query parameters and passes them straight to the logic module;
	 * no permission check is made here.
	 */
	@Path("/volumesetsindomain")
	@GET
	@Produces("application/json;charset=UTF-8")	
	@RegisterLinkRelation("vvsetsbydomain")
	public Response getVVSetsInfo(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,		
			@Context UriInfo uriInfo, @QueryParam("system") String systemWWN, @QueryParam("domain") String domainName) throws BaseException{		
		
		AddVolumeToSetDialogDataV1 wrapper = getLogicModule(apiVersion).getVolumeSets(uriInfo.getBaseUri(), 
				sessionToken, systemWWN, domainName);
				
		ObjectRepresentation<AddVolumeToSetDialogDataV1> representation 
		= new ObjectRepresentation<AddVolumeToSetDialogDataV1>(wrapper, uriInfo);
		return okResponse(representation.getObject());
	}
	
	@Path("/volumes/validateCreateVVol")
	@POST
	@Produces("application/json;charset=UTF-8")	
	@RegisterLinkRelation("validatedatacreatevolume")
	public Response getCreateVVolValidateResponse(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			JsonActionParameters<VolumeCreateV1> parameters,
			@Context UriInfo uriInfo) throws BaseException{

		// The system WWN is read out of the posted JSON body rather than the path or query.
		String systemWWN = (String) parameters.getValue("systemWWN");
		CreateMenuValidationV1 wrapper = getLogicModule(apiVersion).getCreateVolumeValidations(uriInfo.getBaseUri(), sessionToken,  systemWWN, parameters); 
		
		// The create action link is added only when the overall validation state is NORMAL, so its
		// presence tells the client the create can be submitted.
		if(OverallState.NORMAL.equals(wrapper.getOverallValidationState())){
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "createvolume", "POST", "", uriInfo, wrapper);
		}
		
		ObjectRepresentation<CreateMenuValidationV1> representation = new ObjectRepresentation<CreateMenuValidationV1>(wrapper, uriInfo);
    	return okResponse(representation.getObject());
	}
	
	@Path("/volumes/validateEditVVol")
	@POST
	@Produces("application/json;charset=UTF-8")	
	@RegisterLinkRelation("validatedataeditvolume")
	public Response getEditVVolValidateResponse(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@QueryParam("volumeUID") String volumeUID,
			JsonActionParameters<VolumeCreateV1> parameters,
			@Context UriInfo uriInfo) throws BaseException{
		
		// Injects the query UID into the posted parameters under editVolumeUID before validation,
		// so the logic module can tell which volume is being edited.
		parameters.setParameters("editVolumeUID", volumeUID);
		CreateMenuValidationV1 wrapper = getLogicModule(apiVersion).getEditVolumeValidations(uriInfo.getBaseUri(), sessionToken, parameters); 
		
		// As with create, the edit action link is added only on a NORMAL overall state; it is
		// filled with the edited volume's UID.
		if(OverallState.NORMAL.equals(wrapper.getOverallValidationState())){
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "editvolume", "PUT", uriInfo, wrapper, volumeUID);
		}
		
		ObjectRepresentation<CreateMenuValidationV1> representation = new ObjectRepresentation<CreateMenuValidationV1>(wrapper, uriInfo);
    	return okResponse(representation.getObject());
	}
		
	@Path("/systems/{SystemWWN}/domains/{DomainName}/volumes")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("exportablevolumesbydomain")
	public Response getExportableOnSystemByDomain(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,			
			@Context UriInfo uriInfo,
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("DomainName") String domainName) throws BaseException {
		
		// The permission check is scoped to the system and domain and uses the request URI, while
		// the data calls use the base URI.
		CapacityUnit volumeCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);   
		
		// check permission 
		SessionCommunicator.checkUserPermissions(uriInfo.getRequestUri(),
				sessionToken, systemWWN, domainName, null, null);
		
		List<VolumeV1> wrappers = getLogicModule(apiVersion).getVolumesByDomain(uriInfo.getBaseUri(), sessionToken, systemWWN, domainName, volumeCapacityUnit);
		
		// filter out volumes that are not exportable
		Iterator<VolumeV1> it = wrappers.iterator();
		// Removes non-exportable volumes in place through the iterator. This needs a modifiable
		// list from the logic module, and each element must be a VolumeViewV1 or the cast throws
		// ClassCastException.
		while(it.hasNext()) {
			VolumeViewV1 item = (VolumeViewV1) it.next();
			if (!item.isExportable()) {
				it.remove();
			}
		}
		
		FilterableViewCollection<VolumeV1> collection = getFilterableCollection(
				wrappers, uriInfo);
		Response resp = buildResponse(collection, uriInfo);
		return resp;
	}	
	
	/**
	 * Same flow as the exportable list without the exportability filter; no link relation is
	 * registered for it.
	 */
	@Path("/systems/{SystemWWN}/domains/{DomainName}/allvolumes")
	@GET
	@Produces("application/json;charset=UTF-8")
	public Response getAllOnSystemByDomain(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,			
			@Context UriInfo uriInfo,
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("DomainName") String domainName) throws BaseException {
		
		CapacityUnit volumeCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);   
		
		// check permission 
		SessionCommunicator.checkUserPermissions(uriInfo.getRequestUri(),
				sessionToken, systemWWN, domainName, null, null);
		
		List<VolumeV1> wrappers = getLogicModule(apiVersion).getVolumesByDomain(uriInfo.getBaseUri(), sessionToken, systemWWN, domainName, volumeCapacityUnit);
		
		FilterableViewCollection<VolumeV1> collection = getFilterableCollection(
				wrappers, uriInfo);
		Response resp = buildResponse(collection, uriInfo);
		return resp;
	}	

	/**
	 * futureSeconds is a primitive long, so JAX-RS gives 0 when the query parameter is absent;
	 * systemWWN and volumeUID may both be null.
	 */
	@Path("/getfuturedate/")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("futuredate")
	public Response getLocalizedDate(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@QueryParam("systemWWN") String systemWwn,
			@QueryParam("volumeUID") String volumeUid,
			@QueryParam("fieldname") String fieldName,
			@QueryParam("futureseconds") long futureSeconds,
			@Context UriInfo uriInfo) throws BaseException {
		
		FutureDateV1 futureDate = getLogicModule(apiVersion).getFutureDate(uriInfo.getBaseUri(), sessionToken, 
				systemWwn, volumeUid,
				fieldName, futureSeconds);
		ObjectRepresentation<FutureDateV1> representation = new ObjectRepresentation<FutureDateV1>(futureDate, uriInfo);
    	return okResponse(representation.getObject());
	}	
	
	
	/**
	 * This endpoint and the next one have the same body and differ only in path and relation name.
	 * Both use the plain ChrpFilter, not the groupable one.
	 */
	@GET
	@Produces("application/json;charset=UTF-8")
	@Path("/systems/{SystemWWN}/volumes/{VolumeUID}/overview/volumeexports")
	@RegisterLinkRelation("volumeoverviewexports")
	public Response getSystemSingleVolumeForOverviewExports(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,			
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("VolumeUID") String volumeUID,
			@Context UriInfo uriInfo) throws BaseException {
		
		CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);		
		
		List<VolumeExportViewV1> wrappers = getLogicModule(apiVersion).getVolumeExports(uriInfo.getBaseUri(), sessionToken, systemWWN, volumeUID, capacityUnit);
		
		FilterableViewCollection<VolumeExportViewV1> collection = new FilterableViewCollection<VolumeExportViewV1>(wrappers,
				VolumeExportViewV1.class).filter(new ChrpFilter(uriInfo));
		Response resp = buildResponse(collection, uriInfo);
		return resp;
	}
	
	@GET
	@Produces("application/json;charset=UTF-8")
	@Path("/systems/{SystemWWN}/volumes/{VolumeUID}/volumeexports")
	@RegisterLinkRelation("volumeexports")
	public Response getSystemSingleVolumeForHostExports(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,			
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("VolumeUID") String volumeUID,
			@Context UriInfo uriInfo) throws BaseException {
		
		CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);		
		
		List<VolumeExportViewV1> wrappers = getLogicModule(apiVersion).getVolumeExports(uriInfo.getBaseUri(), sessionToken, systemWWN, volumeUID, capacityUnit);
		
		FilterableViewCollection<VolumeExportViewV1> collection = new FilterableViewCollection<VolumeExportViewV1>(wrappers,
				VolumeExportViewV1.class).filter(new ChrpFilter(uriInfo));
		Response resp = buildResponse(collection, uriInfo);
		return resp;
	}

	
	/**
	 * Permission is checked at system level only; the set UID is passed on to the logic module as
	 * given. Each member then gets a self link.
	 */
	@Path("/systems/{SystemWWN}/volumesets/{VolumeSetUID}/volumes")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("volumesbyset")
	public Response getAllOnSystemBySet(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,			
			@Context UriInfo uriInfo,
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("VolumeSetUID") String volumeSetUID ) throws BaseException {
		
		CapacityUnit volumeCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
	
		// check permission 
		SessionCommunicator.checkUserPermissions(uriInfo.getRequestUri(),
				sessionToken, systemWWN, null, null, null);    
		List<VolumeV1> wrappers = getLogicModule(apiVersion).getVolumeWrappers(uriInfo.getBaseUri(), sessionToken, systemWWN, volumeSetUID, volumeCapacityUnit);
		
		FilterableViewCollection<VolumeV1> collection = getFilterableCollection(
				wrappers, uriInfo);
		for (VolumeV1 wrapper : collection.getMembers()) {
			HypermediaUtil.addLinkRelation("self", 
					"provisioning", getLinkClassName(), "volume", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
		}
		Response resp = buildResponse(collection, uriInfo);
		return resp;
	}	
	
	/**
	 * Lists volumes exported to one host, with a system-level permission check and a self link per
	 * member.
	 */
	@Path("/systems/{SystemWWN}/hosts/{HostUID}/volumes")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("volumesbyhost")
	public Response getAllExportedToHost(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,			
			@Context UriInfo uriInfo,
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("HostUID") String hostUID ) throws BaseException {
		
		CapacityUnit volumeCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
	
		// check permission 
		SessionCommunicator.checkUserPermissions(uriInfo.getRequestUri(),
				sessionToken, systemWWN, null, null, null);    
		List<VolumeV1> wrappers = getLogicModule(apiVersion).getExportedVolumeWrappers(uriInfo.getBaseUri(), sessionToken, systemWWN, hostUID, volumeCapacityUnit);
		
		FilterableViewCollection<VolumeV1> collection = getFilterableCollection(
				wrappers, uriInfo);
		for (VolumeV1 wrapper : collection.getMembers()) {
			HypermediaUtil.addLinkRelation("self", 
					"provisioning", getLinkClassName(), "volume", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
		}
		Response resp = buildResponse(collection, uriInfo);
		return resp;
	}	
		
	@Path("/systems/{SystemWWN}/volumes/{VolumeUID}/copymap")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("copymap")	
	public Response getVolumeCopyMap(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,			
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("VolumeUID") String volumeUID, 
			@Context UriInfo uriInfo) throws BaseException {
		
		CapacityUnit volumeCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);   
		
		
		// The target volume's entry is linked before its copies and parents, and the target is
		// assumed non-null. A null copy or parent list is skipped.
		VolumeCopyMapV1 copyMap = getLogicModule(apiVersion).getVolumeCopyMap(uriInfo.getBaseUri(), sessionToken, systemWWN, volumeUID, volumeCapacityUnit);
		 
		addCopyMapEntryLink(uriInfo, copyMap.getTargetVolume());
		if (copyMap.getCopyVolumes() != null) {
			for (VolumeCopyMapEntryV1 entry : copyMap.getCopyVolumes()) {
				addCopyMapEntryLink(uriInfo, entry);
			}
		}
		if (copyMap.getParentVolumes() != null) {
			for (VolumeCopyMapEntryV1 entry : copyMap.getParentVolumes()) {
				addCopyMapEntryLink(uriInfo, entry);
			}
		}
		
		ObjectRepresentation<VolumeCopyMapV1> representation = new ObjectRepresentation<VolumeCopyMapV1>(copyMap, uriInfo);
		return okResponse(representation.getObject());
	}

	/**
	 * Gives the entry's nested volume a self link, then copies that link's path onto the entry. In
	 * a no-extra-fields session the early return leaves both unset.
	 */
	private void addCopyMapEntryLink(UriInfo uriInfo, VolumeCopyMapEntryV1 entry) throws BaseException {
		if (ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) return;
		
		VolumeV1 wrapper = entry.getVolume();
		HypermediaUtil.addLinkRelation("self", 
				"provisioning", getLinkClassName(), "volume", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
		
		// Reads back the href just added, so this step depends on the self link above having been
		// set.
		String relativeUri = getRelativeUri(wrapper.getSelfLink().getHref());
		if (relativeUri != null) {
			entry.setLink(relativeUri);
		}
	}

	/**
	 * Keeps only the raw path, so an absolute href of scheme, host, path and query becomes just
	 * the path, with percent escapes left encoded. A null link or a string that fails URI parsing
	 * gives null, and the caller then leaves the entry's link unset.
	 */
	private String getRelativeUri(String link) {
		if (link == null) return null; 
		try {
			URI uri = new URI(link);
			return uri.getRawPath();
		} catch (URISyntaxException e) {
			return null;
		}
	}
	
	/**
	 * A null or empty UID and a UID that is not a volume both give the same 403 with Volumes.0012.
	 */
	@Path("/volumes/{VolumeUID}/dialogdata/restartrollbacktunevolume")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("dialogdatarestartrollbacktunevolume")
	public Response getRestartTuneVolumeDialogData(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("VolumeUID") String volumeUID,		
			@Context UriInfo uriInfo) throws BaseException {
		
		CapacityUnit volumeCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);   
		TPDVolume volume = null;
		if (volumeUID == null || volumeUID.isEmpty()) {
			throw new BaseException("Volume not found").setExtendedErrorMessage("Volumes.0012").setHttpStatusCode(403);
		}		
		TPDBaseObject volObj = TPDDataStore.getInstance().get(volumeUID);
			
		if (volObj != null && volObj instanceof TPDVolume) {
			volume = (TPDVolume) volObj;
			// Validation runs only after the volume is confirmed to exist, so the validator never
			// sees an unknown UID from this path.
			VolumeRestartRollbackTuneValidator validator = new VolumeRestartRollbackTuneValidator(uriInfo.getBaseUri(), sessionToken, volumeUID);
			validator.throwFirstError();
			
			// The volume's array UID serves as the system WWN. This calls the six-argument parent
			// overload, not the getSingle endpoint above, so only the two tune links below are
			// added.
			VolumeV1 wrapper = getSingle(apiVersion, sessionToken, volume.getArrayUID(), volumeUID, uriInfo, 
					volumeCapacityUnit);
				
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "restarttunevolume", "POST", uriInfo, wrapper, volumeUID);
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "rollbacktunevolume", "POST", uriInfo, wrapper, volumeUID);
			
			ObjectRepresentation<VolumeV1> representation = new ObjectRepresentation<VolumeV1>(wrapper, uriInfo);
			return okResponse(representation.getObject());
		} else {
			throw new BaseException("Volume not found").setExtendedErrorMessage("Volumes.0012").setHttpStatusCode(403);
		}
	}
	
	/**
	 * Fails with 400 naming converttype when it is missing or empty. The dedup, compression,
	 * retention and exclude-list filters are passed through to the logic module unchecked.
	 */
	@Path("/systems/{SystemWWN}/volumesbyconvertparams")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("volumessystemsbyconverttype")
	public Response getAllViewVolumesByConvertParams(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@Context UriInfo uriInfo,
			@PathParam("SystemWWN") String systemWWN,
			@QueryParam("converttype") String converttype,
			@QueryParam("isDeduped")Boolean isDeduped,
			@QueryParam("isCompressed")Boolean isCompressed,
			@QueryParam("retention") String retention,
			@QueryParam("excludeListUID") String excludeListUID)  throws BaseException {
		if(StringUtils.isEmpty(converttype)){
			throw new BaseException("Missing required parameter", 400)
			.setExtendedErrorMessage("Provisioning.0020", "converttype");    
		}
		
		CapacityUnit volumeCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);   
		
		List<ConvertVirtualVolumeInfoV1> wrappers = getLogicModule(apiVersion).getAllViewVolumesByConvertParams(uriInfo.getBaseUri(), sessionToken,
						systemWWN, excludeListUID, volumeCapacityUnit, converttype, isDeduped, isCompressed, retention);
		FilterableViewCollection<ConvertVirtualVolumeInfoV1> collection = new FilterableViewCollection<ConvertVirtualVolumeInfoV1>(wrappers,
				ConvertVirtualVolumeInfoV1.class).filter(new ChrpFilter(uriInfo));
		// Each member gets a convert action link filled with the path's system WWN, added after
		// the query filter has run.
		for (ConvertVirtualVolumeInfoV1 wrapper : collection.getMembers()) {
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "convertvirtualvolume", "POST", uriInfo, wrapper,systemWWN);
		}
		return buildResponse(collection, uriInfo);
	}
	
	/**
	 * The body is empty; the annotations only register the "convertvirtualvolumeactionmenu"
	 * relation offered by addVolumeViewSpecificCollectionLinks.
	 */
	@POST
	@RegisterLinkRelation("convertvirtualvolumeactionmenu")
	@Path("/convert")
	public void convertVolume() {
	}
	
	@GET
	@Path("/dialogdata/convert")
	@Produces("application/json;charset=UTF-8") 
	@RegisterLinkRelation("dialogdataconvertvv")
	public Response getDialogDataForConvertVolume(
						@HeaderParam("X-API-Version") String apiVersion,
						@HeaderParam("Authorization") String sessionToken,
						@QueryParam("listUid") String listUid,
						@Context UriInfo uriInfo)  throws BaseException {

		// The selected list is optional; without it the logic module gets an empty id list.
		CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
		ListV1 selectedList = null;		
		if (StringUtils.isNotEmpty(listUid)) {
			selectedList = ListCommunicator.getList(uriInfo.getRequestUri(),listUid);
		}
		List<String> volumeIds = selectedList != null ? selectedList.getMembers() : Collections.<String>emptyList();
		ConvertVolumeDialogDataV1 wrapper = getLogicModule(apiVersion).getDialogDataForConvertVolume(
				uriInfo.getBaseUri(), sessionToken, capacityUnit, volumeIds);		
	
		// Builds per-domain link templates for each system. A null domain name and the literal
		// compared below both take the else branch, which queries for volumes and CPGs whose
		// domain is null.
		for (StorageSystemViewV1 storageSystem : wrapper.getSystems()) {
			for (DomainViewV1 domain : storageSystem.getDomains()) {
				String domainName = domain.getDomain();								
				String systemWWN = storageSystem.getSystemWWN();
				String filterTemplate = "?";
				if (domainName!=null && !domainName.equals("DOMAIN_###_NONE")) {
					// The CPG template filters on domain and system together, while the volume
					// template filters only on domain, because the volume link already carries the
					// system in its path.
					String CpgFilterTemplate = "?query=domain eq '{domainName}' and systemWWN eq '{systemWWN}'";
					filterTemplate+="query=domain eq '{domainName}'";
						
					HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "volumessystemsbyconverttype",
							filterTemplate, uriInfo, domain, systemWWN,domainName);
						
					HypermediaUtil.addLinkRelation("provisioning", "cpgviewservice", "cpgs",
								CpgFilterTemplate, uriInfo, domain,domainName,systemWWN);
						
						HypermediaUtil.addLinkRelation("provisioning", "cpgviewservice", "getaocpgscombos", 
								"?query=domain eq '{domainName}'", uriInfo, domain,systemWWN,domainName);
				} else {
					
					String CpgFilterTemplate = "?query=domain is null and systemWWN eq '{systemWWN}'";
						
						filterTemplate+="query=domain is null";
						
						HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "volumessystemsbyconverttype", 
								filterTemplate, uriInfo, domain, systemWWN);
						
						HypermediaUtil.addLinkRelation("provisioning", "cpgviewservice", "cpgs", 
								CpgFilterTemplate, uriInfo, domain, systemWWN);
						HypermediaUtil.addLinkRelation("provisioning", "cpgviewservice", "getaocpgscombos", 
								"?query=domain is NULL", uriInfo, domain, systemWWN);
						
				}
				// The convert action is added to the top-level wrapper once per domain, each time
				// with that system's WWN, not to the domain object.
				HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "convertvirtualvolume", "POST", uriInfo, wrapper,systemWWN);
			}
		}
		// Each listed volume also gets its own convert link filled with its own system WWN.
		if (wrapper.getVolumesInfo() != null) {
			for (ConvertVirtualVolumeInfoV1 info : wrapper.getVolumesInfo()) {
				HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "convertvirtualvolume", "POST", uriInfo, info,info.getSystemWWN());
			}
		}	
		// The wrapper is returned as is, without the ObjectRepresentation wrapping used by most
		// single-object endpoints here.
		Response resp = okResponse(wrapper);
		return resp;		
	}	
	
	@Path("/systems/{SystemWWN}/volumesbyspace/{userSpace}")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("volumessystemsbyspace")
	public Response getAllViewVolumesBySpace(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@Context UriInfo uriInfo,
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("userSpace") String userSpace,
			@QueryParam("excludeListUID") String excludeListUID)  throws BaseException {
		
		CapacityUnit volumeCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);   
		// Loads every volume of the system before excluding and filtering, so the filters run in
		// memory.
		List<VolumeV1> allVolumes = getLogicModule(apiVersion).getVolumeWrappers(uriInfo.getBaseUri(), sessionToken, systemWWN, volumeCapacityUnit);
		List<VolumeV1> wrappers = new ArrayList<VolumeV1>();
		
		if (excludeListUID != null){
			ListV1 excludeList = ListCommunicator.getList(uriInfo.getRequestUri(),excludeListUID);
			if (excludeList != null) {
				List<String> excludedUIDs = excludeList.getMembers();
				// Exclusion goes through a map keyed by UID. Duplicate UIDs in the loaded list
				// make Collectors.toMap throw IllegalStateException, and the rebuilt list follows
				// the map's order, not the original one. For example, volumes A, B and C with B
				// excluded leave A and C. An empty exclude list skips this step and keeps the
				// original order.
				if (excludedUIDs.size() > 0) {
					Map<String, VolumeV1> filteredMap = allVolumes.stream().collect(Collectors.toMap(DeviceGet::getUID, v->v));
					filteredMap.keySet().removeAll(excludedUIDs);
					allVolumes = new ArrayList<VolumeV1>(filteredMap.values());
				}
			}
		}
		// filter out volumes that are not tuneable
		for (VolumeV1 vol : allVolumes) {
			TPDVolume vv = vol.getApiObject();
			// Boolean.parseBoolean treats only "true", in any case, as true; any other path value,
			// including a misspelling, checks tuneability with false.
			if (ValidationUtils.isVVTuneable(vv, Boolean.parseBoolean(userSpace))) {
				wrappers.add(vol);
			}
		}
		
		// The tune action link is added only to volumes that pass both the tuneability check and
		// the query filter.
		FilterableViewCollection<VolumeV1> volumeCollection = getFilterableCollection(wrappers, uriInfo);
		for (VolumeV1 wrapper : volumeCollection.getMembers()) {			
			HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "tunevirtualvolume", "POST", uriInfo, wrapper, systemWWN);
		}
		return buildResponse(volumeCollection, uriInfo);
	}
	
	/**
	 * userspace defaults to true when absent and is passed back as text in the
	 * volumessystemsbyspace links, where it becomes the path segment read by
	 * getAllViewVolumesBySpace.
	 */
	@Path("/dialogdata/tune")
	@GET
	@Produces("application/json;charset=UTF-8") 
	@RegisterLinkRelation("dialogdatatunevv")
	public Response getDialogDataForTuneVolume(
						@HeaderParam("X-API-Version") String apiVersion,
						@HeaderParam("Authorization") String sessionToken,
						@QueryParam("listUid") String listUid,
						@DefaultValue("true") @QueryParam("userspace") boolean userSpace,
						@Context UriInfo uriInfo)  throws BaseException {

		CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
		ListV1 selectedList = null;		
		if (StringUtils.isNotEmpty(listUid)) {
			selectedList = ListCommunicator.getList(uriInfo.getRequestUri(),listUid);
		}
		List<String> volumeIds = selectedList != null ? selectedList.getMembers() : Collections.<String>emptyList();
		TuneVolumeDialogDataV1 wrapper = getLogicModule(apiVersion).getDialogDataForTuneVolume(
				uriInfo.getBaseUri(), sessionToken, capacityUnit, volumeIds);
	
		for (StorageSystemViewV1 storageSystem : wrapper.getSystems()) {
			for (DomainViewV1 domain : storageSystem.getDomains()) {
				String domainName = domain.getDomain();								
				String systemWWN = storageSystem.getSystemWWN();
				String filterTemplate = "?";
				if (domainName!=null && !domainName.equals("DOMAIN_###_NONE")) {
					String CpgFilterTemplate = "?query=domain eq '{domainName}' and systemWWN eq '{systemWWN}'";
					// Unlike the convert dialog, the volume query here also excludes policy-system
					// volumes and limits the returned fields to the listed columns.
					filterTemplate+="query=domain eq '{domainName}' AND policySystem eq 'false'&fields=uid,name,delimitedSetNames,size,userCpg,copyCpgName";
						
					HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "volumessystemsbyspace",
							filterTemplate, uriInfo, domain, systemWWN, String.valueOf(userSpace), domainName);
						
					HypermediaUtil.addLinkRelation("provisioning", "cpgviewservice", "cpgs",
								CpgFilterTemplate, uriInfo, domain,domainName,systemWWN);
						
						HypermediaUtil.addLinkRelation("provisioning", "cpgviewservice", "getaocpgscombos", 
								"?query=domain eq '{domainName}'", uriInfo, domain,systemWWN,domainName);
				} else {
					String CpgFilterTemplate = "?query=domain is null and systemWWN eq '{systemWWN}'";
						filterTemplate+="query=domain is null AND policySystem eq 'false'&fields=uid,name,delimitedSetNames,size,userCpg,copyCpgName";
						HypermediaUtil.addLinkRelation("provisioning", "volumeviewservice", "volumessystemsbyspace", 
								filterTemplate, uriInfo, domain, systemWWN, String.valueOf(userSpace));
						
						HypermediaUtil.addLinkRelation("provisioning", "cpgviewservice", "cpgs", 
								CpgFilterTemplate, uriInfo, domain, systemWWN);
						HypermediaUtil.addLinkRelation("provisioning", "cpgviewservice", "getaocpgscombos", 
								"?query=domain is NULL", uriInfo, domain, systemWWN);
						
				}
				// As in the convert dialog, the tune action is added to the top-level wrapper once
				// per domain with that system's WWN.
				HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "tunevirtualvolume", "POST", uriInfo, wrapper,systemWWN);
			}
		}
		if (wrapper.getVolumesInfo() != null) {
			for (TuneVirtualVolumeInfoV1 info : wrapper.getVolumesInfo()) {
				HypermediaUtil.addLinkRelationWithMethod("provisioning", "volumeservice", "tunevirtualvolume", "POST", uriInfo, info,info.getSystemWWN());
			}
		}	
		
		Response resp = okResponse(wrapper);
		return resp;		
	}

	/**
	 * This method and the next two have empty bodies; they only register the tune, restart and
	 * rollback action-menu relations gated on VOLUME_TUNE.
	 */
	@POST
	@RegisterLinkRelation("tunevirtualvolumeactionmenu")
	@Path("/tune")
	public void tuneVolume() {
	}

	@POST
	@RegisterLinkRelation("restarttunevolumeactionmenu")
	@Path("/restarttune")
	public void restartTune() {
	}

	@POST
	@RegisterLinkRelation("rollbacktunevolumeactionmenu")
	@Path("/rollbackTune")
	public void rollbackTune() {
	}

	/**
	 * A volume without a domain returns false with no query; otherwise a single hasQos call
	 * decides the result.
	 */
	private boolean hasDomainQos(TPDVolume volume, String systemWWN) {
		String domain = volume.getDomain();
		if (domain != null) {
			boolean hasQoS = TPDApi.getInstance().getProvisioningManager().hasQos(systemWWN, domain);
			if (hasQoS) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Set names are checked in order, and the loop stops at the first set with QoS. With sets s1,
	 * s2 and s3, where only s2 has QoS, two queries are made and the result is true; a null or
	 * empty list gives false without any query.
	 */
	private boolean hasVVolSetQos (TPDVolume volume, String systemWWN) {
		List<String> setNames = volume.getSetNames();
		if (!TPDCollectionUtil.nullOrEmpty(setNames)) {
			for (String setName : setNames) {
				boolean hasQoS = TPDApi.getInstance().getProvisioningManager().hasQos(systemWWN, setName);
				if (hasQoS) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	
	/**
	 * Returns the chunklet grid across all cages for one volume; the volume view links it through
	 * the getvvchunklets relation.
	 */
	@Path("/systems/{SystemWWN}/volumes/{VolumeUID}/cagechunklets")
	@GET
	@Produces("application/json")
	@RegisterLinkRelation("getvvchunklets")
	public Response getVolumeCageChunklets(
			@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("VolumeUID") String volumeUID,
			@Context UriInfo uriInfo) throws BaseException {

		ChunkletGridViewV1 wrapper = getLogicModule(apiVersion).getVvChunkletCageGrid(uriInfo.getBaseUri(),
				sessionToken, systemWWN, volumeUID);

		ObjectRepresentation<ChunkletGridViewV1> representation = new ObjectRepresentation<ChunkletGridViewV1>(wrapper, uriInfo);
		return okResponse(representation.getObject());
	}
	
	/**
	 * Narrows the grid to one named cage. It registers no link relation, so a client reaches it by
	 * building the path.
	 */
	@Path("/systems/{SystemWWN}/volumes/{VolumeUID}/cagechunklets/{CageName}")
	@GET
	@Produces("application/json")
	public Response getVolumeCageChunklets(
			@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("VolumeUID") String volumeUID,
			@PathParam("CageName") String cageName,
			@Context UriInfo uriInfo) throws BaseException {

		ChunkletGridViewV1 wrapper = getLogicModule(apiVersion).getVvChunkletCageGrid(uriInfo.getBaseUri(),
				sessionToken, systemWWN, volumeUID, cageName);

		ObjectRepresentation<ChunkletGridViewV1> representation = new ObjectRepresentation<ChunkletGridViewV1>(wrapper, uriInfo);
		return okResponse(representation.getObject());
	}
	
	/**
	 * Lists the volumes reached through one host port, with a system-level permission check and a
	 * self link per member.
	 */
	@Path("/systems/{SystemWWN}/ports/{PortUID}/volumes")
	@GET
	@Produces("application/json;charset=UTF-8")
	@RegisterLinkRelation("volumesbyhostport")
	public Response getHostPortVolumes(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,			
			@Context UriInfo uriInfo,
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("PortUID") String portUID ) throws BaseException {
		
		CapacityUnit volumeCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
	
		// check permission 
		SessionCommunicator.checkUserPermissions(uriInfo.getRequestUri(),
				sessionToken, systemWWN, null, null, null);    
		List<VolumeV1> wrappers = getLogicModule(apiVersion).getVolumeWrappersForHostPort(uriInfo.getBaseUri(), sessionToken, systemWWN, portUID, volumeCapacityUnit);
		
		FilterableViewCollection<VolumeV1> collection = getFilterableCollection(
				wrappers, uriInfo);
		for (VolumeV1 wrapper : collection.getMembers()) {
			HypermediaUtil.addLinkRelation("self", 
					"provisioning", getLinkClassName(), "volume", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
		}
		Response resp = buildResponse(collection, uriInfo);
		return resp;
	}
	
	/**
	 * Lists the system's exported volumes; no link relation is registered, so no other link points
	 * here.
	 */
	@Path("/systems/{SystemWWN}/exportedvolumes")
	@GET
	@Produces("application/json;charset=UTF-8")
	public Response getExportedVolumes(@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,			
			@Context UriInfo uriInfo,
			@PathParam("SystemWWN") String systemWWN) throws BaseException {
		
		CapacityUnit volumeCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
	
		// check permission 
		SessionCommunicator.checkUserPermissions(uriInfo.getRequestUri(),
				sessionToken, systemWWN, null, null, null);    
		List<VolumeV1> wrappers = getLogicModule(apiVersion).getExportedVolumeWrappers(uriInfo.getBaseUri(), sessionToken, systemWWN, volumeCapacityUnit);
		
		FilterableViewCollection<VolumeV1> collection = getFilterableCollection(
				wrappers, uriInfo);
		for (VolumeV1 wrapper : collection.getMembers()) {
			HypermediaUtil.addLinkRelation("self", 
					"provisioning", getLinkClassName(), "volume", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
		}
		Response resp = buildResponse(collection, uriInfo);
		return resp;
	}
	
	/**
	 * childLimit defaults to 20 when absent. The full UriInfo, not only its base URI, is passed to
	 * the logic module, which builds the map index.
	 */
	@Path("/systems/{SystemWWN}/volumes/{VolumeUID}/mapindex")
	@GET
	@Produces("application/json;charset=UTF-8")
	public Response getMapIndex(
			@HeaderParam("X-API-Version") String apiVersion,
			@HeaderParam("Authorization") String sessionToken,
			@PathParam("SystemWWN") String systemWWN,
			@PathParam("VolumeUID") String volumeUID,
			@QueryParam("childLimit") @DefaultValue("20") Integer childLimit,
			@Context UriInfo uriInfo) throws BaseException {
		CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
		DeviceMapIndex mapIndex = getLogicModule(apiVersion).getVolumeMapIndex(uriInfo, sessionToken, systemWWN, volumeUID, childLimit, capacityUnit);
		
		ObjectRepresentation<DeviceMapIndex> representation = new ObjectRepresentation<DeviceMapIndex>(mapIndex, uriInfo);
    	return okResponse(representation.getObject());
	}	
}
