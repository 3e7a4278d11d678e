/*
 * Plugs VolumeValidator.copying in as refusal, so throwFirstError raises its 409 for a running
 * physical copy and nothing otherwise; VolumeVCopyValidator inherits the same rule.
 */
package com.hp.tpd.provisioning.logic.util;

import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.provisioning.TPDVolume;

import java.net.URI;

/**
 * Checks that a volume can be edited: not while it is a physical copy being copied.
 */
public class VolumeEditValidator extends VolumeValidator
{
    public VolumeEditValidator(URI baseUri, String sessionToken, String volumeUID)
    {
        super(baseUri, sessionToken, volumeUID);
    }

    @Override
    protected BaseException refusal(TPDVolume volume)
    {
        return copying(volume);
    }
}
