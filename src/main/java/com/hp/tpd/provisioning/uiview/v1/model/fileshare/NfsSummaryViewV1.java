/*
 * NFS share summary. All its data comes from FileShareGridViewV1, whose capacity unit callers set
 * afterward.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileshare;

import com.tpd.inform.data.file.TPDFileShare;

/**
 * The summary of an NFS share: its view, with its NFS settings.
 */
public class NfsSummaryViewV1 extends FileShareGridViewV1
{
    public NfsSummaryViewV1(TPDFileShare share)
    {
        super(share);
    }
}
