/*
 * Turns a system's remote copy groups into Group views one to one, keeping their order, and pairs
 * them with the system WWN the caller passes. The WWN is not compared with each group's own array
 * UID, which Group keeps as clusterUID. FileStoragePoolSummaryViewV1 uses Group as the type of its
 * remote copy group details.
 */
package com.hp.tpd.provisioning.uiview.v1.model.filestoragepool;

import com.tpd.inform.data.remotecopy.TPDRemoteCopyGroup;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The remote copy groups of a system, which a new file storage pool may join.
 */
public class RemoteCopyGroupsViewV1
{
    private final String systemWWN;
    private final List<Group> remoteCopyGroups;

    public RemoteCopyGroupsViewV1(String systemWWN, List<TPDRemoteCopyGroup> groups)
    {
        this.systemWWN = systemWWN;
        // groups must not be null, since stream() is called on it; an empty list gives an empty
        // result.
        remoteCopyGroups = groups.stream().map(Group::new).collect(Collectors.toList());
    }

    public String getSystemWWN()
    {
        return systemWWN;
    }

    public List<Group> getRemoteCopyGroups()
    {
        return remoteCopyGroups;
    }

    /** A remote copy group: its name, its UID, and the system (cluster) that holds it. */
    public static class Group
    {
        private final String rcGroupName;
        private final String groupComboUID;
        private final String clusterUID;

        public Group(TPDRemoteCopyGroup group)
        {
            rcGroupName = group.getName();
            groupComboUID = group.getUid();
            clusterUID = group.getArrayUID();
        }

        public String getRcGroupName()
        {
            return rcGroupName;
        }

        public String getGroupComboUID()
        {
            return groupComboUID;
        }

        public String getClusterUID()
        {
            return clusterUID;
        }
    }
}
