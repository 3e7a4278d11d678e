// Stand-in for the sign-in service. The Authorization header is the session token: any non-blank
// token is a session that has selected every array in the store, may do every operation on them,
// and reaches each array's own domains. A missing or blank token is refused with 401.
package com.hp.tpd.foundation.intercomm;

import com.hp.tpd.foundation.web.v1.model.session.SessionContextV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SessionCommunicator
{
    private SessionCommunicator()
    {
    }

    public static SessionContextV1 getSessionContext(URI requestUri, String sessionToken) throws BaseException
    {
        if (sessionToken == null || sessionToken.trim().isEmpty())
        {
            throw new BaseException("Invalid Session Token", 401);
        }
        List<String> systems = new ArrayList<>();
        for (TPDStorageArray array : TPDDataStore.getInstance().list(TPDStorageArray.class, null))
        {
            systems.add(array.getUid());
        }
        return new SessionContextV1(systems);
    }

    public static Collection<String> getAccessibleDomains(URI requestUri, String sessionToken, String arrayWWN)
            throws BaseException
    {
        getSessionContext(requestUri, sessionToken);
        Object array = TPDDataStore.getInstance().get(arrayWWN);
        if (!(array instanceof TPDStorageArray))
        {
            throw new BaseException("Unknown system " + arrayWWN, 404);
        }
        return new ArrayList<>(((TPDStorageArray) array).getDomains());
    }
}
