/*
 * Builds the flash cache view of a system once at construction, from the system, the mode the
 * caller chose and the flash cache, which may be null. Mode and policy are each stored twice: as
 * the constant name and as display text.
 */
package com.hp.tpd.provisioning.uiview.v1.model.flashcache;

import com.hp.tpd.share.web.model.base.BaseGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.array.TPDFlashCache;
import com.tpd.inform.data.array.TPDStorageArray;

/**
 * The flash cache of a system (known by the system's WWN): its mode, size in GiB and system
 * policy (null when there is no flash cache), each also in the user's language.
 */
public class FlashCacheStateV1 extends BaseGet
{
    private final String systemName;
    private final String mode;
    private final String localizedMode;
    private final String systemPolicy;
    private final String localizedSystemPolicy;
    private final double sizeGiB;

    public FlashCacheStateV1(TPDStorageArray array, FlashCacheMode mode, TPDFlashCache flashCache)
    {
        // The UID and the system WWN are both set to the system's own UID.
        setUID(array.getUid());
        setSystemWWN(array.getUid());
        systemName = array.getName();
        // The mode is stored as its constant name: SIMULATION, for example, is stored as
        // "SIMULATION", and its localized text as "Simulation".
        this.mode = mode.getUnlocalizedString();
        localizedMode = mode.getLocalizedString();
        // valueOf throws IllegalArgumentException unless the policy string equals a constant name
        // exactly. With no flash cache, the policy and both of its strings stay null.
        FlashCachePolicy policy = flashCache == null ? null : FlashCachePolicy.valueOf(flashCache.getSystemPolicy());
        systemPolicy = policy == null ? null : policy.getUnlocalizedString();
        localizedSystemPolicy = policy == null ? null : policy.getLocalizedString();
        // With no flash cache, the size is 0 rather than null.
        sizeGiB = flashCache == null ? 0 : CapacityUnit.GiB.fromMiB(flashCache.getSizeMiB());
    }

    public String getSystemName()
    {
        return systemName;
    }

    public String getMode()
    {
        return mode;
    }

    public String getLocalizedMode()
    {
        return localizedMode;
    }

    public String getSystemPolicy()
    {
        return systemPolicy;
    }

    public String getLocalizedSystemPolicy()
    {
        return localizedSystemPolicy;
    }

    public double getSizeGiB()
    {
        return sizeGiB;
    }
}
