/*
 * Only a public constructor that forwards the array's volume to FederationVolumeV1; all fields and
 * getters come from the superclass.
 */
package com.hp.tpd.provisioning.web.v1.wrappers.volume;

import com.hp.tpd.provisioning.web.v1.model.volume.FederationVolumeV1;
import com.tpd.inform.data.provisioning.TPDVolume;

/**
 * A volume that a federation moves, built from the array's volume.
 */
public class FederationVolumeWrapperV1 extends FederationVolumeV1
{
    public FederationVolumeWrapperV1(TPDVolume volume)
    {
        super(volume);
    }
}
