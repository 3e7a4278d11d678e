// Stand-in for the array client's file service node: a controller node of the array that serves
// the file side. The array's nodes are seeded.
package com.tpd.inform.data.file;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDFileServiceNode extends TPDBaseObject
{
    private int nodeId;

    public int getNodeId()
    {
        return nodeId;
    }
}
