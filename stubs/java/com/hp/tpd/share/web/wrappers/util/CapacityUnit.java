// Stand-in for the platform's capacity units. The array holds capacities in MiB.
package com.hp.tpd.share.web.wrappers.util;

public enum CapacityUnit
{
    MiB(1), GiB(1024), TiB(1024 * 1024);

    private final long mib;

    CapacityUnit(long mib)
    {
        this.mib = mib;
    }

    /** A capacity in MiB, in this unit. */
    public double fromMiB(double capacityMiB)
    {
        return capacityMiB / mib;
    }

    /** A capacity in this unit, in whole MiB. */
    public long toMiB(double capacity)
    {
        return Math.round(capacity * mib);
    }
}
