/*
 * Serves flash cache information for storage systems as JSON: the state of one system, a
 * filterable list of states, and data for a configuration dialog. Each endpoint gets its data from
 * the logic module chosen by the X-API-Version header, using getLogicModule from the inherited
 * FlashCacheRestV1. Every state object is then given hypermedia links by addFlashCacheStateLinks.
 * That method and its three helpers decide which configure, enable, clear and disable actions a
 * client is offered, based on session settings, authorization, mode and policy. Responses are
 * built with the inherited okResponse and buildResponse.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import com.hp.tpd.foundation.intercomm.ListCommunicator;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.provisioning.logic.util.FlashCacheConfigValidator;
import com.hp.tpd.provisioning.uiview.v1.model.flashcache.FlashCacheConfigDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.flashcache.FlashCacheMode;
import com.hp.tpd.provisioning.uiview.v1.model.flashcache.FlashCachePolicy;
import com.hp.tpd.provisioning.uiview.v1.model.flashcache.FlashCacheStateV1;
import com.hp.tpd.provisioning.web.v1.service.FlashCacheRestV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.search.IndexResourceForSearch;
import com.hp.tpd.share.view.menu.LocalizableEnum;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.wrappers.list.WrappersListUtil;
import com.tpd.inform.api.TPDOperation;

import java.util.ArrayList;
import java.util.List;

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

@Path("/flashcacheviewservice")
@RegisterService("flashcacheviewservice")
public class FlashCacheViewRestV1 extends FlashCacheRestV1 {

    /**
     * LogicModuleNotFoundException from the superclass constructor is passed on, so the service
     * cannot be created without a logic module.
     */
    public FlashCacheViewRestV1() throws LogicModuleNotFoundException {
        super();
    }

    /*
     * v1 api methods
     */

    @Path("/{SystemWWN}/flashcachestate")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("flashcachestate")
    public Response getSystemState(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo) throws BaseException {

        // The system WWN from the path is passed unchanged to the logic module, along with the
        // base URI and the session token.
        FlashCacheStateV1 wrapper = getLogicModule(apiVersion).getFlashCacheState(uriInfo.getBaseUri(),
                sessionToken, systemWWN);

        // Links are added to the wrapper before it is wrapped in the representation, so they
        // appear in the returned object.
        addFlashCacheStateLinks(sessionToken, wrapper, uriInfo);

        ObjectRepresentation<FlashCacheStateV1> representation = new ObjectRepresentation<FlashCacheStateV1>(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    @Path("/flashcachestates")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("flashcachestates")
    @IndexResourceForSearch(returnType = FlashCacheStateV1.class, category = "flash-cache", searchGroup = "SSMC")
    public Response getSystemAll(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @MatrixParam("id") String id,
            @QueryParam("listUID") String listUID, @Context UriInfo uriInfo)
            throws BaseException {

        // The id matrix parameter holds a comma-separated list of system WWNs; when it yields no
        // entries, the states of all systems are returned instead.
        List<String> ids = WrappersListUtil.asListWithQuotesStripped(id, ",");
        List<FlashCacheStateV1> wrappers = null;

        if (!ids.isEmpty()) {
            wrappers = new ArrayList<FlashCacheStateV1>();
            // Each requested WWN costs one logic module call, and the results keep the order of
            // the ids.
            for (String systemWWN : ids) {
                wrappers.add(getLogicModule(apiVersion).getFlashCacheState(uriInfo.getBaseUri(),
                        sessionToken, systemWWN));
            }
        } else {
            wrappers = getLogicModule(apiVersion).getAllFlashCacheStates(uriInfo.getBaseUri(),
                    sessionToken);
        }

        // When a listUID is given, ListCommunicator is handed the request URI, the listUID and the
        // current wrappers, and its result replaces the wrappers before filtering.
        if (listUID != null) {
            wrappers = ListCommunicator.getList(uriInfo.getRequestUri(), listUID, wrappers);
        }
        // Filtering comes before link creation, so links and the per-member authorization check
        // run only for the objects that will be returned.
        FilterableViewCollection<FlashCacheStateV1> collection = new FilterableViewCollection<FlashCacheStateV1>(
                wrappers, FlashCacheStateV1.class).filter(new ChrpFilter(uriInfo));
        // The enum values are registered so the localized mode and policy fields can be filtered;
        // the arrays must list every value those fields can hold.
        collection.addFilterableEnum("localizedMode", new LocalizableEnum[] {
                FlashCacheMode.SIMULATION, FlashCacheMode.STANDARD, FlashCacheMode.NOT_CONFIGURED,
                FlashCacheMode.NOT_SUPPORTED });
        collection.addFilterableEnum("localizedSystemPolicy", new LocalizableEnum[] {
                FlashCachePolicy.ENABLED, FlashCachePolicy.CLEAR, FlashCachePolicy.DISABLED });

        for (FlashCacheStateV1 wrapper : collection.getMembers()) {
            addFlashCacheStateLinks(sessionToken, wrapper, uriInfo);
        }

        Response resp = buildResponse(collection, uriInfo);
        return resp;
    }

    /**
     * Every wrapper gets a self link that points back to the single-state endpoint, built from its
     * own WWN.
     */
    private void addFlashCacheStateLinks(String sessionToken, FlashCacheStateV1 wrapper,
            UriInfo uriInfo) throws BaseException {
        String systemWWN = wrapper.getSystemWWN();
        HypermediaUtil.addLinkRelation("self", "provisioning", "flashcacheviewservice",
                "flashcachestate", "", uriInfo, wrapper, systemWWN);

        // Dialog, configure and action links are added only when the session has not asked to
        // leave out extra fields and the caller is authorized for FLASH_CACHE_CONFIG.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()
                && SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                        TPDOperation.FLASH_CACHE_CONFIG)) {
            HypermediaUtil.addLinkRelation("provisioning", "flashcacheviewservice",
                    "flashcacheconfigdialog", uriInfo, wrapper, systemWWN);

            HypermediaUtil.addLinkRelationWithMethod("provisioning", "flashcacheservice",
                    "flashcacheconfigure", "PUT", uriInfo,
                    wrapper, systemWWN);

            // Mode and policy are compared with the unlocalized strings. Systems that are not
            // configured or not supported get the dialog and configure links but no enable, clear
            // or disable actions.
            if (wrapper.getMode().equals(FlashCacheMode.STANDARD.getUnlocalizedString())
                    || wrapper.getMode().equals(FlashCacheMode.SIMULATION.getUnlocalizedString())) {
                // Each policy offers the two other policies. For example, ENABLED gets disable and
                // clear, CLEAR gets disable and enable, and DISABLED gets enable and clear. Any
                // other policy value gets no action links.
                if (wrapper.getSystemPolicy()
                        .equals(FlashCachePolicy.ENABLED.getUnlocalizedString())) {
                    addDisableLink(wrapper, uriInfo, systemWWN);
                    addClearLink(wrapper, uriInfo, systemWWN);
                } else if (wrapper.getSystemPolicy()
                        .equals(FlashCachePolicy.CLEAR.getUnlocalizedString())) {
                    addDisableLink(wrapper, uriInfo, systemWWN);
                    addEnableLink(wrapper, uriInfo, systemWWN);
                } else if (wrapper.getSystemPolicy()
                        .equals(FlashCachePolicy.DISABLED.getUnlocalizedString())) {
                    addEnableLink(wrapper, uriInfo, systemWWN);
                    addClearLink(wrapper, uriInfo, systemWWN);
                }
            }
        }
    }

    /**
     * Each action helper adds a GET validation link and a POST action link with the ";id={uids}"
     * template. The no-extra-fields flag is checked again here, so a helper adds nothing if that
     * flag is set, whichever caller it has.
     */
    private void addEnableLink(FlashCacheStateV1 wrapper, UriInfo uriInfo, String systemWWN)
            throws BaseException {
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            HypermediaUtil.addLinkRelationWithMethod("provisioning",
                    "flashcacheservice",
                    "validateflashcacheenable", "GET",
                    ";id={uids}", uriInfo, wrapper, systemWWN);

            HypermediaUtil.addLinkRelationWithMethod("provisioning",
                    "flashcacheservice",
                    "flashcacheenable", "POST", ";id={uids}", uriInfo, wrapper, systemWWN);
        }
    }

    /**
     * Follows the same pattern as addEnableLink, for the clear action.
     */
    private void addClearLink(FlashCacheStateV1 wrapper, UriInfo uriInfo, String systemWWN)
            throws BaseException {
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            HypermediaUtil.addLinkRelationWithMethod("provisioning", "flashcacheservice",
                    "validateflashcacheclear", "GET",
                    ";id={uids}", uriInfo, wrapper, systemWWN);

            HypermediaUtil.addLinkRelationWithMethod("provisioning", "flashcacheservice",
                    "flashcacheclear", "POST", ";id={uids}",
                    uriInfo, wrapper, systemWWN);
        }
    }

    /**
     * Follows the same pattern as addEnableLink, for the disable action.
     */
    private void addDisableLink(FlashCacheStateV1 wrapper, UriInfo uriInfo, String systemWWN)
            throws BaseException {
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            HypermediaUtil.addLinkRelationWithMethod("provisioning",
                    "flashcacheservice",
                    "validateflashcachedisable", "GET",
                        ";id={uids}", uriInfo, wrapper, systemWWN);
            HypermediaUtil.addLinkRelationWithMethod("provisioning",
                    "flashcacheservice",
                    "flashcachedisable", "POST", ";id={uids}", uriInfo, wrapper, systemWWN);
        }
    }

    @Path("/{SystemWWN}/configdialogdata")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("flashcacheconfigdialog")
    public Response getConfigDialog(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo) throws BaseException {

        // The validator is built from the same base URI, token and WWN as the later fetch. Any
        // exception from throwFirstError ends the request before any dialog data is loaded.
        FlashCacheConfigValidator validator = new FlashCacheConfigValidator(uriInfo.getBaseUri(), sessionToken, systemWWN);
        validator.throwFirstError();

        FlashCacheConfigDialogDataV1 wrapper = getLogicModule(apiVersion)
                .getFlashCacheConfigDialogData(uriInfo.getBaseUri(),
                sessionToken, systemWWN);


        // Here the configure PUT link is added with no session-flag or authorization check, unlike
        // in addFlashCacheStateLinks.
        HypermediaUtil.addLinkRelationWithMethod("provisioning", "flashcacheservice",
                "flashcacheconfigure", "PUT", uriInfo, wrapper, systemWWN);

        ObjectRepresentation<FlashCacheConfigDialogDataV1> representation = new ObjectRepresentation<FlashCacheConfigDialogDataV1>(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

}
