/*
 * Fixes the volume type of SystemsDialogDataV1 to ConvertVirtualVolumeInfoV1 and passes both lists
 * through unchanged.
 */
package com.hp.tpd.provisioning.uiview.v1.model.volume;

import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;

import java.util.List;

/**
 * The dialog data of a conversion: the systems with their domains, and the selected volumes.
 */
public class ConvertVolumeDialogDataV1 extends SystemsDialogDataV1<ConvertVirtualVolumeInfoV1>
{
    public ConvertVolumeDialogDataV1(List<StorageSystemViewV1> systems, List<ConvertVirtualVolumeInfoV1> volumesInfo)
    {
        super(systems, volumesInfo);
    }
}
