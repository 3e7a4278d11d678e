/*
 * Reuses the remote-copy volume view unchanged for volumes that may be added to a group. The
 * separate type only gives it its own name.
 */
package com.hp.tpd.provisioning.web.v1.model.base;

import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.provisioning.TPDVolume;

/**
 * A volume that may be put in a remote-copy group.
 */
public class RemoteCopyAllowedVolumesV1 extends RemoteCopyVolumesV1
{
    public RemoteCopyAllowedVolumesV1(TPDVolume volume, CapacityUnit unit)
    {
        super(volume, unit);
    }
}
