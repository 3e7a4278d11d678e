/*
 * Only refusal is overridden; VolumeValidator.throwFirstError looks the volume up and throws what
 * refusal returns.
 */
package com.hp.tpd.provisioning.logic.util;

import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.provisioning.TPDVolumeType;

import java.net.URI;

/**
 * Checks that a volume can be the model of new ones: only a base volume is (400 for a copy).
 */
public class VolumeCreateSimilarValidator extends VolumeValidator
{
    public VolumeCreateSimilarValidator(URI baseUri, String sessionToken, String volumeUID)
    {
        super(baseUri, sessionToken, volumeUID);
    }

    @Override
    protected BaseException refusal(TPDVolume volume)
    {
        // Any type other than BASE, such as a virtual or physical copy, is refused through
        // ArrayObjectUtil.invalid on volumeUID.
        return volume.getType() == TPDVolumeType.BASE ? null : ArrayObjectUtil.invalid("volumeUID", volume.getName());
    }
}
