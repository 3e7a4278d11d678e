/*
 * Edit dialog data for a host set. The set's fields come from ObjectSetV1 built on the TPD set,
 * and the member hosts' views are kept as the list passed in.
 */
package com.hp.tpd.provisioning.uiview.v1.model.set;

import com.hp.tpd.objectset.web.v1.model.ObjectSetV1;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostAEViewV1;
import com.tpd.inform.data.objset.TPDObjectSet;

import java.util.List;

/**
 * The edit dialog's data of a host set: the set and its member hosts.
 */
public class HostSetUpdateHostSetDialogDataViewV1 extends ObjectSetV1
{
    private final List<HostAEViewV1> members;

    public HostSetUpdateHostSetDialogDataViewV1(TPDObjectSet set, List<HostAEViewV1> members)
    {
        super(set);
        this.members = members;
    }

    public List<HostAEViewV1> getMembers()
    {
        return members;
    }
}
