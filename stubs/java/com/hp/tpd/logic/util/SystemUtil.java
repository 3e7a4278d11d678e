// Stand-in for the platform's system helpers: the session's arrays.
package com.hp.tpd.logic.util;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public final class SystemUtil
{
    private SystemUtil()
    {
    }

    public static List<TPDStorageArray> getAccessibleArrays(URI requestUri, String sessionToken) throws BaseException
    {
        List<TPDStorageArray> arrays = new ArrayList<>();
        for (String wwn : SessionCommunicator.getSessionContext(requestUri, sessionToken).getSelectedSystems())
        {
            arrays.add((TPDStorageArray) TPDDataStore.getInstance().get(wwn));
        }
        return arrays;
    }

    /** The array with this WWN; 401 without a session, 404 when the session has no such array. */
    public static TPDStorageArray getAccessibleSystem(URI requestUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        SessionCommunicator.validateSystemAccessible(requestUri, sessionToken, systemWWN);
        return (TPDStorageArray) TPDDataStore.getInstance().get(systemWWN);
    }
}
