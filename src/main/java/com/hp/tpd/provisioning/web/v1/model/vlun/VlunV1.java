/*
 * Read-only view of a TPDVlun for a JSON response. UID and system WWN are copied at construction.
 * The other getters read the wrapped VLUN when called. The volume UID is hidden when the VLUN
 * belongs to a volume set.
 */
package com.hp.tpd.provisioning.web.v1.model.vlun;

import com.hp.tpd.share.web.model.base.BaseGet;
import com.tpd.inform.data.provisioning.TPDVlun;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * A VLUN of a system: a volume (or "set:" and a volume set's name) presented at a LUN ID to a host
 * (or "set:" and a host set's name) or to the hosts of a port; a template, or active on a port.
 */
public class VlunV1 extends BaseGet
{
    private final TPDVlun apiObject;

    public VlunV1(TPDVlun vlun)
    {
        apiObject = vlun;
        setUID(vlun.getUid());
        setSystemWWN(vlun.getArrayUID());
    }

    /**
     * Keeps the raw VLUN out of the JSON output while still giving server code access to it.
     */
    @JsonIgnore
    public TPDVlun getApiObject()
    {
        return apiObject;
    }

    public int getLunId()
    {
        return apiObject.getLun();
    }

    public String getVolumeName()
    {
        return apiObject.getVolumeName();
    }

    /** The UID of the volume; null for a VLUN of a volume set. */
    public String getVolumeUid()
    {
        // A volume-set VLUN carries a name prefixed "set:". For example, "set:db" gives null,
        // while "db1" gives the volume's UID.
        return getVolumeName().startsWith("set:") ? null : apiObject.getVolumeUID();
    }

    public String getHostName()
    {
        return apiObject.getHostName();
    }

    public String getPortPos()
    {
        return apiObject.getPortPos();
    }

    /**
     * True for a VLUN active on a port, false for a template.
     */
    public boolean isActive()
    {
        return apiObject.isActive();
    }
}
