/*
 * Builds the view models for host sets: sets listed with their member hosts, one row per host path
 * and port, a device-map index, a check for exported volumes, and the create, update and unexport
 * dialog data. Each method resolves the set through HostUtil.hostSet, or lists object sets, and
 * walks its members through HostUtil.members. The class holds no state, so each call reads afresh.
 */
package com.hp.tpd.provisioning.uiview.logic.tpd;

import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.objectset.uiview.v1.model.ObjectSetViewV1;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.HostUtil;
import com.hp.tpd.provisioning.logic.util.SetUtils;
import com.hp.tpd.provisioning.uiview.logic.interfaces.HostSetViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostAEViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.set.HostSetActivePathViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.set.HostSetUpdateHostSetDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.host.HostViewWrapperV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.set.HostSetUnexportHostSetDialogDataViewWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.objset.TPDObjectSet;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.UriInfo;

public class HostSetViewLogicImpl implements HostSetViewLogic
{
    @Override
    public List<ObjectSetViewV1<HostViewV1>> getObjectSetViews(URI baseUri, String sessionToken, String systemWWN,
            String domain, CapacityUnit unit) throws BaseException
    {
        List<ObjectSetViewV1<HostViewV1>> views = new ArrayList<>();
        // Lists every object set of the system (and domain, if given), and the type check below
        // keeps only host sets.
        for (TPDObjectSet set : ArrayObjectUtil.list(TPDObjectSet.class, baseUri, sessionToken, systemWWN, domain))
        {
            if (HostUtil.HOST_SET.equals(set.getType()))
            {
                List<HostViewV1> members = new ArrayList<>();
                // Members are wrapped as HostViewWrapperV1, the same wrapper HostViewLogicImpl
                // uses for its host lists.
                for (TPDHost host : HostUtil.members(set))
                {
                    members.add(new HostViewWrapperV1(host));
                }
                views.add(new ObjectSetViewV1<>(set, members));
            }
        }
        return views;
    }

    /** The paths of the set's hosts, one per port each is seen on. */
    @Override
    public List<HostSetActivePathViewV1> getHostSetExports(URI baseUri, String sessionToken, String systemWWN,
            String hostSetUID, CapacityUnit unit) throws BaseException
    {
        List<HostSetActivePathViewV1> paths = new ArrayList<>();
        // Produces one row per host, path and port: a host with two paths, each seen on two ports,
        // gives four rows. A path seen on no port gives none, and so does a host with no paths.
        for (TPDHost host : HostUtil.members(HostUtil.hostSet(baseUri, sessionToken, systemWWN, hostSetUID)))
        {
            for (String path : HostUtil.paths(host))
            {
                for (String port : HostUtil.portsOf(systemWWN, path))
                {
                    paths.add(new HostSetActivePathViewV1(host.getName(), path, port));
                }
            }
        }
        return paths;
    }

    /** The set with its system, domain and hosts. */
    @Override
    public DeviceMapIndex getHostSetMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN,
            String hostSetUID, Integer childLimit, CapacityUnit unit) throws BaseException
    {
        TPDObjectSet set = HostUtil.hostSet(uriInfo.getBaseUri(), sessionToken, systemWWN, hostSetUID);
        // SetUtils.mapIndex builds the base entry for the set; the hosts group added below is
        // capped by the same childLimit.
        DeviceMapIndex index = SetUtils.mapIndex("host-set", set, childLimit);
        List<DeviceMapIndex> hosts = new ArrayList<>();
        for (TPDHost host : HostUtil.members(set))
        {
            hosts.add(new DeviceMapIndex("host", host.getUid(), host.getName()));
        }
        index.addGroup("hosts", hosts, childLimit);
        return index;
    }

    @Override
    public boolean hostSetsHaveRelationsToExports(URI baseUri, String sessionToken, List<String> hostSetUIDs)
            throws BaseException
    {
        // Starts false, so an empty UID list returns false.
        boolean related = false;
        for (String uid : hostSetUIDs)
        {
            // |= does not short-circuit, so every set is looked up even after one with exported
            // volumes is found, and a lookup failure on any UID still throws. The system argument
            // is null, so each set is found by UID alone.
            related |= !HostUtil.exportedVolumeUids(HostUtil.hostSet(baseUri, sessionToken, null, uid)).isEmpty();
        }
        return related;
    }

    @Override
    public List<StorageSystemViewV1> getDialogDataForHostSetCreate(URI baseUri, String sessionToken)
            throws BaseException
    {
        List<StorageSystemViewV1> systems = new ArrayList<>();
        // One entry per array the session can reach, each filled with that array's domains by
        // HostUtil.withDomains.
        for (TPDStorageArray array : SystemUtil.getAccessibleArrays(baseUri, sessionToken))
        {
            systems.add(HostUtil.withDomains(new StorageSystemViewV1(array.getUid(), array.getName()), array));
        }
        return systems;
    }

    @Override
    public HostSetUpdateHostSetDialogDataViewV1 getDialogDataForHostSetUpdate(URI baseUri, String sessionToken,
            String systemWWN, String hostSetUID) throws BaseException
    {
        // The update dialog gets the set and its current members as HostAEViewV1 entries, the type
        // getHostAEViewWrappers uses for a system's hosts.
        TPDObjectSet set = HostUtil.hostSet(baseUri, sessionToken, systemWWN, hostSetUID);
        List<HostAEViewV1> members = new ArrayList<>();
        for (TPDHost host : HostUtil.members(set))
        {
            members.add(new HostAEViewV1(host));
        }
        return new HostSetUpdateHostSetDialogDataViewV1(set, members);
    }

    @Override
    public HostSetUnexportHostSetDialogDataViewWrapperV1 getDialogDataForHostSetUnexport(URI baseUri,
            String sessionToken, String systemWWN, String hostSetUID) throws BaseException
    {
        // Only the set itself is passed; the wrapper builds the unexport data from it.
        return new HostSetUnexportHostSetDialogDataViewWrapperV1(HostUtil.hostSet(baseUri, sessionToken, systemWWN,
                hostSetUID));
    }
}
