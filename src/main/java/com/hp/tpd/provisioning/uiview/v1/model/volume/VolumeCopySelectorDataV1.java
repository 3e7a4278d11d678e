/*
 * Uses the volume's UID as key and its name as value, and records the size once at construction.
 */
package com.hp.tpd.provisioning.uiview.v1.model.volume;

import com.tpd.inform.data.provisioning.TPDVolume;

/**
 * A volume that can take a physical copy, with its size in MiB.
 */
public class VolumeCopySelectorDataV1 extends SelectorDataV1
{
    private final long sizeMiB;

    public VolumeCopySelectorDataV1(TPDVolume volume)
    {
        super(volume.getUid(), volume.getName());
        sizeMiB = volume.getSizeMiB();
    }

    public long getSizeMiB()
    {
        return sizeMiB;
    }
}
