/*
 * Copies the host's UID, system WWN, ID, name and domain at construction into the fields that the
 * host set dialogs read.
 */
package com.hp.tpd.provisioning.uiview.v1.model.host;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.host.TPDHost;

/**
 * A host as the add and edit dialogs of host sets offer it.
 */
public class HostAEViewV1 extends DeviceGet
{
    private final String domain;

    public HostAEViewV1(TPDHost host)
    {
        setUID(host.getUid());
        setSystemWWN(host.getArrayUID());
        setId(host.getId());
        setName(host.getName());
        domain = host.getDomain();
    }

    public String getDomain()
    {
        return domain;
    }
}
