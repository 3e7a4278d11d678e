/*
 * Fixes SystemsDialogDataV1's element type to TuneVirtualVolumeInfoV1 and passes both lists
 * through unchanged.
 */
package com.hp.tpd.provisioning.uiview.v1.model.volume;

import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;

import java.util.List;

/**
 * The dialog data of a tune: the systems with their domains, and the selected volumes.
 */
public class TuneVolumeDialogDataV1 extends SystemsDialogDataV1<TuneVirtualVolumeInfoV1>
{
    public TuneVolumeDialogDataV1(List<StorageSystemViewV1> systems, List<TuneVirtualVolumeInfoV1> volumesInfo)
    {
        super(systems, volumesInfo);
    }
}
