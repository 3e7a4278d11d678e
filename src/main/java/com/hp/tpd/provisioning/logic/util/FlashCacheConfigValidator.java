/*
 * Does its whole check in the constructor. It loads the array to get its name, scans the system's
 * stored physical disks for an SSD, and keeps either null or a ready 409 error. throwFirstError
 * only rethrows what was kept, so it may be called any number of times with the same result.
 */
package com.hp.tpd.provisioning.logic.util;

import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.array.TPDPhysicalDisk;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDDevType;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;

/**
 * Checks that a system can take a flash cache configuration. A flash cache lives on SSD disks, so
 * a system without any cannot (409).
 */
public class FlashCacheConfigValidator
{
    private final BaseException error;

    public FlashCacheConfigValidator(URI baseUri, String sessionToken, String systemWWN) throws BaseException
    {
        TPDStorageArray array = ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        error = hasSsd(systemWWN) ? null
                : new BaseException("System " + array.getName() + " has no SSD disks for a flash cache", 409)
                        .setExtendedErrorMessage("Provisioning.flashCacheNotSupported", array.getName());
    }

    public static boolean hasSsd(String systemWWN)
    {
        // True on the first disk whose device type is SSD; a system with no stored disks gives
        // false.
        return TPDDataStore.getInstance().list(TPDPhysicalDisk.class, systemWWN).stream()
                .anyMatch(disk -> disk.getDeviceType() == TPDDevType.SSD);
    }

    public void throwFirstError() throws BaseException
    {
        if (error != null)
        {
            throw error;
        }
    }
}
