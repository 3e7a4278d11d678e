// Stand-in for the array client's quota: the limits of a user or group (named by the quota, on a
// virtual file server) or of a file store (on the store). Limits are in MiB and in files; 0 is no
// limit. The usage they limit depends on file data, which the stand-in does not hold.
package com.tpd.inform.data.file;

public class TPDFileQuota extends TPDFileObject
{
    private String type;
    private long softLimitMiB;
    private long hardLimitMiB;
    private long softFileLimit;
    private long hardFileLimit;

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public long getSoftLimitMiB()
    {
        return softLimitMiB;
    }

    public void setSoftLimitMiB(long softLimitMiB)
    {
        this.softLimitMiB = softLimitMiB;
    }

    public long getHardLimitMiB()
    {
        return hardLimitMiB;
    }

    public void setHardLimitMiB(long hardLimitMiB)
    {
        this.hardLimitMiB = hardLimitMiB;
    }

    public long getSoftFileLimit()
    {
        return softFileLimit;
    }

    public void setSoftFileLimit(long softFileLimit)
    {
        this.softFileLimit = softFileLimit;
    }

    public long getHardFileLimit()
    {
        return hardFileLimit;
    }

    public void setHardFileLimit(long hardFileLimit)
    {
        this.hardFileLimit = hardFileLimit;
    }
}
