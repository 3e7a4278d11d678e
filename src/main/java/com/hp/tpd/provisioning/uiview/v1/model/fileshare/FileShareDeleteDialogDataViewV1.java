package com.hp.tpd.provisioning.uiview.v1.model.fileshare;

import com.hp.tpd.provisioning.uiview.v1.model.base.FileStorageDeleteViewV1;
import com.tpd.inform.data.file.TPDFileShare;

import java.util.List;

/**
 * The data of the delete dialog of file shares: each share selected.
 */
public class FileShareDeleteDialogDataViewV1 extends FileStorageDeleteViewV1
{
    public FileShareDeleteDialogDataViewV1(List<TPDFileShare> shares)
    {
        super(shares);
    }
}
