/*
 * Extends VlunV1 with values derived on each call. The system name is looked up in the data store
 * by WWN. Host and volume-set details come from HostUtil and from removing the object-set prefix.
 * The three volume-set getters return values only when the VLUN has no volume UID, and null
 * otherwise.
 */
package com.hp.tpd.provisioning.uiview.v1.model.vlun;

import com.hp.tpd.provisioning.logic.util.HostUtil;
import com.hp.tpd.provisioning.web.v1.model.vlun.VlunV1;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.provisioning.TPDVlun;
import com.tpd.inform.datastore.TPDDataStore;

/**
 * A VLUN as the views show it: its system's name, what it is exported to (a host, host set or
 * port), how many active VLUNs a template has, and the volume set it exports.
 */
public class VlunViewV1 extends VlunV1
{
    public VlunViewV1(TPDVlun vlun)
    {
        super(vlun);
    }

    public String getSystemName()
    {
        return TPDDataStore.getInstance().get(getSystemWWN()).getName();
    }

    public String getExportedTo()
    {
        // A null host name means a port export, so the port position is shown instead. Host-set
        // names lose their set prefix.
        return getHostName() == null ? getPortPos() : TPDObjectSet.removePrefix(getHostName());
    }

    public int getActiveCount()
    {
        return isActive() ? 0 : HostUtil.activeVluns(getApiObject()).size();
    }

    public String getVolumeSetUid()
    {
        // A null volume UID is taken to mean a set export. The set's UID is then read from the
        // underlying API object.
        return getVolumeUid() == null ? getApiObject().getVolumeUID() : null;
    }

    public String getVolumeSetName()
    {
        return getVolumeUid() == null ? TPDObjectSet.removePrefix(getVolumeName()) : null;
    }

    public Integer getVolumeSetMemberCount()
    {
        return getVolumeUid() == null ? HostUtil.volumesOf(getApiObject()).size() : null;
    }
}
