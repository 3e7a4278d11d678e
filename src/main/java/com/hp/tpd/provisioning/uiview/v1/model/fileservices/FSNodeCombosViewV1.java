/*
 * Combo box entry for a file service node. It copies the node's id and name once at construction,
 * so later changes to the node don't show here.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservices;

import com.tpd.inform.data.file.TPDFileServiceNode;

public class FSNodeCombosViewV1
{
    private final int nodeId;
    private final String name;

    public FSNodeCombosViewV1(TPDFileServiceNode node)
    {
        nodeId = node.getNodeId();
        name = node.getName();
    }

    public int getNodeId()
    {
        return nodeId;
    }

    public String getName()
    {
        return name;
    }
}
