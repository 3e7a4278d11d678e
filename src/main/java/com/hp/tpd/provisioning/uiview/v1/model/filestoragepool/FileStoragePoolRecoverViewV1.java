/*
 * Carries the caller's list of pools for the recover dialog. The caller decides which pools go in,
 * as nothing here filters them.
 */
package com.hp.tpd.provisioning.uiview.v1.model.filestoragepool;

import com.hp.tpd.provisioning.web.v1.model.filestoragepool.FileStoragePoolV1;
import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.List;

/**
 * The data of the recover dialog: the unmounted file storage pools, which a recovery mounts again.
 */
public class FileStoragePoolRecoverViewV1 extends BaseHypermedia
{
    private final List<FileStoragePoolV1> fileStoragePools;

    public FileStoragePoolRecoverViewV1(List<FileStoragePoolV1> fileStoragePools)
    {
        this.fileStoragePools = fileStoragePools;
    }

    public List<FileStoragePoolV1> getFileStoragePools()
    {
        return fileStoragePools;
    }
}
