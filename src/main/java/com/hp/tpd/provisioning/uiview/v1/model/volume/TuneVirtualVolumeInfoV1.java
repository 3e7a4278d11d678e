/*
 * Tuneability is checked on every call against the current API object. The only difference between
 * the two methods is the flag they pass to isVVTuneable.
 */
package com.hp.tpd.provisioning.uiview.v1.model.volume;

import com.hp.tpd.provisioning.logic.util.ValidationUtils;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.provisioning.TPDVolume;

/**
 * A volume in the tune dialog, with whether its user space and its copy space can be tuned.
 */
public class TuneVirtualVolumeInfoV1 extends VolumeV1
{
    public TuneVirtualVolumeInfoV1(TPDVolume volume, CapacityUnit unit)
    {
        super(volume, unit);
    }

    public boolean isUserSpaceTuneable()
    {
        return ValidationUtils.isVVTuneable(getApiObject(), true);
    }

    public boolean isCopySpaceTuneable()
    {
        return ValidationUtils.isVVTuneable(getApiObject(), false);
    }
}
