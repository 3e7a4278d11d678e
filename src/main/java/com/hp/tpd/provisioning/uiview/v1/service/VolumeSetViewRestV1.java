/*
 * Serves the volume-set screens under /volumesetviewservice: set listings, dialog data for
 * creating, editing, deleting and virtual-copying sets, update validation, export lookups and a
 * map index. A typical endpoint checks the caller's rights through SessionCommunicator, fetches
 * data from the VolumeSetViewLogic module resolved for the request's API version, adds hypermedia
 * links with HypermediaUtil, and returns the result through okResponse or buildResponse from the
 * base class. The session's noExtraFields flag in ClientSessionDataStore decides whether getAll
 * and addLinks add any links at all. The create and edit dialogs both start from
 * getCommonDialogData, which lists systems and domains and gives each domain a filtered volume
 * query link.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.DomainViewV1;
import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.objectset.intercomm.ObjectSetCommunicator;
import com.hp.tpd.objectset.uiview.v1.base.ObjectSetViewRestV1;
import com.hp.tpd.objectset.uiview.v1.model.ObjectSetViewV1;
import com.hp.tpd.objectset.web.v1.model.ObjectSetUpdateV1;
import com.hp.tpd.objectset.web.v1.model.ObjectSetV1;
import com.hp.tpd.provisioning.logic.util.SetUtils;
import com.hp.tpd.provisioning.logic.util.VolumeSetVCopyValidator;
import com.hp.tpd.provisioning.uiview.logic.interfaces.VolumeSetViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.set.DialogSetInfoV1;
import com.hp.tpd.provisioning.uiview.v1.model.set.VolumeSetCreateConsistencyGroupVCopyDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.set.VolumeSetViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.CreateEditVolumeDomainV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeExportViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeViewV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.set.VolumeSetCreateEditDialogDataViewWrapperV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.set.VolumeSetValidateWrapperV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.set.VolumeSetViewWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.converters.JsonActionParameters;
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
import com.tpd.inform.api.internal.util.TPDValidationUtil;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.MatrixParam;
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
 * The registered service name is the same literal this class uses as the service in its own links
 * and returns from getLinkServiceName, so the three must stay in step.
 */
@Path("/volumesetviewservice")
@RegisterService("volumesetviewservice")
public class VolumeSetViewRestV1 extends ObjectSetViewRestV1<ObjectSetViewV1, VolumeViewV1> {

  /**
   * Hands the base resource the capacity-display preference key for volumes, GiB as the fallback
   * unit, and VolumeSetViewV1 as the view type. The same key and fallback appear again in the edit
   * dialog, getCommonDialogData and getMapIndex.
   */
  public VolumeSetViewRestV1() throws LogicModuleNotFoundException {
    super("dataformat-capacitydisplay-volumes", CapacityUnit.GiB,
        VolumeSetViewV1.class);
  }

  @Path("/sets")
  @GET
  @Produces("application/json;charset=UTF-8")
  @RegisterLinkRelation("volumesetsallsystems")
  @IndexResourceForSearch(returnType = VolumeSetViewV1.class, category = "vv-sets",
      searchGroup = "SSMC")
  public Response getAll(@HeaderParam("X-API-Version") String apiVersion,
      @HeaderParam("Authorization") String sessionToken,
      @QueryParam("listUID") String listUID, @Context UriInfo uriInfo) throws BaseException {
    // The collection of sets across all systems comes from the base class, narrowed by listUID
    // when one is given.
    FilterableViewCollection<ObjectSetViewV1<VolumeViewV1>> collection =
        getAllCollection(apiVersion, sessionToken, uriInfo, listUID);

    // The response is built first, and links are then attached to its entity and to the collection
    // members. For that reason the entity must be a BaseHypermedia for the cast below.
    final Response resp = buildResponse(collection, uriInfo);

    // add any calculated links here
    BaseHypermedia sets = (BaseHypermedia) resp.getEntity();
    // When the session asks for no extra fields, the response goes out with no per-set links and
    // no collection-level action links.
    if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
      // Every set gets a parent link to its system and a link to the export permission check,
      // which takes the set's system WWN and UID as path values.
      for (ObjectSetViewV1<VolumeViewV1> wrapper : collection.getMembers()) {
        HypermediaUtil.addParent("system", "systemviewservice",
            "system", "", uriInfo, wrapper, wrapper.getSystemWWN());

        HypermediaUtil.addLinkRelation("provisioning",
            "volumesetviewservice", "checkpermissionexportvolumeset", uriInfo, wrapper,
            wrapper.getSystemWWN(), wrapper.getUID());
      }
      // Collection-level action links appear only for operations the caller is authorized for.
      // Each of these blocks makes its own authorization call against the session token.
      if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
          TPDOperation.VLUN_REMOVE)) {
        HypermediaUtil.addLinkRelationWithMethod("vluns", "provisioning",
            "vlunservice", "deletevlun", "DELETE", "", uriInfo, sets);
      }
      // Creating a VLUN needs both the POST action and the dialog-data link the client loads
      // before posting.
      if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
          TPDOperation.VLUN_CREATE)) {
        HypermediaUtil.addLinkRelationWithMethod("vluns", "provisioning",
            "vlunservice", "createvlun", "POST", "", uriInfo, sets);
        HypermediaUtil.addLinkRelation("provisioning",
            "vlunviewservice", "dialogdatacreatevlun", uriInfo, sets);
      }
      // Set creation itself goes to the objectset plugin's service, while the dialog data for it
      // comes from this service.
      if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
          TPDOperation.VOLUME_SET_CREATE)) {
        HypermediaUtil.addLinkRelationWithMethod("set", "objectset",
            "objectsetservice", "createset", "POST", "", uriInfo, sets);
        HypermediaUtil.addLinkRelation("provisioning",
            "volumesetviewservice", "dialogdatacreatevolumeset", uriInfo, sets);
      }
      // Deletion pairs the objectset DELETE action with this service's delete dialog data, in the
      // same pattern as creation.
      if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
          TPDOperation.VOLUME_SET_REMOVE)) {
        HypermediaUtil.addLinkRelationWithMethod("set", "objectset",
            "objectsetservice", "deleteset", "DELETE", "", uriInfo, sets);
        HypermediaUtil.addLinkRelation("provisioning",
            "volumesetviewservice", "dialogdatadeletevolumeset", "", uriInfo, sets);
      }

    }

    return resp;
  }

  /**
   * Adds the per-set links on top of the base class links. The superclass call runs first, and the
   * noExtraFields flag gates only the additions made here.
   */
  @Override
  protected void addLinks(ObjectSetViewV1<VolumeViewV1> wrapper, UriInfo uriInfo)
      throws BaseException {
    super.addLinks(wrapper, uriInfo);

    if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
      // add dialog data links to volumeset, e.g. create, delete, edit
      HypermediaUtil.addLinkRelation("provisioning",
          "volumesetviewservice", "dialogdatacreatevolumeset", uriInfo, wrapper);

      HypermediaUtil.addLinkRelation("provisioning",
          "volumesetviewservice", "dialogdatadeletevolumeset", uriInfo, wrapper);

      // The edit-dialog and exports links are bound to this set's system WWN and UID. The create
      // and delete dialog links take no path values.
      HypermediaUtil.addLinkRelation("provisioning",
          "volumesetviewservice", "dialogdataeditvolumeset", uriInfo, wrapper,
          wrapper.getSystemWWN(), wrapper.getUID());

      HypermediaUtil.addLinkRelation("provisioning",
          "volumesetviewservice", "volumesetexports", uriInfo, wrapper, wrapper.getSystemWWN(),
          wrapper.getUID());

      // These VLUN dialog links carry no set identifiers, so the client must supply the set when
      // it follows them.
      HypermediaUtil.addLinkRelation("provisioning",
          "vlunviewservice", "dialogdatacreatevolumesetvluns", uriInfo, wrapper);

      HypermediaUtil.addLinkRelation("provisioning",
          "vlunviewservice", "dialogdatadeletevolumesetvluns", uriInfo, wrapper);

      // Dialog data for creating VLUN from volume set
      HypermediaUtil.addLinkRelation("provisioning",
          "vlunviewservice", "dialogdatacreatevlun", uriInfo, wrapper);

      // Links to resources for exporting volume set
      HypermediaUtil.addLinkRelationWithMethod("vluns", "provisioning",
          "vlunservice", "createvlun", "POST", "", uriInfo, wrapper);
      HypermediaUtil.addLinkRelationWithMethod("vluns", "provisioning",
          "vlunservice", "deletevlun", "DELETE", "", uriInfo, wrapper);

      // The federation migration link passes the "vv-sets" category, the same category under which
      // getAll is indexed for search.
      HypermediaUtil.addLinkRelationWithMethod("federation", "fmviewservice",
          "migrationsourceitem", "POST", uriInfo, wrapper, "vv-sets");

    }
  }

  /**
   * Lists the sets of one system and domain. There is no permission check or link decoration here
   * beyond what getSystemAllCollection and buildResponse do. The virtual-copy dialog links each of
   * its domains to this endpoint.
   */
  @Path("/systems/{SystemWWN}/domains/{DomainName}/sets")
  @GET
  @Produces("application/json;charset=UTF-8")
  @RegisterLinkRelation("volumesets")
  public Response getAllOnSystemAndDomain(@HeaderParam("X-API-Version") String apiVersion,
      @HeaderParam("Authorization") String sessionToken, @Context UriInfo uriInfo,
      @PathParam("SystemWWN") String systemWWN, @PathParam("DomainName") String domainName)
          throws BaseException {
    FilterableCollection<ObjectSetViewV1<VolumeViewV1>> collection =
        getSystemAllCollection(apiVersion, sessionToken, systemWWN, domainName, uriInfo);
    return buildResponse(collection, uriInfo);
  }

  @Path("/dialogdata/delete")
  @GET
  @Produces("application/json;charset=UTF-8")
  @RegisterLinkRelation("dialogdatadeletevolumeset")
  public Response getDialogDataForVolumeSetDelete(@HeaderParam("X-API-Version") String apiVersion,
      @HeaderParam("Authorization") String sessionToken,
      @MatrixParam("uids") String uids, @Context UriInfo uriInfo) throws BaseException {

    // A missing or blank uids matrix parameter gets a 400 carrying message Provisioning.0026 with
    // "uids" as its argument.
    if (uids != null && !uids.trim().isEmpty()) {
      // The list is split on commas without trimming, so "u1,u2" gives [u1, u2] but "u1, u2" gives
      // [u1, " u2"].
      List<String> uidsList = Arrays.asList(uids.split(","));

      // The caller needs the set-remove right on every listed set before the relation check runs.
      // The check reports a refusal as a BaseException.
      SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null,
          uidsList, TPDOperation.VOLUME_SET_REMOVE);

      // The logic module's single yes/no answer for the whole list becomes the only value of the
      // response wrapper.
      boolean hasRelations =
          getLogicModule(apiVersion).volumeSetsHaveRelationsToExports(uriInfo.getBaseUri(), sessionToken, uidsList);

      BaseValueGetWrapper wrapper = new BaseValueGetWrapper(hasRelations);

      // The {uids} placeholder is filled from the CSV string that WrappersListUtil builds out of
      // the list. The link lets the dialog fetch the views of exactly the sets being deleted.
      String filterTemplate = "?query=uid IN ({uids})";
      String uidsQuery = WrappersListUtil.makeSingleQuotedCsvString(uidsList);
      HypermediaUtil.addLinkRelation("sets", "provisioning",
          "volumesetviewservice", "allviewsetsforsystems", filterTemplate, uriInfo, wrapper,
          uidsQuery);

      return okResponse(wrapper);
    } else {
      throw new BaseException("Matrix parameter uids is missing",
          Response.Status.BAD_REQUEST.getStatusCode())
              .setExtendedErrorMessage("Provisioning.0026", "uids");
    }

  }

  /**
   * The logic module is looked up on every call from the request's API version, so each endpoint
   * works with the implementation for the version the client asked for.
   */
  @Override
  protected VolumeSetViewLogic getLogicModule(String apiVersion) throws BaseException {
    return ServerResource.getLogicModule(apiVersion,
        VolumeSetViewLogic.class);
  }

  /**
   * Wraps each base set view in the volume-set wrapper type.
   */
  protected ObjectSetViewV1 newWrapper(ObjectSetViewV1 objectSet) {
    return new VolumeSetViewWrapperV1(objectSet);
  }

  protected Class<?> getSelfRefClass() {
    return getClass();
  }

  /**
   * These names match the plugin and service literals used by the links built in this class.
   */
  protected String getLinkPluginName() {
    return "provisioning";
  }

  protected String getLinkServiceName() {
    return "volumesetviewservice";
  }

  /**
   * Creation dialog data requires the set-create right with no system or set scope.
   */
  @Path("/dialogdata/create")
  @GET
  @Produces("application/json;charset=UTF-8")
  @RegisterLinkRelation("dialogdatacreatevolumeset")
  public Response getDialogDataForCreateVolumeSet(@HeaderParam("X-API-Version") String apiVersion,
      @HeaderParam("Authorization") String sessionToken, @Context UriInfo uriInfo)
          throws BaseException {
    SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null,
        TPDOperation.VOLUME_SET_CREATE);

    // A null current system means no system is preselected and no current system name is set.
    VolumeSetCreateEditDialogDataViewWrapperV1 dialogData =
        getCommonDialogData(apiVersion, sessionToken, uriInfo, null);

    final Response resp = okResponse(dialogData);

    return resp;
  }

  /**
   * Returns an empty OK only when the caller may create VLUNs for this set on this system. A
   * refusal comes back as the BaseException from checkUserPermissions.
   */
  @Path("/systems/{SystemWWN}/volumesets/{VolumeSetUID}/exports/checkpermission")
  @GET
  @Produces("application/json;charset=UTF-8")
  @RegisterLinkRelation("checkpermissionexportvolumeset")
  public Response checkUserPermissionsForVolumeSetExports(
      @HeaderParam("X-API-Version") String apiVersion,
      @HeaderParam("Authorization") String sessionToken,
      @PathParam("SystemWWN") String systemWWN, @PathParam("VolumeSetUID") String volumeSetUID,
      @Context UriInfo uriInfo) throws BaseException {

    final List<String> ids = new ArrayList<String>();
    ids.add(volumeSetUID);
    SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, systemWWN,
        null, ids, TPDOperation.VLUN_CREATE);
    final Response resp = okResponse();

    return resp;
  }

  @Path("/systems/{SystemWWN}/volumesets/{VolumeSetUID}/dialogdata/edit")
  @GET
  @Produces("application/json;charset=UTF-8")
  @RegisterLinkRelation("dialogdataeditvolumeset")
  public Response getDialogDataForVolumeSetUpdate(@HeaderParam("X-API-Version") String apiVersion,
      @HeaderParam("Authorization") String sessionToken,
      @PathParam("SystemWWN") String systemWWN, @PathParam("VolumeSetUID") String volumeSetUID,
      @Context UriInfo uriInfo) throws BaseException {

    // An array whose connection has failed is reported before any permission check or data lookup.
    if (TPDValidationUtil.isArrayConnectionFailed(systemWWN)) {
      throw ErrorsUtil.reportArrayConnectionFailed(systemWWN);
    }

    // Either right is enough to open the dialog. A caller without modify rights is checked again
    // for annotate, and if that check also fails, its exception propagates.
    try {
      SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null,
          Arrays.asList(volumeSetUID), TPDOperation.VOLUME_SET_MODIFY);
    } catch (BaseException ex) {
      SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null,
          Arrays.asList(volumeSetUID), TPDOperation.VOLUME_SET_ANNOTATE);
    }

    VolumeSetCreateEditDialogDataViewWrapperV1 wrapper =
        getCommonDialogData(apiVersion, sessionToken, uriInfo, systemWWN);

    // Only the comment is editable when the user may annotate but not modify
    Boolean isOnlyCommentEditable = false;
    // The flag is worked out again with boolean checks. Because of short-circuiting, annotate is
    // checked only when modify is denied, so the flag is true only for an annotate-only caller.
    if (!SessionCommunicator.validateUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null,
        Arrays.asList(volumeSetUID), TPDOperation.VOLUME_SET_MODIFY) && SessionCommunicator
        .validateUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, Arrays.asList(volumeSetUID),
            TPDOperation.VOLUME_SET_ANNOTATE)) {
      isOnlyCommentEditable = true;
    }
    wrapper.setOnlyCommentEditable(isOnlyCommentEditable);

    // This lookup uses the getUserCapacityUnit overload without uriInfo, unlike the ones in
    // getCommonDialogData and getMapIndex.
    CapacityUnit userCapacityUnit = UserPreferences.getUserCapacityUnit(
        "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);

    // Get the current set membership and the details of each member volume that is present
    ObjectSetV1 objectSet =
        ObjectSetCommunicator.getObjectSet(uriInfo.getBaseUri(), sessionToken, systemWWN, volumeSetUID);

    // All member names are returned to the client even when some of them cannot be matched to
    // volumes below.
    List<String> memberNames = objectSet.getMemberNames();

    List<DialogSetInfoV1> memberInfo = new ArrayList<>();

    // When the data store has no entry for the system, memberInfo stays empty while memberNames is
    // still filled.
    TPDBaseObject arrObj = TPDDataStore.getInstance().get(systemWWN);
    if (arrObj != null) {

      for (String memberName : memberNames) {
        // Each member is looked up by name among the system's volumes. Names with no matching
        // volume, or for which SetUtils returns null info, are left out of memberInfo.
        TPDBaseObject volObj = (TPDBaseObject) TPDDataStore.getInstance().getS(TPDVolume.class,
            systemWWN, "getName", memberName);

        if (volObj != null) {
          DialogSetInfoV1 info =
              SetUtils.getSetMemberInfo((TPDVolume) volObj, objectSet.getName(), userCapacityUnit, true);
          if (info != null) {
            memberInfo.add(info);
          }
        }
      }
    }

    // The chained setters fill in the set's current state so the dialog opens with its name,
    // domain, UID, members, comment and member details.
    wrapper.setCurrentSetName(objectSet.getName()).setCurrentDomain(objectSet.getDomain())
        .setCurrentSetUID(objectSet.getUID()).setCurrentMemberNames(memberNames)
        .setComment(objectSet.getComment()).setMemberInfo(memberInfo);

    // This sentinel marks "no domain". The same literal is compared against in
    // getCommonDialogData.
    final String DOMAIN_NONE = "DOMAIN_###_NONE";
    // A set without a domain is mapped to the sentinel, so sets with no domain take the else
    // branch below.
    String domainNameParam = objectSet.getDomain() == null ? DOMAIN_NONE : objectSet.getDomain();

    // Limits the linked volume listing to the columns the dialog shows.
    String filterTemplate = "?fields=name,delimitedSetNames,policyOneHost,size,delimitedExportedTo";

    if (domainNameParam != null && !domainNameParam.equals(DOMAIN_NONE)) {
      // {domainName} is filled from the last link argument. A set in domain "D1" gets a query for
      // domain eq 'D1'. Volumes flagged policySystem are excluded in both branches.
      filterTemplate += "&query=domain eq '{domainName}' AND policySystem eq 'false'";
      HypermediaUtil.addLinkRelation("provisioning",
          "volumeviewservice", "volumes", filterTemplate, uriInfo, wrapper,
          objectSet.getSystemWWN(), domainNameParam);
    } else {
      // For sets without a domain, only volumes that also have no domain are offered as candidate
      // members.
      filterTemplate += "&query=domain is null AND policySystem eq 'false'";

      HypermediaUtil.addLinkRelation("provisioning",
          "volumeviewservice", "volumes", filterTemplate, uriInfo, wrapper,
          objectSet.getSystemWWN());
    }

    // The validate link points at validateUpdateObjectSet in this class. The actual update is a
    // PUT to the objectset plugin's service, and both links use this set's WWN and UID.
    HypermediaUtil.addLinkRelationWithMethod("validateedit",
        "provisioning", "volumesetviewservice", "validateupdateset", "PUT",
        "", uriInfo, wrapper, systemWWN, objectSet.getUID());

    HypermediaUtil.addLinkRelationWithMethod("volumeset", "objectset",
        "objectsetservice", "updateset", "PUT", "", uriInfo, wrapper, systemWWN,
        objectSet.getUID());

    final Response resp = okResponse(wrapper);

    return resp;
  }

  /**
   * Builds the dialog data shared by create and edit: every system offered by the logic module,
   * the current system when one is given, a volume query link per domain, and the user's capacity
   * unit.
   */
  private VolumeSetCreateEditDialogDataViewWrapperV1 getCommonDialogData(String apiVersion,
      String sessionToken, UriInfo uriInfo, String currentSystemWWN) throws BaseException {
    VolumeSetCreateEditDialogDataViewWrapperV1 wrapper =
        new VolumeSetCreateEditDialogDataViewWrapperV1();
    List<StorageSystemViewV1> systems =
        getLogicModule(apiVersion).getDialogDataForVolumeSetCreate(uriInfo.getBaseUri(), sessionToken);

    wrapper.setSystems(systems);

    wrapper.setCurrentSystemWWN(currentSystemWWN);

    for (StorageSystemViewV1 storageSystem : systems) {
      // The current system name is set only when a listed system's WWN equals currentSystemWWN.
      // With a null WWN, or no match, it stays unset.
      if (currentSystemWWN != null && currentSystemWWN.equals(storageSystem.getSystemWWN())) {
        wrapper.setCurrentSystemName(storageSystem.getName());
      }
      // Each domain object gets its own volume query link, so the client can load candidate
      // volumes per system and domain without building queries.
      for (DomainViewV1 domain : storageSystem.getDomains()) {
        String domainName = domain.getDomain();

        String filterTemplate = "?fields=name,delimitedSetNames,policyOneHost,size,delimitedExportedTo";

        // A null domain or the sentinel value both produce the domain-is-null query. Any other
        // name is put into the domain eq filter.
        if (domainName != null && !domainName.equals("DOMAIN_###_NONE")) {
          filterTemplate += "&query=domain eq '{domainName}' AND policySystem eq 'false'";
          HypermediaUtil.addLinkRelation("provisioning",
              "volumeviewservice", "volumes", filterTemplate, uriInfo, domain,
              storageSystem.getSystemWWN(), domainName);
        } else {
          filterTemplate += "&query=domain is null AND policySystem eq 'false'";
          HypermediaUtil.addLinkRelation("provisioning",
              "volumeviewservice", "volumes", filterTemplate, uriInfo, domain,
              storageSystem.getSystemWWN());
        }
      }
    }
    // The capacity unit is read through the overload that takes uriInfo, with GiB as the fallback.
    CapacityUnit userCapacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
        "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
    wrapper.setCapacityUnit(userCapacityUnit);

    return wrapper;
  }

  @Path("/systems/{SystemWWN}/sets/{ObjectSetUID}/validateupdate")
  @PUT
  @Produces("application/json;charset=UTF-8")
  @Consumes("application/json;charset=UTF-8")
  @RegisterLinkRelation("validateupdateset")
  public Response validateUpdateObjectSet(@HeaderParam("X-API-Version") String apiVersion,
      @HeaderParam("Authorization") String sessionToken,
      @PathParam("SystemWWN") String systemWWN, @PathParam("ObjectSetUID") String objectSetUID,
      JsonActionParameters<ObjectSetUpdateV1> parameters, @Context UriInfo uriInfo)
          throws BaseException {

    // The logic module carries out the validation for the proposed update of this set and returns
    // its result.
    VolumeSetValidateWrapperV1 wrapper = getLogicModule(apiVersion).validateUpdateVolumeSet(
        uriInfo.getBaseUri(), sessionToken, systemWWN, objectSetUID, parameters);

    ObjectRepresentation<VolumeSetValidateWrapperV1> representation =
        new ObjectRepresentation<VolumeSetValidateWrapperV1>(wrapper, uriInfo);

    // The result is passed through ObjectRepresentation with uriInfo, and only its object is
    // returned as the body.
    return okResponse(representation.getObject());
  }

  @Path("/dialogdata/createvcopy")
  @GET
  @Produces("application/json;charset=UTF-8")
  @RegisterLinkRelation("dialogdatacreateconsistencygroupvcopy")
  public Response getCreateConsistencyGroupVCopyDialogData(
      @HeaderParam("X-API-Version") String apiVersion,
      @HeaderParam("Authorization") String sessionToken,
      @MatrixParam("uids") String uids, @Context UriInfo uriInfo) throws BaseException {

    // Unlike the delete dialog, a missing uids parameter is not rejected here. A null list goes to
    // the permission check, and the raw uids string goes to the validator and the logic module.
    List<String> uidsList = null;
    if (uids != null) {
      uidsList = Arrays.asList(uids.split(","));
    }

    // The caller needs the virtual-copy-create right on the listed sets.
    SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null,
        null, uidsList, TPDOperation.VCOPY_CREATE);

    VolumeSetVCopyValidator validator =
        new VolumeSetVCopyValidator(uriInfo.getBaseUri(), sessionToken, uids);
    // The validator runs before the dialog data is built. Its failure messages are placed on the
    // returned wrapper, so the client sees them alongside the dialog data.
    validator.validate();

    VolumeSetCreateConsistencyGroupVCopyDialogDataViewV1 wrapper = getLogicModule(apiVersion)
        .getCreateConsistencyGroupVCopyDialogData(uriInfo.getBaseUri(), sessionToken, uids);

    wrapper.setFailureMessages(validator.getFailureMessages());

    // The domains map is keyed by system WWN. Each domain gets a volumesets link to
    // getAllOnSystemAndDomain for its own system and domain name.
    for (Map.Entry<String, List<CreateEditVolumeDomainV1>> storageSystem : wrapper.getDomains()
        .entrySet()) {
      for (CreateEditVolumeDomainV1 domain : storageSystem.getValue()) {
        String domainName = domain.getDomain();

        HypermediaUtil.addLinkRelation("provisioning",
            "volumesetviewservice", "volumesets", uriInfo, domain, storageSystem.getKey(),
            domainName);
      }
    }
    final Response resp = okResponse(wrapper);

    return resp;
  }

  @Path("/systems/{SystemWWN}/sets/{VolumeSetUID}/exports")
  @GET
  @Produces("application/json;charset=UTF-8")
  @RegisterLinkRelation("volumesetexports")
  public Response getVolumeSetExports(@HeaderParam("X-API-Version") String apiVersion,
      @HeaderParam("Authorization") String sessionToken,
      @PathParam("SystemWWN") String systemWWN, @PathParam("VolumeSetUID") String volumeSetUID,
      @Context UriInfo uriInfo) throws BaseException {
    // Export rows for this set come from the logic module. The ChrpFilter then applies the
    // request's query options before the collection response is built.
    List<VolumeExportViewV1> wrappers = getLogicModule(apiVersion).getVolumeSetExports(
        uriInfo.getBaseUri(), sessionToken, systemWWN, volumeSetUID);

    FilterableViewCollection<VolumeExportViewV1> collection = new FilterableViewCollection<VolumeExportViewV1>(
        wrappers, VolumeExportViewV1.class).filter(new ChrpFilter(uriInfo));
    final Response resp = buildResponse(collection, uriInfo);

    return resp;

  }

  @Path("/systems/{SystemWWN}/sets/{VolumeSetUID}/exportValues")
  @GET
  @Produces("application/json;charset=UTF-8")
  @RegisterLinkRelation("volumesetexportvalues")
  public Response getVolumeSetExportValues(@HeaderParam("X-API-Version") String apiVersion,
      @HeaderParam("Authorization") String sessionToken,
      @PathParam("SystemWWN") String systemWWN, @PathParam("VolumeSetUID") String volumeSetUID,
      @Context UriInfo uriInfo) throws BaseException {
    // Uses the same export lookup as getVolumeSetExports but returns only host names.
    List<VolumeExportViewV1> wrappers = getLogicModule(apiVersion).getVolumeSetExports(
        uriInfo.getBaseUri(), sessionToken, systemWWN, volumeSetUID);

    List<String> exportList = new ArrayList<>();
    // The result holds at most one host name, the first export's. An empty list comes back when
    // there are no exports, when the first entry is null, or when its host name is empty.
    if (!TPDCollectionUtil.nullOrEmpty(wrappers) && wrappers.get(0) != null
        && StringUtils.isNotEmpty(wrappers.get(0).getHostName())) {
      exportList.add(wrappers.get(0).getHostName());
    }
    final Response resp = okResponse(exportList);

    return resp;
  }

  @Path("/systems/{SystemWWN}/sets/{VolumeSetUID}/mapindex")
  @GET
  @Produces("application/json;charset=UTF-8")
  public Response getMapIndex(@HeaderParam("X-API-Version") String apiVersion,
      @HeaderParam("Authorization") String sessionToken,
      @PathParam("SystemWWN") String systemWWN, @PathParam("VolumeSetUID") String volumeSetUID,
      @QueryParam("childLimit") @DefaultValue("20") Integer childLimit,
      @Context UriInfo uriInfo) throws BaseException {
    // The map index takes the user's volume capacity unit and childLimit, which defaults to 20
    // when the query parameter is absent.
    final CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
        "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);

    final DeviceMapIndex mapIndex =
        getLogicModule(apiVersion).getVolumeSetMapIndex(uriInfo, sessionToken, systemWWN,
            volumeSetUID, childLimit, capacityUnit);
    final ObjectRepresentation<DeviceMapIndex> representation =
        new ObjectRepresentation<>(mapIndex, uriInfo);

    return okResponse(representation.getObject());
  }

}
