/*
 * NFS share create dialog data: the systems list, with the protocol fixed to
 * TPDFileShareProtocol.NFS so callers can't pass another.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileshare;

import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.tpd.inform.data.file.TPDFileShareProtocol;

import java.util.List;

public class NfsFileShareCreateDialogDataViewV1 extends FileShareCreateDialogDataViewV1
{
    public NfsFileShareCreateDialogDataViewV1(List<StorageSystemViewV1> systems)
    {
        super(systems, TPDFileShareProtocol.NFS);
    }
}
