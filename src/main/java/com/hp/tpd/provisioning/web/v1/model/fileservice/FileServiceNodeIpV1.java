/*
 * Reports one node's file services IP address and subnet mask, with the node ID that the request
 * type lacks.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

import com.tpd.inform.data.file.TPDFileServiceNode;

public class FileServiceNodeIpV1 extends ConfigureFsNodeIpV1
{
    private final Integer nodeId;

    public FileServiceNodeIpV1(TPDFileServiceNode node)
    {
        nodeId = node.getNodeId();
        setIpAddress(node.getIpAddress());
        setSubnetMask(node.getSubnetMask());
    }

    public Integer getNodeId()
    {
        return nodeId;
    }
}
