/*
 * Builds the unmount dialog from the pool view plus the names of the pool's virtual file server
 * children. The names are read once at construction, in the order FileObjectUtil.children returns
 * them. A pool with no servers gives an empty list.
 */
package com.hp.tpd.provisioning.uiview.v1.model.filestoragepool;

import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.web.v1.model.filestoragepool.FileStoragePoolV1;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.file.TPDFileStoragePool;
import com.tpd.inform.data.file.TPDVirtualFileServer;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The data of the unmount dialog of a file storage pool: the pool, and the names of the virtual file servers that
 * stop serving while it is unmounted.
 */
public class FileStorePoolUnmountViewV1 extends FileStoragePoolV1
{
    private final List<String> virtualFileServers;

    public FileStorePoolUnmountViewV1(TPDFileStoragePool pool)
    {
        super(pool);
        virtualFileServers = FileObjectUtil.children(TPDVirtualFileServer.class, pool).stream()
                .map(TPDBaseObject::getName).collect(Collectors.toList());
    }

    public List<String> getVirtualFileServers()
    {
        return virtualFileServers;
    }
}
