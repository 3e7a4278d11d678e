/*
 * Serves the UI's views of CPGs: lists and single CPGs converted to a capacity unit, CPG choices
 * for adaptive optimization, create, edit and compact dialog data, space estimates, chunklet grids
 * and the device map. Single CPGs and CPG lists come through ArrayObjectUtil with the base URI and
 * session token, while disks and some per-system CPG lists come straight from the TPDDataStore
 * singleton by system UID. CpgLogicImpl supplies the shared rules: which adaptive optimization
 * configuration uses a CPG, RAID settings, device types and free-space estimates. cpgDisks feeds
 * both chunklet grids, so they count the same disks.
 */
package com.hp.tpd.provisioning.uiview.logic.tpd;

import com.hp.tpd.foundation.intercomm.ListCommunicator;
import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.DomainViewV1;
import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.foundation.web.v1.model.lists.ListV1;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.logic.tpd.CpgLogicImpl;
import com.hp.tpd.provisioning.logic.tpd.VolumeLogicImpl;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.CpgViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.cpg.AoCpgsCombosViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.cpg.CompactCpgViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.cpg.CpgCreateViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.cpg.CpgViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.cpg.EditCpgDialogDataV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.DeviceTypeAndSpeed;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.uiview.v1.model.chunklets.ChunkletGridViewV1;
import com.tpd.inform.data.array.TPDPhysicalDisk;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDDevType;
import com.tpd.inform.data.provisioning.TPDAOConfig;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDRaid;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.UriInfo;

public class CpgViewLogicImpl implements CpgViewLogic
{
    @Override
    public List<CpgViewV1> getCpgs(URI baseUri, String sessionToken, CapacityUnit unit) throws BaseException
    {
        // Delegates with system and domain left null, so both forms return the same list for that
        // case.
        return getCpgs(baseUri, sessionToken, null, null, unit);
    }

    @Override
    public List<CpgViewV1> getCpgs(URI baseUri, String sessionToken, String systemWWN, String domain,
            CapacityUnit unit) throws BaseException
    {
        List<CpgViewV1> cpgs = new ArrayList<>();
        // Each CPG becomes a view converted to the requested unit, in the order
        // ArrayObjectUtil.list returns them.
        for (TPDCpg cpg : ArrayObjectUtil.list(TPDCpg.class, baseUri, sessionToken, systemWWN, domain))
        {
            cpgs.add(new CpgViewV1(cpg, unit));
        }
        return cpgs;
    }

    @Override
    public CpgViewV1 getCpg(URI baseUri, String sessionToken, String systemWWN, String cpgUID, CapacityUnit unit)
            throws BaseException
    {
        return new CpgViewV1(ArrayObjectUtil.get(TPDCpg.class, baseUri, sessionToken, systemWWN, cpgUID), unit);
    }

    /**
     * The CPGs of a system for the adaptive optimization combos. cpgsOnly keeps the CPGs that no
     * configuration uses yet; the stored list excludeListUID drops its members; deduplicated
     * provisioning (TDVV) takes SSD CPGs only.
     */
    @Override
    public List<AoCpgsCombosViewV1> getAoCpgs(URI baseUri, String sessionToken, String systemWWN, boolean cpgsOnly,
            String excludeListUID, String provisioning, UriInfo uriInfo) throws BaseException
    {
        // The exclusion list is fetched once before the loop; when no list comes back, no CPG is
        // dropped for membership.
        ListV1 excluded = ListCommunicator.getList(uriInfo.getRequestUri(), excludeListUID);
        List<AoCpgsCombosViewV1> combos = new ArrayList<>();
        for (TPDCpg cpg : ArrayObjectUtil.list(TPDCpg.class, baseUri, sessionToken, systemWWN, null))
        {
            TPDAOConfig aoConfig = CpgLogicImpl.aoConfigUsing(cpg);
            // && binds tighter than ||, so a CPG is skipped when any of three hold: cpgsOnly is
            // set and it already has a configuration, its UID is in the exclusion list, or
            // provisioning is TDVV in any letter case and it is not SSD. For example, with
            // cpgsOnly false and thin provisioning, a CPG used by a configuration is kept and
            // labeled with that configuration's name.
            if (cpgsOnly && aoConfig != null || excluded != null && excluded.getMembers().contains(cpg.getUid())
                    || "TDVV".equalsIgnoreCase(provisioning) && cpg.getDeviceType() != TPDDevType.SSD)
            {
                continue;
            }
            combos.add(new AoCpgsCombosViewV1(cpg, aoConfig == null ? null : aoConfig.getName()));
        }
        return combos;
    }

    @Override
    public List<AoCpgsCombosViewV1> getAoCpgsForCpg(URI baseUri, String sessionToken, String systemWWN,
            String cpgName) throws BaseException
    {
        // The argument matches a CPG by name or by UID; the first match in list order wins, and no
        // match throws not found.
        for (TPDCpg cpg : ArrayObjectUtil.list(TPDCpg.class, baseUri, sessionToken, systemWWN, null))
        {
            if (cpg.getName().equals(cpgName) || cpg.getUid().equals(cpgName))
            {
                TPDAOConfig aoConfig = CpgLogicImpl.aoConfigUsing(cpg);
                // The result is a mutable list of one element.
                return new ArrayList<>(Collections.singletonList(
                        new AoCpgsCombosViewV1(cpg, aoConfig == null ? null : aoConfig.getName())));
            }
        }
        throw ArrayObjectUtil.notFound("CPG", cpgName);
    }

    @Override
    public List<CpgCreateViewV1> getDialogDataForCpgCreate(URI baseUri, String sessionToken) throws BaseException
    {
        List<CpgCreateViewV1> systems = new ArrayList<>();
        for (TPDStorageArray array : SystemUtil.getAccessibleArrays(baseUri, sessionToken))
        {
            // Domains are copied into a new list so the view holds its own collection.
            CpgCreateViewV1 system = new CpgCreateViewV1(array.getUid(), array.getName(),
                    new ArrayList<>(array.getDomains()));
            // The device types offered are derived by CpgLogicImpl from the system's physical
            // disks as held in the store.
            system.getDeviceTypes().addAll(
                    CpgLogicImpl.deviceTypes(TPDDataStore.getInstance().list(TPDPhysicalDisk.class, array.getUid())));
            systems.add(system);
        }
        return systems;
    }

    @Override
    public EditCpgDialogDataV1 getEditCpgDialogData(URI baseUri, String sessionToken, String cpgUID)
            throws BaseException
    {
        // The CPG is looked up by UID alone, with no system WWN.
        TPDCpg cpg = ArrayObjectUtil.get(TPDCpg.class, baseUri, sessionToken, null, cpgUID);
        CapacityUnit unit = UserPreferences.getUserCapacityUnit("dataformat-capacitydisplay-cpgs", CapacityUnit.GiB);
        // Settings come from the CPG's own system, with the same false argument that
        // getEstimatedSpace passes.
        return new EditCpgDialogDataV1(new CpgViewV1(cpg, unit),
                CpgLogicImpl.availableSettings(cpg.getArrayUID(), false));
    }

    /** The systems with CPGs that compacting would free space in, and the domains of those CPGs. */
    @Override
    public List<StorageSystemViewV1> getDialogDataForCompactCpgs(URI baseUri, String sessionToken)
            throws BaseException
    {
        List<StorageSystemViewV1> systems = new ArrayList<>();
        for (TPDStorageArray array : SystemUtil.getAccessibleArrays(baseUri, sessionToken))
        {
            // The LinkedHashSet keeps each domain once, in the order first met; CPGs without a
            // domain are grouped under ArrayObjectUtil.NO_DOMAIN.
            Set<String> domains = new LinkedHashSet<>();
            for (TPDCpg cpg : TPDDataStore.getInstance().list(TPDCpg.class, array.getUid()))
            {
                if (cpg.getReclaimableMiB() > 0)
                {
                    domains.add(cpg.getDomain() == null ? ArrayObjectUtil.NO_DOMAIN : cpg.getDomain());
                }
            }
            // A system with no CPG reporting reclaimable space is left out of the dialog entirely.
            if (!domains.isEmpty())
            {
                StorageSystemViewV1 system = new StorageSystemViewV1(array.getUid(), array.getName());
                for (String domain : domains)
                {
                    system.getDomains().add(new DomainViewV1(domain));
                }
                systems.add(system);
            }
        }
        return systems;
    }

    @Override
    public CompactCpgViewV1 checkCompactCpg(URI baseUri, String sessionToken, String systemWWN,
            List<String> cpgUIDs, Boolean trimOnly) throws BaseException
    {
        // A null trimOnly counts as false.
        CompactCpgViewV1 check = new CompactCpgViewV1(Boolean.TRUE.equals(trimOnly));
        for (String uid : cpgUIDs)
        {
            TPDCpg cpg = ArrayObjectUtil.get(TPDCpg.class, baseUri, sessionToken, systemWWN, uid);
            // CPGs used by an adaptive optimization configuration are reported by name and kept
            // out of the UID list to compact; every UID is still fetched, so one unknown UID fails
            // the whole check.
            if (CpgLogicImpl.aoConfigUsing(cpg) != null)
            {
                check.getAoLinkedCpgNames().add(cpg.getName());
            }
            else
            {
                check.getCpgUIDs().add(uid);
            }
        }
        return check;
    }

    /** The usable space for a layout; a value of -1 (or null) is one not given, which takes the default. */
    @Override
    public Object getEstimatedSpace(URI baseUri, String sessionToken, String systemWWN,
            DeviceTypeAndSpeed deviceTypeAndSpeed, String raidType, int setSize, int stepSize, int ha,
            int chunkletPosPref, CapacityUnit unit) throws BaseException
    {
        // Called for its checks on the system; the returned array is unused.
        ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        // A null RAID type takes TPDRaid.R6, and a set size of -1 takes that RAID's default set
        // size.
        TPDRaid raid = raidType == null ? TPDRaid.R6 : CpgLogicImpl.raid(raidType);
        int size = setSize == -1 ? raid.getDefaultSetSize() : setSize;
        // The chosen size must be one the system offers for that RAID type; the error names the
        // setSize argument as given, so a defaulted size is reported as -1.
        if (!CpgLogicImpl.availableSettings(systemWWN, false).getRaidSetSizes().get(raid.name()).contains(size))
        {
            throw ArrayObjectUtil.invalid("setSize", setSize);
        }
        long freeMiB = CpgLogicImpl.estimatedFreeMiB(systemWWN, deviceTypeAndSpeed, raid, size, ha);
        Map<String, Object> estimate = new LinkedHashMap<>();
        // The estimate is a map holding free in the requested unit followed by the unit itself.
        estimate.put("free", unit.fromMiB(freeMiB));
        estimate.put("capacityUnit", unit);
        return estimate;
    }

    /** A row per cage with disks of the CPG's device type and speed. */
    @Override
    public ChunkletGridViewV1 getCpgChunkletCageGrid(URI baseUri, String sessionToken, String systemWWN,
            String cpgUID) throws BaseException
    {
        // Per cage, the counts hold free, used and failed chunklets at indexes 0, 1 and 2, summed
        // over the matching disks; for example two disks in one cage with 10 and 5 free chunklets
        // give that row 15 free. Cages appear in the order their first disk is met.
        Map<String, int[]> cages = new LinkedHashMap<>();
        for (TPDPhysicalDisk disk : cpgDisks(baseUri, sessionToken, systemWWN, cpgUID))
        {
            int[] counts = cages.computeIfAbsent(disk.getCage(), cage -> new int[3]);
            counts[0] += disk.getFreeChunklets();
            counts[1] += disk.getUsedChunklets();
            counts[2] += disk.getFailedChunklets();
        }
        ChunkletGridViewV1 grid = new ChunkletGridViewV1();
        cages.forEach((cage, counts) -> grid.getRows().add(new ChunkletGridViewV1.Row(cage, counts[0], counts[1],
                counts[2])));
        return grid;
    }

    /** A row per disk of the CPG's device type and speed in one cage; 404 for a cage with none. */
    @Override
    public ChunkletGridViewV1 getCpgChunkletCageGrid(URI baseUri, String sessionToken, String systemWWN,
            String cpgUID, String cageName) throws BaseException
    {
        ChunkletGridViewV1 grid = new ChunkletGridViewV1();
        for (TPDPhysicalDisk disk : cpgDisks(baseUri, sessionToken, systemWWN, cpgUID))
        {
            // Cages are matched by exact, case-sensitive name.
            if (disk.getCage().equals(cageName))
            {
                grid.getRows().add(new ChunkletGridViewV1.Row(disk.getName(), disk.getFreeChunklets(),
                        disk.getUsedChunklets(), disk.getFailedChunklets()));
            }
        }
        // An empty grid is treated as an unknown cage, which includes a cage that exists but holds
        // no disk of this CPG's type and speed.
        if (grid.getRows().isEmpty())
        {
            throw ArrayObjectUtil.notFound("Cage", cageName);
        }
        return grid;
    }

    /**
     * Fetches the CPG first, so an unknown CPG fails before any disk is read, then keeps the
     * system's disks whose type and speed DeviceTypeAndSpeed.matches accepts.
     */
    private static List<TPDPhysicalDisk> cpgDisks(URI baseUri, String sessionToken, String systemWWN, String cpgUID)
            throws BaseException
    {
        TPDCpg cpg = ArrayObjectUtil.get(TPDCpg.class, baseUri, sessionToken, systemWWN, cpgUID);
        DeviceTypeAndSpeed type = new DeviceTypeAndSpeed(cpg.getDeviceType(), cpg.getSpeed());
        List<TPDPhysicalDisk> disks = new ArrayList<>();
        for (TPDPhysicalDisk disk : TPDDataStore.getInstance().list(TPDPhysicalDisk.class, systemWWN))
        {
            if (type.matches(disk.getDeviceType(), disk.getSpeed()))
            {
                disks.add(disk);
            }
        }
        return disks;
    }

    /** The CPG with its system, its domain, the adaptive optimization configuration and the volumes that use it. */
    @Override
    public DeviceMapIndex getCpgMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN, String cpgUID,
            Integer childLimit, CapacityUnit unit) throws BaseException
    {
        TPDCpg cpg = ArrayObjectUtil.get(TPDCpg.class, uriInfo.getBaseUri(), sessionToken, systemWWN, cpgUID);
        TPDStorageArray array = ArrayObjectUtil.array(uriInfo.getBaseUri(), sessionToken, systemWWN);
        DeviceMapIndex index = new DeviceMapIndex("cpg", cpg.getUid(), cpg.getName());
        index.addGroup("systems", Collections.singletonList(new DeviceMapIndex("system", array.getUid(),
                array.getName())), childLimit);
        List<DeviceMapIndex> domains = new ArrayList<>();
        // The domain and adaptive optimization groups are always added, left empty when the CPG
        // has none.
        if (cpg.getDomain() != null)
        {
            domains.add(new DeviceMapIndex("domain", null, cpg.getDomain()));
        }
        index.addGroup("domains", domains, childLimit);
        List<DeviceMapIndex> aoConfigs = new ArrayList<>();
        TPDAOConfig aoConfig = CpgLogicImpl.aoConfigUsing(cpg);
        if (aoConfig != null)
        {
            aoConfigs.add(new DeviceMapIndex("ao-config", aoConfig.getUid(), aoConfig.getName()));
        }
        index.addGroup("ao-configs", aoConfigs, childLimit);
        List<DeviceMapIndex> volumes = new ArrayList<>();
        // Volumes come from VolumeLogicImpl.volumesUsing; every group is capped through addGroup
        // with the same childLimit.
        for (TPDVolume volume : VolumeLogicImpl.volumesUsing(cpg))
        {
            volumes.add(new DeviceMapIndex("volume", volume.getUid(), volume.getName()));
        }
        index.addGroup("volumes", volumes, childLimit);
        return index;
    }
}
