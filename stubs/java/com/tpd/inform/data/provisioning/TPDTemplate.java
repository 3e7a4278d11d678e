// Stand-in for the array client's template: named settings that the new objects of its type take.
// A volume template (VV) fixes the CPGs (by UID) of a volume's user and copy space, its size in
// MiB, its provisioning, dedup and compression; its domain is its user CPG's.
package com.tpd.inform.data.provisioning;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDTemplate extends TPDBaseObject
{
    private TPDTemplateType type;
    private String userCpgUID;
    private String copyCpgUID;
    private long sizeMiB;
    private TPDTpType provisioning;
    private boolean dedup;
    private boolean compression;

    public TPDTemplateType getType()
    {
        return type;
    }

    public void setType(TPDTemplateType type)
    {
        this.type = type;
    }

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
