/*
 * Passes the array, its state string, its node views and the file services configuration straight
 * to FileServiceSystemsGridViewV1, adding nothing. It gives the systems grid its own wrapper type.
 */
package com.hp.tpd.provisioning.uiview.v1.wrappers.fileservices;

import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServiceSystemsGridViewV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceNodeV1;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.file.TPDFileServicesConfig;

import java.util.List;

public class FileServiceSystemsGridViewWrapperV1 extends FileServiceSystemsGridViewV1
{
    public FileServiceSystemsGridViewWrapperV1(TPDStorageArray array, String state, List<FileServiceNodeV1> nodes, TPDFileServicesConfig config)
    {
        super(array, state, nodes, config);
    }
}
