// Stand-in for the platform's chart data: named series of timestamped values (milliseconds since the epoch) in
// one unit.
package com.hp.tpd.share.view.charts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChartDataBaseV1
{
    private final String unit;
    private final Map<String, List<Point>> series = new LinkedHashMap<>();

    public ChartDataBaseV1(String unit)
    {
        this.unit = unit;
    }

    public void addPoint(String seriesName, long time, double value)
    {
        series.computeIfAbsent(seriesName, name -> new ArrayList<>()).add(new Point(time, value));
    }

    public String getUnit()
    {
        return unit;
    }

    public Map<String, List<Point>> getSeries()
    {
        return series;
    }

    public static class Point
    {
        private final long time;
        private final double value;

        public Point(long time, double value)
        {
            this.time = time;
            this.value = value;
        }

        public long getTime()
        {
            return time;
        }

        public double getValue()
        {
            return value;
        }
    }
}
