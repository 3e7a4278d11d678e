/*
 * Holds the local groups a dialog shows, kept as passed. The local users dialog data extends this
 * class to add users.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservices;

import com.hp.tpd.provisioning.web.v1.model.fileservice.LocalGroupV1;

import java.util.List;

public class ConfigureLocalGroupsDialogDataViewV1
{
    private final List<LocalGroupV1> groups;

    public ConfigureLocalGroupsDialogDataViewV1(List<LocalGroupV1> groups)
    {
        this.groups = groups;
    }

    public List<LocalGroupV1> getGroups()
    {
        return groups;
    }
}
