/*
 * Summary view of a virtual file server, adding to its view the details of the file storage pool
 * that holds it.
 */
package com.hp.tpd.provisioning.uiview.v1.model.virtualfileserver;

import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.uiview.v1.model.filestoragepool.FileStoragePoolVvsViewV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.file.TPDFileStoragePool;
import com.tpd.inform.data.file.TPDVirtualFileServer;

/**
 * The summary of a virtual file server: its view, and where the space of its pool is.
 */
public class VirtualFileServerSummaryViewV1 extends VirtualFileServerViewV1
{
    private final FileStoragePoolVvsViewV1 volumeDetails;

    public VirtualFileServerSummaryViewV1(TPDVirtualFileServer vfs, CapacityUnit unit)
    {
        super(vfs, unit);
        // FileObjectUtil.parent finds the server's TPDFileStoragePool, and its details are built
        // in the same unit as the server's view.
        volumeDetails = new FileStoragePoolVvsViewV1(FileObjectUtil.parent(TPDFileStoragePool.class, vfs), unit);
    }

    public FileStoragePoolVvsViewV1 getVolumeDetails()
    {
        return volumeDetails;
    }
}
