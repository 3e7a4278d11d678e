/*
 * Carries the choices that the capacity and performance panel offers, set once by the constructor
 * and returned as given.
 */
package com.hp.tpd.provisioning.uiview.v1.model.overview.capacity;

import com.hp.tpd.metrics.TimeRange;

import java.util.List;
import java.util.Map;

/**
 * What the capacity and performance panel offers: the displays of each storage object with their data types, and
 * the time ranges.
 */
public class CapacityPerformanceSelectorDataV1
{
    /**
     * The outer key is a storage object, the inner key is one of its displays, and each list holds
     * that display's data types.
     */
    private final Map<String, Map<String, List<String>>> storageObjects;
    private final List<TimeRange> timeRanges;

    public CapacityPerformanceSelectorDataV1(Map<String, Map<String, List<String>>> storageObjects,
            List<TimeRange> timeRanges)
    {
        this.storageObjects = storageObjects;
        this.timeRanges = timeRanges;
    }

    public Map<String, Map<String, List<String>>> getStorageObjects()
    {
        return storageObjects;
    }

    public List<TimeRange> getTimeRanges()
    {
        return timeRanges;
    }
}
