/*
 * Reads the compliance-lock flag once from the system's file service features; the security modes
 * are a fixed pair.
 */
package com.hp.tpd.provisioning.uiview.v1.model.filestore;

import com.tpd.inform.data.file.TPDFileServiceFeatures;
import com.tpd.inform.data.file.TPDFileServiceFeaturesEnum;

import java.util.Arrays;
import java.util.List;

/**
 * What a new file store of a system may have: its security modes, and whether the system's files are locked in
 * compliance mode.
 */
public class FileStoreFeaturesViewV1
{
    private final boolean fileLockComplianceMode;

    public FileStoreFeaturesViewV1(TPDFileServiceFeatures features)
    {
        fileLockComplianceMode = features.hasFeature(TPDFileServiceFeaturesEnum.FileLockComplianceMode);
    }

    public List<String> getSecurityModes()
    {
        // Returns a new fixed-size list on each call. Arrays.asList lets elements be replaced, but
        // add or remove throws UnsupportedOperationException.
        return Arrays.asList("NTFS", "LEGACY");
    }

    public boolean getFileLockComplianceMode()
    {
        return fileLockComplianceMode;
    }
}
