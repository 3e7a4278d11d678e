/*
 * The instance form plugs into SelectionValidator: it turns each UID into a set through
 * SetUtils.set and the static refusal's error into a message. The static refusal can also be
 * called on its own when a set is already in hand.
 */
package com.hp.tpd.provisioning.logic.util;

import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.provisioning.TPDVolume;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;

/**
 * Checks that virtual copies can be taken of the volume sets (a comma-separated list of UIDs, or
 * none): a set needs volumes, and none of them a physical copy being copied.
 */
public class VolumeSetVCopyValidator extends SelectionValidator
{
    public VolumeSetVCopyValidator(URI baseUri, String sessionToken, String uids)
    {
        // Split on commas without trimming, so "a, b" yields "a" and " b"; a null string gives an
        // empty selection, and validate then does nothing.
        super(baseUri, sessionToken, uids == null ? Collections.emptyList() : Arrays.asList(uids.split(",")));
    }

    @Override
    protected String refusal(String uid) throws BaseException
    {
        // No system is given, so the set is not limited to one system.
        BaseException refusal = refusal(SetUtils.set(SetUtils.VOLUME_SET, baseUri, sessionToken, null, uid));
        return refusal == null ? null : refusal.getMessage();
    }

    /** 409 for a set without volumes or with a physical copy being copied; else null. */
    public static BaseException refusal(TPDObjectSet set)
    {
        if (set.getMemberNames().isEmpty())
        {
            return ArrayObjectUtil.conflict("Volume set " + set.getName() + " has no volumes", set.getName());
        }
        // Member names that resolve to no volume are skipped; the first member being copied
        // decides the error.
        for (TPDVolume volume : SetUtils.members(set, TPDVolume.class))
        {
            if (VolumeValidator.copying(volume) != null)
            {
                return VolumeValidator.copying(volume);
            }
        }
        return null;
    }
}
