/*
 * Serves template data shaped for the UI by extending TemplateRestV1 and overriding its
 * logic-module lookup, link class and collection building, so those lookups resolve to
 * TemplateViewLogic and this service's name. List endpoints fetch template wrappers from the logic
 * module and filter them with ChrpFilter from the request URI. Each remaining member then gets a
 * capacity unit if it is a virtual volume template, plus hypermedia links. Most links are added
 * only when the session does not ask for no extra fields and the user is authorized for the
 * matching operation. Dialog-data and validation endpoints check TEMPLATE_SET permission first,
 * then delegate to the logic module. The delete-info endpoint resolves a stored list of selected
 * IDs and offers a delete link only for IDs the logic module reports as deletable.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import com.hp.tpd.foundation.intercomm.ListCommunicator;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.foundation.web.v1.model.lists.ListV1;
import com.hp.tpd.provisioning.uiview.logic.interfaces.TemplateViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.template.TemplateMultipleDeleteInfoV1;
import com.hp.tpd.provisioning.uiview.v1.model.template.TemplateVolumeDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.template.TemplateVolumeValidationV1;
import com.hp.tpd.provisioning.web.v1.model.template.TemplateCreateEditVolumeV1;
import com.hp.tpd.provisioning.web.v1.model.template.TemplateV1;
import com.hp.tpd.provisioning.web.v1.service.TemplateRestV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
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
import com.hp.tpd.share.web.wrappers.list.WrappersListUtil;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.provisioning.TPDTemplate;
import com.tpd.inform.data.provisioning.TPDTemplateType;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;

/**
 * The registered service name and the path both match the "templateviewservice" string that the
 * link builders below use as the target service.
 */
@RegisterService("templateviewservice")
@Path("/templateviewservice")
public class TemplateViewRestV1 extends TemplateRestV1 {

    /**
     * LogicModuleNotFoundException is declared here only because the superclass constructor can
     * throw it.
     */
    public TemplateViewRestV1() throws LogicModuleNotFoundException {
        super();
    }

    /**
     * The return type narrows to TemplateViewLogic, so the endpoints below can call view-only
     * methods such as the dialog-data and validation calls without casting.
     */
    @Override
    protected TemplateViewLogic getLogicModule(String apiVersion)
            throws BaseException
    {
        return ServerResource.getLogicModule(apiVersion, TemplateViewLogic.class);
    }

    @Override
    protected Class<?> getLinkClass()
    {
        return TemplateViewRestV1.class;
    }

    @Override
    protected String getLinkClassName()
    {
        return "templateviewservice";
    }

    @Override
    protected FilterableViewCollection<TemplateV1> getFilterableCollection(
            List<TemplateV1> wrappers, String sessionToken, UriInfo uriInfo)
                    throws BaseException
    {
        // Filtering runs before any links or units are added, so only templates that pass the
        // ChrpFilter from the query string are decorated.
        FilterableViewCollection<TemplateV1> collection = new FilterableViewCollection<>(wrappers,
                TemplateV1.class)
                        .filter(new ChrpFilter(uriInfo));

        // add a few more invariant links to the entity
        addTemplateHypermediaLinks((BaseHypermedia) collection.getEntity(), uriInfo);

        // Each member gets the same treatment that getSingle gives a single template: unit first,
        // then links.
        for (TemplateV1 template : collection.getMembers()) {

            setCapacityUnits(template, uriInfo);

            addTemplateLinks(template, sessionToken, uriInfo);
        }

        return collection;
    }

    /**
     * The self link is always added, whatever the session flags or permissions; all other links
     * depend on noExtraFields being false and on a per-template authorization check. TEMPLATE_SET
     * unlocks six create, update and validation links, and TEMPLATE_REMOVE unlocks two delete
     * links.
     */
    private void addTemplateLinks(TemplateV1 wrapper, String sessionToken, UriInfo uriInfo)
            throws BaseException
    {
        // The system WWN and UID fill the two path variables of getSingle's
        // "/systems/{SystemWWN}/templates/{TemplateUID}" route, registered under the "template"
        // relation.
        HypermediaUtil.addLinkRelation("self", "provisioning", getLinkClassName(),
                "template", "", uriInfo, wrapper,
                wrapper.getSystemWWN(), wrapper.getUID());

        // The flag is read from the data store for the current request session, so one client can
        // ask for lean responses without affecting others.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {

            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.TEMPLATE_SET))
            {

                // Unlike the collection-level link in getAllViewTemplates, this one carries the
                // template's UID as the templateUID query value, so the dialog data is tied to
                // this template.
                HypermediaUtil.addLinkRelation("provisioning", "templateviewservice",
                        "dialogdatacreatetemplatevolume", "?templateUID={uid}",
                        uriInfo, wrapper, wrapper.getUID());

                HypermediaUtil.addLinkRelation("provisioning", "templateviewservice",
                        "dialogdataupdatetemplatevolume", "?templateUID={uid}",
                        uriInfo, wrapper, wrapper.getUID());

                // Creation is not tied to an existing template, so this validation link gets an
                // empty query template and no UID.
                HypermediaUtil.addLinkRelationWithMethod("provisioning", "templateviewservice",
                        "validatecreatetemplatevolume", "POST", "",
                        uriInfo, wrapper);

                HypermediaUtil.addLinkRelationWithMethod("provisioning", "templateviewservice",
                        "validateedittemplatevolume", "POST",
                        "?templateUID={uid}",
                        uriInfo, wrapper, wrapper.getUID());

                HypermediaUtil.addLinkRelationWithMethod("provisioning",
                        "templateservice", "createtemplatevolume",
                        "POST",
                        "", uriInfo, wrapper);

                // This overload takes no query-string argument; the WWN and UID are passed as path
                // values for the PUT update on templateservice.
                HypermediaUtil.addLinkRelationWithMethod("provisioning",
                        "templateservice", "updatetemplatevolume",
                        "PUT", uriInfo,
                        wrapper,
                        wrapper.getSystemWWN(), wrapper.getUID());
            }

            if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.TEMPLATE_REMOVE))
            {
                HypermediaUtil.addLinkRelation("provisioning", "templateviewservice",
                        "dialogdatadeletetemplate", uriInfo,
                        wrapper,
                        wrapper.getUID());

                // The DELETE on templateservice is offered only to users who can remove templates.
                HypermediaUtil.addLinkRelationWithMethod("list", "provisioning",
                        "templateservice", "deletemultipletemplates",
                        "DELETE", "", uriInfo,
                        wrapper);
            }
        }
    }

    /**
     * Adds collection-level links to the metaservice build and available-version resources, but
     * only when the session allows extra fields.
     */
    private void addTemplateHypermediaLinks(BaseHypermedia templates, UriInfo uriInfo)
            throws BaseException
    {

        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            HypermediaUtil.addLinkRelation("provisioning", "metaservice",
                    "buildversion", uriInfo, templates);

            HypermediaUtil.addLinkRelation("provisioning", "metaservice",
                    "availableversions", uriInfo, templates);
        }

    }

    /**
     * Only VV templates get a unit, read from the user's "dataformat-capacitydisplay-volumes"
     * preference with GiB passed as the fallback; other template types are left untouched.
     */
    private void setCapacityUnits(TemplateV1 template, UriInfo uriInfo)
    {
        if (isVirtualVolumeTemplate(template)) {
            CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                    "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
            template.setCapacityUnit(capacityUnit);
        }
    }

    private Boolean isVirtualVolumeTemplate(TemplateV1 template)
    {
        return template.getApiObject().getType() == TPDTemplateType.VV;
    }

    @GET
    @Path("/systems/{SystemWWN}/templates/{TemplateUID}")
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("template")
    public Response getSingle(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("TemplateUID") String templateUID,
            @Context UriInfo uriInfo)
                    throws BaseException
    {

        // A single template is not passed through ChrpFilter, but it still gets the same unit and
        // link decoration as list members.
        TemplateV1 template = getLogicModule(apiVersion)
                .getTemplateWrapperBySystemByUID(uriInfo.getBaseUri(), sessionToken, systemWWN,
                        templateUID);

        setCapacityUnits(template, uriInfo);

        addTemplateLinks(template, sessionToken, uriInfo);

        ObjectRepresentation<TemplateV1> representation = new ObjectRepresentation<>(template,
                uriInfo);

        return okResponse(representation.getObject());
    }

    @GET
    @Path("/templates")
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("templates")
    @IndexResourceForSearch(searchGroup = "SSMC", category = "templates", returnType = TemplateV1.class)
    public Response getAllViewTemplates(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @Context UriInfo uriInfo) throws BaseException
    {

        // The logic call passes the base URI and session token with no system WWN, so this list is
        // not narrowed to one system.
        List<TemplateV1> wrappers = getLogicModule(apiVersion)
                .getTemplateWrappers(uriInfo.getBaseUri(), sessionToken);

        FilterableViewCollection<TemplateV1> collection = getFilterableCollection(wrappers,
                sessionToken, uriInfo);

        // buildResponse comes from the superclass; collection-level links are then added to its
        // entity, which is cast to BaseHypermedia for that purpose.
        Response resp = buildResponse(collection, uriInfo);
        BaseHypermedia templates = (BaseHypermedia) resp.getEntity();

        // Because of the && short-circuit, the authorization call is skipped entirely when the
        // session wants no extra fields.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()
                && SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                        TPDOperation.TEMPLATE_SET)) {

            // This create-dialog link has no templateUID query, so a call through it reaches
            // getCreateTemplateVolumeDialogData with a null templateUID.
            HypermediaUtil.addLinkRelation("provisioning", "templateviewservice",
                    "dialogdatacreatetemplatevolume", uriInfo, templates);

            HypermediaUtil.addLinkRelationWithMethod("provisioning", "templateviewservice",
                    "validatecreatetemplatevolume", "POST", "", uriInfo,
                    templates);

            HypermediaUtil.addLinkRelationWithMethod("provisioning",
                    "templateservice", "createtemplatevolume",
                    "POST", "", uriInfo,
                    templates);

        }

        return resp;
    }

    @GET
    @Path("/systems/{SystemWWN}/templates")
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("templatesforsystem")
    public Response getAllSystemTemplates(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo) throws BaseException
    {

        // Unlike getAllViewTemplates, this per-system list adds no collection-level create links
        // after building the response.
        List<TemplateV1> wrappers = getLogicModule(apiVersion).getTemplateWrappersBySystem(
                uriInfo.getBaseUri(), sessionToken, systemWWN);

        FilterableViewCollection<TemplateV1> collection = getFilterableCollection(wrappers,
                sessionToken, uriInfo);

        return buildResponse(collection, uriInfo);
    }
    @GET
    @Path("/templates/dialogdata/createvolume")
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("dialogdatacreatetemplatevolume")
    public Response getCreateTemplateVolumeDialogData(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @QueryParam("templateUID") String templateUID,
            @Context UriInfo uriInfo)
                    throws BaseException
    {

        // The permission check runs before the logic module is reached, with the three middle
        // arguments left null.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken,
                null, null, null, TPDOperation.TEMPLATE_SET);

        // templateUID is passed through unchecked; it is null when the client used the
        // collection-level link, and set when it used a per-template link.
        TemplateVolumeDialogDataV1 wrapper = getLogicModule(apiVersion)
                .getCreateTemplateVolumeDialogData(uriInfo.getBaseUri(), sessionToken, templateUID);

        ObjectRepresentation<TemplateVolumeDialogDataV1> representation = new ObjectRepresentation<>(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    @GET
    @Path("/templates/dialogdata/editvolume")
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("dialogdataupdatetemplatevolume")
    public Response getEditTemplateVolumeDialogData(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @QueryParam("templateUID") String templateUID,
            @Context UriInfo uriInfo)
                    throws BaseException
    {

        // Same TEMPLATE_SET gate as the create dialog, since editing uses the same operation.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken,
                null, null, null, TPDOperation.TEMPLATE_SET);

        TemplateVolumeDialogDataV1 wrapper = getLogicModule(apiVersion)
                .getEditTemplateVolumeDialogData(uriInfo.getBaseUri(), sessionToken, templateUID);

        ObjectRepresentation<TemplateVolumeDialogDataV1> representation = new ObjectRepresentation<>(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    @POST
    @Path("/templates/validatecreatevolume")
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("validatecreatetemplatevolume")
    public Response validateCreateTemplateVolume(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            JsonActionParameters<TemplateCreateEditVolumeV1> parameters,
            @Context UriInfo uriInfo)
                    throws BaseException
    {

        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken,
                null, null, null, TPDOperation.TEMPLATE_SET);

        // StringUtils.isEmpty rejects both a missing value and "", giving a 400 with
        // Provisioning.0020 and the field name. systemWWN is checked before name, so when both are
        // missing only systemWWN is reported.
        if (StringUtils.isEmpty((String) parameters.getValue("systemWWN"))) {
            throw new BaseException("Missing required parameter", 400)
                    .setExtendedErrorMessage("Provisioning.0020",
                            "systemWWN");

        }

        if (StringUtils.isEmpty((String) parameters.getValue("name"))) {
            throw new BaseException("Missing required parameter", 400)
                    .setExtendedErrorMessage("Provisioning.0020",
                            "name");

        }

        // Read again after the checks, so it is known to be non-empty when passed to the logic
        // module.
        String systemWWN = (String) parameters.getValue("systemWWN");

        TemplateVolumeValidationV1 wrapper = getLogicModule(apiVersion)
                .validateCreateTemplateVolume(uriInfo.getBaseUri(), sessionToken, systemWWN,
                        parameters);

        ObjectRepresentation<TemplateVolumeValidationV1> representation = new ObjectRepresentation<>(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    @POST
    @Path("/templates/validateeditvolume")
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("validateedittemplatevolume")
    public Response validateEditTemplateVolume(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @QueryParam("templateUID") String templateUID,
            JsonActionParameters<TemplateCreateEditVolumeV1> parameters,
            @Context UriInfo uriInfo)
                    throws BaseException
    {

        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken,
                null, null, null, TPDOperation.TEMPLATE_SET);

        // Unlike create validation, no parameters are checked here; templateUID and the body go to
        // the logic module as received.
        TemplateVolumeValidationV1 wrapper = getLogicModule(apiVersion)
                .validateEditTemplateVolume(uriInfo.getBaseUri(), sessionToken, templateUID,
                        parameters);

        ObjectRepresentation<TemplateVolumeValidationV1> representation = new ObjectRepresentation<>(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    @GET
    @Path("/templates/dialogdata/delete")
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("dialogdatadeletetemplate")
    public Response getMultiTemplateDeleteInfo(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @QueryParam("listUid") String listUid,
            @Context UriInfo uriInfo)
                    throws BaseException
    {

        // listUid refers to a list of selected template IDs stored on the server; without it there
        // is nothing to delete, so the call fails with a 400 naming "listUid".
        if (StringUtils.isEmpty(listUid)) {
            throw new BaseException("Missing required parameter", 400)
                    .setExtendedErrorMessage("Provisioning.0020",
                            "listUid");
        }

        // The list is fetched using the full request URI, not the base URI that the logic calls
        // use.
        ListV1 selectedItemsList = ListCommunicator.getList(uriInfo.getRequestUri(), listUid);
        List<String> ids = selectedItemsList.getMembers();

        // A null or empty member list is treated as a failed lookup and gives a 400 with
        // Provisioning.0037, so the logic module always gets at least one ID.
        if (ids == null || ids.size() == 0) {
            throw new BaseException("Failed to get uids of the selected objects",
                    400).setExtendedErrorMessage("Provisioning.0037");
        }
        TemplateMultipleDeleteInfoV1 wrapper = getLogicModule(apiVersion)
                .getMultiTemplateDeleteInfo(uriInfo.getBaseUri(), sessionToken, ids);

        // Links are added before the emptiness check, so they are dropped when the method returns
        // 204.
        addTemplateDeleteLinks(uriInfo, ids, wrapper);

        // When the logic module returns no delete info for any selected ID, the response is 204 No
        // Content rather than an empty object.
        if (wrapper.getTemplateDeleteInfo().isEmpty()) {
            return noContentResponse();
        }

        ObjectRepresentation<TemplateMultipleDeleteInfoV1> representation = new ObjectRepresentation<>(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    private void addTemplateDeleteLinks(UriInfo uriInfo, List<String> ids,
            TemplateMultipleDeleteInfoV1 wrapper) throws BaseException
    {

        // The caller has already rejected an empty ids list, so this condition holds on every call
        // from getMultiTemplateDeleteInfo.
        if (!ids.isEmpty()) {
            String filterTemplate = ";id={uids}";
            // Only IDs the logic module reports as deletable go into the string that replaces
            // {uids} in the ";id=" filter. Selected templates that cannot be deleted are therefore
            // left out of the delete link.
            String validUids = WrappersListUtil.makeSingleQuotedCsvString(wrapper
                    .getDeletableIdsList());

            // When no selected template is deletable, the string is null or empty and no delete
            // link is added, so the client is not offered a delete with an empty ID filter.
            if (validUids != null && validUids.length() > 0) {

                HypermediaUtil.addLinkRelationWithMethod("provisioning", "templateviewservice",
                        "deletemultipletemplates",
                        "DELETE", filterTemplate, uriInfo,
                        wrapper, validUids);
            }
        }
    }
}
