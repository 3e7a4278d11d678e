// Stand-in for the array client's virtual file server: the server of file stores and shares in a
// file storage pool, and the minutes a user or group may stay past a soft quota limit. Its virtual
// IPs, quotas, scans and schedules are objects of their own.
package com.tpd.inform.data.file;

public class TPDVirtualFileServer extends TPDFileContainer
{
    private int graceTime;

    public int getGraceTime()
    {
        return graceTime;
    }

    public void setGraceTime(int graceTime)
    {
        this.graceTime = graceTime;
    }
}
