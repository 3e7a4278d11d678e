/*
 * Adds only a public constructor, which passes the array's VLUN unchanged to VlunTemplateV1.
 */
package com.hp.tpd.provisioning.web.v1.wrappers.vlun;

import com.hp.tpd.provisioning.web.v1.model.vlun.VlunTemplateV1;
import com.tpd.inform.data.provisioning.TPDVlun;

/**
 * The VLUN template made from a VLUN of the array.
 */
public class VlunTemplateWrapperV1 extends VlunTemplateV1
{
    public VlunTemplateWrapperV1(TPDVlun vlun)
    {
        super(vlun);
    }
}
