/*
 * Create dialog data of a share. It holds the systems list kept by the file storage pool create
 * dialog data, plus the protocol the share will use.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileshare;

import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestoragepool.FileStoragePoolCreateDialogDataViewV1;
import com.tpd.inform.data.file.TPDFileShareProtocol;

import java.util.List;

/**
 * The data of the create dialog of a share of a protocol: the systems with file service.
 */
public class FileShareCreateDialogDataViewV1 extends FileStoragePoolCreateDialogDataViewV1
{
    private final TPDFileShareProtocol protocol;

    public FileShareCreateDialogDataViewV1(List<StorageSystemViewV1> systems, TPDFileShareProtocol protocol)
    {
        super(systems);
        // Fixed per dialog by the NFS, SMB and object subclasses, each of which passes its own
        // protocol constant.
        this.protocol = protocol;
    }

    public TPDFileShareProtocol getProtocol()
    {
        return protocol;
    }
}
