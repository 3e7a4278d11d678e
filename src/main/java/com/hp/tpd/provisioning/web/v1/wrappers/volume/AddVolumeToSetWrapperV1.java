/*
 * A mutable bean implementing AddVolumeToSetV1. The setters let a request body be bound into it,
 * and the overridden getters return the system, set name and volume names exactly as set, or null
 * when never set.
 */
package com.hp.tpd.provisioning.web.v1.wrappers.volume;

import com.hp.tpd.provisioning.web.v1.model.volume.AddVolumeToSetV1;

import java.util.List;

/**
 * The volumes, by name, to add to a volume set of a system.
 */
public class AddVolumeToSetWrapperV1 implements AddVolumeToSetV1
{
    private String systemWWN;
    private String volumeSetName;
    /**
     * The list is kept by reference, not copied, so later changes to the caller's list show
     * through the getter.
     */
    private List<String> volumesToAddNames;

    @Override
    public String getSystemWWN()
    {
        return systemWWN;
    }

    public void setSystemWWN(String systemWWN)
    {
        this.systemWWN = systemWWN;
    }

    @Override
    public String getVolumeSetName()
    {
        return volumeSetName;
    }

    public void setVolumeSetName(String volumeSetName)
    {
        this.volumeSetName = volumeSetName;
    }

    @Override
    public List<String> getVolumesToAddNames()
    {
        return volumesToAddNames;
    }

    public void setVolumesToAddNames(List<String> volumesToAddNames)
    {
        this.volumesToAddNames = volumesToAddNames;
    }
}
