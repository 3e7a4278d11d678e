/*
 * A VLUN template view that adds nothing to VlunV1.
 */
package com.hp.tpd.provisioning.web.v1.model.vlun;

import com.tpd.inform.data.provisioning.TPDVlun;

/**
 * A VLUN template: what a volume or volume set is exported to, and at which LUN ID.
 */
public class VlunTemplateV1 extends VlunV1
{
    /**
     * Wraps the VLUN exactly as VlunV1 does.
     */
    public VlunTemplateV1(TPDVlun vlun)
    {
        super(vlun);
    }
}
