/*
 * Static lookups over the shared TPDDataStore that tie hosts, their paths, the initiators logged
 * in on ports, host sets and VLUNs together. Paths join them: paths lists a host's FC then iSCSI
 * names, portsOf finds the initiator of the same name, and activePaths and activeVluns build on
 * both. Sets are joined by member name through SetUtils, while a VLUN points at a volume or volume
 * set by UID, which volumes expands into plain volumes for the export queries. Nothing is cached,
 * so each call sees the store as it is.
 */
package com.hp.tpd.provisioning.logic.util;

import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.DomainViewV1;
import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.host.TPDHostPersona;
import com.tpd.inform.data.host.TPDInitiator;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.provisioning.TPDVlun;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.provisioning.TPDVolumeType;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * What the store tells about hosts: their persona, paths, the ports their paths are seen on, their
 * host sets and their exports (the VLUNs to them, and the volumes those present).
 */
public final class HostUtil
{
    /**
     * The type a host set reports; setsOf compares it with equals and hostSet passes it to
     * SetUtils.set, which also builds the name "Host set" from it for its 404.
     */
    public static final String HOST_SET = "HOST";

    private HostUtil()
    {
    }

    /** FC for a path that is a WWN (16 hex digits), ISCSI for an iSCSI name. */
    public static String protocolOf(String path)
    {
        // The pattern must match the whole string, so a WWN written with colons, or with 15 or 17
        // digits, counts as ISCSI.
        return path.matches("[0-9A-Fa-f]{16}") ? "FC" : "ISCSI";
    }

    public static TPDHostPersona persona(TPDHost host)
    {
        // Matches the persona whose getId equals the host's persona id turned into a string, on
        // the host's own system.
        return (TPDHostPersona) TPDDataStore.getInstance().getS(TPDHostPersona.class, host.getArrayUID(), "getId",
                String.valueOf(host.getPersonaId()));
    }

    /** The FC paths, then the iSCSI paths. */
    public static List<String> paths(TPDHost host)
    {
        // A new list, so callers may add to or remove from it without touching the host's own path
        // lists.
        List<String> paths = new ArrayList<>(host.getFcPaths());
        paths.addAll(host.getIscsiPaths());
        return paths;
    }

    /** The positions of the system's ports that the path is seen on; none when it is not logged in. */
    public static List<String> portsOf(String systemWWN, String path)
    {
        TPDInitiator initiator = (TPDInitiator) TPDDataStore.getInstance().getS(TPDInitiator.class, systemWWN,
                "getName", path);
        // A new list in both cases, so the caller may change it; an unknown path gives an empty
        // list, not null.
        return initiator == null ? new ArrayList<>() : new ArrayList<>(initiator.getPorts());
    }

    /** The paths of the host that are seen on a port. */
    public static List<String> activePaths(TPDHost host)
    {
        List<String> active = new ArrayList<>();
        for (String path : paths(host))
        {
            // Keeps the order of paths, FC before iSCSI; each path costs one store lookup.
            if (!portsOf(host.getArrayUID(), path).isEmpty())
            {
                active.add(path);
            }
        }
        return active;
    }

    /** The host of the system that has the path, or null. */
    public static TPDHost owner(String systemWWN, String path)
    {
        for (TPDHost host : TPDDataStore.getInstance().list(TPDHost.class, systemWWN))
        {
            // Hosts are tried in the store's list order and the first one holding the path wins,
            // so if two hosts name the same path the earlier one is returned.
            if (paths(host).contains(path))
            {
                return host;
            }
        }
        return null;
    }

    /** The host sets that the host is a member of. */
    public static List<TPDObjectSet> setsOf(TPDHost host)
    {
        List<TPDObjectSet> sets = new ArrayList<>();
        for (TPDObjectSet set : TPDDataStore.getInstance().list(TPDObjectSet.class, host.getArrayUID()))
        {
            // Membership is by host name, not UID, and only sets on the host's own system are
            // searched.
            if (HOST_SET.equals(set.getType()) && set.getMemberNames().contains(host.getName()))
            {
                sets.add(set);
            }
        }
        return sets;
    }

    /** The host set with this UID on the system; 404 when there is none. */
    public static TPDObjectSet hostSet(URI baseUri, String sessionToken, String systemWWN, String setUID)
            throws BaseException
    {
        return SetUtils.set(HOST_SET, baseUri, sessionToken, systemWWN, setUID);
    }

    /** The hosts of a host set, in the set's order. */
    public static List<TPDHost> members(TPDObjectSet set)
    {
        return SetUtils.members(set, TPDHost.class);
    }

    /** The volumes a VLUN presents: its volume, or the members of its volume set. */
    public static List<TPDVolume> volumesOf(TPDVlun vlun)
    {
        return volumes(TPDDataStore.getInstance().get(vlun.getVolumeUID()));
    }

    private static List<TPDVolume> volumes(TPDBaseObject volumeOrSet)
    {
        // Anything that is not a set is taken to be a single volume; a set yields only those
        // member names that resolve to volumes on its system.
        return volumeOrSet instanceof TPDObjectSet ? SetUtils.members((TPDObjectSet) volumeOrSet, TPDVolume.class)
                : Collections.singletonList((TPDVolume) volumeOrSet);
    }

    /** Whether the volume, or each volume of the set, may be exported: system volumes and physical copies may not. */
    public static boolean exportable(TPDBaseObject volumeOrSet)
    {
        // noneMatch is true for an empty list, so a volume set with no members counts as
        // exportable.
        return volumes(volumeOrSet).stream().noneMatch(volume -> volume.isPolicySystem()
                || volume.getType() == TPDVolumeType.PHYS_COPY);
    }

    /**
     * The active VLUNs of a template: each volume it presents, at the template's LUN ID plus the
     * volume's place in its set, through each path of its hosts (all the system's for a VLUN to a
     * port) seen on a port (the template's, when it names one).
     */
    public static List<TPDVlun> activeVluns(TPDVlun template)
    {
        TPDBaseObject target = TPDDataStore.getInstance().get(template.getHostUID());
        // No object at the template's host UID means a VLUN to a port, which reaches every host of
        // the system; otherwise a host set gives its members and anything else is one host.
        List<TPDHost> hosts = target == null ? TPDDataStore.getInstance().list(TPDHost.class, template.getArrayUID())
                : target instanceof TPDObjectSet ? members((TPDObjectSet) target)
                : Collections.singletonList((TPDHost) target);
        List<TPDVlun> active = new ArrayList<>();
        List<TPDVolume> volumes = volumesOf(template);
        // Loop order is volume, host, path, port. For example, a template T at LUN 5 presenting a
        // set of two volumes to one host with one path seen on ports A and B, with no port named,
        // gives four VLUNs: UIDs T.0 to T.3, LUNs 5, 5, 6, 6.
        for (int i = 0; i < volumes.size(); i++)
        {
            for (TPDHost host : hosts)
            {
                for (String path : paths(host))
                {
                    for (String port : portsOf(host.getArrayUID(), path))
                    {
                        // A null port position keeps every port; otherwise only the port whose
                        // string equals it.
                        if (template.getPortPos() == null || template.getPortPos().equals(port))
                        {
                            TPDVlun vlun = new TPDVlun();
                            // The count built so far gives each VLUN a distinct UID suffix within
                            // this result.
                            vlun.setUid(template.getUid() + "." + active.size());
                            vlun.setArrayUID(template.getArrayUID());
                            vlun.setDomain(template.getDomain());
                            vlun.setVolumeUID(volumes.get(i).getUid());
                            vlun.setHostUID(host.getUid());
                            // The volume's index in volumesOf's order, so set members get
                            // consecutive LUNs starting at the template's.
                            vlun.setLun(template.getLun() + i);
                            vlun.setPortPos(port);
                            vlun.setLpid(path);
                            vlun.setActive(true);
                            active.add(vlun);
                        }
                    }
                }
            }
        }
        return active;
    }

    /** The volumes exported to a host (itself or through its sets) or a host set. */
    public static List<TPDVolume> exportedVolumes(TPDBaseObject hostOrSet)
    {
        // A LinkedHashSet drops a volume reached through several VLUNs, by the volumes' equals,
        // and keeps first-seen order.
        Set<TPDVolume> volumes = new LinkedHashSet<>();
        for (TPDVlun vlun : TPDVlun.exportedTo(hostOrSet))
        {
            volumes.addAll(volumesOf(vlun));
        }
        return new ArrayList<>(volumes);
    }

    public static List<String> exportedVolumeUids(TPDBaseObject hostOrSet)
    {
        return exportedVolumes(hostOrSet).stream().map(TPDVolume::getUid).collect(Collectors.toList());
    }

    /** The volume sets exported to a host, itself or through its sets. */
    public static List<TPDObjectSet> exportedVolumeSets(TPDHost host)
    {
        Set<TPDObjectSet> sets = new LinkedHashSet<>();
        for (TPDVlun vlun : TPDVlun.exportedTo(host))
        {
            TPDBaseObject volume = TPDDataStore.getInstance().get(vlun.getVolumeUID());
            // Only VLUNs whose volume UID names a set contribute; VLUNs of plain volumes are
            // skipped.
            if (volume instanceof TPDObjectSet)
            {
                sets.add((TPDObjectSet) volume);
            }
        }
        return new ArrayList<>(sets);
    }

    public static List<String> exportedVolumeSetUids(TPDHost host)
    {
        return exportedVolumeSets(host).stream().map(TPDObjectSet::getUid).collect(Collectors.toList());
    }

    /** Adds the array's domains to a system of a dialog, after DOMAIN_###_NONE for the objects in none. */
    public static <S extends StorageSystemViewV1> S withDomains(S system, TPDStorageArray array)
    {
        // Appends to whatever the view already holds and clears nothing, so a second call repeats
        // every entry.
        system.getDomains().add(new DomainViewV1(ArrayObjectUtil.NO_DOMAIN));
        for (String domain : array.getDomains())
        {
            system.getDomains().add(new DomainViewV1(domain));
        }
        return system;
    }
}
