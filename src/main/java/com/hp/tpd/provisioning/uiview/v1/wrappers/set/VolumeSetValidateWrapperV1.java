/*
 * Reuses the create-menu validation model for volume set updates. It hands the error straight to
 * that model's constructor and adds nothing of its own.
 */
package com.hp.tpd.provisioning.uiview.v1.wrappers.set;

import com.hp.tpd.provisioning.uiview.v1.model.volume.CreateMenuValidationV1;
import com.hp.tpd.share.BaseException;

/**
 * The check of a volume set's update: NORMAL, or FAILED with the error.
 */
public class VolumeSetValidateWrapperV1 extends CreateMenuValidationV1
{
    public VolumeSetValidateWrapperV1(BaseException error)
    {
        super(error);
    }
}
