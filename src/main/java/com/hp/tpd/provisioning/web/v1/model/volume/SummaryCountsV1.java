/*
 * Running tally of volumes. count is called once per volume and adds to the total and to both
 * maps.
 */
package com.hp.tpd.provisioning.web.v1.model.volume;

import com.tpd.inform.data.provisioning.TPDVolume;

import java.util.Map;
import java.util.TreeMap;

/**
 * How many volumes there are, and how many of each type and provisioning.
 */
public class SummaryCountsV1
{
    /**
     * TreeMaps, so the keys come out sorted by enum constant name.
     */
    private final Map<String, Integer> types = new TreeMap<>();
    private final Map<String, Integer> provisionings = new TreeMap<>();
    private int total;

    public void count(TPDVolume volume)
    {
        total++;
        // merge stores 1 the first time a name is seen and adds 1 after that. For example, volumes
        // with provisioning TPVV, BASE and TPVV give total 3 and {BASE=1, TPVV=2}.
        types.merge(volume.getType().name(), 1, Integer::sum);
        provisionings.merge(volume.getProvisioning().name(), 1, Integer::sum);
    }

    public int getTotal()
    {
        return total;
    }

    public Map<String, Integer> getTypes()
    {
        return types;
    }

    public Map<String, Integer> getProvisionings()
    {
        return provisionings;
    }
}
