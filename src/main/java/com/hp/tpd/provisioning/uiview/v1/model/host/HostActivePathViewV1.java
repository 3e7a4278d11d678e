/*
 * Stores one host path with the port it appears on. The protocol is not passed in;
 * HostUtil.protocolOf derives it from the path name when the object is built.
 */
package com.hp.tpd.provisioning.uiview.v1.model.host;

import com.hp.tpd.provisioning.logic.util.HostUtil;

/**
 * A path of a host as it is seen on one port of the system.
 */
public class HostActivePathViewV1
{
    private final String hostName;
    private final String name;
    private final String protocol;
    private final String port;

    public HostActivePathViewV1(String hostName, String name, String port)
    {
        this.hostName = hostName;
        this.name = name;
        protocol = HostUtil.protocolOf(name);
        this.port = port;
    }

    public String getHostName()
    {
        return hostName;
    }

    public String getName()
    {
        return name;
    }

    public String getProtocol()
    {
        return protocol;
    }

    public String getPort()
    {
        return port;
    }
}
