// Stand-in for the array client's RAID types, with the set sizes each allows and how many disks of
// a set hold parity or mirror copies.
package com.tpd.inform.data.provisioning;

public enum TPDRaid
{
    R0(new int[] { 1 }, 0), R1(new int[] { 2, 3, 4 }, -1), R5(new int[] { 3, 4, 5, 6, 7, 8, 9 }, 1),
    R6(new int[] { 6, 8, 10, 12, 16 }, 2), UNKNOWN(new int[0], 0);

    private final int[] setSizes;
    private final int parityDisks;

    TPDRaid(int[] setSizes, int parityDisks)
    {
        this.setSizes = setSizes;
        this.parityDisks = parityDisks;
    }

    public int[] getSetSizes()
    {
        return setSizes.clone();
    }

    public int getDefaultSetSize()
    {
        return setSizes.length == 0 ? 0 : setSizes[this == R5 ? 1 : 0];
    }

    /** The share of raw space that holds data in a set of setSize disks. */
    public double getEfficiency(int setSize)
    {
        if (parityDisks < 0)
        {
            return 1.0 / setSize;
        }
        return setSize <= parityDisks ? 0 : (setSize - parityDisks) / (double) setSize;
    }
}
