/*
 * Configure dialog data with the same nodes and CPG choices as the start dialog. It only passes
 * both lists to StartFsNodePairsAndCpgDialogDataViewV1.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservices;

import com.hp.tpd.provisioning.uiview.v1.model.cpg.AoCpgsCombosViewV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceNodeV1;

import java.util.List;

public class ConfigureFileServicesDialogDataViewV1 extends StartFsNodePairsAndCpgDialogDataViewV1
{
    public ConfigureFileServicesDialogDataViewV1(List<FileServiceNodeV1> nodes, List<AoCpgsCombosViewV1> cpgs)
    {
        super(nodes, cpgs);
    }
}
