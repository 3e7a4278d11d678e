/*
 * Node IP dialog data for one file service node, built entirely by FileServiceNodeIpV1 from that
 * node.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservices;

import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceNodeIpV1;
import com.tpd.inform.data.file.TPDFileServiceNode;

public class ConfigureFSNodeIpDialogDataViewV1 extends FileServiceNodeIpV1
{
    public ConfigureFSNodeIpDialogDataViewV1(TPDFileServiceNode node)
    {
        super(node);
    }
}
