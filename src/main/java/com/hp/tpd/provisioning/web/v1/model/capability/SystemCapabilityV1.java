/*
 * Computes every flag once in the constructor from one storage array and the shared data store, so
 * a record shows the system as it was when built. Disk types come from the store's physical disks,
 * feature flags from the licence, and the container flag from whether the version check throws.
 * VolumeCapabilityV1 reads the adaptive-optimization flag before it looks at a volume's CPG.
 */
package com.hp.tpd.provisioning.web.v1.model.capability;

import com.hp.tpd.provisioning.logic.util.FlashCacheConfigValidator;
import com.hp.tpd.provisioning.logic.util.StorageContainerActionValidator;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.model.base.BaseGet;
import com.tpd.inform.data.array.TPDLicense;
import com.tpd.inform.data.array.TPDPhysicalDisk;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * What a system (known by its WWN) can do: its OS version, its domains and the device types of its
 * disks; the features its licence enables (file services also need a persona profile other than
 * block-only); a flash cache (it has SSD disks) and storage containers (its OS version holds them).
 */
public class SystemCapabilityV1 extends BaseGet
{
    private final String systemName;
    private final String osVersion;
    private final List<String> domains;
    private final List<String> deviceTypes;
    private final boolean adaptiveOptimization;
    private final boolean priorityOptimization;
    private final boolean fileServices;
    private final boolean flashCache;
    private final boolean storageContainers;

    public SystemCapabilityV1(TPDStorageArray array)
    {
        // The array's UID is both this record's UID and its system WWN.
        setUID(array.getUid());
        setSystemWWN(array.getUid());
        systemName = array.getName();
        osVersion = array.getOsVersion();
        domains = new ArrayList<>(array.getDomains());
        // Each disk type's name appears once, in sorted order, so two systems with the same disk
        // mix give equal lists; a system with no disks gives an empty list.
        deviceTypes = TPDDataStore.getInstance().list(TPDPhysicalDisk.class, array.getUid()).stream()
                .map(disk -> disk.getDeviceType().name()).distinct().sorted().collect(Collectors.toList());
        // A null licence is read as a default TPDLicense, so the flags below take its defaults
        // rather than failing.
        TPDLicense license = array.getLicense() == null ? new TPDLicense() : array.getLicense();
        adaptiveOptimization = license.isAOEnabled();
        priorityOptimization = license.isQOSEnabled();
        // Needs both the licence flag and a persona profile other than exactly block-only; a null
        // profile counts as not block-only.
        fileServices = license.isFileEnabled() && !"block-only".equals(array.getParameters().getPersonaProfile());
        flashCache = FlashCacheConfigValidator.hasSsd(array.getUid());
        storageContainers = holdsStorageContainers(array);
    }

    /**
     * A BaseException from validateVersion yields false and a normal return yields true; any other
     * exception reaches the constructor.
     */
    private static boolean holdsStorageContainers(TPDStorageArray array)
    {
        try
        {
            StorageContainerActionValidator.validateVersion(array);
            return true;
        }
        catch (BaseException e)
        {
            return false;
        }
    }

    public String getSystemName()
    {
        return systemName;
    }

    public String getOsVersion()
    {
        return osVersion;
    }

    public List<String> getDomains()
    {
        return domains;
    }

    public List<String> getDeviceTypes()
    {
        return deviceTypes;
    }

    public boolean isAdaptiveOptimization()
    {
        return adaptiveOptimization;
    }

    public boolean isPriorityOptimization()
    {
        return priorityOptimization;
    }

    public boolean isFileServices()
    {
        return fileServices;
    }

    public boolean isFlashCache()
    {
        return flashCache;
    }

    public boolean isStorageContainers()
    {
        return storageContainers;
    }
}
