/*
 * Builds a host's view from a TPDHost and adds the UIDs of the volumes and volume sets exported to
 * it, both looked up through HostUtil. The public constructor hands over to a private one, so the
 * volume list is computed once.
 */
package com.hp.tpd.provisioning.uiview.v1.wrappers.host;

import com.hp.tpd.provisioning.logic.util.HostUtil;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostViewV1;
import com.tpd.inform.data.host.TPDHost;

import java.util.List;

/**
 * A host's view with the UIDs of the volumes and volume sets exported to it.
 */
public class HostViewWrapperV1 extends HostViewV1
{
    private final List<String> exportedVolumeUids;
    private final List<String> exportedVolumeSetUids;

    public HostViewWrapperV1(TPDHost host)
    {
        this(host, HostUtil.exportedVolumeUids(host), HostUtil.exportedVolumeSetUids(host));
    }

    /**
     * The super call must come first. Taking the lists as parameters lets it use the volume list's
     * size, and the same list is then stored, so the count and the list always agree.
     */
    private HostViewWrapperV1(TPDHost host, List<String> exportedVolumeUids, List<String> exportedVolumeSetUids)
    {
        super(host, exportedVolumeUids.size());
        this.exportedVolumeUids = exportedVolumeUids;
        this.exportedVolumeSetUids = exportedVolumeSetUids;
    }

    public List<String> getExportedVolumeUids()
    {
        return exportedVolumeUids;
    }

    public List<String> getExportedVolumeSetUids()
    {
        return exportedVolumeSetUids;
    }
}
