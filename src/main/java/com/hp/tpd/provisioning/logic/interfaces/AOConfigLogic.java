/*
 * Declares the operations on AO configurations. Reads return AOConfigV1 wrappers with capacities
 * in the CapacityUnit the caller picks. Create, update, schedule and delete return an
 * ApplicationTaskResponse rather than the changed configuration. Every call carries the base URI
 * and session token, and most also carry the system WWN. Write calls take their body as
 * JsonActionParameters together with the request path.
 */
package com.hp.tpd.provisioning.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigCreateV1;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigScheduleV1;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigUpdateV1;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.net.URI;
import java.util.List;

public interface AOConfigLogic
{
    /**
     * Takes no system WWN, while the overload below narrows the list to the one system given.
     */
    List<AOConfigV1> getAOConfigWrappers(URI baseUri, String sessionToken, CapacityUnit unit) throws BaseException;

    List<AOConfigV1> getAOConfigWrappers(URI baseUri, String sessionToken, String systemWWN, CapacityUnit unit)
            throws BaseException;

    /**
     * A lookup needs both the system WWN and the configuration UID.
     */
    AOConfigV1 getAOConfigWrapperByUID(URI baseUri, String sessionToken, String systemWWN, String aoConfigUID,
            CapacityUnit unit) throws BaseException;

    /**
     * Takes a whole list of UIDs and no system WWN, unlike the single-object calls, which name
     * their system.
     */
    ApplicationTaskResponse deleteMultipleAOConfigs(URI baseUri, String sessionToken, List<String> aoConfigUIDs)
            throws BaseException;

    /**
     * The two create overloads differ only in whether the system WWN is passed as its own
     * argument.
     */
    ApplicationTaskResponse createAOConfig(URI baseUri, String sessionToken,
            JsonActionParameters<AOConfigCreateV1> parameters, URI requestPath) throws BaseException;

    ApplicationTaskResponse createAOConfig(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<AOConfigCreateV1> parameters, URI requestPath) throws BaseException;

    ApplicationTaskResponse updateAOConfig(URI baseUri, String sessionToken, String systemWWN, String aoConfigUID,
            JsonActionParameters<AOConfigUpdateV1> parameters, URI requestPath) throws BaseException;

    /**
     * Scheduling has its own body type, AOConfigScheduleV1, apart from the update body, but it is
     * addressed the same way by WWN and UID.
     */
    ApplicationTaskResponse scheduleAOConfig(URI baseUri, String sessionToken, String systemWWN, String aoConfigUID,
            JsonActionParameters<AOConfigScheduleV1> parameters, URI requestPath) throws BaseException;
}
