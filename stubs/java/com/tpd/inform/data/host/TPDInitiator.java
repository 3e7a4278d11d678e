// Stand-in for the array client's initiator: a host path (an FC WWN or an iSCSI name) logged in to
// ports of the array, whether a host has it or not, with the host name its host agent reports.
package com.tpd.inform.data.host;

import com.tpd.inform.data.base.TPDBaseObject;

import java.util.ArrayList;
import java.util.List;

public class TPDInitiator extends TPDBaseObject
{
    private List<String> ports = new ArrayList<>();
    private String agentHostName;

    /** The positions (node:slot:port) of the ports it is seen on. */
    public List<String> getPorts()
    {
        return ports;
    }

    public String getAgentHostName()
    {
        return agentHostName;
    }
}
