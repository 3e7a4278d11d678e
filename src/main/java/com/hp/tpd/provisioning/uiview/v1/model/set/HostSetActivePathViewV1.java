/*
 * A host set's path on a port, built just as a host's active path is, from the host name, the path
 * name and the port.
 */
package com.hp.tpd.provisioning.uiview.v1.model.set;

import com.hp.tpd.provisioning.uiview.v1.model.host.HostActivePathViewV1;

/**
 * A path of a member host of a host set, as it is seen on one port.
 */
public class HostSetActivePathViewV1 extends HostActivePathViewV1
{
    public HostSetActivePathViewV1(String hostName, String name, String port)
    {
        super(hostName, name, port);
    }
}
