/*
 * Adapts a generic object set of host views into the host set view by handing it unchanged to the
 * base constructor; the class adds no fields or methods.
 */
package com.hp.tpd.provisioning.uiview.v1.wrappers.set;

import com.hp.tpd.objectset.uiview.v1.model.ObjectSetViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.set.HostSetViewV1;

/**
 * The host set view made from a set of the set views' base.
 */
public class HostSetViewWrapperV1 extends HostSetViewV1
{
    public HostSetViewWrapperV1(ObjectSetViewV1<HostViewV1> set)
    {
        super(set);
    }
}
