/*
 * refusal chains three checks and stops at the first that fails: the volume being copied, then a
 * missing destination UID, then VolumeLogicImpl.pcopyRefusal on the source and destination.
 * setDialogDataValidation must be called before throwFirstError for the run to stop after the
 * first check.
 */
package com.hp.tpd.provisioning.logic.util;

import com.hp.tpd.provisioning.logic.tpd.VolumeLogicImpl;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.provisioning.TPDVolume;

import java.net.URI;

/**
 * Checks that a physical copy of a volume can be made: not while the volume is itself a physical
 * copy being copied, and, unless only the dialog data is checked, onto the destination volume
 * (400 without one; it must be able to take the copy).
 */
public class VolumePCopyValidator extends VolumeValidator
{
    private final String destinationVolumeUID;
    /**
     * False until setDialogDataValidation is called; nothing clears it.
     */
    private boolean dialogData;

    public VolumePCopyValidator(URI baseUri, String sessionToken, String volumeUID, String destinationVolumeUID)
    {
        super(baseUri, sessionToken, volumeUID);
        this.destinationVolumeUID = destinationVolumeUID;
    }

    /** Checks only what the dialog data needs: the volume to copy, not the destination. */
    public void setDialogDataValidation()
    {
        dialogData = true;
    }

    @Override
    protected BaseException refusal(TPDVolume volume) throws BaseException
    {
        BaseException copying = copying(volume);
        // In dialog-data mode this returns the copying result even when it is null, so the
        // destination is never looked up.
        if (copying != null || dialogData)
        {
            return copying;
        }
        if (destinationVolumeUID == null)
        {
            return ArrayObjectUtil.missing("destinationVolumeUID");
        }
        // The destination is fetched through ArrayObjectUtil.get on the source volume's system,
        // with this validator's session.
        return VolumeLogicImpl.pcopyRefusal(volume, ArrayObjectUtil.get(TPDVolume.class, getBaseUri(),
                getSessionToken(), volume.getArrayUID(), destinationVolumeUID));
    }
}
