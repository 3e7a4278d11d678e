/*
 * Builds the view models for hosts: host lists filtered by set, by active export, by port or by
 * having paths, a host's path and port rows, its details and device-map index, relation and name
 * checks, and the data of the create, update and connection-edit dialogs. Lists go through the
 * hosts helper, which applies a predicate to the system's hosts and wraps the result. Path
 * ownership and the ports a path is seen on come from HostUtil. The connection and ports helpers
 * turn these into dialog entries. The class holds no fields, so each call reads afresh.
 */
package com.hp.tpd.provisioning.uiview.logic.tpd;

import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.logic.tpd.HostLogicImpl;
import com.hp.tpd.provisioning.logic.tpd.VlunLogicImpl;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.HostUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.HostViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostAEViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostActivePathViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostConnectionDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostConnectionEditDialogDataPortsV1;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostConnectionEditDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostCreateConnectionsDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostCreateHostConfigsDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostCreateStorageSystemDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostDetailsViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostUpdateHostDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.host.HostUnexportHostDialogDataViewWrapperV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.host.HostViewWrapperV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostPathV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.array.TPDPort;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.host.TPDInitiator;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.ws.rs.core.UriInfo;

public class HostViewLogicImpl extends HostLogicImpl implements HostViewLogic
{
    /**
     * Overrides the single-host wrap of HostLogicImpl so that hosts wrapped here, such as in the
     * update dialog, are HostViewWrapperV1 views.
     */
    @Override
    protected HostV1 wrap(TPDHost host)
    {
        return new HostViewWrapperV1(host);
    }

    /** The hosts of a system that pass a test. */
    private List<HostV1> hosts(URI baseUri, String sessionToken, String systemWWN, Predicate<TPDHost> test)
            throws BaseException
    {
        // Hosts are tested in the order the list returns them, and only the matching ones are
        // wrapped, in that order.
        List<TPDHost> hosts = new ArrayList<>();
        for (TPDHost host : ArrayObjectUtil.list(TPDHost.class, baseUri, sessionToken, systemWWN, null))
        {
            if (test.test(host))
            {
                hosts.add(host);
            }
        }
        return wrap(hosts);
    }

    @Override
    public List<HostV1> getHostWrappers(URI baseUri, String sessionToken, String systemWWN, String hostSetUID,
            CapacityUnit unit) throws BaseException
    {
        return wrap(HostUtil.members(HostUtil.hostSet(baseUri, sessionToken, systemWWN, hostSetUID)));
    }

    @Override
    public List<HostV1> getActiveHostWrappers(URI baseUri, String sessionToken, String systemWWN, String volumeUID,
            CapacityUnit unit) throws BaseException
    {
        // volumeUID must not be null, since it is the receiver of equals. Only active VLUNs of
        // that volume contribute their host UIDs; a host exported through several VLUNs appears
        // more than once, which the contains test below does not mind.
        List<String> active = new VlunLogicImpl().getActiveVluns(baseUri, sessionToken, systemWWN).stream()
                .filter(vlun -> volumeUID.equals(vlun.getVolumeUid())).map(vlun -> vlun.getApiObject().getHostUID())
                .collect(Collectors.toList());
        return hosts(baseUri, sessionToken, systemWWN, host -> active.contains(host.getUid()));
    }

    @Override
    public List<HostV1> getHostWrappersForPort(URI baseUri, String sessionToken, String systemWWN, String portUID,
            CapacityUnit unit) throws BaseException
    {
        // The port is found by UID but matched by name, because HostUtil.portsOf gives port names;
        // a host is kept if any of its paths is seen on that port.
        String port = ArrayObjectUtil.get(TPDPort.class, baseUri, sessionToken, systemWWN, portUID).getName();
        return hosts(baseUri, sessionToken, systemWWN,
                host -> HostUtil.paths(host).stream()
                        .anyMatch(path -> HostUtil.portsOf(systemWWN, path).contains(port)));
    }

    @Override
    public List<HostV1> getHostWrappersWithPaths(URI baseUri, String sessionToken, String systemWWN,
            CapacityUnit unit) throws BaseException
    {
        // Keeps hosts with at least one path.
        return hosts(baseUri, sessionToken, systemWWN, host -> !HostUtil.paths(host).isEmpty());
    }

    @Override
    public List<HostAEViewV1> getHostAEViewWrappers(URI baseUri, String sessionToken, String systemWWN,
            String domain, CapacityUnit unit) throws BaseException
    {
        List<HostAEViewV1> hosts = new ArrayList<>();
        for (TPDHost host : ArrayObjectUtil.list(TPDHost.class, baseUri, sessionToken, systemWWN, domain))
        {
            hosts.add(new HostAEViewV1(host));
        }
        return hosts;
    }

    @Override
    public List<HostActivePathViewV1> getHostActivePaths(URI baseUri, String sessionToken, String systemWWN,
            String hostUID, CapacityUnit unit) throws BaseException
    {
        TPDHost host = ArrayObjectUtil.get(TPDHost.class, baseUri, sessionToken, systemWWN, hostUID);
        List<HostActivePathViewV1> paths = new ArrayList<>();
        // One row per path and port pair; a path seen on no port adds no row.
        for (String path : HostUtil.paths(host))
        {
            for (String port : HostUtil.portsOf(systemWWN, path))
            {
                paths.add(new HostActivePathViewV1(host.getName(), path, port));
            }
        }
        return paths;
    }

    @Override
    public HostDetailsViewV1 getHostDetailsView(URI baseUri, String sessionToken, String systemWWN, String hostUID)
            throws BaseException
    {
        TPDHost host = ArrayObjectUtil.get(TPDHost.class, baseUri, sessionToken, systemWWN, hostUID);
        // Gets the system's name, the wrapped host and the host's paths from getHostPathWrappers
        // of HostLogicImpl.
        return new HostDetailsViewV1(ArrayObjectUtil.array(baseUri, sessionToken, systemWWN).getName(),
                new HostViewWrapperV1(host), getHostPathWrappers(baseUri, sessionToken, systemWWN, hostUID));
    }

    /** The host with its system, domain, host sets and the ports its paths are seen on. */
    @Override
    public DeviceMapIndex getHostMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN, String hostUID,
            Integer childLimit, CapacityUnit unit) throws BaseException
    {
        TPDHost host = ArrayObjectUtil.get(TPDHost.class, uriInfo.getBaseUri(), sessionToken, systemWWN, hostUID);
        TPDStorageArray array = ArrayObjectUtil.array(uriInfo.getBaseUri(), sessionToken, systemWWN);
        DeviceMapIndex index = new DeviceMapIndex("host", host.getUid(), host.getName());
        index.addGroup("systems", Collections.singletonList(new DeviceMapIndex("system", array.getUid(),
                array.getName())), childLimit);
        List<DeviceMapIndex> domains = new ArrayList<>();
        // A host with no domain still gets an empty domains group. A domain entry has no UID, only
        // its name.
        if (host.getDomain() != null)
        {
            domains.add(new DeviceMapIndex("domain", null, host.getDomain()));
        }
        index.addGroup("domains", domains, childLimit);
        List<DeviceMapIndex> sets = new ArrayList<>();
        for (TPDObjectSet set : HostUtil.setsOf(host))
        {
            sets.add(new DeviceMapIndex("host-set", set.getUid(), set.getName()));
        }
        index.addGroup("host-sets", sets, childLimit);
        // Ports are keyed by name in insertion order, so a port seen by several paths appears
        // once, where it is first met.
        Map<String, DeviceMapIndex> ports = new LinkedHashMap<>();
        for (String path : HostUtil.paths(host))
        {
            for (String position : HostUtil.portsOf(systemWWN, path))
            {
                // The data-store lookup by name may find no port; that entry is then still added,
                // with a null UID.
                TPDPort port = (TPDPort) TPDDataStore.getInstance().getS(TPDPort.class, systemWWN, "getName",
                        position);
                ports.putIfAbsent(position, new DeviceMapIndex("port", port == null ? null : port.getUid(), position));
            }
        }
        index.addGroup("ports", new ArrayList<>(ports.values()), childLimit);
        return index;
    }

    @Override
    public boolean hostsHaveRelationsToExportsOrSets(URI baseUri, String sessionToken, List<String> hostUIDs)
            throws BaseException
    {
        boolean related = false;
        for (String uid : hostUIDs)
        {
            TPDHost host = ArrayObjectUtil.get(TPDHost.class, baseUri, sessionToken, null, uid);
            // Across hosts |= keeps checking every UID, but within one host || skips the export
            // check once the host belongs to a set. The system argument is null, so each host is
            // found by UID alone.
            related |= !HostUtil.setsOf(host).isEmpty() || !HostUtil.exportedVolumeUids(host).isEmpty();
        }
        return related;
    }

    @Override
    public boolean isExistingHostName(String systemWWN, String name)
    {
        // True if any host of the system already has this exact name.
        return TPDDataStore.getInstance().getS(TPDHost.class, systemWWN, "getName", name) != null;
    }

    /** A path in a dialog for the host being edited (null in the create dialog). */
    private static HostConnectionDialogDataViewV1 connection(String systemWWN, String path, TPDHost edited)
    {
        // The third argument is true only when no host owns the path or its owner is the same
        // object as edited. With edited null, as in the create dialogs, only unowned paths get
        // true.
        TPDHost owner = HostUtil.owner(systemWWN, path);
        // owner == edited is an identity test, so it relies on the data store handing back the
        // same TPDHost instance that the caller looked up.
        return new HostConnectionDialogDataViewV1(systemWWN, path, owner == null || owner == edited);
    }

    /** The hosts the host agents of the system report, each with its paths. */
    @Override
    public List<HostCreateStorageSystemDialogDataViewV1> getDialogDataForHostCreate(URI baseUri, String sessionToken)
            throws BaseException
    {
        List<HostCreateStorageSystemDialogDataViewV1> systems = new ArrayList<>();
        for (TPDStorageArray array : SystemUtil.getAccessibleArrays(baseUri, sessionToken))
        {
            HostCreateStorageSystemDialogDataViewV1 system = HostUtil.withDomains(
                    new HostCreateStorageSystemDialogDataViewV1(array.getUid(), array.getName()), array);
            // Personas are loaded for each array, so each system in the create dialog offers its
            // own.
            system.getPersonas().addAll(getHostPersonaWrappers(baseUri, sessionToken, array.getUid()));
            // Initiators are grouped by the host name their agent reports, in the order first met.
            // Each group collects its paths as connections, with no edited host.
            Map<String, HostCreateHostConfigsDialogDataViewV1> configs = new LinkedHashMap<>();
            for (TPDInitiator initiator : TPDDataStore.getInstance().list(TPDInitiator.class, array.getUid()))
            {
                // Initiators with no agent host name are not offered under any host.
                if (initiator.getAgentHostName() != null)
                {
                    configs.computeIfAbsent(initiator.getAgentHostName(), HostCreateHostConfigsDialogDataViewV1::new)
                            .getPaths().add(connection(array.getUid(), initiator.getName(), null));
                }
            }
            // Systems whose initiators report no agent host still appear, with an empty host list.
            system.getHostConfigs().addAll(configs.values());
            systems.add(system);
        }
        return systems;
    }

    @Override
    public HostCreateConnectionsDialogDataViewV1 getDialogDataForHostCreateConnections(URI baseUri,
            String sessionToken, String systemWWN) throws BaseException
    {
        return available(baseUri, sessionToken, systemWWN, new HostCreateConnectionsDialogDataViewV1());
    }

    /** Adds the system's available paths to a dialog's data, by protocol. */
    private <D extends HostCreateConnectionsDialogDataViewV1> D available(URI baseUri, String sessionToken,
            String systemWWN, D dialog) throws BaseException
    {
        // Paths whose protocol is "FC" go to the FC list and all others, null included, to the
        // iSCSI list.
        for (HostPathV1 path : getAvailableHostPathWrappers(baseUri, sessionToken, systemWWN))
        {
            ("FC".equals(path.getProtocol()) ? dialog.getFcConnections() : dialog.getIscsiConnections())
                    .add(connection(systemWWN, path.getName(), null));
        }
        return dialog;
    }

    @Override
    public HostUpdateHostDialogDataViewV1 getDialogDataForHostUpdate(URI baseUri, String sessionToken,
            String systemWWN, String hostUID) throws BaseException
    {
        TPDHost host = ArrayObjectUtil.get(TPDHost.class, baseUri, sessionToken, systemWWN, hostUID);
        // The update dialog first gets the available paths, marked as for a new host, and then the
        // host's own FC and iSCSI paths, marked with the host as the edited one, so they are not
        // shown as taken by another host.
        HostUpdateHostDialogDataViewV1 dialog = available(baseUri, sessionToken, systemWWN,
                new HostUpdateHostDialogDataViewV1(wrap(host), getHostPersonaWrappers(baseUri, sessionToken,
                        systemWWN)));
        for (String path : host.getFcPaths())
        {
            dialog.getFcConnectionsAssigned().add(connection(systemWWN, path, host));
        }
        for (String path : host.getIscsiPaths())
        {
            dialog.getIscsiConnectionsAssigned().add(connection(systemWWN, path, host));
        }
        return dialog;
    }

    /** A path by its name, with the host that has it and the ports it is seen on; a path typed in has none. */
    @Override
    public HostConnectionEditDialogDataViewV1 getDialogDataForHostConnectionEdit(URI baseUri, String sessionToken,
            String systemWWN, String pathName) throws BaseException
    {
        // The array is looked up only so that the system lookup runs first; its result is not
        // used.
        ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        TPDHost owner = HostUtil.owner(systemWWN, pathName);
        // A path that no host owns gets a null host name; the ports passed are those the path is
        // already seen on.
        return new HostConnectionEditDialogDataViewV1(pathName, owner == null ? null : owner.getName(),
                ports(systemWWN, pathName, true));
    }

    /** The ports of the path's protocol that the path is not seen on. */
    @Override
    public List<HostConnectionEditDialogDataPortsV1> getDialogDataHostCreateAddSystemPort(URI baseUri,
            String sessionToken, String systemWWN, String pathName) throws BaseException
    {
        // Same system lookup as the edit dialog, but the ports passed are those the path is not
        // yet seen on.
        ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        return ports(systemWWN, pathName, false);
    }

    /** The system's ports of the path's protocol that the path is seen on, or is not. */
    private static List<HostConnectionEditDialogDataPortsV1> ports(String systemWWN, String pathName, boolean seen)
    {
        // seenOn holds port names, and each port of the system is matched against it by name.
        List<String> seenOn = HostUtil.portsOf(systemWWN, pathName);
        List<HostConnectionEditDialogDataPortsV1> ports = new ArrayList<>();
        for (TPDPort port : TPDDataStore.getInstance().list(TPDPort.class, systemWWN))
        {
            // Only ports of the path's protocol qualify; seen picks the ports the path is seen on
            // (true) or the rest (false). If an FC path is seen on port 0:1:1 among FC ports 0:1:1
            // and 1:1:1, true gives 0:1:1 and false gives 1:1:1.
            if (port.getProtocol().equals(HostUtil.protocolOf(pathName)) && seenOn.contains(port.getName()) == seen)
            {
                ports.add(new HostConnectionEditDialogDataPortsV1(port));
            }
        }
        return ports;
    }

    @Override
    public HostUnexportHostDialogDataViewWrapperV1 getDialogDataForHostUnexport(URI baseUri, String sessionToken,
            String systemWWN, String hostUID) throws BaseException
    {
        TPDHost host = ArrayObjectUtil.get(TPDHost.class, baseUri, sessionToken, systemWWN, hostUID);
        // The unexport data holds the host's UID, system, name and the UIDs of the volumes
        // exported to it.
        return new HostUnexportHostDialogDataViewWrapperV1(host.getUid(), systemWWN, host.getName(),
                HostUtil.exportedVolumeUids(host));
    }
}
