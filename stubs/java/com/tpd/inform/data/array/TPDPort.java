// Stand-in for the array client's port: a host-facing port named by its position (node:slot:port),
// with its protocol (FC or iSCSI) and its WWN (for an iSCSI port, its iSCSI name).
package com.tpd.inform.data.array;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDPort extends TPDBaseObject
{
    private String protocol;
    private String wwn;

    public String getProtocol()
    {
        return protocol;
    }

    public String getWwn()
    {
        return wwn;
    }
}
