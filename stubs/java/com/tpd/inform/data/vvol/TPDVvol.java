// Stand-in for the array client's vVol: a virtual volume that a hypervisor made for a virtual
// machine in a storage container, with its vVol type (Config, Data, Swap, Memory or Other), its
// provisioning (tpvv, cpvv or tdvv), the CPG its space comes from, its size and used space in MiB,
// whether the hypervisor has bound it, and its remote copy role (Primary or Secondary; none when not
// copied). A snapshot is a vVol that is a copy of another. Only the seed makes them.
package com.tpd.inform.data.vvol;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDVvol extends TPDBaseObject
{
    private String type;
    private String provisioning;
    private String userCpgUID;
    private long sizeMiB;
    private long usedMiB;
    private String virtualMachineUID;
    private String copyOfUID;
    private boolean bound;
    private String remoteCopyRole;

    public String getType()
    {
        return type;
    }

    public String getProvisioning()
    {
        return provisioning;
    }

    public String getUserCpgUID()
    {
        return userCpgUID;
    }

    public long getSizeMiB()
    {
        return sizeMiB;
    }

    public long getUsedMiB()
    {
        return usedMiB;
    }

    public String getVirtualMachineUID()
    {
        return virtualMachineUID;
    }

    /** The UID of the vVol this one is a snapshot of; null for a base vVol. */
    public String getCopyOfUID()
    {
        return copyOfUID;
    }

    public boolean isBound()
    {
        return bound;
    }

    public String getRemoteCopyRole()
    {
        return remoteCopyRole;
    }
}
