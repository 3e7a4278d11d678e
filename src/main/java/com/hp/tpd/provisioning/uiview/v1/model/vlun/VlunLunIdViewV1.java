/*
 * Holds the LUN ID list exactly as it is given, with no copy and no check.
 */
package com.hp.tpd.provisioning.uiview.v1.model.vlun;

import java.util.List;

/**
 * The LUN IDs an export dialog offers: the lowest run of IDs free on all the chosen hosts (or port),
 * one for each volume to export.
 */
public class VlunLunIdViewV1
{
    private final List<Long> lunIds;

    public VlunLunIdViewV1(List<Long> lunIds)
    {
        this.lunIds = lunIds;
    }

    public List<Long> getLunIds()
    {
        return lunIds;
    }
}
