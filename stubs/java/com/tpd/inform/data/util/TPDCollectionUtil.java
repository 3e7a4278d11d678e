// Stand-in for the array client's collection helpers.
package com.tpd.inform.data.util;

import java.util.Collection;

public final class TPDCollectionUtil
{
    private TPDCollectionUtil()
    {
    }

    public static boolean nullOrEmpty(Collection<?> collection)
    {
        return collection == null || collection.isEmpty();
    }
}
