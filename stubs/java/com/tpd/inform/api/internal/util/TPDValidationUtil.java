// Stand-in for the array client's validation helpers: whether the connection to an array failed.
package com.tpd.inform.api.internal.util;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.datastore.TPDDataStore;

public final class TPDValidationUtil
{
    private TPDValidationUtil()
    {
    }

    /** Whether the array with this WWN is in the store and its connection failed. */
    public static boolean isArrayConnectionFailed(String systemWWN)
    {
        TPDBaseObject array = TPDDataStore.getInstance().get(systemWWN);
        return array instanceof TPDStorageArray && ((TPDStorageArray) array).isConnectionFailed();
    }
}
