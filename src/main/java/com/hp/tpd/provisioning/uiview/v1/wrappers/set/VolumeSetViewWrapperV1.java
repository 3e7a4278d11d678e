/*
 * Adapts a generic object set of volume views into the volume set view by passing it unchanged to
 * the base constructor; the class adds no fields or methods.
 */
package com.hp.tpd.provisioning.uiview.v1.wrappers.set;

import com.hp.tpd.objectset.uiview.v1.model.ObjectSetViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.set.VolumeSetViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeViewV1;

/**
 * The volume set view made from a set of the set views' base.
 */
public class VolumeSetViewWrapperV1 extends VolumeSetViewV1
{
    public VolumeSetViewWrapperV1(ObjectSetViewV1<VolumeViewV1> set)
    {
        super(set);
    }
}
