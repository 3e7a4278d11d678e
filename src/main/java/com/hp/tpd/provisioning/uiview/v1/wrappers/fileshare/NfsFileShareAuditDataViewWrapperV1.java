/*
 * Passes the share to FileShareAuditDataView unchanged. It gives the NFS view its own type.
 */
package com.hp.tpd.provisioning.uiview.v1.wrappers.fileshare;

import com.hp.tpd.provisioning.uiview.v1.model.fileshare.FileShareAuditDataView;
import com.tpd.inform.data.file.TPDFileShare;

/**
 * The file access audit details of a share as the NFS view shows them.
 */
public class NfsFileShareAuditDataViewWrapperV1 extends FileShareAuditDataView
{
    public NfsFileShareAuditDataViewWrapperV1(TPDFileShare share)
    {
        super(share);
    }
}
