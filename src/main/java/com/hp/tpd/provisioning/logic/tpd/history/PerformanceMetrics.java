/*
 * Ties each read and write I/O measure of a system sample to its unit and to the IOStats getter
 * that yields it. complement pairs each read metric with its write metric, and the reverse, by
 * ordinal position.
 */
package com.hp.tpd.provisioning.logic.tpd.history;

import com.tpd.inform.data.history.TPDSystemSample.IOStats;

import java.util.function.ToDoubleFunction;

/**
 * The I/O metrics of a system or a host, in pairs: the read and the write side of one measure.
 */
public enum PerformanceMetrics
{
    /**
     * Declaration order matters: each read constant sits at an even ordinal directly before its
     * write constant, and complement depends on that.
     */
    READ_IOPS("IOPS", IOStats::readIOPS), WRITE_IOPS("IOPS", IOStats::writeIOPS),
    READ_SERVICE_TIME("ms", IOStats::readServiceTimeMs), WRITE_SERVICE_TIME("ms", IOStats::writeServiceTimeMs);

    private final String unit;
    private final ToDoubleFunction<IOStats> value;

    PerformanceMetrics(String unit, ToDoubleFunction<IOStats> value)
    {
        this.unit = unit;
        this.value = value;
    }

    public String getUnit()
    {
        return unit;
    }

    public double of(IOStats stats)
    {
        return value.applyAsDouble(stats);
    }

    /** The other side of the same measure. */
    public PerformanceMetrics complement()
    {
        // Flipping the lowest ordinal bit swaps 0 with 1 and 2 with 3. For example,
        // READ_SERVICE_TIME (2) gives WRITE_SERVICE_TIME (3), and WRITE_IOPS (1) gives READ_IOPS
        // (0).
        return values()[ordinal() ^ 1];
    }
}
