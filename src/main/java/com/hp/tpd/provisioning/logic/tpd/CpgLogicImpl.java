/*
 * Reads, creates, edits, compacts and removes CPGs held in TPDDataStore, and works out which
 * settings the physical disks of a system allow. availableSettings derives the device types, RAID
 * set sizes, availability levels and chunklet positions from the disk list. Create and edit both
 * check the request against those settings through applyEdit before the object is stored or
 * changed. Bulk operations look up and check every CPG before they change any, so one bad UID or
 * one conflict leaves all of them untouched. estimatedFreeMiB turns free chunklets into usable
 * space for one RAID layout.
 */
package com.hp.tpd.provisioning.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.provisioning.logic.interfaces.CpgLogic;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.web.v1.model.base.HealthCountsV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.AvailableCpgSettingsV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.CpgCompactV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.CpgCreateV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.CpgEditV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.CpgV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.DeviceTypeAndSpeed;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDPhysicalDisk;
import com.tpd.inform.data.provisioning.TPDAOConfig;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDEstimatedSpace;
import com.tpd.inform.data.provisioning.TPDRaid;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class CpgLogicImpl implements CpgLogic
{
    /** Availability levels, from the lowest: a RAID set survives the loss of a port, a cage or a magazine. */
    public static final List<String> HA_LEVELS = Arrays.asList("PORT", "CAGE", "MAG");
    /**
     * The only chunklet position preferences an edit may choose; they are also offered as settings
     * unchanged.
     */
    public static final List<String> CHUNKLET_POS_PREFS = Arrays.asList("FIRST", "LAST");

    @Override
    public List<CpgV1> getCpgs(URI baseUri, String sessionToken, CapacityUnit unit) throws BaseException
    {
        // Null for the system and the domain, the same as the three-argument overload passes null
        // for the domain.
        return getCpgs(baseUri, sessionToken, null, null, unit);
    }

    @Override
    public List<CpgV1> getCpgs(URI baseUri, String sessionToken, String systemWWN, CapacityUnit unit)
            throws BaseException
    {
        return getCpgs(baseUri, sessionToken, systemWWN, null, unit);
    }

    @Override
    public List<CpgV1> getCpgs(URI baseUri, String sessionToken, String systemWWN, String domain, CapacityUnit unit)
            throws BaseException
    {
        List<CpgV1> cpgs = new ArrayList<>();
        for (TPDCpg cpg : ArrayObjectUtil.list(TPDCpg.class, baseUri, sessionToken, systemWWN, domain))
        {
            cpgs.add(new CpgV1(cpg, unit));
        }
        return cpgs;
    }

    @Override
    public CpgV1 getCpgWithUID(URI baseUri, String sessionToken, String cpgUID, CapacityUnit unit)
            throws BaseException
    {
        return new CpgV1(ArrayObjectUtil.get(TPDCpg.class, baseUri, sessionToken, null, cpgUID), unit);
    }

    @Override
    public CpgV1 getCpg(URI baseUri, String sessionToken, String systemWWN, String cpgUID, CapacityUnit unit)
            throws BaseException
    {
        return new CpgV1(ArrayObjectUtil.get(TPDCpg.class, baseUri, sessionToken, systemWWN, cpgUID), unit);
    }

    @Override
    public AvailableCpgSettingsV1 getAvailCpgParameters(URI baseUri, String sessionToken, String systemWWN,
            Boolean isRaidCheck) throws BaseException
    {
        // The result is unused, so this call matters only for what it may throw for an unreachable
        // system, and it runs before any disk data is read.
        ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        // Boolean.TRUE.equals treats a null flag as false, so every RAID set size is offered
        // unless the caller asked for the check.
        return availableSettings(systemWWN, Boolean.TRUE.equals(isRaidCheck));
    }

    /**
     * The settings the disks of a system allow. With raidCheck, a RAID set size is offered only when
     * some device type has at least that many disks.
     */
    public static AvailableCpgSettingsV1 availableSettings(String systemWWN, boolean raidCheck)
    {
        AvailableCpgSettingsV1 settings = new AvailableCpgSettingsV1(systemWWN);
        // The disks come straight from the data store with no session check, so callers that serve
        // a request look up the array first.
        List<TPDPhysicalDisk> disks = TPDDataStore.getInstance().list(TPDPhysicalDisk.class, systemWWN);
        settings.getDeviceTypes().addAll(deviceTypes(disks));
        int mostDisks = 0;
        for (DeviceTypeAndSpeed type : settings.getDeviceTypes())
        {
            // mostDisks ends as the largest number of disks that share one device type and speed.
            // For example, 8 disks of one type and 4 of another give 8.
            mostDisks = Math.max(mostDisks, (int) disks.stream()
                    .filter(disk -> type.matches(disk.getDeviceType(), disk.getSpeed())).count());
        }
        for (TPDRaid raid : TPDRaid.values())
        {
            List<Integer> sizes = new ArrayList<>();
            for (int size : raid.getSetSizes())
            {
                // With the check on and mostDisks 6, a RAID offering set sizes 4, 6 and 8 keeps 4
                // and 6.
                if (!raidCheck || size <= mostDisks)
                {
                    sizes.add(size);
                }
            }
            // A RAID type with no size left is left out of the map entirely, so applyEdit finds
            // null for it and refuses the set size.
            if (!sizes.isEmpty())
            {
                settings.getRaidSetSizes().put(raid.name(), sizes);
            }
        }
        // CAGE is offered only when the disks span more than one cage. PORT and MAG are always
        // offered, in HA_LEVELS order.
        long cages = disks.stream().map(TPDPhysicalDisk::getCage).distinct().count();
        settings.getAvailabilities().addAll(HA_LEVELS.stream()
                .filter(level -> !"CAGE".equals(level) || cages > 1).collect(Collectors.toList()));
        settings.getChunkletPosPrefs().addAll(CHUNKLET_POS_PREFS);
        return settings;
    }

    public static Set<DeviceTypeAndSpeed> deviceTypes(List<TPDPhysicalDisk> disks)
    {
        Set<DeviceTypeAndSpeed> types = new LinkedHashSet<>();
        for (TPDPhysicalDisk disk : disks)
        {
            types.add(new DeviceTypeAndSpeed(disk.getDeviceType(), disk.getSpeed()));
        }
        return types;
    }

    @Override
    public ApplicationTaskResponse createCpg(URI baseUri, String sessionToken,
            JsonActionParameters<CpgCreateV1> parameters, URI requestPath) throws BaseException
    {
        // The system comes from the request body rather than from the path, and it goes into the
        // same checks as the path form.
        return createCpg(baseUri, sessionToken, (String) parameters.getValue("systemWWN"), parameters, requestPath);
    }

    @Override
    public ApplicationTaskResponse createCpg(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<CpgCreateV1> parameters, URI requestPath) throws BaseException
    {
        CpgCreateV1 create = parameters.convert(CpgCreateV1.class);
        ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        // Permission is checked against the requested domain before the name or the settings are
        // validated.
        SessionCommunicator.checkUserPermissions(baseUri, sessionToken, systemWWN, create.getDomain(), null,
                TPDOperation.CPG_CREATE);
        if (create.getName() == null || create.getName().trim().isEmpty())
        {
            throw ArrayObjectUtil.missing("name");
        }
        // Sizes are not limited by disk count here, so any set size of the chosen RAID type
        // passes.
        AvailableCpgSettingsV1 settings = availableSettings(systemWWN, false);
        DeviceTypeAndSpeed type = create.getDeviceTypeAndSpeed();
        if (type == null)
        {
            // With no type given, the first device type found in the disk list is used, because
            // the set keeps insertion order.
            type = settings.getDeviceTypes().get(0);
        }
        else if (!settings.getDeviceTypes().contains(type))
        {
            throw ArrayObjectUtil.invalid("deviceTypeAndSpeed", type);
        }
        TPDCpg cpg = new TPDCpg();
        cpg.setUid(UUID.randomUUID().toString());
        cpg.setArrayUID(systemWWN);
        // The id comes from ArrayObjectUtil.nextId, which is given this system and the getter for
        // existing CPG ids.
        cpg.setId(ArrayObjectUtil.nextId(TPDCpg.class, systemWWN, TPDCpg::getId));
        cpg.setDomain(create.getDomain());
        cpg.setDeviceType(type.getDeviceType());
        cpg.setSpeed(type.getSpeed());
        // These defaults are set before applyEdit because it falls back to the CPG's current
        // values for every setting the request leaves out. R6 at its default size and MAG both
        // pass the checks, since MAG is always offered and the settings were built without the
        // RAID check.
        cpg.setRaid(TPDRaid.R6);
        cpg.setSetSize(TPDRaid.R6.getDefaultSetSize());
        cpg.setHa("MAG");
        cpg.setStepSizeKiB(128);
        cpg.setChunkletPosPref("FIRST");
        cpg.setGrowthIncrementMiB(32768);
        // CpgCreateV1 is passed where a CpgEditV1 is expected. The name has already been checked
        // as non-blank, so applyEdit takes the new name rather than the still-null current one.
        applyEdit(cpg, create, settings);
        TPDDataStore.getInstance().put(cpg);
        return new ApplicationTaskResponse(baseUri, "Create CPG " + cpg.getName());
    }

    @Override
    public ApplicationTaskResponse modifycpg(URI baseUri, String sessionToken, String systemWWN, String cpgUID,
            JsonActionParameters<CpgEditV1> parameters, URI requestPath) throws BaseException
    {
        TPDCpg cpg = ArrayObjectUtil.get(TPDCpg.class, baseUri, sessionToken, systemWWN, cpgUID);
        // The old name is kept for the task message because applyEdit may rename the CPG.
        String oldName = cpg.getName();
        // The stored object is edited in place. applyEdit checks everything before it changes
        // anything, and only then does changed() mark the system as updated.
        applyEdit(cpg, parameters.convert(CpgEditV1.class), availableSettings(systemWWN, false));
        TPDDataStore.getInstance().changed(cpg.getArrayUID());
        return new ApplicationTaskResponse(baseUri, "Edit CPG " + oldName);
    }

    /** Checks every given setting before it changes any, so a refused edit leaves the CPG as it was. */
    private static void applyEdit(TPDCpg cpg, CpgEditV1 edit, AvailableCpgSettingsV1 settings) throws BaseException
    {
        // The name is trimmed before the length limit of 31 is checked, so surrounding spaces do
        // not count.
        String name = edit.getName() == null ? cpg.getName() : edit.getName().trim();
        if (name.isEmpty() || name.length() > 31)
        {
            throw ArrayObjectUtil.invalid("name", name);
        }
        for (TPDCpg other : TPDDataStore.getInstance().list(TPDCpg.class, cpg.getArrayUID()))
        {
            // The comparison is by identity, so it skips only the very object being edited and
            // keeping its own name is not a conflict. A new CPG is not yet stored, so any match
            // counts against it.
            if (other != cpg && other.getName().equals(name))
            {
                throw ArrayObjectUtil.conflict("A CPG named " + name + " exists", name);
            }
        }
        TPDRaid raid = cpg.getRaid();
        if (edit.getRaidType() != null)
        {
            raid = raid(edit.getRaidType());
        }
        // The set size comes from the request if given. Otherwise a new RAID type takes its own
        // default size, and otherwise the current size is kept. This avoids carrying an old size
        // into a RAID type that does not allow it.
        int setSize = edit.getSetSize() != null ? edit.getSetSize()
                : edit.getRaidType() != null ? raid.getDefaultSetSize() : cpg.getSetSize();
        List<Integer> sizes = settings.getRaidSetSizes().get(raid.name());
        if (sizes == null || !sizes.contains(setSize))
        {
            throw ArrayObjectUtil.invalid("setSize", setSize);
        }
        // The current value is checked too. A CPG whose level is no longer offered, such as CAGE
        // once only one cage holds disks, cannot be edited until a valid level is supplied.
        String ha = edit.getHa() == null ? cpg.getHa() : edit.getHa().toUpperCase(Locale.ROOT);
        if (!settings.getAvailabilities().contains(ha))
        {
            throw ArrayObjectUtil.invalid("ha", edit.getHa());
        }
        String position = edit.getChunkletPosPref() == null ? cpg.getChunkletPosPref()
                : edit.getChunkletPosPref().toUpperCase(Locale.ROOT);
        if (!CHUNKLET_POS_PREFS.contains(position))
        {
            throw ArrayObjectUtil.invalid("chunkletPosPref", edit.getChunkletPosPref());
        }
        long limit = edit.getGrowthLimitMiB() == null ? cpg.getGrowthLimitMiB() : edit.getGrowthLimitMiB();
        long warning = edit.getGrowthWarningMiB() == null ? cpg.getGrowthWarningMiB() : edit.getGrowthWarningMiB();
        // The && binds first. Negative values are refused, and a warning above the limit is
        // refused only when a limit is set, because 0 means no limit. A limit of 1000 with a
        // warning of 2000 fails, while a limit of 0 with the same warning passes.
        if (limit < 0 || warning < 0 || limit > 0 && warning > limit)
        {
            throw ArrayObjectUtil.invalid("growthWarningMiB", warning);
        }
        cpg.setName(name);
        cpg.setRaid(raid);
        cpg.setSetSize(setSize);
        cpg.setHa(ha);
        cpg.setChunkletPosPref(position);
        cpg.setGrowthLimitMiB(limit);
        cpg.setGrowthWarningMiB(warning);
        // Step size and growth increment are not validated and are changed only when given.
        if (edit.getStepSizeKiB() != null)
        {
            cpg.setStepSizeKiB(edit.getStepSizeKiB());
        }
        if (edit.getGrowthIncrementMiB() != null)
        {
            cpg.setGrowthIncrementMiB(edit.getGrowthIncrementMiB());
        }
    }

    /** A RAID type written R6, r6 or RAID6; 400 for any other. */
    public static TPDRaid raid(String raidType) throws BaseException
    {
        try
        {
            // The string is upper-cased, RAID becomes R and underscores are dropped. So raid6,
            // RAID_6 and R6 all become R6.
            TPDRaid raid = TPDRaid.valueOf(raidType.toUpperCase(Locale.ROOT).replace("RAID", "R").replace("_", ""));
            // UNKNOWN is a constant of the enum but is refused like a name that does not parse.
            if (raid != TPDRaid.UNKNOWN)
            {
                return raid;
            }
        }
        catch (IllegalArgumentException e)
        {
            // falls through to the refusal
        }
        throw ArrayObjectUtil.invalid("raidType", raidType);
    }

    @Override
    public HealthCountsV1 getHealthCounts(URI baseUri, String sessionToken, String systemWWN) throws BaseException
    {
        HealthCountsV1 counts = new HealthCountsV1();
        for (TPDCpg cpg : ArrayObjectUtil.list(TPDCpg.class, baseUri, sessionToken, systemWWN, null))
        {
            // Each CPG adds one to the count for the state that CpgV1.stateOf gives it.
            counts.count(CpgV1.stateOf(cpg));
        }
        return counts;
    }

    @Override
    public ApplicationTaskResponse compactCpg(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<CpgCompactV1> parameters, URI requestPath) throws BaseException
    {
        List<String> uids = parameters.convert(CpgCompactV1.class).getCpgUIDs();
        if (uids == null || uids.isEmpty())
        {
            throw ArrayObjectUtil.missing("cpgUIDs");
        }
        List<TPDCpg> cpgs = new ArrayList<>();
        // Every UID is resolved before any CPG changes, so one unknown UID stops the whole
        // request.
        for (String uid : uids)
        {
            cpgs.add(ArrayObjectUtil.get(TPDCpg.class, baseUri, sessionToken, systemWWN, uid));
        }
        long reclaimed = 0;
        for (TPDCpg cpg : cpgs)
        {
            reclaimed += cpg.getReclaimableMiB();
            // Compaction is simulated by subtracting the reclaimable space. A total of 5000 MiB
            // with 1200 reclaimable becomes 3800, and 1200 is added to the reported amount.
            cpg.setTotalMiB(cpg.getTotalMiB() - cpg.getReclaimableMiB());
            cpg.setReclaimableMiB(0);
            TPDDataStore.getInstance().changed(cpg.getArrayUID());
        }
        return new ApplicationTaskResponse(baseUri, "Compact CPGs", "Reclaimed " + reclaimed + " MiB");
    }

    @Override
    public ApplicationTaskResponse removeCpgs(URI baseUri, String sessionToken, List<String> cpgUIDs)
            throws BaseException
    {
        List<TPDCpg> cpgs = new ArrayList<>();
        for (String uid : cpgUIDs)
        {
            TPDCpg cpg = ArrayObjectUtil.get(TPDCpg.class, baseUri, sessionToken, null, uid);
            // Permission is checked per CPG against that CPG's own system and domain, because the
            // UIDs may come from different systems.
            SessionCommunicator.checkUserPermissions(baseUri, sessionToken, cpg.getArrayUID(), cpg.getDomain(),
                    null, TPDOperation.CPG_REMOVE);
            TPDAOConfig aoConfig = aoConfigUsing(cpg);
            if (aoConfig != null)
            {
                throw ArrayObjectUtil.conflict("CPG " + cpg.getName() + " is a tier of " + aoConfig.getName(),
                        cpg.getName(), aoConfig.getName());
            }
            // Only the first volume using the CPG is named in the conflict.
            List<TPDVolume> volumes = VolumeLogicImpl.volumesUsing(cpg);
            if (!volumes.isEmpty())
            {
                throw ArrayObjectUtil.conflict("CPG " + cpg.getName() + " is used by volume "
                        + volumes.get(0).getName(), cpg.getName(), volumes.get(0).getName());
            }
            cpgs.add(cpg);
        }
        // Removal starts only after every CPG has passed its checks, so one conflict removes none.
        for (TPDCpg cpg : cpgs)
        {
            TPDDataStore.getInstance().remove(cpg.getUid());
        }
        return new ApplicationTaskResponse(baseUri, "Remove CPGs " + String.join(", ",
                cpgs.stream().map(TPDCpg::getName).collect(Collectors.toList())));
    }

    /** The adaptive optimization configuration that has the CPG as a tier, or null. */
    public static TPDAOConfig aoConfigUsing(TPDCpg cpg)
    {
        for (TPDAOConfig config : TPDDataStore.getInstance().list(TPDAOConfig.class, cpg.getArrayUID()))
        {
            // Three tier slots are checked. The CPG's UID is the receiver of equals, so an empty
            // tier slot simply does not match, and the first configuration found is returned.
            for (int tier = 0; tier < 3; tier++)
            {
                if (cpg.getUid().equals(config.getTierCpgUID(tier)))
                {
                    return config;
                }
            }
        }
        return null;
    }

    @Override
    public ApplicationTaskResponse refreshCpg(URI baseUri, String sessionToken, String systemWWN, String cpgUID)
            throws BaseException
    {
        TPDCpg cpg = ArrayObjectUtil.get(TPDCpg.class, baseUri, sessionToken, systemWWN, cpgUID);
        return new ApplicationTaskResponse(baseUri, "Refresh CPG " + cpg.getName());
    }

    @Override
    public TPDEstimatedSpace getEstimatedSpace(URI baseUri, String sessionToken, String systemWWN, String cpgUID)
            throws BaseException
    {
        TPDCpg cpg = ArrayObjectUtil.get(TPDCpg.class, baseUri, sessionToken, systemWWN, cpgUID);
        long free = estimatedFreeMiB(systemWWN, new DeviceTypeAndSpeed(cpg.getDeviceType(), cpg.getSpeed()),
                cpg.getRaid(), cpg.getSetSize(), HA_LEVELS.indexOf(cpg.getHa()));
        if (cpg.getGrowthLimitMiB() > 0)
        {
            // The estimate is clipped to what the growth limit still allows. With a limit of 1000
            // MiB and 800 used, at most 200 is reported. Usage over the limit gives a negative
            // number, which max turns into 0.
            free = Math.max(0, Math.min(free, cpg.getGrowthLimitMiB() - cpg.getTotalMiB()));
        }
        return new TPDEstimatedSpace(free);
    }

    /**
     * The usable MiB that the free chunklets of the matching disks give in this RAID layout. A set
     * needs as many disks as its size, and cage-level availability needs the disks in two cages at
     * least; without them nothing can be laid out.
     */
    public static long estimatedFreeMiB(String systemWWN, DeviceTypeAndSpeed type, TPDRaid raid, int setSize,
            int haLevel)
    {
        List<TPDPhysicalDisk> disks = TPDDataStore.getInstance().list(TPDPhysicalDisk.class, systemWWN).stream()
                .filter(disk -> type == null || type.matches(disk.getDeviceType(), disk.getSpeed()))
                .collect(Collectors.toList());
        long cages = disks.stream().map(TPDPhysicalDisk::getCage).distinct().count();
        // Cage availability needs two cages unless the set size is 1. For example, 8 matching
        // disks all in one cage with a set size of 6 and CAGE give 0.
        if (disks.size() < setSize || haLevel == HA_LEVELS.indexOf("CAGE") && cages < Math.min(setSize, 2))
        {
            return 0;
        }
        // The count is widened to long before the multiplication so that large disk counts do not
        // overflow int.
        long freeMiB = disks.stream().mapToLong(disk -> (long) disk.getFreeChunklets() * TPDPhysicalDisk.CHUNKLET_MIB)
                .sum();
        // The cast truncates the fractional MiB that the RAID efficiency leaves.
        return (long) (freeMiB * raid.getEfficiency(setSize));
    }
}
