// Stand-in for the array client's file manager: what the file side of an array offers.
package com.tpd.inform.api;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.file.TPDFileServiceFeatures;

public interface TPDFileManagerIfc
{
    TPDFileServiceFeatures getFileServiceFeatures(TPDStorageArray array);
}
