package com.hp.tpd.provisioning.web.v1.model.volume;

import java.util.List;

/**
 * Virtual copies of volumes, named by a copy-name template (@vvname@, @vvid@ and @count@, the
 * position of the volume in the list, are replaced).
 */
public class VCopyCreateV1
{
    private List<String> volumeUIDs;
    private String name;

    public List<String> getVolumeUIDs()
    {
        return volumeUIDs;
    }

    public void setVolumeUIDs(List<String> volumeUIDs)
    {
        this.volumeUIDs = volumeUIDs;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
