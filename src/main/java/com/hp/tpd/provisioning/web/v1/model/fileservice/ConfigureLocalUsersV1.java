/*
 * Request body that adds or changes local users and removes others by name; each list is null
 * until set.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

import java.util.List;

/**
 * Local users to add or change (by name), and the names of those to remove.
 */
public class ConfigureLocalUsersV1
{
    private List<LocalUserV1> users;
    /**
     * Holds user names only, not LocalUserV1 records.
     */
    private List<String> removedUsers;

    public List<LocalUserV1> getUsers()
    {
        return users;
    }

    public void setUsers(List<LocalUserV1> users)
    {
        this.users = users;
    }

    public List<String> getRemovedUsers()
    {
        return removedUsers;
    }

    public void setRemovedUsers(List<String> removedUsers)
    {
        this.removedUsers = removedUsers;
    }
}
