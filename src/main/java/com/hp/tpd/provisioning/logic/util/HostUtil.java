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
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * What the store tells about hosts: their persona, paths, the ports their paths are seen on, their
 * host sets and their exports.
 */
public final class HostUtil
{
    public static final String HOST_SET = "HOST";

    private HostUtil()
    {
    }

    /** FC for a path that is a WWN (16 hex digits), ISCSI for an iSCSI name. */
    public static String protocolOf(String path)
    {
        return path.matches("[0-9A-Fa-f]{16}") ? "FC" : "ISCSI";
    }

    public static TPDHostPersona persona(TPDHost host)
    {
        return (TPDHostPersona) TPDDataStore.getInstance().getS(TPDHostPersona.class, host.getArrayUID(), "getId",
                String.valueOf(host.getPersonaId()));
    }

    /** The FC paths, then the iSCSI paths. */
    public static List<String> paths(TPDHost host)
    {
        List<String> paths = new ArrayList<>(host.getFcPaths());
        paths.addAll(host.getIscsiPaths());
        return paths;
    }

    /** The positions of the system's ports that the path is seen on; none when it is not logged in. */
    public static List<String> portsOf(String systemWWN, String path)
    {
        TPDInitiator initiator = (TPDInitiator) TPDDataStore.getInstance().getS(TPDInitiator.class, systemWWN,
                "getName", path);
        return initiator == null ? new ArrayList<>() : new ArrayList<>(initiator.getPorts());
    }

    /** The paths of the host that are seen on a port. */
    public static List<String> activePaths(TPDHost host)
    {
        List<String> active = new ArrayList<>();
        for (String path : paths(host))
        {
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
        TPDObjectSet set = ArrayObjectUtil.get(TPDObjectSet.class, baseUri, sessionToken, systemWWN, setUID);
        if (!HOST_SET.equals(set.getType()))
        {
            throw ArrayObjectUtil.notFound("Host set", setUID);
        }
        return set;
    }

    /** The hosts of a host set, in the set's order. */
    public static List<TPDHost> members(TPDObjectSet set)
    {
        List<TPDHost> hosts = new ArrayList<>();
        for (String name : set.getMemberNames())
        {
            TPDHost host = (TPDHost) TPDDataStore.getInstance().getS(TPDHost.class, set.getArrayUID(), "getName", name);
            if (host != null)
            {
                hosts.add(host);
            }
        }
        return hosts;
    }

    /**
     * The UIDs of the volumes exported to a host or a host set. Volumes are exported through VLUNs,
     * which come with the volumes; until then nothing is exported.
     */
    public static List<String> exportedVolumeUids(TPDBaseObject hostOrSet)
    {
        return new ArrayList<>();
    }

    /** The UIDs of the volume sets exported to a host; none until VLUNs come with the volumes. */
    public static List<String> exportedVolumeSetUids(TPDHost host)
    {
        return new ArrayList<>();
    }

    /** Adds the array's domains to a system of a dialog, after DOMAIN_###_NONE for the objects in none. */
    public static <S extends StorageSystemViewV1> S withDomains(S system, TPDStorageArray array)
    {
        system.getDomains().add(new DomainViewV1(ArrayObjectUtil.NO_DOMAIN));
        for (String domain : array.getDomains())
        {
            system.getDomains().add(new DomainViewV1(domain));
        }
        return system;
    }
}
