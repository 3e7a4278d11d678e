/*
 * Declares the template view operations, on top of the template logic: listing templates overall,
 * per system or by UID, the dialog data and validation for creating or editing a template volume,
 * and the data for deleting several templates. Every call takes a base URI and session token and
 * may throw BaseException.
 */
package com.hp.tpd.provisioning.uiview.logic.interfaces;

import com.hp.tpd.provisioning.logic.interfaces.TemplateLogic;
import com.hp.tpd.provisioning.uiview.v1.model.template.TemplateMultipleDeleteInfoV1;
import com.hp.tpd.provisioning.uiview.v1.model.template.TemplateVolumeDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.template.TemplateVolumeValidationV1;
import com.hp.tpd.provisioning.web.v1.model.template.TemplateCreateEditVolumeV1;
import com.hp.tpd.provisioning.web.v1.model.template.TemplateV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;

import java.net.URI;
import java.util.List;

public interface TemplateViewLogic extends TemplateLogic
{
    List<TemplateV1> getTemplateWrappers(URI baseUri, String sessionToken) throws BaseException;

    /**
     * The list narrows by system WWN; the read below adds a template UID to pick one template.
     */
    List<TemplateV1> getTemplateWrappersBySystem(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    TemplateV1 getTemplateWrapperBySystemByUID(URI baseUri, String sessionToken, String systemWWN, String templateUID)
            throws BaseException;

    /**
     * The create and edit dialog data both take only a template UID and share the
     * TemplateVolumeDialogDataV1 result type.
     */
    TemplateVolumeDialogDataV1 getCreateTemplateVolumeDialogData(URI baseUri, String sessionToken, String templateUID)
            throws BaseException;

    TemplateVolumeDialogDataV1 getEditTemplateVolumeDialogData(URI baseUri, String sessionToken, String templateUID)
            throws BaseException;

    /**
     * Create validation is keyed by system WWN and edit validation by template UID; both take the
     * same JSON action parameters and return the same validation type.
     */
    TemplateVolumeValidationV1 validateCreateTemplateVolume(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<TemplateCreateEditVolumeV1> parameters) throws BaseException;

    TemplateVolumeValidationV1 validateEditTemplateVolume(URI baseUri, String sessionToken, String templateUID,
            JsonActionParameters<TemplateCreateEditVolumeV1> parameters) throws BaseException;

    TemplateMultipleDeleteInfoV1 getMultiTemplateDeleteInfo(URI baseUri, String sessionToken, List<String> ids)
            throws BaseException;
}
