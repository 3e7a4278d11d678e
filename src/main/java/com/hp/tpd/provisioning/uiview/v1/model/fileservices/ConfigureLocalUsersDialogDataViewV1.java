/*
 * Local users dialog data. It adds the list of local users to the groups held by
 * ConfigureLocalGroupsDialogDataViewV1, and both lists are kept as passed, not copied.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservices;

import com.hp.tpd.provisioning.web.v1.model.fileservice.LocalGroupV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.LocalUserV1;

import java.util.List;

public class ConfigureLocalUsersDialogDataViewV1 extends ConfigureLocalGroupsDialogDataViewV1
{
    private final List<LocalUserV1> users;

    public ConfigureLocalUsersDialogDataViewV1(List<LocalGroupV1> groups, List<LocalUserV1> users)
    {
        super(groups);
        this.users = users;
    }

    public List<LocalUserV1> getUsers()
    {
        return users;
    }
}
