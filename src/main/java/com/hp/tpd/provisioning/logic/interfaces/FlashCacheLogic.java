/*
 * Declares the flash cache operations. It reads the state of one system or of all systems, and the
 * data for the configuration dialog. It configures one system with a body. It validates or sets a
 * flash cache policy across a list of systems. Validation and setting take the same list of WWNs
 * and policy, so a caller can validate exactly what it then sets.
 */
package com.hp.tpd.provisioning.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.provisioning.uiview.v1.model.flashcache.FlashCacheConfigDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.flashcache.FlashCachePolicy;
import com.hp.tpd.provisioning.uiview.v1.model.flashcache.FlashCacheStateV1;
import com.hp.tpd.provisioning.web.v1.model.flashcache.FlashCacheConfigureV1;
import com.hp.tpd.provisioning.web.v1.model.volume.FlashCacheSystemPolicyValidationV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;

import java.net.URI;
import java.util.List;

public interface FlashCacheLogic
{
    /**
     * State of one system, while the call below returns the state of every system.
     */
    FlashCacheStateV1 getFlashCacheState(URI baseUri, String sessionToken, String systemWWN) throws BaseException;

    List<FlashCacheStateV1> getAllFlashCacheStates(URI baseUri, String sessionToken) throws BaseException;

    /**
     * Returns data for the configuration dialog, as a type from the uiview model package rather
     * than the web model.
     */
    FlashCacheConfigDialogDataV1 getFlashCacheConfigDialogData(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * Configures a single system from a FlashCacheConfigureV1 body.
     */
    ApplicationTaskResponse configureFlashCache(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<FlashCacheConfigureV1> parameters) throws BaseException;

    /**
     * Takes several system WWNs at once and returns the validation result rather than a task
     * response.
     */
    FlashCacheSystemPolicyValidationV1 validateFlashCacheSystemPolicy(URI baseUri, String sessionToken,
            List<String> systemWWNs, FlashCachePolicy policy) throws BaseException;

    /**
     * Applies the policy to every listed system in one call and returns a single task response.
     */
    ApplicationTaskResponse setFlashCacheSystemPolicy(URI baseUri, String sessionToken, List<String> systemWWNs,
            FlashCachePolicy policy) throws BaseException;
}
