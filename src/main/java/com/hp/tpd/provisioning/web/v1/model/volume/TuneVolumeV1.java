/*
 * Request body for moving volumes to other CPGs.
 */
package com.hp.tpd.provisioning.web.v1.model.volume;

import java.util.List;

/**
 * Volumes of a system to move to another user CPG, copy CPG or both (by name).
 */
public class TuneVolumeV1
{
    private List<String> volumeUIDs;
    /**
     * Either name may be null when only the other CPG is to change.
     */
    private String userCpgName;
    private String copyCpgName;

    public List<String> getVolumeUIDs()
    {
        return volumeUIDs;
    }

    public void setVolumeUIDs(List<String> volumeUIDs)
    {
        this.volumeUIDs = volumeUIDs;
    }

    public String getUserCpgName()
    {
        return userCpgName;
    }

    public void setUserCpgName(String userCpgName)
    {
        this.userCpgName = userCpgName;
    }

    public String getCopyCpgName()
    {
        return copyCpgName;
    }

    public void setCopyCpgName(String copyCpgName)
    {
        this.copyCpgName = copyCpgName;
    }
}
