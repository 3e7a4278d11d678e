/*
 * A volume in a copy map, with a resource link set after construction.
 */
package com.hp.tpd.provisioning.web.v1.model.volume;

/**
 * A volume of a copy map, and the path of its resource.
 */
public class VolumeCopyMapEntryV1
{
    private final VolumeV1 volume;
    /**
     * Not final: the link is filled in with a setter once the path is known.
     */
    private String link;

    public VolumeCopyMapEntryV1(VolumeV1 volume)
    {
        this.volume = volume;
    }

    public VolumeV1 getVolume()
    {
        return volume;
    }

    public String getLink()
    {
        return link;
    }

    public void setLink(String link)
    {
        this.link = link;
    }
}
