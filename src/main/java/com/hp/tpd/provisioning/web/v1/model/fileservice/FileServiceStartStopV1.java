/*
 * Request body that starts or stops file services; running is a Boolean, so null stays distinct
 * from false.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

import java.util.List;

/**
 * Whether the nodes' file services run; all the system's nodes with file services when no node
 * IDs are given.
 */
public class FileServiceStartStopV1
{
    private Boolean running;
    private List<Integer> nodeIds;

    public Boolean getRunning()
    {
        return running;
    }

    public void setRunning(Boolean running)
    {
        this.running = running;
    }

    public List<Integer> getNodeIds()
    {
        return nodeIds;
    }

    public void setNodeIds(List<Integer> nodeIds)
    {
        this.nodeIds = nodeIds;
    }
}
