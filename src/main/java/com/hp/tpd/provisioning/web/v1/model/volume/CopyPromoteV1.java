/*
 * Request body naming by UID the copy to promote.
 */
package com.hp.tpd.provisioning.web.v1.model.volume;

/**
 * The copy to promote.
 */
public class CopyPromoteV1
{
    private String volumeUID;

    public String getVolumeUID()
    {
        return volumeUID;
    }

    public void setVolumeUID(String volumeUID)
    {
        this.volumeUID = volumeUID;
    }
}
