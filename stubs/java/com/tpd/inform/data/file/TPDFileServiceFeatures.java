// Stand-in for the array client's file-service features of an array, as the array lists them.
package com.tpd.inform.data.file;

import com.tpd.inform.data.array.TPDStorageArray;

import java.util.List;

public class TPDFileServiceFeatures
{
    private final List<TPDFileServiceFeaturesEnum> features;

    public TPDFileServiceFeatures(TPDStorageArray array)
    {
        features = array.getFileServiceFeatures();
    }

    public boolean hasFeature(TPDFileServiceFeaturesEnum feature)
    {
        return features.contains(feature);
    }
}
