/*
 * Request body listing by UID the physical copies to resynchronize.
 */
package com.hp.tpd.provisioning.web.v1.model.volume;

import java.util.List;

/**
 * The physical copies to resynchronize with the volumes they are copies of.
 */
public class PCopyResyncV1
{
    private List<String> volumeUIDs;

    public List<String> getVolumeUIDs()
    {
        return volumeUIDs;
    }

    public void setVolumeUIDs(List<String> volumeUIDs)
    {
        this.volumeUIDs = volumeUIDs;
    }
}
