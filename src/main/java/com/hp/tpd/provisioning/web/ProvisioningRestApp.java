/*
 * Sets up the provisioning REST application in its constructor. A shared initializer gets a
 * callback that maps six mega-menu keys to predicates over a request URI and session token. Setup
 * then runs under the base path, and search-index actions are registered for seven resource types.
 * Each predicate decides per request whether its item shows: two always return true, two check a
 * license flag on a selected array, one checks file licensing and domains, and one checks a
 * storage-container version rule.
 */
package com.hp.tpd.provisioning.web;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.web.v1.model.session.SessionContextV1;
import com.hp.tpd.provisioning.logic.util.StorageContainerActionValidator;
import com.hp.tpd.resteasy.apps.SsmcApplicationInitializer;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.search.SearchIndexDiscovery;
import com.hp.tpd.share.search.SearchIndexDiscovery.Action;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.array.TPDLicense;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.exception.TPDException;

import java.net.URI;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

@ApplicationPath("REST")
public class ProvisioningRestApp extends Application {

    private static final String BASE_REST_PATH = "/provisioning/REST";
    
    public ProvisioningRestApp() {
        SsmcApplicationInitializer initializer = new SsmcApplicationInitializer(new SsmcApplicationInitializer.MegaMenuCallback() {
            @Override
            public Map<String, BiFunction<URI, String, Boolean>> getMegaMenus() {
                // A new map is built on each call, so callers get their own copy. Each value is
                // evaluated later with the current request URI and session token.
                Map<String, BiFunction<URI, String, Boolean>> megaMenus = new HashMap<>();

                megaMenus.put("blockPersona", isBlockPersonaMegaMenuItemEnabled);
                megaMenus.put("qos", isPriorityOptimizationMegaMenuItemEnabled);
                megaMenus.put("afc", isAdaptiveFlashCacheMegaMenuItemEnabled);
                megaMenus.put("ao", isAdaptiveOptimizationMegaMenuItemEnabled);
                megaMenus.put("filePersona", isFilePersonaMegaMenuItemEnabled);
                megaMenus.put("vmware", isVMwareMegaMenuItemEnabled);
                return megaMenus;
            }

            // Always enabled, with no session or array lookups.
            private final BiFunction<URI, String, Boolean> isBlockPersonaMegaMenuItemEnabled =
                    (requestURI, sessionToken) -> true;

            // True when any selected array's license reports QOS enabled.
            private final BiFunction<URI, String, Boolean> isPriorityOptimizationMegaMenuItemEnabled =
                    (requestURI, sessionToken) ->
                            isMegaMenuItemEnabled(requestURI, sessionToken, TPDLicense::isQOSEnabled);

            // Always enabled, like block persona.
            private final BiFunction<URI, String, Boolean> isAdaptiveFlashCacheMegaMenuItemEnabled =
                    (requestURI, sessionToken) -> true;

            // True when any selected array's license reports AO enabled.
            private final BiFunction<URI, String, Boolean> isAdaptiveOptimizationMegaMenuItemEnabled =
                    (requestURI, sessionToken) ->
                            isMegaMenuItemEnabled(requestURI, sessionToken, TPDLicense::isAOEnabled);

            // True on the first selected array that is not profiled block-only, has a file-enabled
            // license, and has qualifying domains for this session.
            private final BiFunction<URI, String, Boolean> isFilePersonaMegaMenuItemEnabled =
                    (requestURI, sessionToken) -> {
                        SessionContextV1 sessionContext;
                        try {
                            sessionContext = SessionCommunicator.getSessionContext(requestURI, sessionToken);
                        } catch (BaseException e) {
                            // Without a session context no systems can be checked, so the item is
                            // hidden.
                            return false;
                        }
                        // With no selected systems the loop is skipped and the result is false.
                        for (String arrayWWN: sessionContext.getSelectedSystems()) {
                            TPDStorageArray array;
                            Collection<String> domains;
                            try {
                                // Both lookups must succeed before the persona and license checks.
                                // If either throws, only that array is skipped and the rest are
                                // still checked.
                                array = TPDApi.getStorageArrayByUID(arrayWWN);
                                domains = SessionCommunicator.getAccessibleDomains(requestURI, sessionToken, arrayWWN);
                            } catch (Exception e) {
                                continue;
                            }
                            // A null profile counts as not block-only, so the array stays
                            // eligible.
                            String personaProfile = array.getParameters().getPersonaProfile();
                            if (personaProfile != null && personaProfile.equals("block-only")) {
                                continue;
                            }
                            // A null license means this array cannot qualify.
                            TPDLicense license = array.getLicense();
                            if (license != null && license.isFileEnabled()) {
                                // The array counts only when it has no domains or just the NONE domain.
                                if (domains.contains("DOMAIN_###_NONE")
                                        && (domains.size() <= 1)) {
                                    return true;
                                }
                                // Example: domains [NONE] already returned above, [] returns here,
                                // and [NONE, X] or [X] fall through to the next array.
                                if (domains.isEmpty()) {
                                    return true;
                                }
                            }
                        }
                        return false;
                    };

            // True as soon as one selected array passes validateVersion without throwing. Any
            // exception from the lookup or the validation moves on to the next array.
            private final BiFunction<URI, String, Boolean> isVMwareMegaMenuItemEnabled =
                    (requestURI, sessionToken) -> {
                        try {
                            SessionContextV1 sessionContext = SessionCommunicator
                                    .getSessionContext(requestURI, sessionToken);
                            for (String arrayWwn : sessionContext.getSelectedSystems()) {
                                try {
                                    TPDStorageArray array = TPDApi.getStorageArrayByUID(arrayWwn);
                                    StorageContainerActionValidator.validateVersion(array);
                                    return true;
                                } catch (Exception ignored) {}
                            }
                        } catch (BaseException e) {
                            // Reached only when fetching the session context or its systems fails.
                            return false;
                        }
                        return false;
                    };

            // Shared check for the license-gated items. Returns true at the first array whose
            // license is non-null and satisfies isLicensed. A TPDException skips that array, while
            // other exceptions are not caught here. Example: arrays A (no license) and B (AO on)
            // with TPDLicense::isAOEnabled return true at B.
            private boolean isMegaMenuItemEnabled(URI requestURI, String sessionToken,
                    Function<TPDLicense, Boolean> isLicensed) {
                try {
                    SessionContextV1 sessionContext = SessionCommunicator
                            .getSessionContext(requestURI, sessionToken);
                    for (String arrayWwn : sessionContext.getSelectedSystems()) {
                        try {
                            TPDStorageArray array = TPDApi.getStorageArrayByUID(arrayWwn);
                            TPDLicense license = array.getLicense();
                            if (license != null && isLicensed.apply(license)) {
                                return true;
                            }
                        } catch (TPDException ignored) {}
                    }
                } catch (BaseException e) {
                    return false;
                }
                return false;
            }
        });

        // Receives the callback built above; the last two arguments are this module's web and
        // uiview package names.
        initializer.initialize("provisioning", "provisioning", BASE_REST_PATH, "com.hp.tpd.provisioning.web",
                "com.hp.tpd.provisioning.uiview");

        // Every resource type gets CREATE except templates, which get CREATE_TEMPLATE_VOLUME.
        // These registrations repeat each time this class is instantiated.
        SearchIndexDiscovery.INSTANCE.addActions("virtual-volumes",
                new Action[]{ Action.CREATE });

        SearchIndexDiscovery.INSTANCE.addActions("templates",
                new Action[] { Action.CREATE_TEMPLATE_VOLUME });

        SearchIndexDiscovery.INSTANCE.addActions("cpgs",
                new Action[] { Action.CREATE });

        SearchIndexDiscovery.INSTANCE.addActions("hosts",
                new Action[] { Action.CREATE });

        SearchIndexDiscovery.INSTANCE.addActions("vv-sets",
                new Action[] { Action.CREATE });

        SearchIndexDiscovery.INSTANCE.addActions("host-sets",
                new Action[] { Action.CREATE });

        SearchIndexDiscovery.INSTANCE.addActions("storage-containers",
                new Action[] { Action.CREATE });
    }

}
