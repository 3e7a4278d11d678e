/*
 * Declares the CPG operations. Reads return CpgV1 wrappers with capacities in the caller's
 * CapacityUnit. Mutations return an ApplicationTaskResponse. List reads narrow step by step, from
 * all systems to one system WWN and then to one domain within it. Single lookups come in two
 * forms: by UID alone, or by system WWN plus UID.
 */
package com.hp.tpd.provisioning.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.provisioning.web.v1.model.base.HealthCountsV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.AvailableCpgSettingsV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.CpgCompactV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.CpgCreateV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.CpgEditV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.CpgV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.provisioning.TPDEstimatedSpace;

import java.net.URI;
import java.util.List;

public interface CpgLogic
{
    List<CpgV1> getCpgs(URI baseUri, String sessionToken, CapacityUnit unit) throws BaseException;

    List<CpgV1> getCpgs(URI baseUri, String sessionToken, String systemWWN, CapacityUnit unit) throws BaseException;

    /**
     * This is the narrowest list overload: system WWN first, then domain.
     */
    List<CpgV1> getCpgs(URI baseUri, String sessionToken, String systemWWN, String domain, CapacityUnit unit)
            throws BaseException;

    /**
     * Finds a CPG by UID alone, while getCpg below also needs the system WWN.
     */
    CpgV1 getCpgWithUID(URI baseUri, String sessionToken, String cpgUID, CapacityUnit unit) throws BaseException;

    CpgV1 getCpg(URI baseUri, String sessionToken, String systemWWN, String cpgUID, CapacityUnit unit)
            throws BaseException;

    /**
     * isRaidCheck is a boxed Boolean, so the signature admits null as well as true and false.
     */
    AvailableCpgSettingsV1 getAvailCpgParameters(URI baseUri, String sessionToken, String systemWWN,
            Boolean isRaidCheck) throws BaseException;

    ApplicationTaskResponse createCpg(URI baseUri, String sessionToken, JsonActionParameters<CpgCreateV1> parameters,
            URI requestPath) throws BaseException;

    /**
     * Same as the create above, but with the target system WWN passed separately.
     */
    ApplicationTaskResponse createCpg(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<CpgCreateV1> parameters, URI requestPath) throws BaseException;

    /**
     * The lower-case name modifycpg is part of the interface, so implementers and callers must use
     * it as spelled.
     */
    ApplicationTaskResponse modifycpg(URI baseUri, String sessionToken, String systemWWN, String cpgUID,
            JsonActionParameters<CpgEditV1> parameters, URI requestPath) throws BaseException;

    /**
     * Returns health counts for a single system rather than for a single CPG.
     */
    HealthCountsV1 getHealthCounts(URI baseUri, String sessionToken, String systemWWN) throws BaseException;

    ApplicationTaskResponse compactCpg(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<CpgCompactV1> parameters, URI requestPath) throws BaseException;

    /**
     * Removal takes a list of UIDs and no system WWN.
     */
    ApplicationTaskResponse removeCpgs(URI baseUri, String sessionToken, List<String> cpgUIDs) throws BaseException;

    /**
     * Refresh takes no body or request path, only the system WWN and the CPG UID.
     */
    ApplicationTaskResponse refreshCpg(URI baseUri, String sessionToken, String systemWWN, String cpgUID)
            throws BaseException;

    /**
     * The only method here that also declares TPDException. It returns the com.tpd.inform
     * TPDEstimatedSpace type directly instead of a V1 wrapper, so callers must handle both
     * exception types.
     */
    TPDEstimatedSpace getEstimatedSpace(URI baseUri, String sessionToken, String systemWWN, String cpgUID)
            throws BaseException, TPDException;
}
