/*
 * Holds the values exactly as passed in. When the dialog does not start from a volume, the callers
 * are expected to pass null for systemWWN and domain, and readers must allow for that.
 */
package com.hp.tpd.provisioning.uiview.v1.model.volume;

import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.List;

/**
 * The dialog data of new volumes: the systems and their domains, and the system and domain of the
 * volume the dialog starts from (when it starts from one).
 */
public class VolumeDialogDataV1 extends BaseHypermedia
{
    private final List<StorageSystemViewV1> systems;
    private final String systemWWN;
    private final String domain;

    public VolumeDialogDataV1(List<StorageSystemViewV1> systems, String systemWWN, String domain)
    {
        this.systems = systems;
        this.systemWWN = systemWWN;
        this.domain = domain;
    }

    public List<StorageSystemViewV1> getSystems()
    {
        return systems;
    }

    public String getSystemWWN()
    {
        return systemWWN;
    }

    public String getDomain()
    {
        return domain;
    }
}
