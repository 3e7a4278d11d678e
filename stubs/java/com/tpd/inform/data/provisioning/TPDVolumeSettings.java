// Stand-in for the array client's volume settings, which a volume has and a volume template fixes:
// the CPGs (by UID) of its user and copy space, its size in MiB, its provisioning, dedup and
// compression.
package com.tpd.inform.data.provisioning;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDVolumeSettings extends TPDBaseObject
{
    private String userCpgUID;
    private String copyCpgUID;
    private long sizeMiB;
    private TPDTpType provisioning;
    private boolean dedup;
    private boolean compression;

    public String getUserCpgUID()
    {
        return userCpgUID;
    }

    public void setUserCpgUID(String userCpgUID)
    {
        this.userCpgUID = userCpgUID;
    }

    public String getCopyCpgUID()
    {
        return copyCpgUID;
    }

    public void setCopyCpgUID(String copyCpgUID)
    {
        this.copyCpgUID = copyCpgUID;
    }

    public long getSizeMiB()
    {
        return sizeMiB;
    }

    public void setSizeMiB(long sizeMiB)
    {
        this.sizeMiB = sizeMiB;
    }

    public TPDTpType getProvisioning()
    {
        return provisioning;
    }

    public void setProvisioning(TPDTpType provisioning)
    {
        this.provisioning = provisioning;
    }

    public boolean isDedup()
    {
        return dedup;
    }

    public void setDedup(boolean dedup)
    {
        this.dedup = dedup;
    }

    public boolean isCompression()
    {
        return compression;
    }

    public void setCompression(boolean compression)
    {
        this.compression = compression;
    }
}
