/*
 * Builds a read-only view of a host from a TPDHost. The constructor copies the identity and
 * domain, and finds the persona through HostUtil. It copies the descriptors and path lists into
 * new collections and collects the UIDs of the host's sets. It then derives the state through
 * stateOf, from the counts of active paths and all paths.
 */
package com.hp.tpd.provisioning.web.v1.model.host;

import com.hp.tpd.provisioning.logic.util.HostUtil;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.host.TPDHostPersona;
import com.tpd.inform.data.objset.TPDObjectSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A host of a system: its domain, persona, descriptors, paths, host sets and state.
 */
public class HostV1 extends DeviceGet
{
    private final String domain;
    private final String persona;
    private final Map<String, String> descriptors;
    private final List<String> fcPaths;
    private final List<String> iscsiPaths;
    private final List<String> setUIDs;
    private final String state;

    public HostV1(TPDHost host)
    {
        setUID(host.getUid());
        setSystemWWN(host.getArrayUID());
        setId(host.getId());
        setName(host.getName());
        domain = host.getDomain();
        TPDHostPersona hostPersona = HostUtil.persona(host);
        // When no persona is found, the persona name is null rather than an exception being
        // thrown.
        persona = hostPersona == null ? null : hostPersona.getName();
        // The descriptors are copied into a new LinkedHashMap that keeps the source's iteration
        // order, so later changes to the host's map do not show here.
        descriptors = new LinkedHashMap<>(host.getDescriptors());
        // The FC and iSCSI lists are copied into new ArrayLists for the same reason.
        fcPaths = new ArrayList<>(host.getFcPaths());
        iscsiPaths = new ArrayList<>(host.getIscsiPaths());
        List<String> uids = new ArrayList<>();
        for (TPDObjectSet set : HostUtil.setsOf(host))
        {
            uids.add(set.getUid());
        }
        // An empty list is stored as null.
        setUIDs = uids.isEmpty() ? null : uids;
        state = stateOf(host);
    }

    /** FAILED when no path of the host is seen on a port, DEGRADED when some path is not, NORMAL otherwise. */
    public static String stateOf(TPDHost host)
    {
        // For example, 2 active paths out of 3 gives DEGRADED, and 3 out of 3 gives NORMAL. Zero
        // active paths gives FAILED, even for a host with no paths at all.
        int active = HostUtil.activePaths(host).size();
        return active == 0 ? "FAILED" : active < HostUtil.paths(host).size() ? "DEGRADED" : "NORMAL";
    }

    public String getDomain()
    {
        return domain;
    }

    public String getPersona()
    {
        return persona;
    }

    public Map<String, String> getDescriptors()
    {
        return descriptors;
    }

    public List<String> getFcPaths()
    {
        return fcPaths;
    }

    public List<String> getIscsiPaths()
    {
        return iscsiPaths;
    }

    /** The UIDs of the host sets it is in; null when it is in none. */
    public List<String> getSetUIDs()
    {
        return setUIDs;
    }

    public String getState()
    {
        return state;
    }
}
