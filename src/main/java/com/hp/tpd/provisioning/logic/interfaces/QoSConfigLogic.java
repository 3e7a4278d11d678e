/*
 * Declares quality-of-service configuration operations: a read of one configuration by system and
 * UID, and create, update, delete and enable/disable changes that each answer an
 * ApplicationTaskResponse. Bodies arrive as JsonActionParameters typed by QoSConfigCreateV1 or
 * QoSConfigUpdateV1.
 */
package com.hp.tpd.provisioning.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.provisioning.web.v1.model.qos.QoSConfigCreateV1;
import com.hp.tpd.provisioning.web.v1.model.qos.QoSConfigUpdateV1;
import com.hp.tpd.provisioning.web.v1.model.qos.QoSConfigV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;

import java.net.URI;
import java.util.List;

public interface QoSConfigLogic
{
    QoSConfigV1 getQoSConfigWrapperByUID(URI baseUri, String sessionToken, String systemWWN, String qosConfigUID)
            throws BaseException;

    /**
     * Takes only the body and path. The overload below adds systemWWN as its own argument.
     */
    ApplicationTaskResponse createQoSConfig(URI baseUri, String sessionToken,
            JsonActionParameters<QoSConfigCreateV1> parameters, URI requestPath) throws BaseException;

    ApplicationTaskResponse createQoSConfig(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<QoSConfigCreateV1> parameters, URI requestPath) throws BaseException;

    ApplicationTaskResponse updateQoSConfig(URI baseUri, String sessionToken, String systemWWN, String qosConfigUID,
            JsonActionParameters<QoSConfigUpdateV1> parameters, URI requestPath) throws BaseException;

    ApplicationTaskResponse deleteMultipleQoSConfigs(URI baseUri, String sessionToken, List<String> qosConfigUIDs)
            throws BaseException;

    /**
     * One enable flag applies to every UID in the list; there is no per-item flag.
     */
    ApplicationTaskResponse enableDisableMultipleQoSConfigs(URI baseUri, String sessionToken, boolean enable,
            List<String> qosConfigUIDs) throws BaseException;
}
