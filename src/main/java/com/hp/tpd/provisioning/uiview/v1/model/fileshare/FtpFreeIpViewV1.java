/*
 * Names a virtual file server through FileObjectViewV1 and adds one address: the name of the first
 * virtual IP child that FileObjectUtil.children returns.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileshare;

import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.uiview.v1.model.base.FileObjectViewV1;
import com.tpd.inform.data.file.TPDVirtualFileServer;
import com.tpd.inform.data.file.TPDVirtualIp;

import java.util.List;

/**
 * A virtual IP address of a virtual file server that an FTP share can be reached on: its first one (none when it
 * has none), since the shares hold no address of their own.
 */
public class FtpFreeIpViewV1 extends FileObjectViewV1
{
    private final String virtualIp;

    public FtpFreeIpViewV1(TPDVirtualFileServer vfs)
    {
        super(vfs);
        List<TPDVirtualIp> ips = FileObjectUtil.children(TPDVirtualIp.class, vfs);
        // An empty child list gives null. With two or more children, only the first in list order
        // is shown.
        virtualIp = ips.isEmpty() ? null : ips.get(0).getName();
    }

    public String getVirtualIp()
    {
        return virtualIp;
    }
}
