/*
 * Builds a read-only view of a host path from a system WWN, the path's name and the name of the
 * host that has it. The path name also serves as the UID. The protocol and ports are derived from
 * the name through HostUtil at construction.
 */
package com.hp.tpd.provisioning.web.v1.model.host;

import com.hp.tpd.provisioning.logic.util.HostUtil;
import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.List;

/**
 * A host path of a system, known by its name (an FC WWN or an iSCSI name): its protocol, the host
 * that has it (none for an available path) and the ports it is seen on.
 */
public class HostPathV1 extends BaseGet
{
    private final String name;
    private final String protocol;
    private final String hostName;
    private final List<String> ports;

    public HostPathV1(String systemWWN, String name, String hostName)
    {
        // The path's name doubles as its UID, so two paths of one system with the same name get
        // the same UID.
        setUID(name);
        setSystemWWN(systemWWN);
        this.name = name;
        protocol = HostUtil.protocolOf(name);
        this.hostName = hostName;
        // The ports are looked up once here from both the system WWN and the path name, so the
        // list reflects the ports at the time the view was built.
        ports = HostUtil.portsOf(systemWWN, name);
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

    public List<String> getPorts()
    {
        return ports;
    }
}
