/*
 * Wraps the templates picked for removal.
 */
package com.hp.tpd.provisioning.uiview.v1.model.template;

import com.hp.tpd.provisioning.web.v1.model.template.TemplateV1;
import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.List;
import java.util.stream.Collectors;

/** The templates chosen for removal; nothing keeps a template, so each can be removed. */
public class TemplateMultipleDeleteInfoV1 extends BaseHypermedia
{
    private final List<TemplateV1> templateDeleteInfo;

    public TemplateMultipleDeleteInfoV1(List<TemplateV1> templates)
    {
        templateDeleteInfo = templates;
    }

    public List<TemplateV1> getTemplateDeleteInfo()
    {
        return templateDeleteInfo;
    }

    /**
     * Returns every template's UID in list order, with no filter, so the result is as long as the
     * list; an empty list gives an empty result.
     */
    public List<String> getDeletableIdsList()
    {
        return templateDeleteInfo.stream().map(TemplateV1::getUID).collect(Collectors.toList());
    }
}
