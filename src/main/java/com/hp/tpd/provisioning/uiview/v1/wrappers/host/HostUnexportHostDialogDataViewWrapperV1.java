/*
 * Holds the data of an unexport dialog. The UID and system WWN go through the inherited setters,
 * and a name and the list of exported volume UIDs are fixed at construction.
 */
package com.hp.tpd.provisioning.uiview.v1.wrappers.host;

import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.List;

/**
 * What the unexport dialog of a host (or host set) offers: the volumes exported to it.
 */
public class HostUnexportHostDialogDataViewWrapperV1 extends BaseGet
{
    private final String name;
    private final List<String> exportedVolumeUids;

    public HostUnexportHostDialogDataViewWrapperV1(String uid, String systemWWN, String name,
            List<String> exportedVolumeUids)
    {
        setUID(uid);
        setSystemWWN(systemWWN);
        this.name = name;
        // The list is kept by reference and not copied, so later changes the caller makes to it
        // show through the getter.
        this.exportedVolumeUids = exportedVolumeUids;
    }

    public String getName()
    {
        return name;
    }

    public List<String> getExportedVolumeUids()
    {
        return exportedVolumeUids;
    }
}
