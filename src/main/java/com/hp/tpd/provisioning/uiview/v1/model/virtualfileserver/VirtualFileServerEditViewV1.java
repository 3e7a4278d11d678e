/*
 * Edit dialog data for a virtual file server. The server's fields come from VirtualFileServerV1,
 * and FileObjectUtil works out the retention modes it may take, once, at construction.
 */
package com.hp.tpd.provisioning.uiview.v1.model.virtualfileserver;

import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.VirtualFileServerV1;
import com.tpd.inform.data.file.TPDVirtualFileServer;

import java.util.List;

/**
 * The data of the edit dialog of a virtual file server: the server, and the retention modes it may take (a
 * COMPLIANCE mode is kept).
 */
public class VirtualFileServerEditViewV1 extends VirtualFileServerV1
{
    private final List<String> retentionModes;

    public VirtualFileServerEditViewV1(TPDVirtualFileServer vfs)
    {
        super(vfs);
        retentionModes = FileObjectUtil.retentionModes(vfs);
    }

    public List<String> getRetentionModes()
    {
        return retentionModes;
    }
}
