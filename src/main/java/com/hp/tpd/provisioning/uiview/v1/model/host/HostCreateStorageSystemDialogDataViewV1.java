/*
 * Extends a system view with two lists that start empty: the personas to choose from and the hosts
 * reported by host agents. Callers fill both through the getters, which return the lists
 * themselves. The WWN and name go to StorageSystemViewV1.
 */
package com.hp.tpd.provisioning.uiview.v1.model.host;

import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostPersonaV1;

import java.util.ArrayList;
import java.util.List;

/**
 * A system in the create dialog of hosts: its domains, personas and the hosts its host agents
 * report.
 */
public class HostCreateStorageSystemDialogDataViewV1 extends StorageSystemViewV1
{
    private final List<HostPersonaV1> personas = new ArrayList<>();
    private final List<HostCreateHostConfigsDialogDataViewV1> hostConfigs = new ArrayList<>();

    public HostCreateStorageSystemDialogDataViewV1(String systemWWN, String name)
    {
        super(systemWWN, name);
    }

    public List<HostPersonaV1> getPersonas()
    {
        return personas;
    }

    public List<HostCreateHostConfigsDialogDataViewV1> getHostConfigs()
    {
        return hostConfigs;
    }
}
