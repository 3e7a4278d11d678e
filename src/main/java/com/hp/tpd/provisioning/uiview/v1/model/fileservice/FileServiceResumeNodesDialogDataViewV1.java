/*
 * Carries the file service nodes for the resume nodes dialog. The list is stored and returned
 * exactly as the caller passed it.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservice;

import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceNodeV1;

import java.util.List;

public class FileServiceResumeNodesDialogDataViewV1
{
    private final List<FileServiceNodeV1> nodes;

    public FileServiceResumeNodesDialogDataViewV1(List<FileServiceNodeV1> nodes)
    {
        this.nodes = nodes;
    }

    public List<FileServiceNodeV1> getNodes()
    {
        return nodes;
    }
}
