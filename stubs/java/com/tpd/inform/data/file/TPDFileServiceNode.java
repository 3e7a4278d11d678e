// Stand-in for the array client's file service node: a controller node of the array that serves
// the file side. The array's nodes are seeded, with file services RUNNING unless the seed says
// NOT_INSTALLED. A node with file services (RUNNING or STOPPED) has its IP address and the CPG
// they were installed from.
package com.tpd.inform.data.file;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDFileServiceNode extends TPDBaseObject
{
    private int nodeId;
    private String state = "RUNNING";
    private String ipAddress;
    private String subnetMask;
    private String cpgUID;

    public int getNodeId()
    {
        return nodeId;
    }

    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public String getIpAddress()
    {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress)
    {
        this.ipAddress = ipAddress;
    }

    public String getSubnetMask()
    {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask)
    {
        this.subnetMask = subnetMask;
    }

    public String getCpgUID()
    {
        return cpgUID;
    }

    public void setCpgUID(String cpgUID)
    {
        this.cpgUID = cpgUID;
    }
}
