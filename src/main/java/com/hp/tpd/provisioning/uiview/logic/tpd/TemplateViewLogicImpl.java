/*
 * Prepares the UI view data for volume templates: listings, a single template, data for the create
 * and edit dialogs, a check of create or edit input that changes nothing, and information for
 * deleting several templates. Every wrapper goes through view, which reads the user's volume
 * capacity preference again for each template. Validation of create and edit both end in
 * validation, which runs the inherited check and returns a failure as a result object instead of
 * throwing it. No state is kept between calls.
 */
package com.hp.tpd.provisioning.uiview.logic.tpd;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.provisioning.logic.tpd.TemplateLogicImpl;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.TemplateViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.template.TemplateMultipleDeleteInfoV1;
import com.hp.tpd.provisioning.uiview.v1.model.template.TemplateVolumeDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.template.TemplateVolumeValidationV1;
import com.hp.tpd.provisioning.web.v1.model.template.TemplateCreateEditVolumeV1;
import com.hp.tpd.provisioning.web.v1.model.template.TemplateV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.provisioning.TPDTemplate;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class TemplateViewLogicImpl extends TemplateLogicImpl implements TemplateViewLogic
{
    @Override
    public List<TemplateV1> getTemplateWrappers(URI baseUri, String sessionToken) throws BaseException
    {
        // A null system WWN leaves the scoping to ArrayObjectUtil.list.
        return getTemplateWrappersBySystem(baseUri, sessionToken, null);
    }

    @Override
    public List<TemplateV1> getTemplateWrappersBySystem(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        return ArrayObjectUtil.list(TPDTemplate.class, baseUri, sessionToken, systemWWN, null).stream()
                .map(TemplateViewLogicImpl::view).collect(Collectors.toList());
    }

    @Override
    public TemplateV1 getTemplateWrapperBySystemByUID(URI baseUri, String sessionToken, String systemWWN,
            String templateUID) throws BaseException
    {
        // The lookup is scoped by system and UID, and any BaseException it throws propagates
        // unchanged.
        return view(ArrayObjectUtil.get(TPDTemplate.class, baseUri, sessionToken, systemWWN, templateUID));
    }

    /** A new template starts from the template given, or from nothing on one of the session's systems. */
    @Override
    public TemplateVolumeDialogDataV1 getCreateTemplateVolumeDialogData(URI baseUri, String sessionToken,
            String templateUID) throws BaseException
    {
        // With a null templateUID, no lookup happens and the dialog starts empty. The systems come
        // from VolumeViewLogicImpl.systems with an empty list as its third argument, and the first
        // constructor argument is always null here.
        return new TemplateVolumeDialogDataV1(null, templateUID == null ? null
                : getTemplateWrapperBySystemByUID(baseUri, sessionToken, null, templateUID),
                VolumeViewLogicImpl.systems(baseUri, sessionToken, Collections.emptyList()));
    }

    @Override
    public TemplateVolumeDialogDataV1 getEditTemplateVolumeDialogData(URI baseUri, String sessionToken,
            String templateUID) throws BaseException
    {
        // Edit passes no systems list, only the stored template, which is found by UID alone
        // because the system WWN is null.
        return new TemplateVolumeDialogDataV1(null,
                getTemplateWrapperBySystemByUID(baseUri, sessionToken, null, templateUID), null);
    }

    @Override
    public TemplateVolumeValidationV1 validateCreateTemplateVolume(URI baseUri, String sessionToken,
            String systemWWN, JsonActionParameters<TemplateCreateEditVolumeV1> parameters) throws BaseException
    {
        // The create check runs against the template returned by the inherited newTemplate for the
        // target system, while edit checks against the stored template found by UID.
        return validation(baseUri, sessionToken, newTemplate(systemWWN), parameters);
    }

    @Override
    public TemplateVolumeValidationV1 validateEditTemplateVolume(URI baseUri, String sessionToken,
            String templateUID, JsonActionParameters<TemplateCreateEditVolumeV1> parameters) throws BaseException
    {
        return validation(baseUri, sessionToken,
                ArrayObjectUtil.get(TPDTemplate.class, baseUri, sessionToken, null, templateUID), parameters);
    }

    /** The checks of a create or edit, without changing anything. */
    private static TemplateVolumeValidationV1 validation(URI baseUri, String sessionToken, TPDTemplate template,
            JsonActionParameters<TemplateCreateEditVolumeV1> parameters) throws BaseException
    {
        // The session call sits outside the try, so a session failure escapes as an exception
        // instead of being reported as a failed validation. Its return value is not used.
        SessionCommunicator.getSessionContext(baseUri, sessionToken);
        try
        {
            // Converting the parameters is inside the try as well, so a BaseException from the
            // conversion becomes a validation result. A passing check is reported with a null
            // error.
            check(baseUri, sessionToken, template, parameters.convert(TemplateCreateEditVolumeV1.class));
            return new TemplateVolumeValidationV1(null);
        }
        catch (BaseException e)
        {
            return new TemplateVolumeValidationV1(e);
        }
    }

    /** The selected templates that the session sees; unknown UIDs are left out. */
    @Override
    public TemplateMultipleDeleteInfoV1 getMultiTemplateDeleteInfo(URI baseUri, String sessionToken,
            List<String> ids) throws BaseException
    {
        // Each contains call is a linear scan of ids, and the order follows the template listing.
        return new TemplateMultipleDeleteInfoV1(getTemplateWrappers(baseUri, sessionToken).stream()
                .filter(template -> ids.contains(template.getUID())).collect(Collectors.toList()));
    }

    private static TemplateV1 view(TPDTemplate template)
    {
        // The preference is read once per template, with GiB passed as the fallback.
        return new TemplateV1(template,
                UserPreferences.getUserCapacityUnit("dataformat-capacitydisplay-volumes", CapacityUnit.GiB));
    }
}
