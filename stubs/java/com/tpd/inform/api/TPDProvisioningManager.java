// Stand-in for the array client's provisioning manager: reads the arrays' objects by UID, tells
// whether an enabled QoS rule of an array governs a volume set or domain of that name, and which
// hosts and host sets a volume is exported to.
package com.tpd.inform.api;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.provisioning.TPDQoSRule;
import com.tpd.inform.data.provisioning.TPDVlun;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.provisioning.aggregate.TPDExported;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.ArrayList;
import java.util.List;

public class TPDProvisioningManager
{
    public TPDBaseObject getObject(String uid) throws TPDException
    {
        TPDBaseObject object = TPDDataStore.getInstance().get(uid);
        if (object == null)
        {
            throw new TPDException("No object with UID " + uid);
        }
        return object;
    }

    public boolean hasQos(String systemWWN, String domainOrSetName)
    {
        return TPDDataStore.getInstance().list(TPDQoSRule.class, systemWWN).stream()
                .anyMatch(rule -> rule.isEnabled() && rule.getTargetType() != TPDQoSRule.TargetType.SYSTEM
                        && domainOrSetName.equals(rule.getTargetName()));
    }

    /** The hosts and host sets that the VLUN templates of the volume or its sets go to. */
    public TPDExported getExportedHostsAndSets(TPDVolume volume) throws TPDException
    {
        List<TPDBaseObject> objects = new ArrayList<>();
        for (TPDVlun vlun : TPDVlun.exporting(volume))
        {
            TPDBaseObject target = TPDDataStore.getInstance().get(vlun.getHostUID());
            if (target != null && !objects.contains(target))
            {
                objects.add(target);
            }
        }
        return new TPDExported(objects);
    }
}
