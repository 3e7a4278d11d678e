/*
 * Holds a path's name and the protocol that HostUtil.protocolOf derives from it, plus the owning
 * host's name as passed, which may be null. The caller's list of port views is kept as given.
 */
package com.hp.tpd.provisioning.uiview.v1.model.host;

import com.hp.tpd.provisioning.logic.util.HostUtil;

import java.util.List;

/**
 * The path dialog's data: a path, the host that has it (none when it is available) and the ports
 * of the system it is seen on.
 */
public class HostConnectionEditDialogDataViewV1
{
    private final String name;
    private final String protocol;
    private final String hostName;
    private final List<HostConnectionEditDialogDataPortsV1> ports;

    public HostConnectionEditDialogDataViewV1(String name, String hostName,
            List<HostConnectionEditDialogDataPortsV1> ports)
    {
        this.name = name;
        protocol = HostUtil.protocolOf(name);
        this.hostName = hostName;
        this.ports = ports;
    }

    public String getName()
    {
        return name;
    }

    public String getProtocol()
    {
        return protocol;
    }

    public String getHostName()
    {
        return hostName;
    }

    public List<HostConnectionEditDialogDataPortsV1> getPorts()
    {
        return ports;
    }
}
