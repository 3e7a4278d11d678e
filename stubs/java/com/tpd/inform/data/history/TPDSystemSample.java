// Stand-in for the array's history of a system: a sample of its figures, taken when its objects change.
// Capacities are in MiB: for the system and each device type, total (the disks' raw capacity without failed
// chunklets), allocated (what volumes use of the CPGs) and free (the disks' free chunklets); for each CPG, its
// total, used (allocated) and unused (free) space; for each host, the size of the volumes its VLUNs export
// (reserved). Nothing reads or writes the stand-in's volumes, so the I/O statistics of the system and of each
// host are zero.
package com.tpd.inform.data.history;

import com.tpd.inform.data.array.TPDPhysicalDisk;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDVlun;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.List;
import java.util.Map;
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
        boolean exports = !store.list(TPDVlun.class, arrayUID).isEmpty();
        for (TPDHost host : store.list(TPDHost.class, arrayUID))
        {
            hostIO.put(host.getName(), IOStats.IDLE);
            List<TPDVlun> toHost = exports ? TPDVlun.exportedTo(host) : List.of();
            reserved.put(host.getName(), store.list(TPDVolume.class, arrayUID).stream()
                    .filter(volume -> exports && TPDVlun.exporting(volume).stream().anyMatch(toHost::contains))
                    .mapToLong(TPDVolume::getSizeMiB).sum());
        }
        return new TPDSystemSample(System.currentTimeMillis(), deviceTypes.values().stream()
                .reduce(new Capacity(0, 0, 0), Capacity::plus), cpgs, deviceTypes, reserved, IOStats.IDLE, hostIO);
    }

    /** Whether the other sample holds the same figures, taken at any time. */
    public boolean sameFigures(TPDSystemSample other)
    {
        return equals(new TPDSystemSample(time, other.system, other.cpgs, other.deviceTypes, other.hostReservedMiB,
                other.io, other.hostIO));
    }
}
