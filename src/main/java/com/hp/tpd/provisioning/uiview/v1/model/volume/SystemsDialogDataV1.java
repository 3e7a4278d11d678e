/*
 * Generic over the per-volume info type so that each dialog subclass fixes its own. Both lists are
 * kept as the references passed in, without copying.
 */
package com.hp.tpd.provisioning.uiview.v1.model.volume;

import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.List;

/**
 * The dialog data of an action on volumes chosen by system and domain: the systems with their
 * domains, and the volumes selected beforehand.
 */
public class SystemsDialogDataV1<T> extends BaseHypermedia
{
    private final List<StorageSystemViewV1> systems;
    private final List<T> volumesInfo;

    public SystemsDialogDataV1(List<StorageSystemViewV1> systems, List<T> volumesInfo)
    {
        this.systems = systems;
        this.volumesInfo = volumesInfo;
    }

    public List<StorageSystemViewV1> getSystems()
    {
        return systems;
    }

    public List<T> getVolumesInfo()
    {
        return volumesInfo;
    }
}
