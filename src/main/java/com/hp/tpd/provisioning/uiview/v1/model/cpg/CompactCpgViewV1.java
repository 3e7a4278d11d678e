/*
 * Holds the result of checking a compaction: the trim-only flag fixed at construction and two
 * lists of CPGs that start empty and are filled by whoever builds the view.
 */
package com.hp.tpd.provisioning.uiview.v1.model.cpg;

import java.util.ArrayList;
import java.util.List;

/**
 * The check of a compaction: the selected CPGs that may be compacted, and the names of those left
 * out because an adaptive optimization configuration uses them.
 */
public class CompactCpgViewV1
{
    private final boolean trimOnly;
    /**
     * The getters return these lists themselves, and since there are no setters, adding through
     * them is the only way to fill either list.
     */
    private final List<String> cpgUIDs = new ArrayList<>();
    private final List<String> aoLinkedCpgNames = new ArrayList<>();

    public CompactCpgViewV1(boolean trimOnly)
    {
        this.trimOnly = trimOnly;
    }

    public boolean isTrimOnly()
    {
        return trimOnly;
    }

    public List<String> getCpgUIDs()
    {
        return cpgUIDs;
    }

    public List<String> getAoLinkedCpgNames()
    {
        return aoLinkedCpgNames;
    }
}
