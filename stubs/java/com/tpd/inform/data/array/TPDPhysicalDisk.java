// Stand-in for the array client's physical disk: where it sits (cage), what it is (device type,
// speed) and its chunklets (1 GiB each).
package com.tpd.inform.data.array;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDDevType;

public class TPDPhysicalDisk extends TPDBaseObject
{
    public static final int CHUNKLET_MIB = 1024;

    private String cage;
    private TPDDevType deviceType;
    private int speed;
    private int chunklets;
    private int usedChunklets;
    private int failedChunklets;

    public String getCage()
    {
        return cage;
    }

    public TPDDevType getDeviceType()
    {
        return deviceType;
    }

    public int getSpeed()
    {
        return speed;
    }

    public int getChunklets()
    {
        return chunklets;
    }

    public int getUsedChunklets()
    {
        return usedChunklets;
    }

    public void setUsedChunklets(int usedChunklets)
    {
        this.usedChunklets = usedChunklets;
    }

    public int getFailedChunklets()
    {
        return failedChunklets;
    }

    public int getFreeChunklets()
    {
        return chunklets - usedChunklets - failedChunklets;
    }
}
