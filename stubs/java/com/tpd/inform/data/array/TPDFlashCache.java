// Stand-in for the array client's flash cache of a storage array: its mode (STANDARD or
// SIMULATION), its size and the system-wide policy (ENABLED, DISABLED or CLEAR). An array without
// one has no flash cache configured.
package com.tpd.inform.data.array;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDFlashCache extends TPDBaseObject
{
    private String mode;
    private long sizeMiB;
    private String systemPolicy;

    public String getMode()
    {
        return mode;
    }

    public void setMode(String mode)
    {
        this.mode = mode;
    }

    public long getSizeMiB()
    {
        return sizeMiB;
    }

    public void setSizeMiB(long sizeMiB)
    {
        this.sizeMiB = sizeMiB;
    }

    public String getSystemPolicy()
    {
        return systemPolicy;
    }

    public void setSystemPolicy(String systemPolicy)
    {
        this.systemPolicy = systemPolicy;
    }
}
