/*
 * Describes one path for a host dialog. The protocol comes from the path name, and
 * HostUtil.portsOf looks up the ports at construction from the system WWN and the name. The WWN is
 * used only for that lookup and is not kept. HostCreateHostConfigsDialogDataViewV1 combines the
 * editable flags of its paths.
 */
package com.hp.tpd.provisioning.uiview.v1.model.host;

import com.hp.tpd.provisioning.logic.util.HostUtil;
import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.List;

/**
 * A path a host dialog offers, with the ports it is seen on; editable when the dialog's host may
 * take it or give it up (no other host has it).
 */
public class HostConnectionDialogDataViewV1 extends BaseHypermedia
{
    private final String name;
    private final String protocol;
    private final List<String> ports;
    private final boolean editable;

    public HostConnectionDialogDataViewV1(String systemWWN, String name, boolean editable)
    {
        this.name = name;
        protocol = HostUtil.protocolOf(name);
        ports = HostUtil.portsOf(systemWWN, name);
        this.editable = editable;
    }

    public String getName()
    {
        return name;
    }

    public String getProtocol()
    {
        return protocol;
    }

    public List<String> getPorts()
    {
        return ports;
    }

    public boolean getEditable()
    {
        return editable;
    }
}
