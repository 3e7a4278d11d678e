/*
 * Unexport dialog data for a host set. It passes the set's UID, system WWN, name and exported
 * volume UIDs straight to the host's unexport dialog wrapper.
 */
package com.hp.tpd.provisioning.uiview.v1.model.set;

import com.hp.tpd.provisioning.uiview.v1.wrappers.host.HostUnexportHostDialogDataViewWrapperV1;

import java.util.List;

/**
 * What the unexport dialog of a host set offers: the volumes exported to the set.
 */
public class HostSetUnexportHostSetDialogDataViewV1 extends HostUnexportHostDialogDataViewWrapperV1
{
    public HostSetUnexportHostSetDialogDataViewV1(String uid, String systemWWN, String name,
            List<String> exportedVolumeUids)
    {
        super(uid, systemWWN, name, exportedVolumeUids);
    }
}
