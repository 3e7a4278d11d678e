/*
 * Adds the largest size of a standard flash cache to the flash cache state. The size is taken in
 * GiB exactly as the caller gives it and is not computed here.
 */
package com.hp.tpd.provisioning.uiview.v1.model.flashcache;

import com.tpd.inform.data.array.TPDFlashCache;
import com.tpd.inform.data.array.TPDStorageArray;

/** The flash cache dialog of a system: its flash cache now and the largest a standard one can be. */
public class FlashCacheConfigDialogDataV1 extends FlashCacheStateV1
{
    private final double maxSizeGiB;

    public FlashCacheConfigDialogDataV1(TPDStorageArray array, FlashCacheMode mode, TPDFlashCache flashCache,
            double maxSizeGiB)
    {
        super(array, mode, flashCache);
        this.maxSizeGiB = maxSizeGiB;
    }

    public double getMaxSizeGiB()
    {
        return maxSizeGiB;
    }
}
