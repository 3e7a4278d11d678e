/*
 * Serves a JAX-RS view API under /qosconfigviewservice, extending the base QoS config REST
 * service. QoS config wrappers, dialog data and map indexes come from a version-specific
 * QoSConfigViewLogic module, get hypermedia links, and are returned as JSON. List endpoints pass
 * wrappers through getFilterableCollection, which applies a ChrpFilter built from the request URI
 * and then calls addQoSConfigLinks on each remaining member before buildResponse runs. Per-item
 * and collection action links depend on SessionCommunicator authorising the matching TPDOperation,
 * and are skipped entirely when the client session data asks for no extra fields. Dialog-data
 * endpoints check permissions first, then load data, then attach links to qosconfigservice
 * operations.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import com.hp.tpd.foundation.intercomm.ListCommunicator;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.foundation.web.v1.model.lists.ListV1;
import com.hp.tpd.provisioning.uiview.logic.interfaces.QoSConfigViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.qos.QoSConfigDeleteDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.qos.QoSConfigDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.qos.QoSConfigEnableDisableDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.qos.QoSConfigUpdateDialogDataV1;
import com.hp.tpd.provisioning.web.v1.model.qos.QoSConfigV1;
import com.hp.tpd.provisioning.web.v1.service.QoSConfigRestV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.search.IndexResourceForSearch;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.list.WrappersListUtil;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.exception.TPDException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

@Path("/qosconfigviewservice")
@RegisterService("qosconfigviewservice")
public class QoSConfigViewRestV1 extends QoSConfigRestV1 {

    public QoSConfigViewRestV1() throws LogicModuleNotFoundException {

    }

    /**
     * Narrows the return type to QoSConfigViewLogic, so the view-only calls in this class need no
     * cast. The module is looked up per request from the X-API-Version header value.
     */
    @Override
    protected QoSConfigViewLogic getLogicModule(String apiVersion) throws BaseException {
        return ServerResource.getLogicModule(apiVersion,
                QoSConfigViewLogic.class);
    }

    /**
     * Filtering runs before linking, so links are built only for wrappers that survive the
     * ChrpFilter built from the request URI. The returned collection is the filtered one, not the
     * input list.
     */
    @Override
    protected FilterableViewCollection<QoSConfigV1> getFilterableCollection(
            List<QoSConfigV1> wrappers, String sessionToken, UriInfo uriInfo) throws BaseException {
        FilterableViewCollection<QoSConfigV1> collection = new FilterableViewCollection<>(wrappers,
                QoSConfigV1.class).filter(new ChrpFilter(uriInfo));

        for (QoSConfigV1 wrapper : collection.getMembers()) {
            addQoSConfigLinks(wrapper, sessionToken, uriInfo);
        }
        return collection;
    }

    @Override
    protected void addQoSConfigLinks(QoSConfigV1 wrapper, String sessionToken, UriInfo uriInfo)
            throws BaseException {
        // This self link to the view service's qosconfig resource, filled from the system WWN and
        // UID, is added even when the session asks for no extra fields. Everything inside the
        // guard below is skipped in that case.
        HypermediaUtil.addLinkRelation("self", "provisioning", "qosconfigviewservice", "qosconfig",
                "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());

        super.addQoSConfigLinks(wrapper, sessionToken, uriInfo);

        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {

            // Each authorisation check runs once per wrapper, so a list of N configs can cost up
            // to 3N SessionCommunicator calls. The create links carry no item values, because
            // creation is not tied to an existing config.
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.QOS_CREATE)) {
                HypermediaUtil.addLinkRelation("provisioning", "qosconfigviewservice",
                        "dialogdatacreateqosconfig", uriInfo, wrapper);

                // link to qosconfigservice
                HypermediaUtil.addLinkRelationWithMethod("qosconfigs", "provisioning",
                        "qosconfigservice", "createqosconfig", "POST", "", uriInfo, wrapper);
            }
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.QOS_REMOVE)) {
                // Removal permission yields three links: the delete dialog for this UID, a DELETE
                // link for this config keyed by WWN and UID, and a "list" DELETE link with no item
                // values for deleting several configs.
                HypermediaUtil.addLinkRelation("provisioning", "qosconfigviewservice",
                        "dialogdatadeleteqosconfig", uriInfo, wrapper, wrapper.getUID());

                // link to qosconfigservice delete a single qosconfig
                HypermediaUtil.addLinkRelationWithMethod("self", "provisioning",
                        "qosconfigservice", "deleteqosconfigs", "DELETE", "", uriInfo, wrapper,
                        wrapper.getSystemWWN(), wrapper.getUID());
                // link to delete multiple qosconfigs
                HypermediaUtil.addLinkRelationWithMethod("list", "provisioning",
                        "qosconfigservice", "deleteqosconfigs", "DELETE", "", uriInfo, wrapper);

            }
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.QOS_MODIFY)) {
                // The "?qosConfigUID={uid}" template supplies the qosConfigUID query parameter
                // that getDialogDataForQoSConfigUpdate reads.
                HypermediaUtil.addLinkRelation("provisioning", "qosconfigviewservice",
                        "dialogdataupdateqosconfig", "?qosConfigUID={uid}", uriInfo, wrapper,
                        wrapper.getUID());
                HypermediaUtil.addLinkRelationWithMethod("self", "provisioning",
                        "qosconfigservice", "updateqosconfig", "PUT", "", uriInfo, wrapper,
                        wrapper.getSystemWWN(), wrapper.getUID());
                // The enable/disable dialog link gets this config's UID, while
                // getDialogDataForQoSConfigEnableDisable reads a "uids" matrix parameter.
                HypermediaUtil.addLinkRelation("provisioning", "qosconfigviewservice",
                        "dialogdataenabledisableqosconfig", uriInfo, wrapper, wrapper.getUID());
                // Only the action that changes the current state is offered. For example, a config
                // whose getEnable() is true gets only the disableqosconfig link, and a disabled
                // one gets only enableqosconfig.
                if (wrapper.getEnable()) {
                    HypermediaUtil.addLinkRelationWithMethod("provisioning", "qosconfigservice",
                            "disableqosconfig", "POST", "", uriInfo, wrapper,
                            wrapper.getSystemWWN(), wrapper.getUID());
                } else {
                    HypermediaUtil.addLinkRelationWithMethod("provisioning", "qosconfigservice",
                            "enableqosconfig", "POST", "", uriInfo, wrapper,
                            wrapper.getSystemWWN(), wrapper.getUID());
                }
            }

            // getTargetType() must be non-null here because equalsIgnoreCase is called on it. A
            // volume set target needs a non-null target UID, a domain target uses the target name,
            // and a system target needs only the WWN. Any other target type gets no target link.
            if (wrapper.getTargetType().equalsIgnoreCase("Virtual Volume Set")
                    && wrapper.getTargetUid() != null) {
                // {targetId} is filled with the target UID, so the linked volume-set view is
                // queried for the one set this config applies to.
                String filterTemplate = "?query=uid EQ '{targetId}'";
                HypermediaUtil.addLinkRelation("provisioning", "volumesetviewservice", "sets",
                        filterTemplate, uriInfo, wrapper, wrapper.getSystemWWN(),
                        wrapper.getTargetUid());
            } else if (wrapper.getTargetType().equalsIgnoreCase("Domain")) {
                // {domainName} is filled from getTargetName(), so the volume view lists volumes in
                // that domain.
                String vvFilterTemplate = "?query=domain EQ '{domainName}'";
                HypermediaUtil.addLinkRelation("volumes", "provisioning", "volumeviewservice",
                        "volumes", vvFilterTemplate, uriInfo, wrapper, wrapper.getSystemWWN(),
                        wrapper.getTargetName());
            } else if (wrapper.getTargetType().equalsIgnoreCase("System")) {
                HypermediaUtil.addLinkRelation("volumes", "provisioning", "volumeviewservice",
                        "volumesqosallothers", "", uriInfo, wrapper, wrapper.getSystemWWN());
            }
            // The parent system link is added for every target type, as long as extra fields are
            // enabled.
            HypermediaUtil.addParent("system", "systemviewservice", "system", "", uriInfo, wrapper,
                    wrapper.getSystemWWN());
        }
    }

    @Override
    protected Class<?> getLinkClass() {
        return QoSConfigViewRestV1.class;
    }

    @GET
    @Path("/qosconfigs")
    @Produces({
            "application/json;charset=UTF-8"
    })
    @RegisterLinkRelation("qosconfigs")
    @IndexResourceForSearch(
            returnType = QoSConfigV1.class,
            category = "qos-configs",
            searchGroup = "SSMC")
    public Response getAll(
            @HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam(value = "Authorization") String sessionToken,
            @QueryParam("listUID") String listUID,
            @Context UriInfo uriInfo
            ) throws BaseException {

        // Wrappers are fetched for all systems visible to the session. When listUID is given,
        // ListCommunicator narrows them to that stored list before filtering and linking.
        List<QoSConfigV1> wrappers = getLogicModule(apiVersion).getQoSConfigWrappers(
                uriInfo.getBaseUri(), sessionToken);
        if (listUID != null) {
            wrappers = ListCommunicator.getList(uriInfo.getRequestUri(), listUID, wrappers);
        }
        FilterableViewCollection<QoSConfigV1> collection = this.getFilterableCollection(wrappers,
                sessionToken, uriInfo);
        // buildResponse runs on the already filtered and linked collection. Collection-level links
        // are then attached to the response entity.
        Response resp = this.buildResponse(collection, uriInfo);
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            // The cast relies on buildResponse returning a BaseHypermedia entity. Any other entity
            // type would throw ClassCastException here.
            BaseHypermedia qosConfigs = (BaseHypermedia) resp.getEntity();
            HypermediaUtil.addLinkRelation("provisioning", "metaservice",
                    "buildversion", uriInfo, qosConfigs);
            HypermediaUtil.addLinkRelation("provisioning", "metaservice",
                    "availableversions", uriInfo, qosConfigs);
            // These create links repeat the ones put on each item, so a client can still find them
            // when the filtered list is empty.
            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.QOS_CREATE)) {
                HypermediaUtil.addLinkRelation("provisioning", "qosconfigviewservice",
                        "dialogdatacreateqosconfig", uriInfo, qosConfigs);
                // link to qosconfigservice
                HypermediaUtil.addLinkRelationWithMethod("qosconfigs", "provisioning",
                        "qosconfigservice", "createqosconfig", "POST", "", uriInfo, qosConfigs);
            }
        }
        return resp;
    }

    @GET
    @Path("/systems/{SystemWWN}/qosconfigs")
    @Produces({
            "application/json;charset=UTF-8"
    })
    @RegisterLinkRelation("qosconfigsforsystem")
    public Response getSystemAll(@HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam(value = "Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo)
            throws BaseException {

        // Same pipeline as getAll but scoped to one system WWN. There is no listUID narrowing and
        // there are no collection-level links.
        List<QoSConfigV1> wrappers = getLogicModule(apiVersion).getQoSConfigWrappers(
                uriInfo.getBaseUri(), sessionToken, systemWWN);
        FilterableViewCollection<QoSConfigV1> collection = this.getFilterableCollection(wrappers,
                sessionToken, uriInfo);
        Response resp = this.buildResponse(collection, uriInfo);
        return resp;
    }

    @Override
    @GET
    @Path("/systems/{SystemWWN}/qosconfigs/{QoSConfigUID}")
    @Produces({
            "application/json;charset=UTF-8"
    })
    @RegisterLinkRelation("qosconfig")
    public Response getSingle(@HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam(value = "Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("QoSConfigUID") String qosConfigUID,
            @Context UriInfo uriInfo) throws BaseException {

        // A single config skips the ChrpFilter step, and links are added to it directly before it
        // is wrapped.
        QoSConfigV1 qos = getLogicModule(apiVersion).getQoSConfigWrapperByUID(uriInfo.getBaseUri(),
                sessionToken, systemWWN, qosConfigUID);
        // add wrapper links
        addQoSConfigLinks(qos, sessionToken, uriInfo);
        ObjectRepresentation<QoSConfigV1> representation = new ObjectRepresentation<QoSConfigV1>(
                qos,
                uriInfo);
        return this.okResponse(representation.getObject());
    }

    @GET
    @Path("/dialogdata/create")
    @Produces({
            "application/json;charset=UTF-8"
    })
    @RegisterLinkRelation("dialogdatacreateqosconfig")
    public Response getDialogDataForQoSConfigCreate(
            @HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam(value = "Authorization") String sessionToken,
            @Context UriInfo uriInfo) throws BaseException, TPDException {
        // The null arguments check QoS create permission without naming any specific objects,
        // because nothing exists yet to create against.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null,
                null, TPDOperation.QOS_CREATE);

        QoSConfigDialogDataV1 wrapper = getLogicModule(apiVersion).getDialogDataForQoSConfigCreate(
                uriInfo.getBaseUri(), sessionToken);

        ObjectRepresentation<QoSConfigDialogDataV1> representation = new ObjectRepresentation<QoSConfigDialogDataV1>(
                wrapper,
                uriInfo);
        return this.okResponse(representation.getObject());
    }

    @GET
    @Path("/dialogdata/delete")
    @Produces({
            "application/json;charset=UTF-8"
    })
    @RegisterLinkRelation("dialogdatadeleteqosconfig")
    public Response getDialogDataForQoSConfigDelete(
            @HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam(value = "Authorization") String sessionToken,
            @QueryParam("listUid") String listUid, @Context UriInfo uriInfo)
            throws BaseException, TPDException {

        // StringUtils.isEmpty rejects null and "" but not whitespace. A missing listUid gives a
        // 400 with extended message Provisioning.0020.
        if (StringUtils.isEmpty(listUid)) {
            throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage(
                    "Provisioning.0020", "listUid");

        }
        // The stored list's members are taken as the UIDs the user selected. A null or empty
        // member list gives a 400 with Provisioning.0037.
        ListV1 selectedItemsList = ListCommunicator.getList(uriInfo.getRequestUri(), listUid);

        List<String> uidsList = selectedItemsList.getMembers();
        if (uidsList == null || uidsList.size() == 0) {
            throw new BaseException("Failed to get uids of the selected objects", 400)
                    .setExtendedErrorMessage("Provisioning.0037");
        }

        // Remove permission is checked against the selected UIDs themselves, before any dialog
        // data is loaded.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null,
                uidsList, TPDOperation.QOS_REMOVE);
        QoSConfigDeleteDialogDataV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForQoSConfigDelete(
                        uriInfo.getBaseUri(), sessionToken, uidsList);
        // add wrapper links
        addQoSDeleteLinks(uriInfo, uidsList, wrapper);
        // Links are added before this check, so when no configs resolve they are discarded and a
        // 204 with no body is returned.
        if (wrapper.getQosConfigs().isEmpty()) {
            return this.noContentResponse();
        }
        ObjectRepresentation<QoSConfigDeleteDialogDataV1> representation = new ObjectRepresentation<QoSConfigDeleteDialogDataV1>(
                wrapper,
                uriInfo);

        return this.okResponse(representation.getObject());
    }

    /**
     * The DELETE link uses the UIDs of configs the logic module actually returned, not the
     * requested UIDs. For example, a request for a, b and c that resolves only a and c gets a link
     * built from a and c, joined by WrappersListUtil.makeSingleQuotedCsvString into the
     * ";uids={uids}" matrix template.
     */
    private void addQoSDeleteLinks(UriInfo uriInfo, List<String> uidsList,
            QoSConfigDeleteDialogDataV1 wrapper) throws BaseException {
        if (!uidsList.isEmpty()) {
            String filterTemplate = ";uids={uids}";
            List<String> validUidList = new ArrayList<String>();

            List<QoSConfigV1> qosConfigs = wrapper.getQosConfigs();
            for (QoSConfigV1 qosConfig : qosConfigs) {
                String uid = qosConfig.getUID();
                validUidList.add(uid);

            }
            String validUids = WrappersListUtil.makeSingleQuotedCsvString(validUidList);
            // When no configs resolved, the joined string is null or empty and no delete link is
            // added.
            if (validUids != null && validUids.length() > 0) {
                // link to qosconfigservice for a list
                HypermediaUtil.addLinkRelationWithMethod("provisioning", "qosconfigservice",
                        "deleteqosconfigs", "DELETE", filterTemplate, uriInfo, wrapper, validUids);
            }

        }
    }

    @GET
    @Path("/dialogdata/update")
    @Produces({
            "application/json;charset=UTF-8"
    })
    @RegisterLinkRelation("dialogdataupdateqosconfig")
    public Response getDialogDataForQoSConfigUpdate(
            @HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam(value = "Authorization") String sessionToken,
            @QueryParam("qosConfigUID") String qosConfigUID,
            @Context UriInfo uriInfo) throws BaseException, TPDException {

        // Unlike the delete dialog, qosConfigUID is not checked for presence here. It goes into a
        // one-element list for the modify permission check.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null,
                Arrays.asList(qosConfigUID), TPDOperation.QOS_MODIFY);

        // After loading, the PUT link is built from the dialog wrapper's own system WWN and UID
        // rather than from the request parameter.
        QoSConfigUpdateDialogDataV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForQoSConfigUpdate(
                        uriInfo.getBaseUri(), sessionToken, qosConfigUID);
        // add wrapper links
        // link to updateqosconfig
        HypermediaUtil.addLinkRelationWithMethod("self", "provisioning",
                "qosconfigservice", "updateqosconfig", "PUT", "", uriInfo, wrapper,
                wrapper.getSystemWWN(), wrapper.getUID());

        ObjectRepresentation<QoSConfigUpdateDialogDataV1> objectRepresentation = new ObjectRepresentation<QoSConfigUpdateDialogDataV1>(
                wrapper, uriInfo);
        return this.okResponse(objectRepresentation.getObject());
    }

    @GET
    @Path("/dialogdata/enabledisable")
    @Produces({
            "application/json;charset=UTF-8"
    })
    @RegisterLinkRelation("dialogdataenabledisableqosconfig")
    public Response getDialogDataForQoSConfigEnableDisable(
            @HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam(value = "Authorization") String sessionToken,
            @MatrixParam("uids") String uids, @Context UriInfo uriInfo)
            throws BaseException, TPDException {
        List<String> uidsList;
        // A null or whitespace-only uids matrix parameter gives a 400 with Provisioning.0026.
        // Otherwise WrappersListUtil.asListWithQuotesStripped splits it on commas.
        if (uids == null || uids.trim().isEmpty()) {
            throw new BaseException("Matrix parameter uids is missing", 400).
                    setExtendedErrorMessage("Provisioning.0026", "uids");
        } else {
            uidsList = WrappersListUtil.asListWithQuotesStripped(uids, ",");
        }

        // Modify permission is checked against every requested UID before the dialog data is
        // fetched.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null,
                uidsList, TPDOperation.QOS_MODIFY);

        QoSConfigEnableDisableDialogDataV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForQoSConfigEnableDisable(uriInfo
                        .getBaseUri(), sessionToken, uidsList);
        // Here the emptiness check comes before linking, so no links are built for an empty
        // result, which returns 204.
        if (wrapper.getQosConfigs().isEmpty()) {
            return this.noContentResponse();
        }

        addQoSEnableDisableLinks(uriInfo, wrapper);
        ObjectRepresentation<QoSConfigEnableDisableDialogDataV1> representation = new ObjectRepresentation<QoSConfigEnableDisableDialogDataV1>(
                wrapper, uriInfo);
        return this.okResponse(representation.getObject());
    }

    /**
     * Both the enable and the disable links are added for the whole set, whatever each config's
     * current state, unlike the per-item links, which offer only the opposite action. Both reuse
     * one CSV string of the returned configs' UIDs in the ";uids={uids}" matrix template.
     */
    private void addQoSEnableDisableLinks(UriInfo uriInfo,
            QoSConfigEnableDisableDialogDataV1 wrapper) throws BaseException {
        if (!wrapper.getQosConfigs().isEmpty()) {
            String filterTemplate = ";uids={uids}";
            List<String> uidList = new ArrayList<String>();
            List<QoSConfigV1> qosConfigs = wrapper.getQosConfigs();
            for (QoSConfigV1 qosConfig : qosConfigs) {
                String uid = qosConfig.getUID();
                uidList.add(uid);
            }
            String uids = WrappersListUtil.makeSingleQuotedCsvString(uidList);
            // If the joined UID string is null or empty, neither link is added.
            if (uids != null && uids.length() > 0) {
                // link to enable multiple qoSConfigs
                HypermediaUtil.addLinkRelationWithMethod("provisioning", "qosconfigservice",
                        "enableqosconfigs",
                        "POST", filterTemplate, uriInfo, wrapper, uids);

                // link to disable multiple qoSConfigs
                HypermediaUtil.addLinkRelationWithMethod("provisioning", "qosconfigservice",
                        "disableqosconfigs",
                        "POST", filterTemplate, uriInfo, wrapper, uids);
            }
        }
    }

    /**
     * childLimit defaults to 20 when the query parameter is absent and is passed to the logic
     * module unchanged.
     */
    @GET
    @Path("/systems/{SystemWWN}/qosconfigs/{QoSConfigUID}/mapindex")
    @Produces({
            "application/json;charset=UTF-8"
    })
    public Response getMapIndex(@HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam(value = "Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("QoSConfigUID") String qosConfigUID,
            @QueryParam("childLimit") @DefaultValue("20") Integer childLimit,
            @Context UriInfo uriInfo) throws BaseException {

        // Capacity values use the user's preference stored under
        // "dataformat-capacitydisplay-cpgs", falling back to GiB when none is found.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-cpgs", CapacityUnit.GiB);

        // Unlike the other calls, this one receives the whole UriInfo rather than only the base
        // URI.
        DeviceMapIndex mapIndex = getLogicModule(apiVersion).getQoSConfigMapIndex(uriInfo,
                sessionToken, systemWWN, qosConfigUID, childLimit, capacityUnit);

        ObjectRepresentation<DeviceMapIndex> representation = new ObjectRepresentation<DeviceMapIndex>(
                mapIndex, uriInfo);
        return this.okResponse(representation.getObject());
    }

}
