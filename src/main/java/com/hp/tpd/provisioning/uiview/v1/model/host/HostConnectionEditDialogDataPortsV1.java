/*
 * Copies a port's name, protocol and WWN at construction, so later changes to the TPDPort do not
 * show in this view.
 */
package com.hp.tpd.provisioning.uiview.v1.model.host;

import com.tpd.inform.data.array.TPDPort;

/**
 * A port of the system in the path dialogs: its position, protocol and WWN (an iSCSI port's name).
 */
public class HostConnectionEditDialogDataPortsV1
{
    private final String port;
    private final String protocol;
    private final String wwn;

    public HostConnectionEditDialogDataPortsV1(TPDPort port)
    {
        this.port = port.getName();
        protocol = port.getProtocol();
        wwn = port.getWwn();
    }

    public String getPort()
    {
        return port;
    }

    public String getProtocol()
    {
        return protocol;
    }

    public String getWwn()
    {
        return wwn;
    }
}
