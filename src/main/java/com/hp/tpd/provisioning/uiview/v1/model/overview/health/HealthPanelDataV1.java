/*
 * Counts for the health panel, filled in by callers through the getters.
 */
package com.hp.tpd.provisioning.uiview.v1.model.overview.health;

import java.util.Map;
import java.util.TreeMap;

/**
 * The number of systems in each state, and of the objects of each type (Cpg, Volume, Host) in each state.
 */
public class HealthPanelDataV1
{
    /**
     * TreeMap, so the states come out sorted by name; in objects, the outer keys are object types,
     * likewise sorted.
     */
    private final Map<String, Integer> systems = new TreeMap<>();
    private final Map<String, Map<String, Integer>> objects = new TreeMap<>();

    public Map<String, Integer> getSystems()
    {
        return systems;
    }

    public Map<String, Map<String, Integer>> getObjects()
    {
        return objects;
    }
}
