// Stand-in for the platform's wrapper helpers: the label of a RAID type and disk device type.
package com.hp.tpd.share.web.wrappers.util;

import com.tpd.inform.data.base.TPDDevType;
import com.tpd.inform.data.provisioning.TPDRaid;

public final class WrapperUtil
{
    private WrapperUtil()
    {
    }

    /** For example "RAID 6 FC" for R6 and FC. */
    public static String getRaidAndDeviceType(TPDRaid raid, TPDDevType devType)
    {
        return "RAID " + raid.name().substring(1) + " " + devType.name();
    }
}
