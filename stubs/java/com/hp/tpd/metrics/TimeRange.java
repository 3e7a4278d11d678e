// Stand-in for the platform's metrics time ranges: how far back a chart or an average reaches.
package com.hp.tpd.metrics;

public enum TimeRange
{
    ONE_HOUR(1), ONE_DAY(24), ONE_WEEK(7 * 24), ONE_MONTH(30 * 24);

    private final long millis;

    TimeRange(long hours)
    {
        this.millis = hours * 3600 * 1000;
    }

    public long getMillis()
    {
        return millis;
    }
}
