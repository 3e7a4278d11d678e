/*
 * Holds the edit dialog's data for a host. The host and its system's personas come in through the
 * constructor. The lists of assigned FC and iSCSI connections start empty, and whoever builds the
 * dialog data fills them through their getters.
 */
package com.hp.tpd.provisioning.uiview.v1.model.host;

import com.hp.tpd.provisioning.web.v1.model.host.HostPersonaV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostV1;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit dialog's data: the host, the personas of its system, its paths (assigned) and the
 * available paths it may take.
 */
public class HostUpdateHostDialogDataViewV1 extends HostCreateConnectionsDialogDataViewV1
{
    private final HostV1 host;
    private final List<HostPersonaV1> personas;
    /**
     * Never null and mutable: callers add the host's assigned FC connections to the list that
     * getFcConnectionsAssigned returns, and the iSCSI list below works the same way.
     */
    private final List<HostConnectionDialogDataViewV1> fcConnectionsAssigned = new ArrayList<>();
    private final List<HostConnectionDialogDataViewV1> iscsiConnectionsAssigned = new ArrayList<>();

    public HostUpdateHostDialogDataViewV1(HostV1 host, List<HostPersonaV1> personas)
    {
        this.host = host;
        this.personas = personas;
    }

    public HostV1 getHost()
    {
        return host;
    }

    public List<HostPersonaV1> getPersonas()
    {
        return personas;
    }

    public List<HostConnectionDialogDataViewV1> getFcConnectionsAssigned()
    {
        return fcConnectionsAssigned;
    }

    public List<HostConnectionDialogDataViewV1> getIscsiConnectionsAssigned()
    {
        return iscsiConnectionsAssigned;
    }
}
