/*
 * Creates, edits and removes volume templates held in the data store. Create and edit both go
 * through apply, which first calls check to fill gaps from a stored template and to validate the
 * settings with the volume rules of VolumeLogicImpl and the template name rules, and only then
 * copies the result onto the template. newTemplate builds a template without a name, which is how
 * check tells a new template from a stored one. A new template is put into the store only after
 * apply succeeds. Removal looks up every UID and checks the user's permission on each before it
 * deletes any.
 */
package com.hp.tpd.provisioning.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.provisioning.logic.interfaces.TemplateLogic;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.web.v1.model.template.TemplateCreateEditVolumeV1;
import com.hp.tpd.provisioning.web.v1.model.template.TemplateV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDTemplate;
import com.tpd.inform.data.provisioning.TPDTemplateType;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Volume templates: the settings a template fixes are checked as those of new volumes are.
 */
public class TemplateLogicImpl implements TemplateLogic
{
    @Override
    public ApplicationTaskResponse createTemplateVolume(URI baseUri, String sessionToken,
            JsonActionParameters<TemplateCreateEditVolumeV1> parameters, URI requestPath) throws BaseException
    {
        // The system comes from the "systemWWN" value of the parameters; a value there that is not
        // a String fails this cast with a ClassCastException.
        return createTemplateVolume(baseUri, sessionToken, (String) parameters.getValue("systemWWN"), parameters,
                requestPath);
    }

    @Override
    public ApplicationTaskResponse createTemplateVolume(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<TemplateCreateEditVolumeV1> parameters, URI requestPath) throws BaseException
    {
        // The template has a UID but no name yet, so check treats it as new and does not fill in
        // any stored settings.
        TPDTemplate template = newTemplate(systemWWN);
        // If apply throws, the put below is never reached, so a failed create stores nothing.
        apply(baseUri, sessionToken, template, parameters.convert(TemplateCreateEditVolumeV1.class));
        TPDDataStore.getInstance().put(template);
        return new ApplicationTaskResponse(baseUri, "Create template " + template.getName());
    }

    @Override
    public ApplicationTaskResponse editTemplateVolume(URI baseUri, String sessionToken, String systemWWN,
            String templateUID, JsonActionParameters<TemplateCreateEditVolumeV1> parameters, URI requestPath)
            throws BaseException
    {
        TPDTemplate template = ArrayObjectUtil.get(TPDTemplate.class, baseUri, sessionToken, systemWWN, templateUID);
        // The name is taken before apply because apply may rename the template, and the response
        // should report the name the user picked.
        String oldName = template.getName();
        apply(baseUri, sessionToken, template, parameters.convert(TemplateCreateEditVolumeV1.class));
        return new ApplicationTaskResponse(baseUri, "Edit template " + oldName);
    }

    @Override
    public ApplicationTaskResponse removeTemplates(URI baseUri, String sessionToken, List<String> templateUIDs)
            throws BaseException
    {
        List<TPDTemplate> templates = new ArrayList<>();
        // First pass: each template is resolved and its removal permission is checked against its
        // own system and domain. A bad UID or a denied permission throws here, before any template
        // has been removed.
        for (String uid : templateUIDs)
        {
            TPDTemplate template = ArrayObjectUtil.get(TPDTemplate.class, baseUri, sessionToken, null, uid);
            SessionCommunicator.checkUserPermissions(baseUri, sessionToken, template.getArrayUID(),
                    template.getDomain(), null, TPDOperation.TEMPLATE_REMOVE);
            templates.add(template);
        }
        // Second pass: removal starts only once every template has passed.
        templates.forEach(template -> TPDDataStore.getInstance().remove(template.getUid()));
        return new ApplicationTaskResponse(baseUri, "Remove templates "
                + templates.stream().map(TPDTemplate::getName).collect(Collectors.joining(", ")));
    }

    /** A volume template of the system, not yet stored. */
    protected static TPDTemplate newTemplate(String systemWWN)
    {
        TPDTemplate template = new TPDTemplate();
        // A random UUID gives the new template its UID before anything is stored.
        template.setUid(UUID.randomUUID().toString());
        template.setArrayUID(systemWWN);
        template.setType(TPDTemplateType.VV);
        return template;
    }

    /**
     * Checks the settings for the template (a stored one's stand for those not given, but its copy
     * CPG when another user CPG is given), without changing it: the volume settings as new
     * volumes', then a name of at most 31 characters that no other template of its system has.
     * Answers the user and copy CPGs.
     */
    protected static TPDCpg[] check(URI baseUri, String sessionToken, TPDTemplate template,
            TemplateCreateEditVolumeV1 settings) throws BaseException
    {
        // A non-null name marks a stored template. Its values fill only the settings the caller
        // left null, so an edit sends just what changes.
        if (template.getName() != null)
        {
            // The wrapper gives the CPG names of the template's stored CPGs, which are then
            // compared with the names the settings carry.
            TemplateV1 old = new TemplateV1(template, CapacityUnit.MiB);
            settings.setName(Objects.requireNonNullElse(settings.getName(), template.getName()));
            if (settings.getUserCpgName() == null)
            {
                settings.setUserCpgName(old.getUserCpgName());
                settings.setCopyCpgName(settings.getCopyCpgName() == null ? old.getCopyCpgName()
                        : settings.getCopyCpgName());
            }
            settings.setSizeMiB(Objects.requireNonNullElse(settings.getSizeMiB(), template.getSizeMiB()));
            // Provisioning is filled in as the enum name, a String, to match the settings' form.
            settings.setProvisioning(Objects.requireNonNullElse(settings.getProvisioning(),
                    template.getProvisioning().name()));
            settings.setDedup(Objects.requireNonNullElse(settings.getDedup(), template.isDedup()));
            settings.setCompression(Objects.requireNonNullElse(settings.getCompression(), template.isCompression()));
        }
        // Both new and stored settings are checked as a new volume's would be, under the
        // TEMPLATE_SET permission. The result is the user CPG at index 0 and the copy CPG at index
        // 1, which apply relies on.
        TPDCpg[] cpgs = VolumeLogicImpl.settings(baseUri, sessionToken, template.getArrayUID(), settings,
                TPDOperation.TEMPLATE_SET);
        String name = settings.getName();
        if (name == null || name.trim().isEmpty())
        {
            throw ArrayObjectUtil.missing("name");
        }
        // Example: a 32-character name is rejected, and a 31-character name passes.
        if (name.length() > 31)
        {
            throw ArrayObjectUtil.invalid("name", name);
        }
        // The lookup runs within the template's own system. The identity test lets an edited
        // template keep its current name without clashing with itself.
        Object named = TPDDataStore.getInstance().getS(TPDTemplate.class, template.getArrayUID(), "getName", name);
        if (named != null && named != template)
        {
            throw ArrayObjectUtil.conflict("A template named " + name + " exists", name);
        }
        return cpgs;
    }

    private static void apply(URI baseUri, String sessionToken, TPDTemplate template,
            TemplateCreateEditVolumeV1 settings) throws BaseException
    {
        // Every check runs before the first setter, so a failed check leaves the template as it
        // was. The settings come back with the stored values filled in, so each field below can be
        // copied directly.
        TPDCpg[] cpgs = check(baseUri, sessionToken, template, settings);
        template.setName(settings.getName());
        // The template takes the domain of its user CPG.
        template.setDomain(cpgs[0].getDomain());
        template.setUserCpgUID(cpgs[0].getUid());
        template.setCopyCpgUID(cpgs[1].getUid());
        template.setSizeMiB(settings.getSizeMiB());
        template.setProvisioning(VolumeLogicImpl.provisioning(settings.getProvisioning()));
        // A null dedup or compression, which can only reach this point for a new template, is
        // stored as false.
        template.setDedup(Boolean.TRUE.equals(settings.getDedup()));
        template.setCompression(Boolean.TRUE.equals(settings.getCompression()));
    }
}
