/*
 * Adds the candidate CPG names to the single-volume dialog data. The list is stored as given.
 */
package com.hp.tpd.provisioning.uiview.v1.model.volume;

import com.hp.tpd.provisioning.web.v1.model.volume.VolumeV1;

import java.util.List;

/**
 * The dialog data of the edit of a volume or of new ones like it: the volume, and the names of the
 * CPGs of its system and domain that its space can come from.
 */
public class VolumeEditCreateSimilarDialogDataV1 extends VolumeActionDialogDataV1
{
    private final List<String> cpgNames;

    public VolumeEditCreateSimilarDialogDataV1(VolumeV1 volume, List<String> cpgNames)
    {
        super(volume);
        this.cpgNames = cpgNames;
    }

    public List<String> getCpgNames()
    {
        return cpgNames;
    }
}
