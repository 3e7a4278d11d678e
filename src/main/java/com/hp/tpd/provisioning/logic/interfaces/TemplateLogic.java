/*
 * Declares template volume changes, each answering an ApplicationTaskResponse. Create and edit
 * share one body model, TemplateCreateEditVolumeV1. Create comes with and without a systemWWN, and
 * edit names the template by systemWWN and templateUID.
 */
package com.hp.tpd.provisioning.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.provisioning.web.v1.model.template.TemplateCreateEditVolumeV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;

import java.net.URI;
import java.util.List;

public interface TemplateLogic
{
    ApplicationTaskResponse createTemplateVolume(URI baseUri, String sessionToken,
            JsonActionParameters<TemplateCreateEditVolumeV1> parameters, URI requestPath) throws BaseException;

    ApplicationTaskResponse createTemplateVolume(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<TemplateCreateEditVolumeV1> parameters, URI requestPath) throws BaseException;

    ApplicationTaskResponse editTemplateVolume(URI baseUri, String sessionToken, String systemWWN, String templateUID,
            JsonActionParameters<TemplateCreateEditVolumeV1> parameters, URI requestPath) throws BaseException;

    /**
     * Takes UIDs alone, with neither a body nor a request path.
     */
    ApplicationTaskResponse removeTemplates(URI baseUri, String sessionToken, List<String> templateUIDs)
            throws BaseException;
}
