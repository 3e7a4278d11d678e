/*
 * A host set view typed to hold HostViewV1 members, built from an existing view through the
 * parent's constructor.
 */
package com.hp.tpd.provisioning.uiview.v1.model.set;

import com.hp.tpd.objectset.uiview.v1.model.ObjectSetViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostViewV1;

/**
 * A host set as the host set views show it, with its member hosts.
 */
public class HostSetViewV1 extends ObjectSetViewV1<HostViewV1>
{
    public HostSetViewV1(ObjectSetViewV1<HostViewV1> set)
    {
        super(set);
    }
}
