/*
 * Request body for a physical copy, naming by UID the source volume and the destination volume.
 */
package com.hp.tpd.provisioning.web.v1.model.volume;

/**
 * A physical copy of a volume onto another volume of its system, at least as large.
 */
public class PCopyCreateV1
{
    private String parentVolumeUID;
    /**
     * The existing volume that receives the copy, not a new one.
     */
    private String destinationVolumeUID;

    public String getParentVolumeUID()
    {
        return parentVolumeUID;
    }

    public void setParentVolumeUID(String parentVolumeUID)
    {
        this.parentVolumeUID = parentVolumeUID;
    }

    public String getDestinationVolumeUID()
    {
        return destinationVolumeUID;
    }

    public void setDestinationVolumeUID(String destinationVolumeUID)
    {
        this.destinationVolumeUID = destinationVolumeUID;
    }
}
