/*
 * Request body for converting volumes' provisioning and their dedup and compression settings.
 */
package com.hp.tpd.provisioning.web.v1.model.volume;

import java.util.List;

/**
 * Volumes of a system to convert to a provisioning (BASE or TPVV), with or without dedup and
 * compression.
 */
public class ConvertVolumeV1
{
    private List<String> volumeUIDs;
    /**
     * Plain text, BASE or TPVV; nothing here checks it.
     */
    private String provisioning;
    /**
     * Boxed, so dedup or compression may be left null when not given.
     */
    private Boolean dedup;
    private Boolean compression;

    public List<String> getVolumeUIDs()
    {
        return volumeUIDs;
    }

    public void setVolumeUIDs(List<String> volumeUIDs)
    {
        this.volumeUIDs = volumeUIDs;
    }

    public String getProvisioning()
    {
        return provisioning;
    }

    public void setProvisioning(String provisioning)
    {
        this.provisioning = provisioning;
    }

    public Boolean getDedup()
    {
        return dedup;
    }

    public void setDedup(Boolean dedup)
    {
        this.dedup = dedup;
    }

    public Boolean getCompression()
    {
        return compression;
    }

    public void setCompression(Boolean compression)
    {
        this.compression = compression;
    }
}
