/*
 * SMB share edit dialog data. FileShareV1 builds all of it from the share, and this class adds
 * nothing.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileshare;

import com.hp.tpd.provisioning.web.v1.model.fileshare.FileShareV1;
import com.tpd.inform.data.file.TPDFileShare;

/**
 * The data of the edit dialog of an SMB share: the share and its settings.
 */
public class SmbFileShareEditDialogDataViewV1 extends FileShareV1
{
    public SmbFileShareEditDialogDataViewV1(TPDFileShare share)
    {
        super(share);
    }
}
