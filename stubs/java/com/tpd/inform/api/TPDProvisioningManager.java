// Stand-in for the array client's provisioning manager: reads the arrays' objects by UID.
package com.tpd.inform.api;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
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
}
