/*
 * Builds a host set's unexport dialog data straight from the TPDObjectSet. It passes the set's
 * UID, array UID and name, and the volume UIDs HostUtil reports as exported, to the base
 * constructor.
 */
package com.hp.tpd.provisioning.uiview.v1.wrappers.set;

import com.hp.tpd.provisioning.logic.util.HostUtil;
import com.hp.tpd.provisioning.uiview.v1.model.set.HostSetUnexportHostSetDialogDataViewV1;
import com.tpd.inform.data.objset.TPDObjectSet;

/**
 * The unexport dialog's data of a host set, made from the set.
 */
public class HostSetUnexportHostSetDialogDataViewWrapperV1 extends HostSetUnexportHostSetDialogDataViewV1
{
    public HostSetUnexportHostSetDialogDataViewWrapperV1(TPDObjectSet set)
    {
        super(set.getUid(), set.getArrayUID(), set.getName(), HostUtil.exportedVolumeUids(set));
    }
}
