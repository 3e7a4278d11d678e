/*
 * One validator serves both restart and roll back: refusal is VolumeLogicImpl.tuneRefusal, and
 * throwFirstError raises it once the volume is found.
 */
package com.hp.tpd.provisioning.logic.util;

import com.hp.tpd.provisioning.logic.tpd.VolumeLogicImpl;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.provisioning.TPDVolume;

import java.net.URI;

/**
 * Checks that the tune of a volume can be restarted or rolled back: it must be interrupted (409).
 */
public class VolumeRestartRollbackTuneValidator extends VolumeValidator
{
    public VolumeRestartRollbackTuneValidator(URI baseUri, String sessionToken, String volumeUID)
    {
        super(baseUri, sessionToken, volumeUID);
    }

    @Override
    protected BaseException refusal(TPDVolume volume)
    {
        return VolumeLogicImpl.tuneRefusal(volume);
    }
}
