/*
 * Maps each VLUN template that exports the object to one row. Each row holds the host name, or the
 * port position when the host name is null.
 */
package com.hp.tpd.provisioning.uiview.v1.model.volume;

import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.provisioning.TPDVlun;

import java.util.List;
import java.util.stream.Collectors;

/**
 * An export of a volume or volume set: the host (or "set:" and the host set's name, or the port) it
 * is exported to.
 */
public class VolumeExportViewV1 extends BaseHypermedia
{
    private final String hostName;

    public VolumeExportViewV1(String hostName)
    {
        this.hostName = hostName;
    }

    /** The exports of the VLUN templates of a volume (itself or through its sets) or volume set. */
    public static List<VolumeExportViewV1> of(TPDBaseObject volumeOrSet)
    {
        // Unlike VlunViewV1.getExportedTo, this keeps the host-set prefix on host names.
        return TPDVlun.exporting(volumeOrSet).stream().map(vlun -> new VolumeExportViewV1(vlun.getHostName() == null
                ? vlun.getPortPos() : vlun.getHostName())).collect(Collectors.toList());
    }

    public String getHostName()
    {
        return hostName;
    }
}
