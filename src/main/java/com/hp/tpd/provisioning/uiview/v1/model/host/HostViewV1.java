/*
 * Builds a host's view from a TPDHost. On top of what HostV1 takes from the host, it adds three
 * things: the names of the host's sets joined into one string, the count of its active paths, and
 * the exported-volume count that the caller has already worked out.
 */
package com.hp.tpd.provisioning.uiview.v1.model.host;

import com.hp.tpd.provisioning.logic.util.HostUtil;
import com.hp.tpd.provisioning.web.v1.model.host.HostV1;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.objset.TPDObjectSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A host as the host views show it: with the names of its host sets and the counts of its active
 * paths and exported volumes.
 */
public class HostViewV1 extends HostV1
{
    private final String delimitedSetNames;
    private final int activeHostPathsCount;
    private final int volumesExportedCount;

    public HostViewV1(TPDHost host, int volumesExportedCount)
    {
        super(host);
        List<String> names = new ArrayList<>();
        for (TPDObjectSet set : HostUtil.setsOf(host))
        {
            names.add(set.getName());
        }
        // Null rather than an empty string when the host is in no set; sets named a and b give "a,
        // b", in the order HostUtil.setsOf returns them.
        delimitedSetNames = names.isEmpty() ? null : String.join(", ", names);
        // Only the count is kept, not the paths themselves.
        activeHostPathsCount = HostUtil.activePaths(host).size();
        this.volumesExportedCount = volumesExportedCount;
    }

    public String getDelimitedSetNames()
    {
        return delimitedSetNames;
    }

    public int getActiveHostPathsCount()
    {
        return activeHostPathsCount;
    }

    public int getVolumesExportedCount()
    {
        return volumesExportedCount;
    }
}
