// Stand-in for the array client's space estimate: the usable space, in MiB, that the free
// chunklets of the matching disks give for a RAID layout.
package com.tpd.inform.data.provisioning;

public class TPDEstimatedSpace
{
    private final long free;

    public TPDEstimatedSpace(long free)
    {
        this.free = free;
    }

    public long getFree()
    {
        return free;
    }
}
