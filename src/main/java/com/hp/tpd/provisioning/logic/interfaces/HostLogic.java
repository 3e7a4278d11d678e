/*
 * Declares the host operations of the provisioning layer. Reads answer host, host path and host
 * persona models, plus health and domain counts, and changes answer an ApplicationTaskResponse.
 * Every method takes a base URI and a session token first and may throw BaseException. Host reads
 * take a CapacityUnit for their capacity values. Changes take the request body as
 * JsonActionParameters typed by its model, and create and update also take a request path.
 */
package com.hp.tpd.provisioning.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.provisioning.logic.aggregators.ExportedIDs;
import com.hp.tpd.provisioning.web.v1.model.base.HealthCountsV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostCreateV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostPathV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostPersonaV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostUpdateV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.net.URI;
import java.util.List;

public interface HostLogic
{
    /**
     * Differs from the next overload only in lacking the systemWWN argument.
     */
    List<HostV1> getHostWrappers(URI baseUri, String sessionToken, CapacityUnit unit) throws BaseException;

    List<HostV1> getHostWrappers(URI baseUri, String sessionToken, String systemWWN, CapacityUnit unit)
            throws BaseException;

    /**
     * Names the host by hostUID alone, with no systemWWN, unlike getHostWrapper below.
     */
    HostV1 getHostWrapperByUID(URI baseUri, String sessionToken, String hostUID, CapacityUnit unit)
            throws BaseException;

    HostV1 getHostWrapper(URI baseUri, String sessionToken, String systemWWN, String hostUID, CapacityUnit unit)
            throws BaseException;

    /**
     * Takes the same arguments as getHostWrapper but answers an ExportedIDs aggregate rather than
     * a HostV1.
     */
    ExportedIDs getExportedIDs(URI baseUri, String sessionToken, String systemWWN, String hostUID, CapacityUnit unit)
            throws BaseException;

    List<HostPathV1> getHostPathWrappersForArray(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    List<HostPathV1> getHostPathWrappers(URI baseUri, String sessionToken, String systemWWN, String hostUID)
            throws BaseException;

    HostPathV1 getHostPathWrapper(URI baseUri, String sessionToken, String systemWWN, String hostUID, String pathUID)
            throws BaseException;

    /**
     * Available paths are read per system and carry no hostUID, unlike getHostPathWrappers.
     */
    List<HostPathV1> getAvailableHostPathWrappers(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    HostPathV1 getAvailableHostPathWrapper(URI baseUri, String sessionToken, String systemWWN, String pathUID)
            throws BaseException;

    List<HostPersonaV1> getHostPersonaWrappers(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    HostPersonaV1 getHostPersonaWrapper(URI baseUri, String sessionToken, String systemWWN, String personaUID)
            throws BaseException;

    HealthCountsV1 getHealthCounts(URI baseUri, String sessionToken, String systemWWN) throws BaseException;

    Integer getDomainCount(URI baseUri, String sessionToken, String systemWWN, String domain) throws BaseException;

    /**
     * Takes host UIDs with no systemWWN, plus a force flag, and answers one
     * ApplicationTaskResponse for the whole list.
     */
    ApplicationTaskResponse deleteMultipleHosts(URI baseUri, String sessionToken, List<String> hostUIDs,
            boolean force) throws BaseException;

    ApplicationTaskResponse createHost(URI baseUri, String sessionToken, JsonActionParameters<HostCreateV1> parameters,
            URI requestPath) throws BaseException;

    /**
     * Takes systemWWN as its own argument, where the overload above takes only the body and path.
     */
    ApplicationTaskResponse createHost(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<HostCreateV1> parameters, URI requestPath) throws BaseException;

    ApplicationTaskResponse updateHost(URI baseUri, String sessionToken, String systemWWN, String hostUID,
            JsonActionParameters<HostUpdateV1> parameters, URI requestPath) throws BaseException;
}
