/*
 * Makes the protected constructor of VolumeFederationViewV1 reachable from outside its package.
 * The public constructor forwards the volume and capacity unit unchanged and adds no state.
 */
package com.hp.tpd.provisioning.web.v1.wrappers.volume;

import com.hp.tpd.provisioning.web.v1.model.volume.VolumeFederationViewV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.provisioning.TPDVolume;

/**
 * The federation's view of a volume, built from the array's volume.
 */
public class VolumeFederationViewWrapperV1 extends VolumeFederationViewV1
{
    public VolumeFederationViewWrapperV1(TPDVolume volume, CapacityUnit unit)
    {
        super(volume, unit);
    }
}
