/*
 * REST resource serving virtual machine views under /virtualmachineviewservice. Every GET handler
 * rejects a null or empty Authorization header with 401, reads the user's volume capacity unit
 * (GiB by default), and fetches wrappers from the logic module chosen by X-API-Version. It then
 * tags each wrapper with a category, adds hypermedia links, filters the result and builds the
 * response. processQueryParameters pulls a system WWN and storage container UID out of the single
 * "query" parameter and rewrites that query in place. addStorageContainerAssociatedUrl gives each
 * wrapper a host-relative link to its storage container.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.VirtualMachineViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.virtualmachine.RemoteCopyStatus;
import com.hp.tpd.provisioning.uiview.v1.model.virtualmachine.VirtualMachineStatus;
import com.hp.tpd.provisioning.uiview.v1.model.virtualmachine.VirtualMachineViewV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.search.IndexResourceForSearch;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.wrappers.base.AtlasState;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.util.TPDCollectionUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

@Path("/virtualmachineviewservice")
@RegisterService("virtualmachineviewservice")
public class VirtualMachineViewRestV1 extends ServerResource {
	
	/**
	 * These values double as map keys and as URI template placeholder names;
	 * processQueryParameters builds "{SystemWWN}" and "{ScUID}" from them, so they must match the
	 * placeholders used in the templates.
	 */
	private static final String SYSTEMWWNKEY = "SystemWWN";
	private static final String SCUIDKEY = "ScUID";

    public VirtualMachineViewRestV1() throws LogicModuleNotFoundException {
    }

    /**
     * Resolves the VirtualMachineViewLogic implementation registered for the requested API
     * version; the lookup is repeated on every call rather than cached.
     */
    private VirtualMachineViewLogic getLogicModule(String apiVersion) throws BaseException {
        return ServerResource.getLogicModule(apiVersion, VirtualMachineViewLogic.class);
    }

    @Override
    protected String getLinkClassName() {
        return "virtualmachineviewservice";
    }

    /**
     * Adds three kinds of links, all keyed by the wrapper's system WWN: a parent link per storage
     * container, a self link, and a link to the VM's vvols. A wrapper with an empty WWN gets no
     * links at all.
     */
    protected void addLinks(VirtualMachineViewV1 wrapper, UriInfo uriInfo) throws BaseException {
        // Do not attempt to add if no system wwn, which should always be there..
    	if (StringUtils.isNotEmpty(wrapper.getSystemWWN())) {
    		
			// Add in the hypermedia link to storage container if available.
			if (!TPDCollectionUtil.nullOrEmpty(wrapper.getStorageContainerUIDs())) {
				for (String storageContainerUID : wrapper.getStorageContainerUIDs()) {
					if (StringUtils.isNotEmpty(storageContainerUID)) {
						// One parent link is added for each storage container UID, so a VM on two
						// containers gets two parent links; null or empty UIDs are skipped.
						HypermediaUtil.addParent(
								"provisioning",
								"storagecontainerviewservice", "storagecontainer", "", uriInfo, wrapper,
								wrapper.getSystemWWN(), storageContainerUID);
					}
				}
			}
            
            // The self link is built from this service's link class name and the "virtualmachine"
            // relation, using the WWN and VM UID as template values.
            HypermediaUtil.addLinkRelation("self", "provisioning",
                    getLinkClassName(), "virtualmachine", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
                    
             // Points at the vvolviewservice "virtualmachinevvols" relation, built from the same
             // WWN and VM UID as the self link.
             HypermediaUtil.addLinkRelation("provisioning", "vvolviewservice",
                    "virtualmachinevvols", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
    	}
    }

    /**
     * Filtering runs first and links are added afterwards, so only wrappers that survive the
     * ChrpFilter built from the request's query parameters pay for link building.
     */
    protected FilterableViewCollection<VirtualMachineViewV1> getFilterableViewCollection(List<VirtualMachineViewV1> wrappers, UriInfo uriInfo)
            throws BaseException {
        FilterableViewCollection<VirtualMachineViewV1> collection = new FilterableViewCollection<>(wrappers, VirtualMachineViewV1.class)
                .filter(new ChrpFilter(uriInfo));
        for (VirtualMachineViewV1 wrapper : collection.getMembers()) {
            addLinks(wrapper, uriInfo);
        }
        return collection;         
    }    

    @GET
    @Path("/virtualmachines")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("virtualmachines")
    @IndexResourceForSearch(searchGroup = "SSMC", category = "virtual-machines", returnType = VirtualMachineViewV1.class)
    public Response getAll(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam("Authorization") String sessionToken,
            @Context UriInfo uriInfo) throws BaseException {
        if (sessionToken != null && !sessionToken.isEmpty()) {
            CapacityUnit userCapacityUnit =
                    UserPreferences.getUserCapacityUnit("dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
			// Runs before the collection is filtered, so any rewrite it makes to the query string
			// is already in place when filtering happens.
			Map<String, String> uidMap = processQueryParameters(uriInfo, SYSTEMWWNKEY, SCUIDKEY, "storagecontainerviewservice", "storagecontainer");
            List<VirtualMachineViewV1> wrappers;
            String systemWWN = null;
            String scUID = null;
            // processQueryParameters never returns null, so this guard always passes; a key is
            // simply absent when it was not found.
            if (uidMap != null) {
            	systemWWN = uidMap.get(SYSTEMWWNKEY);
            	scUID = uidMap.get(SCUIDKEY);
            }
            
            URI baseURI = uriInfo.getBaseUri();
    		// The unscoped overload is used only when the query yields neither value. For example,
    		// "systemWWN EQ 'X'" alone takes the else branch with scUID still null.
    		if (systemWWN == null && scUID == null) {
                wrappers = getLogicModule(apiVersion).getVirtualMachineWrappers(baseURI, sessionToken, userCapacityUnit);
            } else {
                wrappers = getLogicModule(apiVersion).getVirtualMachineWrappers(baseURI, sessionToken, systemWWN, scUID, userCapacityUnit);
            }
            // The category string matches the search index category declared on this endpoint.
            for (VirtualMachineViewV1 wrapper : wrappers) {
                wrapper.setCategory("virtual-machines");
            }
            FilterableViewCollection<VirtualMachineViewV1> collection = getFilterableViewCollection(wrappers, uriInfo);
            return buildResponse(collection, uriInfo);
        } else {
            return statusResponse(Response.Status.UNAUTHORIZED, "Invalid Session Token");
        }
    }

    @GET
    @Path("/systems/{SystemWWN}/virtualmachines")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("systemvirtualmachines")
    public Response getSystemAll(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam("Authorization") String sessionToken,
            @Context UriInfo uriInfo, @PathParam("SystemWWN") String systemWWN) throws BaseException {
        if (sessionToken != null && !sessionToken.isEmpty()) {
            CapacityUnit userCapacityUnit =
                    UserPreferences.getUserCapacityUnit("dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
            // This overload is scoped to the WWN from the path, with no storage container
            // restriction.
            List<VirtualMachineViewV1> wrappers =
                    getLogicModule(apiVersion).getVirtualMachineWrappers(uriInfo.getBaseUri(), sessionToken, systemWWN, userCapacityUnit);
            for (VirtualMachineViewV1 wrapper : wrappers) {
                wrapper.setCategory("virtual-machines");
            }
            FilterableViewCollection<VirtualMachineViewV1> collection = getFilterableViewCollection(wrappers, uriInfo);
            return buildResponse(collection, uriInfo);
        } else {
            return statusResponse(Response.Status.UNAUTHORIZED, "Invalid Session Token");
        }
    }

    @GET
    @Path("/systems/{SystemWWN}/virtualmachines/{VmUID}")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("virtualmachine")
    public Response getSingle(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam("Authorization") String sessionToken,
            @Context UriInfo uriInfo, @PathParam("SystemWWN") String systemWWN, @PathParam("VmUID") String vmUID) throws BaseException {
        if (sessionToken != null && !sessionToken.isEmpty()) {
            CapacityUnit userCapacityUnit =
                    UserPreferences.getUserCapacityUnit("dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
            // This uses the single-item lookup, and only here is compaction and dedup data
            // calculated; the list endpoints do not call calcCompactionDedupData.
            VirtualMachineViewV1 wrapper = getLogicModule(apiVersion).getVirtualMachineWrapper(uriInfo.getBaseUri(), sessionToken, systemWWN,
                    vmUID, userCapacityUnit);
            wrapper.calcCompactionDedupData();
            wrapper.setCategory("virtual-machines");
            addLinks(wrapper, uriInfo);
            // Unlike the list endpoints, no filtering or collection wrapping applies here; the
            // response body is just the represented object.
            ObjectRepresentation<VirtualMachineViewV1> objectRepresentation = new ObjectRepresentation<>(wrapper, uriInfo);
            return okResponse(objectRepresentation.getObject());
        } else {
            return statusResponse(Response.Status.UNAUTHORIZED, "Invalid Session Token");
        }
    }
    
    @GET
    @Path("/allstoragecontainervirtualmachines")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("allstoragecontainervirtualmachines")
    public Response getAllStorageContainerVirtualMachines(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam("Authorization") String sessionToken,
            @Context UriInfo uriInfo) throws BaseException {
        if (sessionToken != null && !sessionToken.isEmpty()) {
            CapacityUnit userCapacityUnit =
                    UserPreferences.getUserCapacityUnit("dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
			// Selects wrappers exactly as getAll does; the difference is in how the wrappers are
			// tagged and which filterable enums are declared.
			Map<String, String> uidMap = processQueryParameters(uriInfo, SYSTEMWWNKEY, SCUIDKEY, "storagecontainerviewservice", "storagecontainer");
            List<VirtualMachineViewV1> wrappers;
            String systemWWN = null;
            String scUID = null;
            if (uidMap != null) {
            	systemWWN = uidMap.get(SYSTEMWWNKEY);
            	scUID = uidMap.get(SCUIDKEY);
            }
            
            URI baseURI = uriInfo.getBaseUri();
    		if (systemWWN == null && scUID == null) {
                wrappers = getLogicModule(apiVersion).getVirtualMachineWrappers(baseURI, sessionToken, userCapacityUnit);
            } else {
                wrappers = getLogicModule(apiVersion).getVirtualMachineWrappers(baseURI, sessionToken, systemWWN, scUID, userCapacityUnit);
            }
            // The scUID from the query is used for every wrapper when present. When it is absent,
            // each wrapper links to its own first storage container instead.
            addStorageContainerAssociatedUrl(uriInfo, scUID, wrappers);
            
            FilterableViewCollection<VirtualMachineViewV1> collection = getFilterableViewCollection(wrappers, uriInfo);
			// Registers the values the collection lists for status, vmState and remoteCopyStatus.
			// status and vmState name their values explicitly, while remoteCopyStatus takes every
			// RemoteCopyStatus constant.
			collection.addFilterableEnum("status",
					AtlasState.CRITICAL, AtlasState.WARNING,
					AtlasState.OK, AtlasState.UNKNOWN);
			collection.addFilterableEnum("vmState",
					VirtualMachineStatus.PoweredOn,
					VirtualMachineStatus.Bound,
					VirtualMachineStatus.Unbound,
					VirtualMachineStatus.Unknown);
			collection.addFilterableEnum("remoteCopyStatus", RemoteCopyStatus.values());
            return buildResponse(collection, uriInfo);
        } else {
            return statusResponse(Response.Status.UNAUTHORIZED, "Invalid Session Token");
        }
    }

    @GET
    @Path("/systems/{SystemWWN}/storagecontainers/{ScUID}/virtualmachines")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("storagecontainervirtualmachines")
    public Response getStorageContainerAll(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam("Authorization") String sessionToken,
            @Context UriInfo uriInfo, @PathParam("SystemWWN") String systemWWN, @PathParam("ScUID") String scUID) throws BaseException {
        if (sessionToken != null && !sessionToken.isEmpty()) {
            CapacityUnit userCapacityUnit =
                    UserPreferences.getUserCapacityUnit("dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
            List<VirtualMachineViewV1> wrappers = getLogicModule(apiVersion).getVirtualMachineWrappers(uriInfo.getBaseUri(), sessionToken, systemWWN,
                    scUID, userCapacityUnit);
            // Passing null makes each wrapper link to its own first storage container UID rather
            // than to the ScUID in the path.
            addStorageContainerAssociatedUrl(uriInfo, null, wrappers);
            FilterableViewCollection<VirtualMachineViewV1> collection = getFilterableViewCollection(wrappers, uriInfo);
            return buildResponse(collection, uriInfo);
        } else {
            return statusResponse(Response.Status.UNAUTHORIZED, "Invalid Session Token");
        }
    }
	
	/**
	 * Processes query parameters, checking for associatedResourceUri.
	 * @param uriInfo URI Info
	 * @param systemWWNKey Key to use to store systemWWN in uidMap
	 * @param resourceUIDKey Key to use to store resource UID in uidMap
	 * @param viewService Name of view service to use to lookup URI Template
	 * @param rel Name of relation to use to lookup URI Template
	 * @return Map of UIDs
	 */
	public static Map<String, String> processQueryParameters(UriInfo uriInfo, String systemWWNKey, String resourceUIDKey, String viewService, String rel) {
		// Both stay null unless a recognised query part supplies them; a later part overwrites an
		// earlier one.
		String systemWWN = null;
		String resourceUID = null;
		boolean queryChanged = false;
		// Holds the indices of parts to drop after the loop, so the array is not resized while it
		// is being iterated.
		List<Integer> queryPartsRemoved = new ArrayList<Integer>();
			
        MultivaluedMap<String, String> params = uriInfo.getQueryParameters();
        
        // Only a single query parameter is processed
        List<String> queries = params.get("query");
        // Parsing happens only when exactly one "query" value is present. With none, or with
        // several, the method returns an empty map and leaves the query untouched.
        if (queries != null && queries.size() == 1) {
			String query = queries.get(0);
			// For example, "systemWWN EQ 'ABC' AND storageContainerUID EQ 'sc1'" splits into two
			// parts, which are examined in order.
			String queryParts[] = StringUtils.splitByWholeSeparator(query, " AND ");
			for (int ii = 0; ii < queryParts.length; ii++) {
				// Trimmed in place, so if the query is rejoined, the parts go back without their
				// surrounding spaces.
				queryParts[ii] = queryParts[ii].trim();
				if (queryParts[ii].startsWith("associatedResourceUri EQ ")) {
		            // Any exception from the template lookup or regex work is swallowed, leaving
		            // systemWWN and resourceUID at whatever earlier parts set.
		            try {
						String associatedResourceUri;
						String[] associatedUriParts = StringUtils.splitByWholeSeparator(queryParts[ii], " EQ ");
						// Requires exactly one " EQ "; a URI that itself contains " EQ " splits
						// into three pieces and is ignored.
						if (associatedUriParts.length == 2) {
							// Strips at most one leading and one trailing single quote, so 'abc'
							// becomes abc and abc stays abc.
							associatedResourceUri = associatedUriParts[1].replaceAll("^'|'$", "");
							// Extract system WWN and resource UID from associatedResourceUri
							String tmpl = HypermediaUtil.getURITemplate(uriInfo.getBaseUri(), "provisioning", viewService, rel, "") + "$";
							String systemWWNParam = String.format("{%s}", systemWWNKey);
							String resourceUIDParam = String.format("{%s}", resourceUIDKey);
							String stringPattern = "(.*?)";
							// Each placeholder becomes a lazy capture group, and the template ends
							// with "$". Group 1 is read as the WWN and group 2 as the UID, which
							// relies on the WWN placeholder coming first in the template.
							String patternString = StringUtils.replace(tmpl, systemWWNParam, stringPattern);
							patternString = StringUtils.replace(patternString, resourceUIDParam, stringPattern);
							Pattern pattern = Pattern.compile(patternString);
							Matcher matcher = pattern.matcher(associatedResourceUri);
							// Because only the end is anchored, find lets the match start
							// anywhere. An absolute or relative URI can therefore match as long as
							// its tail fits the template.
							boolean found = matcher.find();
							
							if (found) {
								systemWWN = matcher.group(1);
								resourceUID = matcher.group(2);
							}
						}
		            } catch(Exception ex) { //just take the default
		            }
				} else if (queryParts[ii].startsWith("f_q EQ ")) {
				// Change filter
					String[] fqParts = StringUtils.splitByWholeSeparator(queryParts[ii], " EQ ");
					if (fqParts.length == 2) {
						// Turns "f_q EQ 'vm1'" into "name CONTAINSIGNORECASE 'vm1'", keeping the
						// quotes, and marks the query for rejoining.
						fqParts[0] = "name CONTAINSIGNORECASE";
						queryParts[ii] = fqParts[0] + " " + fqParts[1];
						queryChanged = true;
					}
				// If we see systemWWN, then store and return
				} else if (queryParts[ii].startsWith("systemWWN EQ ")) {
					// The systemWWN part is recorded but left in the query, unlike
					// storageContainerUID, so the collection filter still sees it.
					String[] systemWWNParts = StringUtils.splitByWholeSeparator(queryParts[ii], " EQ ");
					if (systemWWNParts.length == 2) {
						systemWWN = systemWWNParts[1].replaceAll("^'|'$", "");
					}
				// If we see storageContainerUID, then store for SCUID lookup and remove it from the query
				} else if (queryParts[ii].startsWith("storageContainerUID EQ ")) {
					String[] storageContainerUIDParts = StringUtils.splitByWholeSeparator(queryParts[ii], " EQ ");
					if (storageContainerUIDParts.length == 2) {
						resourceUID = storageContainerUIDParts[1].replaceAll("^'|'$", "");
						// The container UID part is dropped from the query, and the value is
						// returned to the caller instead.
						queryPartsRemoved.add(ii);
					}
				}
			}
			// If we removed query(s), set this on URI
			if (!queryPartsRemoved.isEmpty()) {
				// For example, parts [a, sc, b] with index 1 recorded become [a, b]; the Integer
				// list is unboxed because removeAll takes an int array.
				queryParts = ArrayUtils.removeAll(queryParts, ArrayUtils.toPrimitive(queryPartsRemoved.toArray(new Integer[queryPartsRemoved.size()])));
			}
			if (!queryPartsRemoved.isEmpty() || queryChanged) {
				// The rewritten query replaces the single value in the list from
				// getQueryParameters; if every part was removed, the joined result is an empty
				// string.
				queries.set(0, StringUtils.join(queryParts, " AND "));
			}
        }
		
		// Only non-empty values are stored, so a quoted empty value such as '' leaves its key
		// absent rather than mapping it to "".
		Map<String, String> uidMap = new HashMap<String, String>();
    	if (systemWWN != null && !systemWWN.isEmpty()) {
			uidMap.put(systemWWNKey, systemWWN);
    	}
    	if (resourceUID != null && !resourceUID.isEmpty()) {
			uidMap.put(resourceUIDKey, resourceUID);
    	}
    	return uidMap;
	}
 
	private void addStorageContainerAssociatedUrl(UriInfo uriInfo, String scUID,
			List<VirtualMachineViewV1> wrappers) throws BaseException {
		// Figure out how much to chop off it to only get relative portion
		URI baseURI = uriInfo.getBaseUri();
		int tmplPos =  (baseURI.getScheme() + "://" + baseURI.getAuthority()).length();
		// Set category and associated resource URI on wrappers
		for (VirtualMachineViewV1 wrapper : wrappers) {
			// This replaces the generic "virtual-machines" category, so these results are grouped
			// separately.
			wrapper.setCategory("storage-container-virtual-machines");
			// A null WWN becomes "". The container UID is the scUID argument when non-empty,
			// otherwise the wrapper's first container UID, with "" when the list is empty or its
			// first entry is null.
			wrapper.setAssociatedResourceUri(HypermediaUtil.getLinkRelation("provisioning", "storagecontainerviewservice",
					"storagecontainer", "", uriInfo, wrapper.getSystemWWN() == null ? "" : wrapper.getSystemWWN(), StringUtils.isEmpty(scUID) ? wrapper.getStorageContainerUIDs().isEmpty() ? "" : wrapper.getStorageContainerUIDs().get(0) == null ? "" : wrapper.getStorageContainerUIDs().get(0) : scUID).substring(tmplPos));
		}
	}
}
