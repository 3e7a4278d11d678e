// Stand-in for the array's history of a system: a sample of its figures, taken when its objects change.
// Capacities are in MiB: for the system and each device type, total (the disks' raw capacity without failed
// chunklets), allocated (what volumes use of the CPGs) and free (the disks' free chunklets); for each CPG, its
// total, used (allocated) and unused (free) space; for each host, the size of the volumes its VLUNs export
// (reserved). Nothing reads or writes the stand-in's volumes, so the I/O statistics of the system and of each
// host are zero.
package com.tpd.inform.data.history;

import com.tpd.inform.data.array.TPDPhysicalDisk;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public record TPDSystemSample(long time, Capacity system, Map<String, Capacity> cpgs,
        Map<String, Capacity> deviceTypes, Map<String, Long> hostReservedMiB, IOStats io,
        Map<String, IOStats> hostIO)
{
    public record Capacity(long totalMiB, long allocatedMiB, long freeMiB)
    {
        Capacity plus(Capacity other)
        {
            return new Capacity(totalMiB + other.totalMiB, allocatedMiB + other.allocatedMiB, freeMiB + other.freeMiB);
        }
    }

    public record IOStats(double readIOPS, double writeIOPS, double readServiceTimeMs, double writeServiceTimeMs)
    {
        static final IOStats IDLE = new IOStats(0, 0, 0, 0);
    }

    /** The figures of the array now. */
    public static TPDSystemSample of(TPDDataStore store, String arrayUID)
    {
        Map<String, Capacity> deviceTypes = new TreeMap<>();
        for (TPDPhysicalDisk disk : store.list(TPDPhysicalDisk.class, arrayUID))
        {
            deviceTypes.merge(disk.getDeviceType().name(), new Capacity((long) (disk.getChunklets()
                    - disk.getFailedChunklets()) * TPDPhysicalDisk.CHUNKLET_MIB, 0,
                    (long) disk.getFreeChunklets() * TPDPhysicalDisk.CHUNKLET_MIB), Capacity::plus);
        }
        Map<String, Capacity> cpgs = new TreeMap<>();
        for (TPDCpg cpg : store.list(TPDCpg.class, arrayUID))
        {
            cpgs.put(cpg.getName(), new Capacity(cpg.getTotalMiB(), cpg.getUsedMiB(),
                    cpg.getTotalMiB() - cpg.getUsedMiB()));
            deviceTypes.merge(cpg.getDeviceType().name(), new Capacity(0, cpg.getUsedMiB(), 0), Capacity::plus);
        }
        Map<String, Long> reserved = new TreeMap<>();
        Map<String, IOStats> hostIO = new TreeMap<>();
        for (TPDHost host : store.list(TPDHost.class, arrayUID))
        {
            reserved.put(host.getName(), 0L);
            hostIO.put(host.getName(), IOStats.IDLE);
        }
        exports(store, arrayUID).forEach((host, volumes) -> reserved.put(host,
                volumes.stream().mapToLong(TPDVolume::getSizeMiB).sum()));
        return new TPDSystemSample(System.currentTimeMillis(), deviceTypes.values().stream()
                .reduce(new Capacity(0, 0, 0), Capacity::plus), cpgs, deviceTypes, reserved, IOStats.IDLE, hostIO);
    }

    /**
     * The volumes exported to each host (by name): a VLUN of the array exports the volume that one of its text
     * properties names (by name or UID) to the host that another names.
     */
    private static Map<String, Set<TPDVolume>> exports(TPDDataStore store, String arrayUID)
    {
        Map<String, String> hosts = new HashMap<>();
        for (TPDHost host : store.list(TPDHost.class, arrayUID))
        {
            hosts.put(host.getUid(), host.getName());
            hosts.put(host.getName(), host.getName());
        }
        Map<String, TPDVolume> volumes = new HashMap<>();
        for (TPDVolume volume : store.list(TPDVolume.class, arrayUID))
        {
            volumes.put(volume.getUid(), volume);
            volumes.put(volume.getName(), volume);
        }
        Map<String, Set<TPDVolume>> exports = new HashMap<>();
        for (TPDBaseObject vlun : store.list(TPDBaseObject.class, arrayUID))
        {
            if (!vlun.getClass().getSimpleName().equals("TPDVlun"))
            {
                continue;
            }
            String host = null;
            TPDVolume volume = null;
            for (Method getter : vlun.getClass().getMethods())
            {
                if (getter.getParameterCount() == 0 && getter.getReturnType() == String.class)
                {
                    String value = text(getter, vlun);
                    host = host == null ? hosts.get(value) : host;
                    volume = volume == null ? volumes.get(value) : volume;
                }
            }
            if (host != null && volume != null)
            {
                exports.computeIfAbsent(host, name -> new HashSet<>()).add(volume);
            }
        }
        return exports;
    }

    private static String text(Method getter, Object object)
    {
        try
        {
            return (String) getter.invoke(object);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the other sample holds the same figures, taken at any time. */
    public boolean sameFigures(TPDSystemSample other)
    {
        return equals(new TPDSystemSample(time, other.system, other.cpgs, other.deviceTypes, other.hostReservedMiB,
                other.io, other.hostIO));
    }
}
