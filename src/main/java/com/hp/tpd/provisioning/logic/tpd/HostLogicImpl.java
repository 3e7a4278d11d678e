/*
 * Handles the hosts of a system in TPDDataStore: listing and reading them as models, their paths
 * and personas, health and domain counts, and creating, editing and deleting them. Reads go
 * through ArrayObjectUtil list and get and then through wrap, which is protected and builds every
 * host model here. Overriding wrap(TPDHost) therefore changes both lists and single reads.
 * createHost and updateHost share applyEdit, which validates every setting before it changes
 * anything, and deleteMultipleHosts likewise checks every host before it removes any. Host paths
 * are plain strings taken from HostUtil or from initiator names, and a single path is found by
 * scanning those lists.
 */
package com.hp.tpd.provisioning.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.provisioning.logic.aggregators.ExportedIDs;
import com.hp.tpd.provisioning.logic.interfaces.HostLogic;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.HostUtil;
import com.hp.tpd.provisioning.web.v1.model.base.HealthCountsV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostCreateV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostPathV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostPersonaV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostUpdateV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.host.TPDHostPersona;
import com.tpd.inform.data.host.TPDInitiator;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.provisioning.TPDVlun;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class HostLogicImpl implements HostLogic
{
    /** The model of a host; the views give theirs. */
    protected HostV1 wrap(TPDHost host)
    {
        return new HostV1(host);
    }

    /**
     * Calls wrap(TPDHost) for each host in input order, so a subclass that overrides the single
     * form changes lists too.
     */
    protected List<HostV1> wrap(List<TPDHost> hosts)
    {
        List<HostV1> wrappers = new ArrayList<>();
        for (TPDHost host : hosts)
        {
            wrappers.add(wrap(host));
        }
        return wrappers;
    }

    @Override
    public List<HostV1> getHostWrappers(URI baseUri, String sessionToken, CapacityUnit unit) throws BaseException
    {
        return getHostWrappers(baseUri, sessionToken, null, unit);
    }

    @Override
    public List<HostV1> getHostWrappers(URI baseUri, String sessionToken, String systemWWN, CapacityUnit unit)
            throws BaseException
    {
        return wrap(ArrayObjectUtil.list(TPDHost.class, baseUri, sessionToken, systemWWN, null));
    }

    @Override
    public HostV1 getHostWrapperByUID(URI baseUri, String sessionToken, String hostUID, CapacityUnit unit)
            throws BaseException
    {
        // No system WWN is given, so the host is looked up by its UID alone.
        return wrap(ArrayObjectUtil.get(TPDHost.class, baseUri, sessionToken, null, hostUID));
    }

    @Override
    public HostV1 getHostWrapper(URI baseUri, String sessionToken, String systemWWN, String hostUID,
            CapacityUnit unit) throws BaseException
    {
        return wrap(ArrayObjectUtil.get(TPDHost.class, baseUri, sessionToken, systemWWN, hostUID));
    }

    /** The volumes exported to the host (directly, through volume sets or its host sets), and those volume sets. */
    @Override
    public ExportedIDs getExportedIDs(URI baseUri, String sessionToken, String systemWWN, String hostUID,
            CapacityUnit unit) throws BaseException
    {
        TPDHost host = ArrayObjectUtil.get(TPDHost.class, baseUri, sessionToken, systemWWN, hostUID);
        // Only the ids of the volumes and volume sets that HostUtil finds are kept, in two
        // separate lists.
        return new ExportedIDs(HostUtil.exportedVolumes(host).stream().map(TPDVolume::getId)
                .collect(Collectors.toList()), HostUtil.exportedVolumeSets(host).stream().map(TPDObjectSet::getId)
                .collect(Collectors.toList()));
    }

    @Override
    public List<HostPathV1> getHostPathWrappersForArray(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        List<HostPathV1> paths = new ArrayList<>();
        for (TPDHost host : ArrayObjectUtil.list(TPDHost.class, baseUri, sessionToken, systemWWN, null))
        {
            // Each host's paths are appended in the order the hosts are listed, so a system with
            // no hosts gives an empty list.
            paths.addAll(paths(host));
        }
        return paths;
    }

    @Override
    public List<HostPathV1> getHostPathWrappers(URI baseUri, String sessionToken, String systemWWN, String hostUID)
            throws BaseException
    {
        return paths(ArrayObjectUtil.get(TPDHost.class, baseUri, sessionToken, systemWWN, hostUID));
    }

    private static List<HostPathV1> paths(TPDHost host)
    {
        List<HostPathV1> paths = new ArrayList<>();
        for (String path : HostUtil.paths(host))
        {
            // Each path string becomes a model tied to the host's array and carrying the host's
            // name.
            paths.add(new HostPathV1(host.getArrayUID(), path, host.getName()));
        }
        return paths;
    }

    @Override
    public HostPathV1 getHostPathWrapper(URI baseUri, String sessionToken, String systemWWN, String hostUID,
            String pathUID) throws BaseException
    {
        // Builds the host's path models and picks the one whose UID matches; none matching is
        // reported as not found.
        return find(getHostPathWrappers(baseUri, sessionToken, systemWWN, hostUID), pathUID);
    }

    /** The paths seen on the system's ports that no host has. */
    @Override
    public List<HostPathV1> getAvailableHostPathWrappers(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        List<HostPathV1> paths = new ArrayList<>();
        for (TPDInitiator initiator : ArrayObjectUtil.list(TPDInitiator.class, baseUri, sessionToken, systemWWN, null))
        {
            // An initiator counts as available only when HostUtil finds no host on this system
            // that owns its name, and its model has no host name.
            if (HostUtil.owner(systemWWN, initiator.getName()) == null)
            {
                paths.add(new HostPathV1(systemWWN, initiator.getName(), null));
            }
        }
        return paths;
    }

    @Override
    public HostPathV1 getAvailableHostPathWrapper(URI baseUri, String sessionToken, String systemWWN,
            String pathUID) throws BaseException
    {
        return find(getAvailableHostPathWrappers(baseUri, sessionToken, systemWWN), pathUID);
    }

    private static HostPathV1 find(List<HostPathV1> paths, String pathUID) throws BaseException
    {
        for (HostPathV1 path : paths)
        {
            // The first path whose UID equals pathUID wins, and an empty list always ends in not
            // found.
            if (path.getUID().equals(pathUID))
            {
                return path;
            }
        }
        throw ArrayObjectUtil.notFound("Host path", pathUID);
    }

    @Override
    public List<HostPersonaV1> getHostPersonaWrappers(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        List<HostPersonaV1> personas = new ArrayList<>();
        for (TPDHostPersona persona : ArrayObjectUtil.list(TPDHostPersona.class, baseUri, sessionToken, systemWWN,
                null))
        {
            personas.add(new HostPersonaV1(persona));
        }
        return personas;
    }

    @Override
    public HostPersonaV1 getHostPersonaWrapper(URI baseUri, String sessionToken, String systemWWN, String personaUID)
            throws BaseException
    {
        return new HostPersonaV1(ArrayObjectUtil.get(TPDHostPersona.class, baseUri, sessionToken, systemWWN,
                personaUID));
    }

    @Override
    public HealthCountsV1 getHealthCounts(URI baseUri, String sessionToken, String systemWWN) throws BaseException
    {
        HealthCountsV1 counts = new HealthCountsV1();
        for (TPDHost host : ArrayObjectUtil.list(TPDHost.class, baseUri, sessionToken, systemWWN, null))
        {
            // Each host is counted under the state that HostV1.stateOf gives it.
            counts.count(HostV1.stateOf(host));
        }
        return counts;
    }

    @Override
    public Integer getDomainCount(URI baseUri, String sessionToken, String systemWWN, String domain)
            throws BaseException
    {
        // The domain is passed as the list filter, and only the number of hosts returned is kept.
        return ArrayObjectUtil.list(TPDHost.class, baseUri, sessionToken, systemWWN, domain).size();
    }

    /**
     * Refuses a host in a host set or with VLUNs unless force is set; with force the host leaves its
     * sets and its VLUNs are removed.
     */
    @Override
    public ApplicationTaskResponse deleteMultipleHosts(URI baseUri, String sessionToken, List<String> hostUIDs,
            boolean force) throws BaseException
    {
        List<TPDHost> hosts = new ArrayList<>();
        // First pass: every host is looked up, permission-checked and tested for sets and VLUNs,
        // so any refusal throws before a single host is removed.
        for (String uid : hostUIDs)
        {
            TPDHost host = ArrayObjectUtil.get(TPDHost.class, baseUri, sessionToken, null, uid);
            SessionCommunicator.checkUserPermissions(baseUri, sessionToken, host.getArrayUID(), host.getDomain(),
                    Collections.singletonList(uid), TPDOperation.HOST_REMOVE);
            List<TPDObjectSet> sets = HostUtil.setsOf(host);
            if (!force && !sets.isEmpty())
            {
                // Only the first host set the host is in is named in the conflict.
                throw ArrayObjectUtil.conflict("Host " + host.getName() + " is in host set " + sets.get(0).getName(),
                        host.getName(), sets.get(0).getName());
            }
            if (!force && !TPDVlun.exportedTo(host).isEmpty())
            {
                throw ArrayObjectUtil.conflict("Host " + host.getName() + " has VLUNs", host.getName());
            }
            hosts.add(host);
        }
        // Second pass: each host leaves its sets by name, its VLUNs are removed, and then the host
        // itself. Its set membership is read while the host is still stored.
        for (TPDHost host : hosts)
        {
            for (TPDObjectSet set : HostUtil.setsOf(host))
            {
                set.getMemberNames().remove(host.getName());
            }
            for (TPDVlun vlun : TPDVlun.exportedTo(host))
            {
                TPDDataStore.getInstance().remove(vlun.getUid());
            }
            TPDDataStore.getInstance().remove(host.getUid());
        }
        return new ApplicationTaskResponse(baseUri, "Remove hosts "
                + hosts.stream().map(TPDHost::getName).collect(Collectors.joining(", ")));
    }

    @Override
    public ApplicationTaskResponse createHost(URI baseUri, String sessionToken,
            JsonActionParameters<HostCreateV1> parameters, URI requestPath) throws BaseException
    {
        // The system WWN comes from the raw "systemWWN" parameter value, not from the converted
        // model.
        return createHost(baseUri, sessionToken, (String) parameters.getValue("systemWWN"), parameters, requestPath);
    }

    @Override
    public ApplicationTaskResponse createHost(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<HostCreateV1> parameters, URI requestPath) throws BaseException
    {
        HostCreateV1 create = parameters.convert(HostCreateV1.class);
        // The returned array is not kept; the call is made so that any exception from the array
        // lookup stops creation before the permission check.
        ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        SessionCommunicator.checkUserPermissions(baseUri, sessionToken, systemWWN, create.getDomain(), null,
                TPDOperation.HOST_CREATE);
        // A blank or whitespace-only name is refused as missing here; applyEdit then trims the
        // name and checks its length.
        if (create.getName() == null || create.getName().trim().isEmpty())
        {
            throw ArrayObjectUtil.missing("name");
        }
        if (create.getPersona() == null)
        {
            throw ArrayObjectUtil.missing("persona");
        }
        TPDHost host = new TPDHost();
        host.setUid(UUID.randomUUID().toString());
        host.setArrayUID(systemWWN);
        // The id is the next one on this system, as ArrayObjectUtil.nextId computes it from the
        // existing hosts' ids.
        host.setId(ArrayObjectUtil.nextId(TPDHost.class, systemWWN, TPDHost::getId));
        host.setDomain(create.getDomain());
        // HostCreateV1 is passed where a HostUpdateV1 is expected. A refusal in applyEdit throws
        // before the put, so nothing is stored.
        applyEdit(host, create);
        TPDDataStore.getInstance().put(host);
        return new ApplicationTaskResponse(baseUri, "Create host " + host.getName());
    }

    @Override
    public ApplicationTaskResponse updateHost(URI baseUri, String sessionToken, String systemWWN, String hostUID,
            JsonActionParameters<HostUpdateV1> parameters, URI requestPath) throws BaseException
    {
        TPDHost host = ArrayObjectUtil.get(TPDHost.class, baseUri, sessionToken, systemWWN, hostUID);
        // The name is kept before applyEdit, which may rename the host, so the task message names
        // the host as it was.
        String oldName = host.getName();
        applyEdit(host, parameters.convert(HostUpdateV1.class));
        // The host is changed in place, so there is no put; changed is called with the host's
        // array WWN.
        TPDDataStore.getInstance().changed(host.getArrayUID());
        return new ApplicationTaskResponse(baseUri, "Edit host " + oldName);
    }

    /**
     * Checks every given setting before it changes any, so a refused edit leaves the host as it was.
     * A new name is also taken by the host sets the host is in.
     */
    private static void applyEdit(TPDHost host, HostUpdateV1 edit) throws BaseException
    {
        String systemWWN = host.getArrayUID();
        // A null name keeps the current one; otherwise the name is trimmed, so "  web01 " becomes
        // "web01". The result must be 1 to 31 characters long.
        String name = edit.getName() == null ? host.getName() : edit.getName().trim();
        if (name.isEmpty() || name.length() > 31)
        {
            throw ArrayObjectUtil.invalid("name", name);
        }
        for (TPDHost other : TPDDataStore.getInstance().list(TPDHost.class, systemWWN))
        {
            // Hosts are compared by identity, so the edited host keeps its own name without a
            // conflict; the name comparison is case-sensitive.
            if (other != host && other.getName().equals(name))
            {
                throw ArrayObjectUtil.conflict("A host named " + name + " exists", name);
            }
        }
        int personaId = host.getPersonaId();
        if (edit.getPersona() != null)
        {
            // The persona is looked up by name on this system. An unknown name is refused, and a
            // null one keeps the host's persona id.
            TPDHostPersona persona = (TPDHostPersona) TPDDataStore.getInstance().getS(TPDHostPersona.class,
                    systemWWN, "getName", edit.getPersona());
            if (persona == null)
            {
                throw ArrayObjectUtil.invalid("persona", edit.getPersona());
            }
            personaId = persona.getId();
        }
        // Null lists keep the host's current paths. FC paths are upper-cased with the root locale,
        // so lowercase hex letters in a WWN are stored in upper case.
        List<String> fcPaths = edit.getFcPaths() == null ? host.getFcPaths()
                : edit.getFcPaths().stream().map(path -> path.toUpperCase(Locale.ROOT)).collect(Collectors.toList());
        List<String> iscsiPaths = edit.getIscsiPaths() == null ? host.getIscsiPaths() : edit.getIscsiPaths();
        // One insertion-ordered set takes both lists, so a path repeated within or across the FC
        // and iSCSI lists is refused where it appears the second time.
        Set<String> paths = new LinkedHashSet<>();
        for (String path : fcPaths)
        {
            if (!"FC".equals(HostUtil.protocolOf(path)) || !paths.add(path))
            {
                throw ArrayObjectUtil.invalid("fcPaths", path);
            }
        }
        for (String path : iscsiPaths)
        {
            // An iSCSI name must start with iqn., eui. or naa. followed by at least one more
            // character.
            if (!path.matches("(iqn|eui|naa)\\..+") || !paths.add(path))
            {
                throw ArrayObjectUtil.invalid("iscsiPaths", path);
            }
        }
        for (String path : paths)
        {
            // A path owned by another host on the system is a conflict, while paths the host
            // already has pass.
            TPDHost owner = HostUtil.owner(systemWWN, path);
            if (owner != null && owner != host)
            {
                throw ArrayObjectUtil.conflict("Path " + path + " belongs to host " + owner.getName(), path,
                        owner.getName());
            }
        }
        for (TPDObjectSet set : HostUtil.setsOf(host))
        {
            // Runs while the host still has its old name, so indexOf finds the entry holding the
            // old name, and that entry is replaced by the new one.
            set.getMemberNames().set(set.getMemberNames().indexOf(host.getName()), name);
        }
        host.setName(name);
        host.setPersonaId(personaId);
        if (edit.getDescriptors() != null)
        {
            // Null descriptors keep the current ones; given ones are copied into a new ordered
            // map.
            host.setDescriptors(new LinkedHashMap<>(edit.getDescriptors()));
        }
        // The paths are copied into new lists, so later changes to the edit's lists or to the old
        // lists do not reach the host.
        host.setFcPaths(new ArrayList<>(fcPaths));
        host.setIscsiPaths(new ArrayList<>(iscsiPaths));
    }
}
