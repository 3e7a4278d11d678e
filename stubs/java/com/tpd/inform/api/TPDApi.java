// Stand-in for the array client's entry point: looks arrays up in the data store and hands out the
// provisioning and file managers.
package com.tpd.inform.api;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.file.TPDFileServiceFeatures;
import com.tpd.inform.datastore.TPDDataStore;

public final class TPDApi
{
    private static final TPDApi INSTANCE = new TPDApi();

    private final TPDProvisioningManager provisioningManager = new TPDProvisioningManager();
    private final TPDFileManagerIfc fileManager = TPDFileServiceFeatures::new;

    private TPDApi()
    {
    }

    public static TPDApi getInstance()
    {
        return INSTANCE;
    }

    public TPDProvisioningManager getProvisioningManager()
    {
        return provisioningManager;
    }

    public TPDFileManagerIfc getFileManager()
    {
        return fileManager;
    }

    public static TPDStorageArray getStorageArrayByUID(String arrayWwn) throws TPDException
    {
        TPDBaseObject array = TPDDataStore.getInstance().get(arrayWwn);
        if (!(array instanceof TPDStorageArray))
        {
            throw new TPDException("No storage array with WWN " + arrayWwn);
        }
        return (TPDStorageArray) array;
    }
}
