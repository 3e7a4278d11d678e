/*
 * A holder of a single static check on a volume's type and tune state; it keeps no state and
 * cannot be instantiated.
 */
package com.hp.tpd.provisioning.logic.util;

import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.provisioning.TPDVolume.TuneState;
import com.tpd.inform.data.provisioning.TPDVolumeType;

/**
 * Checks shared by the volume views.
 */
public final class ValidationUtils
{
    private ValidationUtils()
    {
    }

    /**
     * Whether the volume's user space (userSpace) or copy space can be moved to another CPG: a
     * virtual copy has neither of its own, and the user space of a volume whose tune is interrupted
     * moves only when that tune is restarted.
     */
    public static boolean isVVTuneable(TPDVolume vv, boolean userSpace)
    {
        // For an interrupted base volume the result is false for user space and true for copy
        // space; a virtual copy gives false for both.
        return vv.getType() != TPDVolumeType.VIRT_COPY && !(userSpace && vv.getTuneState() == TuneState.INTERRUPTED);
    }
}
