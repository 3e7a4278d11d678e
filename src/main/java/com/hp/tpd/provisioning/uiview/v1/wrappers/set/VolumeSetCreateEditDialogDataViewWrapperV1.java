package com.hp.tpd.provisioning.uiview.v1.wrappers.set;

import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.share.web.wrappers.base.BaseHypermediaWrapper;

import java.util.List;

/** The data of a volume set's create dialog: the systems, with their domains, a set can be made on. */
public class VolumeSetCreateEditDialogDataViewWrapperV1 extends BaseHypermediaWrapper
{
    private List<StorageSystemViewV1> systems;

    public List<StorageSystemViewV1> getSystems()
    {
        return systems;
    }

    public void setSystems(List<StorageSystemViewV1> systems)
    {
        this.systems = systems;
    }
}
