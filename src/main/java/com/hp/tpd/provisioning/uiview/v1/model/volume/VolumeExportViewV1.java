package com.hp.tpd.provisioning.uiview.v1.model.volume;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

/**
 * An export of a volume or volume set: the host it is exported to.
 */
public class VolumeExportViewV1 extends BaseHypermedia
{
    private final String hostName;

    public VolumeExportViewV1(String hostName)
    {
        this.hostName = hostName;
    }

    public String getHostName()
    {
        return hostName;
    }
}
