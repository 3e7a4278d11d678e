/*
 * Builds the audit policy dialog data from a virtual file server by passing it to the shared file
 * object view constructor. No audit-specific fields are read or added here.
 */
package com.hp.tpd.provisioning.uiview.v1.wrappers.virtualfileserver;

import com.hp.tpd.provisioning.uiview.v1.model.base.FileObjectViewV1;
import com.tpd.inform.data.file.TPDVirtualFileServer;

/**
 * The file access audit policy details of a virtual file server. The array keeps no audit settings for a server
 * in this program, so the details name the server only.
 */
public class FileAccessAuditPolicyDialogDataWrapperV1 extends FileObjectViewV1
{
    public FileAccessAuditPolicyDialogDataWrapperV1(TPDVirtualFileServer vfs)
    {
        super(vfs);
    }
}
