/*
 * Audit details of a share. FileObjectViewV1 builds all of the data from the share, and this class
 * adds none.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileshare;

import com.hp.tpd.provisioning.uiview.v1.model.base.FileObjectViewV1;
import com.tpd.inform.data.file.TPDFileShare;

/**
 * The file access audit details of a share. The array keeps no audit settings for a share in this program, so the
 * details name the share only.
 */
public class FileShareAuditDataView extends FileObjectViewV1
{
    public FileShareAuditDataView(TPDFileShare share)
    {
        super(share);
    }
}
