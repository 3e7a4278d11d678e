/*
 * Holds the node list and the CPG combo entries for the install and configure dialogs. Both are
 * set once and returned as passed. This class filters nothing, so which nodes and CPGs appear is
 * decided entirely by the caller.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservices;

import com.hp.tpd.provisioning.uiview.v1.model.cpg.AoCpgsCombosViewV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceNodeV1;
import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.List;

/**
 * Nodes to install or configure file services on, and the CPGs of no domain they can use.
 */
public class StartFsNodePairsAndCpgDialogDataViewV1 extends BaseHypermedia
{
    private final List<FileServiceNodeV1> nodes;
    private final List<AoCpgsCombosViewV1> cpgs;

    public StartFsNodePairsAndCpgDialogDataViewV1(List<FileServiceNodeV1> nodes, List<AoCpgsCombosViewV1> cpgs)
    {
        this.nodes = nodes;
        this.cpgs = cpgs;
    }

    public List<FileServiceNodeV1> getNodes()
    {
        return nodes;
    }

    public List<AoCpgsCombosViewV1> getCpgs()
    {
        return cpgs;
    }
}
