/*
 * Request body that adds local groups and removes others by name; each list is null until set.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

import java.util.List;

/**
 * Local groups to add, and the names of those to remove.
 */
public class ConfigureLocalGroupsV1
{
    private List<LocalGroupV1> groups;
    /**
     * Holds group names only, not LocalGroupV1 records.
     */
    private List<String> removedGroups;

    public List<LocalGroupV1> getGroups()
    {
        return groups;
    }

    public void setGroups(List<LocalGroupV1> groups)
    {
        this.groups = groups;
    }

    public List<String> getRemovedGroups()
    {
        return removedGroups;
    }

    public void setRemovedGroups(List<String> removedGroups)
    {
        this.removedGroups = removedGroups;
    }
}
