/*
 * Request body with a list of volume UIDs, kept by reference as sent; nothing here checks for
 * duplicates or nulls.
 */
package com.hp.tpd.provisioning.web.v1.model.base;

import java.util.List;

/**
 * The volumes of a remote-copy group, by UID.
 */
public class RCVolumesParamsV1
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
