/*
 * A volume's view in a volume set's edit dialog, built as a VolumeViewV1 in the given unit. A flag
 * fixed at construction tells whether the volume already belongs to the set.
 */
package com.hp.tpd.provisioning.uiview.v1.model.set;

import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeViewV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.provisioning.TPDVolume;

/**
 * A volume in a volume set's edit dialog, and whether it is a member of the set.
 */
public class DialogSetInfoV1 extends VolumeViewV1
{
    private final boolean member;

    public DialogSetInfoV1(TPDVolume volume, CapacityUnit unit, boolean member)
    {
        super(volume, unit);
        this.member = member;
    }

    public boolean isMember()
    {
        return member;
    }
}
