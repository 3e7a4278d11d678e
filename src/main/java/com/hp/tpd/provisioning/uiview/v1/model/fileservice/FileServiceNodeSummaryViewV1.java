/*
 * Node summary that extends the file service node model with the names of file storage pools,
 * which the caller supplies.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservice;

import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceNodeV1;
import com.tpd.inform.data.file.TPDFileServiceNode;

import java.util.List;

public class FileServiceNodeSummaryViewV1 extends FileServiceNodeV1
{
    private final List<String> fileStoragePools;

    public FileServiceNodeSummaryViewV1(TPDFileServiceNode node, String systemName, String nic, String nspPair, List<String> fileStoragePools)
    {
        super(node, systemName, nic, nspPair);
        // Kept as given, not copied, so getFileStoragePools returns the caller's own list.
        this.fileStoragePools = fileStoragePools;
    }

    public List<String> getFileStoragePools()
    {
        return fileStoragePools;
    }
}
