/*
 * Builds a node record in the constructor from a file service node plus the system name and port
 * texts the caller supplies; the node pair and the status text are derived here.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

import com.hp.tpd.share.web.model.base.BaseGet;
import com.tpd.inform.data.file.TPDFileServiceNode;

import java.util.Locale;

/**
 * A controller node and its file services: their state, the node's file ports (nic) and those of
 * its node pair (nspPair), and its IP address.
 */
public class FileServiceNodeV1 extends BaseGet
{
    private final Integer nodeId;
    private final String name;
    private final String systemName;
    private final String nodePair;
    private final String nic;
    private final String nspPair;
    /**
     * Holds the display text from statusText, not the raw state.
     */
    private final String fileServicesStatusText;
    private final String ipAddress;
    private final String subnetMask;

    public FileServiceNodeV1(TPDFileServiceNode node, String systemName, String nic, String nspPair)
    {
        setUID(node.getUid());
        setSystemWWN(node.getArrayUID());
        nodeId = node.getNodeId();
        name = node.getName();
        this.systemName = systemName;
        // Clears and then sets the lowest bit of the node ID to get the even and odd node of its
        // pair, so node 2 or node 3 gives 2,3 and node 5 gives 4,5.
        nodePair = (nodeId & ~1) + "," + (nodeId | 1);
        this.nic = nic;
        this.nspPair = nspPair;
        fileServicesStatusText = statusText(node.getState());
        ipAddress = node.getIpAddress();
        subnetMask = node.getSubnetMask();
    }

    public Integer getNodeId()
    {
        return nodeId;
    }

    public String getName()
    {
        return name;
    }

    public String getSystemName()
    {
        return systemName;
    }

    public String getNodePair()
    {
        return nodePair;
    }

    public String getNic()
    {
        return nic;
    }

    public String getNspPair()
    {
        return nspPair;
    }

    public String getFileServicesStatusText()
    {
        return fileServicesStatusText;
    }

    public String getIpAddress()
    {
        return ipAddress;
    }

    public String getSubnetMask()
    {
        return subnetMask;
    }

    /** RUNNING as Running, NOT_INSTALLED as Not installed. */
    public static String statusText(String state)
    {
        // Keeps the first character as given, lower-cases the rest with the root locale and turns
        // underscores into spaces; an empty state makes charAt throw.
        return state.charAt(0) + state.substring(1).toLowerCase(Locale.ROOT).replace('_', ' ');
    }
}
