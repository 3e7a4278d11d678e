/*
 * Passes a file service node, its system name, nic and nspPair straight to FileServiceGridViewV1,
 * adding nothing of its own.
 */
package com.hp.tpd.provisioning.uiview.v1.wrappers.fileservices;

import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServiceGridViewV1;
import com.tpd.inform.data.file.TPDFileServiceNode;

public class FileServiceGridViewWrapperV1 extends FileServiceGridViewV1
{
    public FileServiceGridViewWrapperV1(TPDFileServiceNode node, String systemName, String nic, String nspPair)
    {
        super(node, systemName, nic, nspPair);
    }
}
