// Stand-in for the object-set service's client: looks the arrays' object sets up in the data store.
package com.hp.tpd.objectset.intercomm;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.objectset.web.v1.model.ObjectSetV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;

public final class ObjectSetCommunicator
{
    private ObjectSetCommunicator()
    {
    }

    /** The set of this type with this name on the system, or null. */
    public static ObjectSetV1 findObjectSetByName(URI requestUri, String sessionToken, String systemWWN, String name,
            String type) throws BaseException
    {
        SystemUtil.getAccessibleSystem(requestUri, sessionToken, systemWWN);
        for (TPDObjectSet set : TPDDataStore.getInstance().list(TPDObjectSet.class, systemWWN))
        {
            if (set.getName().equals(name) && set.getType().equals(type))
            {
                return new ObjectSetV1(set);
            }
        }
        return null;
    }
}
