/*
 * Starts with two empty path lists, one for Fibre Channel and one for iSCSI. There is no
 * constructor or setter for them; callers fill them through the getters, which return the lists
 * themselves.
 */
package com.hp.tpd.provisioning.uiview.v1.model.host;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The available paths of a system for a host dialog, by protocol.
 */
public class HostCreateConnectionsDialogDataViewV1 extends BaseHypermedia
{
    private final List<HostConnectionDialogDataViewV1> fcConnections = new ArrayList<>();
    private final List<HostConnectionDialogDataViewV1> iscsiConnections = new ArrayList<>();

    public List<HostConnectionDialogDataViewV1> getFcConnections()
    {
        return fcConnections;
    }

    public List<HostConnectionDialogDataViewV1> getIscsiConnections()
    {
        return iscsiConnections;
    }
}
