/*
 * Grid row for a file service node. It adds nothing to FileServiceNodeV1 and passes node,
 * systemName, nic and nspPair straight to it.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservice;

import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceNodeV1;
import com.tpd.inform.data.file.TPDFileServiceNode;

public class FileServiceGridViewV1 extends FileServiceNodeV1
{
    public FileServiceGridViewV1(TPDFileServiceNode node, String systemName, String nic, String nspPair)
    {
        super(node, systemName, nic, nspPair);
    }
}
