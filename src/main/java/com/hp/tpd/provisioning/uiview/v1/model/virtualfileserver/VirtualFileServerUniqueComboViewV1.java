/*
 * A virtual file server's entry in the combo of a system's server names; it holds only what
 * FileObjectViewV1 takes from the server.
 */
package com.hp.tpd.provisioning.uiview.v1.model.virtualfileserver;

import com.hp.tpd.provisioning.uiview.v1.model.base.FileObjectViewV1;
import com.tpd.inform.data.file.TPDVirtualFileServer;

/**
 * A virtual file server as the combo of a system's server names offers it.
 */
public class VirtualFileServerUniqueComboViewV1 extends FileObjectViewV1
{
    public VirtualFileServerUniqueComboViewV1(TPDVirtualFileServer vfs)
    {
        super(vfs);
    }
}
