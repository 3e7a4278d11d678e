/*
 * Reads answer VlunV1 models, with overloads with and without systemWWN. Changes answer an
 * ApplicationTaskResponse, and creation takes a VlunCreateV1 body. Each method takes a base URI
 * and a session token and may throw BaseException.
 */
package com.hp.tpd.provisioning.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.provisioning.web.v1.model.vlun.VlunCreateV1;
import com.hp.tpd.provisioning.web.v1.model.vlun.VlunV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;

import java.net.URI;
import java.util.List;

/**
 * The VLUNs' logic: the templates and active VLUNs of the systems, and exports and unexports.
 */
public interface VlunLogic
{
    List<VlunV1> getVlunWrappers(URI baseUri, String sessionToken) throws BaseException;

    List<VlunV1> getVlunWrappers(URI baseUri, String sessionToken, String systemWWN) throws BaseException;

    VlunV1 getVlunWrapper(URI baseUri, String sessionToken, String systemWWN, String vlunUID) throws BaseException;

    /**
     * A read separate from getVlunWrappers that answers the same model type, for one system.
     */
    List<VlunV1> getActiveVluns(URI baseUri, String sessionToken, String systemWWN) throws BaseException;

    ApplicationTaskResponse createVlun(URI baseUri, String sessionToken, JsonActionParameters<VlunCreateV1> parameters,
            URI requestPath) throws BaseException;

    ApplicationTaskResponse createVlun(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<VlunCreateV1> parameters, URI requestPath) throws BaseException;

    /**
     * Bulk deletion takes UIDs alone, plus a notify flag.
     */
    ApplicationTaskResponse deleteMultipleVluns(URI baseUri, String sessionToken, List<String> vlunUIDs,
            boolean notify) throws BaseException;
}
