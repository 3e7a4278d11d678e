/*
 * The refusal is whatever VolumeLogicImpl.stopRefusal returns for the volume, with null letting
 * the stop go ahead; throwFirstError raises it after the volume lookup.
 */
package com.hp.tpd.provisioning.logic.util;

import com.hp.tpd.provisioning.logic.tpd.VolumeLogicImpl;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.provisioning.TPDVolume;

import java.net.URI;

/**
 * Checks that the physical copy of a volume can be stopped: the volume must be a physical copy
 * (400) that is not stopped (409).
 */
public class VolumePCopyStopValidator extends VolumeValidator
{
    public VolumePCopyStopValidator(URI baseUri, String sessionToken, String volumeUID)
    {
        super(baseUri, sessionToken, volumeUID);
    }

    @Override
    protected BaseException refusal(TPDVolume volume)
    {
        return VolumeLogicImpl.stopRefusal(volume);
    }
}
