/*
 * Immutable snapshot of a TPDVirtualIp, copied field by field at construction.
 */
package com.hp.tpd.provisioning.web.v1.model.virtualfileserver;

import com.hp.tpd.share.web.model.base.BaseGet;
import com.tpd.inform.data.file.TPDVirtualIp;

/**
 * A virtual IP of a virtual file server.
 */
public class VirtualIpV1 extends BaseGet
{
    private final String address;
    private final String subnetMask;
    private final int vlanTag;
    private final String virtualFileServerUID;

    public VirtualIpV1(TPDVirtualIp ip)
    {
        setUID(ip.getUid());
        setSystemWWN(ip.getArrayUID());
        // The IP object's name is used as its address.
        address = ip.getName();
        subnetMask = ip.getSubnetMask();
        // A primitive int, so a VLAN tag is always present in the output.
        vlanTag = ip.getVlanTag();
        // The IP's parent UID is taken as the UID of the virtual file server that owns it.
        virtualFileServerUID = ip.getParentUID();
    }

    public String getAddress()
    {
        return address;
    }

    public String getSubnetMask()
    {
        return subnetMask;
    }

    public int getVlanTag()
    {
        return vlanTag;
    }

    public String getVirtualFileServerUID()
    {
        return virtualFileServerUID;
    }
}
