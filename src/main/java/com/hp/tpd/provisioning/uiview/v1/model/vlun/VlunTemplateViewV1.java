/*
 * Adds nothing to VlunViewV1. It exists so that templates have their own view type.
 */
package com.hp.tpd.provisioning.uiview.v1.model.vlun;

import com.tpd.inform.data.provisioning.TPDVlun;

/**
 * A VLUN template as the views show it.
 */
public class VlunTemplateViewV1 extends VlunViewV1
{
    public VlunTemplateViewV1(TPDVlun vlun)
    {
        super(vlun);
    }
}
