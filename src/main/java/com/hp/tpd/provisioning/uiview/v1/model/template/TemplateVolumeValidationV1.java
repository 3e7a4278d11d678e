/*
 * Validation result for the template dialog; it passes the error to CreateMenuValidationV1 and
 * adds nothing of its own.
 */
package com.hp.tpd.provisioning.uiview.v1.model.template;

import com.hp.tpd.provisioning.uiview.v1.model.volume.CreateMenuValidationV1;
import com.hp.tpd.share.BaseException;

/**
 * The check of a template dialog's input, as for a volume's.
 */
public class TemplateVolumeValidationV1 extends CreateMenuValidationV1
{
    public TemplateVolumeValidationV1(BaseException error)
    {
        super(error);
    }
}
