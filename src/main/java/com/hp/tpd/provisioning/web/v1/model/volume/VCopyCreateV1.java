/*
 * Request body for creating virtual copies from volumes, volume sets or both.
 */
package com.hp.tpd.provisioning.web.v1.model.volume;

import java.util.List;

/**
 * Virtual copies of volumes, or of the volumes of volume sets, named by a copy-name template
 * (@vvname@, @vvid@ and @count@, the position of the volume in the list, are replaced).
 */
public class VCopyCreateV1
{
    private List<String> volumeUIDs;
    private List<String> volumeSetUIDs;
    private String copyName;

    public List<String> getVolumeUIDs()
    {
        return volumeUIDs;
    }

    public void setVolumeUIDs(List<String> volumeUIDs)
    {
        this.volumeUIDs = volumeUIDs;
    }

    public List<String> getVolumeSetUIDs()
    {
        return volumeSetUIDs;
    }

    public void setVolumeSetUIDs(List<String> volumeSetUIDs)
    {
        this.volumeSetUIDs = volumeSetUIDs;
    }

    public String getCopyName()
    {
        return copyName;
    }

    public void setCopyName(String copyName)
    {
        this.copyName = copyName;
    }
}
