// Stand-in for the array client's virtual IP of a virtual file server; its name is its address.
package com.tpd.inform.data.file;

public class TPDVirtualIp extends TPDFileObject
{
    private String subnetMask;
    private int vlanTag;

    public String getSubnetMask()
    {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask)
    {
        this.subnetMask = subnetMask;
    }

    public int getVlanTag()
    {
        return vlanTag;
    }

    public void setVlanTag(int vlanTag)
    {
        this.vlanTag = vlanTag;
    }
}
