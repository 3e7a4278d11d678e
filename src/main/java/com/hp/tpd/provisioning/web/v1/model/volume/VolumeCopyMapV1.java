/*
 * Immutable holder of a volume's copy map.
 */
package com.hp.tpd.provisioning.web.v1.model.volume;

import java.util.List;

/**
 * A volume and its copy relations: the volumes it descends from (the nearest first) and those that
 * descend from it (each after the volume it is a copy of).
 */
public class VolumeCopyMapV1
{
    private final VolumeCopyMapEntryV1 targetVolume;
    private final List<VolumeCopyMapEntryV1> parentVolumes;
    private final List<VolumeCopyMapEntryV1> copyVolumes;

    /**
     * The lists are stored as given, not copied, and the getters return those same lists.
     */
    public VolumeCopyMapV1(VolumeCopyMapEntryV1 targetVolume, List<VolumeCopyMapEntryV1> parentVolumes,
            List<VolumeCopyMapEntryV1> copyVolumes)
    {
        this.targetVolume = targetVolume;
        this.parentVolumes = parentVolumes;
        this.copyVolumes = copyVolumes;
    }

    public VolumeCopyMapEntryV1 getTargetVolume()
    {
        return targetVolume;
    }

    public List<VolumeCopyMapEntryV1> getParentVolumes()
    {
        return parentVolumes;
    }

    public List<VolumeCopyMapEntryV1> getCopyVolumes()
    {
        return copyVolumes;
    }
}
