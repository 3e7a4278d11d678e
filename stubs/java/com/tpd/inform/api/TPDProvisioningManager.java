// Stand-in for the array client's provisioning manager: reads the arrays' objects by UID, and
// tells whether an enabled QoS rule of an array governs a volume set or domain of that name.
package com.tpd.inform.api;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.provisioning.TPDQoSRule;
import com.tpd.inform.datastore.TPDDataStore;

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
}
