/*
 * validateVersion refuses with 400 both a null array and one whose OS version compares below
 * MIN_STORAGE_CONTAINER_OS_VERSION. The comparison is done by compareVersions, which reads dotted
 * versions part by part.
 */
package com.hp.tpd.provisioning.logic.util;

import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.array.TPDStorageArray;

/**
 * Checks that an array's OS can hold storage containers (virtual volumes), which it can from
 * OS version 3.2.1 on.
 */
public final class StorageContainerActionValidator
{
    public static final String MIN_STORAGE_CONTAINER_OS_VERSION = "3.2.1";

    private StorageContainerActionValidator()
    {
    }

    public static void validateVersion(TPDStorageArray array) throws BaseException
    {
        if (array == null || compareVersions(array.getOsVersion(), MIN_STORAGE_CONTAINER_OS_VERSION) < 0)
        {
            throw new BaseException("The system's OS version does not support storage containers", 400);
        }
    }

    /** Compares dotted versions number by number; a missing version is the lowest. */
    private static int compareVersions(String version, String other)
    {
        if (version == null || version.isEmpty())
        {
            return -1;
        }
        // Missing parts count as 0, and each part of version keeps only its leading digits. So
        // "3.2" against "3.2.1" compares 0 with 1 and gives -1, while "3.2.2a" compares 2 with 1
        // and passes.
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++)
        {
            int part = i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D.*", "")) : 0;
            int otherPart = i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0;
            if (part != otherPart)
            {
                return Integer.compare(part, otherPart);
            }
        }
        return 0;
    }
}
