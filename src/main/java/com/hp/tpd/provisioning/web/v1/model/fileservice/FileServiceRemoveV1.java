/*
 * Request body listing the node file ports to remove file services from; FileServiceInstallV1
 * reuses the list for installing.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

import java.util.List;

public class FileServiceRemoveV1
{
    private List<String> nodeSlotPortList;

    public List<String> getNodeSlotPortList()
    {
        return nodeSlotPortList;
    }

    public void setNodeSlotPortList(List<String> nodeSlotPortList)
    {
        this.nodeSlotPortList = nodeSlotPortList;
    }
}
