// Stand-in for the array client's file-service features.
package com.tpd.inform.data.file;

public enum TPDFileServiceFeaturesEnum
{
    FileLockComplianceMode
}
