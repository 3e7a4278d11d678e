/*
 * Tallies objects by state in a TreeMap, so the states come out sorted.
 */
package com.hp.tpd.provisioning.web.v1.model.base;

import java.util.Map;
import java.util.TreeMap;

/**
 * How many objects of a system are in each state.
 */
public class HealthCountsV1
{
    private final Map<String, Integer> counts = new TreeMap<>();

    public void count(String state)
    {
        counts.merge(state, 1, Integer::sum);
    }

    public Map<String, Integer> getCounts()
    {
        return counts;
    }

    public int getTotal()
    {
        // Example: counting Normal, Normal, Degraded gives {Degraded=1, Normal=2} and a total of
        // 3.
        return counts.values().stream().mapToInt(Integer::intValue).sum();
    }
}
