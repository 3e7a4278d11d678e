/*
 * A volume set view typed to hold VolumeViewV1 members, built from an existing view through the
 * parent's constructor.
 */
package com.hp.tpd.provisioning.uiview.v1.model.set;

import com.hp.tpd.objectset.uiview.v1.model.ObjectSetViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeViewV1;

/**
 * A volume set as the volume set views show it, with its member volumes.
 */
public class VolumeSetViewV1 extends ObjectSetViewV1<VolumeViewV1>
{
    public VolumeSetViewV1(ObjectSetViewV1<VolumeViewV1> set)
    {
        super(set);
    }
}
