/*
 * Serves read-only JAX-RS GET endpoints that return virtual volume views as JSON: all volumes, by
 * system, by storage container, by virtual machine, a single volume, or the snapshots of one
 * volume. Each endpoint first rejects a missing or empty Authorization header with 401. It then
 * reads the user's volume capacity-unit preference, passing GiB alongside the key, and asks the
 * VvolViewLogic module picked by the X-API-Version header for wrapper objects. List endpoints may
 * stamp each wrapper with a category and a host-relative associated URI, filter through
 * ChrpFilter, add hypermedia links to the remaining members, and build the response.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.VvolViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.virtualmachine.RemoteCopyStatus;
import com.hp.tpd.provisioning.uiview.v1.model.vvol.VvolViewV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.locale.ViewUtils;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.wrappers.base.AtlasState;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.net.URI;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * The path and the registered service name are the same string that getLinkClassName returns, so
 * the links built in addLinks point back into this resource.
 */
@Path("/vvolviewservice")
@RegisterService("vvolviewservice")
public class VvolViewRestV1 extends ServerResource {

    /**
     * Only delegates to the base resource; the checked exception comes from its signature, and
     * this class keeps no state of its own.
     */
    public VvolViewRestV1() throws LogicModuleNotFoundException {
        super();
    }

    /**
     * Resolves the logic implementation per request from the X-API-Version header value, so one
     * resource instance can serve several API versions.
     */
    private VvolViewLogic getLogicModule(final String apiVersion) throws BaseException {
        return ServerResource.getLogicModule(apiVersion, VvolViewLogic.class);
    }

    @Override
    protected String getLinkClassName() {
        return "vvolviewservice";
    }

    /**
     * Adds links only when the wrapper has a system WWN, because every link template here is keyed
     * first by that WWN; a wrapper without one is returned with no links.
     */
    protected void addLinks(final VvolViewV1 wrapper, final UriInfo uriInfo) throws BaseException {
        if (wrapper.getSystemWWN() != null) {
            // The parent link to the owning virtual machine needs both the WWN and the VM UID, so
            // volumes without an owning VM get only the self and snapshot links.
            if (wrapper.getVirtualMachineUID() != null) {
                HypermediaUtil.addParent("provisioning", "virtualmachineviewservice",
                        "virtualmachine", "", uriInfo, wrapper, wrapper.getSystemWWN(),
                        wrapper.getVirtualMachineUID());
            }

            HypermediaUtil.addLinkRelation("self", "provisioning", this.getLinkClassName(), "vvol",
                "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());

            // Points at the snapshot listing for this same volume, served by getVVolSnaps under
            // the same WWN and UID.
            HypermediaUtil.addLinkRelation("provisioning", getLinkClassName(), "vvolsnaps", "",
                uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
        }
    }

    /**
     * Filters first and links second, so links are built only for members that survive the
     * request's filter and paging, not for the whole list.
     */
    protected FilterableViewCollection<VvolViewV1> getFilterableViewCollection(final List<VvolViewV1> wrappers,
            final UriInfo uriInfo) throws BaseException {
        FilterableViewCollection<VvolViewV1> viewCollection =
                new FilterableViewCollection<VvolViewV1>(wrappers, VvolViewV1.class).filter(new ChrpFilter(uriInfo));
        for (VvolViewV1 wrapper : viewCollection.getMembers()) {
            this.addLinks(wrapper, uriInfo);
        }
        return viewCollection;
    }

    // ROOT :
    // GET /vvolviewservice/vvols = All Vvols

    @Path("/vvols")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("vvols")
    public Response getAll(@HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken, @Context final UriInfo uriInfo)
            throws BaseException {

        // Checked before any preference or logic lookup, so an unauthenticated request costs no
        // backend work and always gets the same 401 message.
        if (sessionToken == null || sessionToken.isEmpty()) {
            return this.statusResponse(Response.Status.UNAUTHORIZED, "Invalid Session Token");
        }

        // Get User Preference for Capacity Unit.
        CapacityUnit capacityUnit =
                UserPreferences.getUserCapacityUnit("dataformat-capacitydisplay-volumes",
                    CapacityUnit.GiB);

        // These names are passed to processQueryParameters and then reused as the keys for reading
        // its result map, so the two uses must stay identical.
        final String SYSTEM_WWN = "SystemWWN";
        final String SC_UID = "ScUID";

        // May return null, which the next block treats the same as having no system or container
        // in the query.
        Map<String, String> uidsMap =
                VirtualMachineViewRestV1.processQueryParameters(uriInfo, SYSTEM_WWN, SC_UID, "storagecontainerviewservice",
                    "storagecontainer");

        String systemWWN = null;
        String SCUID = null;
        if (uidsMap != null) {
            systemWWN = uidsMap.get(SYSTEM_WWN);
            SCUID = uidsMap.get(SC_UID);
        }

        List<VvolViewV1> wrappers;
        final URI baseURI = uriInfo.getBaseUri();
        // Narrows to one storage container only when both the WWN and the container UID are
        // present. With only one of them, or a null map, the unscoped call returns every volume.
        if (systemWWN != null && SCUID != null) {
            wrappers = this.getLogicModule(apiVersion).getVvolWrappers(baseURI, sessionToken, systemWWN, SCUID, capacityUnit);

        } else {
            wrappers = this.getLogicModule(apiVersion).getVvolWrappers(baseURI, sessionToken, capacityUnit);
        }
        // add view associated url to wrappers.
        addStorageContainerAssociatedUrl(uriInfo, wrappers);

        FilterableViewCollection<VvolViewV1> viewCollection = getFilterableViewCollection(wrappers, uriInfo);
        // Only this endpoint and getAllForAllVirtualMachines register filterable enum values; the
        // scoped listings build their collections without them.
        this.addFilterableEnum(viewCollection);
        return this.buildResponse(viewCollection, uriInfo);
    }

    // ROOT: /vvolviewservice
    // GET /vvolviewservice/systems/{SystemWWN}/vvols = Vvols by System

    @Path("/systems/{SystemWWN}/vvols")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("systemvvols")
    public Response getSystemAll(@HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken, @Context final UriInfo uriInfo,
            @PathParam("SystemWWN") final String systemWWN) throws BaseException {

        if (sessionToken == null || sessionToken.isEmpty()) {
            return this.statusResponse(Response.Status.UNAUTHORIZED, "Invalid Session Token");
        }

        // Get User Preference for Capacity Unit.
        CapacityUnit capacityUnit =
                UserPreferences.getUserCapacityUnit("dataformat-capacitydisplay-volumes",
                    CapacityUnit.GiB);
        final URI baseURI = uriInfo.getBaseUri();
        // The system WWN comes straight from the path, with no query-parameter parsing, and no
        // associated URI or category is set on these wrappers.
        List<VvolViewV1> wrappers = this.getLogicModule(apiVersion).getVvolWrappers(baseURI, sessionToken, systemWWN, capacityUnit);
        FilterableViewCollection<VvolViewV1> viewCollection = getFilterableViewCollection(wrappers, uriInfo);
        return this.buildResponse(viewCollection, uriInfo);
    }

    // ROOT: /vvolviewservice
    // GET /vvolviewservice/systems/{SystemWWN}/vvols/{vvolUID} = get Vvols
    // based on uid

    @Path("/systems/{SystemWWN}/vvols/{VvolUID}")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("vvol")
    public Response getSingle(@HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken, @Context final UriInfo uriInfo,
            @PathParam("SystemWWN") final String systemWWN, @PathParam("VvolUID") final String vvolUID) throws BaseException {
        if (sessionToken == null || sessionToken.isEmpty()) {
            return this.statusResponse(Response.Status.UNAUTHORIZED, "Invalid Session Token");
        }

        // Get User Preference for Capacity Unit.
        CapacityUnit capacityUnit =
                UserPreferences.getUserCapacityUnit("dataformat-capacitydisplay-volumes",
                    CapacityUnit.GiB);

        final URI baseURI = uriInfo.getBaseUri();
        // Unlike the list endpoints, this result is neither filtered nor passed through addLinks,
        // so the single volume is returned without hypermedia links.
        VvolViewV1 wrapper = this.getLogicModule(apiVersion).getVvolWrapper(baseURI, sessionToken, systemWWN, vvolUID, capacityUnit);

        final ObjectRepresentation<VvolViewV1> representation = new ObjectRepresentation<VvolViewV1>(wrapper, uriInfo);

        // Returns the object carried by the representation through okResponse rather than
        // buildResponse, so no collection envelope is produced.
        return this.okResponse(representation.getObject());
    }

    // ROOT: /vvolviewservice
    // GET /systems/{SystemWWN}/storagecontainers/{ScUID}/vvols =
    // storagecontainer-linked Vvols

    @Path("/systems/{SystemWWN}/storagecontainers/{ScUID}/vvols")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("storagecontainervvols")
    public Response getStorageContainerAll(@HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken, @Context final UriInfo uriInfo,
            @PathParam("SystemWWN") final String systemWWN, @PathParam("ScUID") final String scUID) throws BaseException {

        if (sessionToken == null || sessionToken.isEmpty()) {
            return this.statusResponse(Response.Status.UNAUTHORIZED, "Invalid Session Token");
        }

        // Get User Preference for Capacity Unit.
        CapacityUnit capacityUnit =
                UserPreferences.getUserCapacityUnit("dataformat-capacitydisplay-volumes",
                    CapacityUnit.GiB);

        final URI baseURI = uriInfo.getBaseUri();
        // Container scope comes from the path here, whereas getAll takes the same scope from query
        // parameters; these wrappers get no associated URI or category.
        List<VvolViewV1> wrappers =
                this.getLogicModule(apiVersion).getVvolWrappers(baseURI, sessionToken, systemWWN, scUID, capacityUnit);
        FilterableViewCollection<VvolViewV1> viewCollection = getFilterableViewCollection(wrappers, uriInfo);
        return this.buildResponse(viewCollection, uriInfo);
    }

    // ROOT: /vvolviewservice
    // GET /systems/{SystemWWN}/virtualmachines/{VmUID}/vvols = vm-owned Vvols

    @Path("/systems/{SystemWWN}/virtualmachines/{VmUID}/vvols")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("virtualmachinevvols")
    public Response getVirtualMachineAll(@HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken, @Context final UriInfo uriInfo,
            @PathParam("SystemWWN") final String systemWWN, @PathParam("VmUID") final String vmUID) throws BaseException {

        if (sessionToken == null || sessionToken.isEmpty()) {
            return this.statusResponse(Response.Status.UNAUTHORIZED, "Invalid Session Token");
        }

        // Get User Preference for Capacity Unit.
        CapacityUnit capacityUnit =
                UserPreferences.getUserCapacityUnit("dataformat-capacitydisplay-volumes",
                    CapacityUnit.GiB);

        final URI baseURI = uriInfo.getBaseUri();
        List<VvolViewV1> wrappers =
                this.getLogicModule(apiVersion).getVvolWrappers(baseURI, sessionToken, systemWWN, vmUID, capacityUnit);
        // add view associated url to wrappers.
        addVirtualMachineAssociatedUrl(uriInfo, wrappers);
        FilterableViewCollection<VvolViewV1> viewCollection = getFilterableViewCollection(wrappers, uriInfo);
        return this.buildResponse(viewCollection, uriInfo);
    }

    // ROOT: /vvolviewservice
    // GET /allvirtualmachinevvols = vvols belonging to virtual machines

    @Path("/allvirtualmachinevvols")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("allvirtualmachinevvols")
    public Response getAllForAllVirtualMachines(@HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken, @Context final UriInfo uriInfo)
            throws BaseException {

        if (sessionToken == null || sessionToken.isEmpty()) {
            return this.statusResponse(Response.Status.UNAUTHORIZED, "Invalid Session Token");
        }

        // Get User Preference for Capacity Unit.
        CapacityUnit capacityUnit =
                UserPreferences.getUserCapacityUnit("dataformat-capacitydisplay-volumes",
                    CapacityUnit.GiB);
        final String SYSTEM_WWN = "SystemWWN";
        final String VM_UID = "VmUID";
        Map<String, String> uidsMap =
                VirtualMachineViewRestV1.processQueryParameters(uriInfo, SYSTEM_WWN, VM_UID,
                    "virtualmachineviewservice", "virtualmachine");

        String systemWWN = null;
        String vmUID = null;
        if (uidsMap != null) {
            systemWWN = uidsMap.get(SYSTEM_WWN);
            vmUID = uidsMap.get(VM_UID);
        }

        List<VvolViewV1> wrappers;
        final URI baseURI = uriInfo.getBaseUri();
        // Only when both values are absent are all volumes fetched. If either one is present, the
        // scoped overload is called, and the other may be null.
        if (systemWWN == null && vmUID == null) {
            wrappers = this.getLogicModule(apiVersion).getVvolWrappers(baseURI, sessionToken, capacityUnit);
        } else {
            wrappers = this.getLogicModule(apiVersion).getVvolWrappers(baseURI, sessionToken, systemWWN, vmUID, capacityUnit);
        }
        // add view associated url to wrappers.
        addVirtualMachineAssociatedUrl(uriInfo, wrappers);

        FilterableViewCollection<VvolViewV1> viewCollection = getFilterableViewCollection(wrappers, uriInfo);
        this.addFilterableEnum(viewCollection);
        return this.buildResponse(viewCollection, uriInfo);
    }

    // ROOT: /vvolviewservice
    // GET /systems/{SystemWWN}/vvols/{VVolUID}/snaps = vvol snapshots

    @Path("/systems/{SystemWWN}/vvols/{VVolUID}/snaps")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("vvolsnaps")
    public Response getVVolSnaps(@HeaderParam(value = "X-API-Version") final String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken, @Context final UriInfo uriInfo,
            @PathParam("SystemWWN") final String systemWWN, @PathParam("VVolUID") final String vvolUID) throws BaseException {

        if (sessionToken == null || sessionToken.isEmpty()) {
            return this.statusResponse(Response.Status.UNAUTHORIZED, "Invalid Session Token");
        }

        // Get User Preference for Capacity Unit.
        CapacityUnit capacityUnit =
                UserPreferences.getUserCapacityUnit("dataformat-capacitydisplay-volumes",
                    CapacityUnit.GiB);
        final URI baseURI = uriInfo.getBaseUri();
        // Snapshot lookup uses a separate logic call. Each resulting wrapper's associated URI then
        // points at the volume view built from that wrapper's own WWN and UID.
        List<VvolViewV1> wrappers =
                this.getLogicModule(apiVersion).getSnapWrappers(baseURI, sessionToken, systemWWN, vvolUID, capacityUnit);
        // add view associated url to wrappers.
        addVVolAssociatedUrl(uriInfo, wrappers);
        FilterableViewCollection<VvolViewV1> viewCollection = getFilterableViewCollection(wrappers, uriInfo);
        return this.buildResponse(viewCollection, uriInfo);
    }

    /**
     * Registers the values the client may filter on for status, type, provisioning and remote copy
     * status. Call it after the collection is built and filtered, as both callers do.
     */
    private void addFilterableEnum(FilterableViewCollection<VvolViewV1> viewCollection) {
        // Status filter
        viewCollection.addFilterableEnum("status", AtlasState.CRITICAL, AtlasState.WARNING, AtlasState.OK,
            AtlasState.UNKNOWN);
        // Type values are fixed literals here, so matching them against wrapper data depends on
        // the logic module producing the same spellings.
        viewCollection.addFilterableEnum("type", "Config", "Data", "Swap", "Memory", "Other");
        // provisioning filter
        String[] pTypes = new String[] {"tpvv", "cpvv", "tdvv", "snp"};
        // Each provisioning option becomes "code:label". For "tpvv", the label comes from
        // localizing "StorageContainer.provisioning.tpvv", with "tpvv" given as the second
        // argument, giving a value such as "tpvv:" followed by that text.
        String[] pTypesForFilter = new String[pTypes.length];
        for (int i = 0; i < pTypes.length; i++) {
            pTypesForFilter[i] =
                    pTypes[i] + ":" + ViewUtils.localizedString("StorageContainer.provisioning." + pTypes[i], pTypes[i]);
        }
        viewCollection.addFilterableEnum("provisioning", pTypesForFilter);
        // Remote Copy filter
        viewCollection.addFilterableEnum("remoteCopyStatus", RemoteCopyStatus.values());
    }

    private void addStorageContainerAssociatedUrl(UriInfo uriInfo, List<VvolViewV1> wrappers) throws BaseException {
        URI baseURI = uriInfo.getBaseUri();
        String urlPrex = baseURI.getScheme() + "://" + baseURI.getAuthority();
        int tmplPos = urlPrex.length();

        for (final VvolViewV1 wrapper : wrappers) {
            wrapper.setCategory("storage-container-vvols");
            // Null WWN or container UID is replaced with an empty string so link building still
            // runs. The cut at tmplPos assumes the returned link starts with the same scheme and
            // authority as the request's base URI.
            wrapper.setAssociatedResourceUri(HypermediaUtil.getLinkRelation("provisioning",
                "storagecontainerviewservice", "storagecontainer", "", uriInfo,
                wrapper.getSystemWWN() == null ? "" : wrapper.getSystemWWN(),
                wrapper.getStorageContainerUID() == null ? "" : wrapper.getStorageContainerUID()).substring(tmplPos));
        }
    }

    /**
     * Same prefix-stripping scheme as the storage-container variant, but it links each volume to
     * its owning virtual machine and sets the virtual-machine category.
     */
    private void addVirtualMachineAssociatedUrl(UriInfo uriInfo, List<VvolViewV1> wrappers) throws BaseException {
        URI baseURI = uriInfo.getBaseUri();
        String urlPrex = baseURI.getScheme() + "://" + baseURI.getAuthority();
        int tmplPos = urlPrex.length();

        for (final VvolViewV1 wrapper : wrappers) {
            wrapper.setCategory("virtual-machine-vvols");
            wrapper.setAssociatedResourceUri(HypermediaUtil.getLinkRelation("provisioning", "virtualmachineviewservice", "virtualmachine", "",
                uriInfo, wrapper.getSystemWWN() == null ? "" : wrapper.getSystemWWN(),
                wrapper.getVirtualMachineUID() == null ? "" : wrapper.getVirtualMachineUID()).substring(tmplPos));
        }
    }

    /**
     * Same prefix-stripping scheme, but it links each snapshot wrapper to the vvol view built from
     * that wrapper's own WWN and UID, with category "vvol-snaps".
     */
    private void addVVolAssociatedUrl(UriInfo uriInfo, List<VvolViewV1> wrappers) throws BaseException {
        URI baseURI = uriInfo.getBaseUri();
        String urlPrex = baseURI.getScheme() + "://" + baseURI.getAuthority();
        int tmplPos = urlPrex.length();

        for (final VvolViewV1 wrapper : wrappers) {
            wrapper.setCategory("vvol-snaps");
            wrapper.setAssociatedResourceUri(HypermediaUtil.getLinkRelation("provisioning", "vvolviewservice",
                "vvol", "", uriInfo, wrapper.getSystemWWN() == null ? "" : wrapper.getSystemWWN(),
                wrapper.getUID() == null ? "" : wrapper.getUID()).substring(tmplPos));
        }
    }
}
