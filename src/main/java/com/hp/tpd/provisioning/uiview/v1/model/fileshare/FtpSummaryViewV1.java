/*
 * FTP share summary. All its data comes from FileShareGridViewV1, including the capacity unit that
 * callers must set.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileshare;

import com.tpd.inform.data.file.TPDFileShare;

/**
 * The summary of an FTP share: its view, with its FTP settings.
 */
public class FtpSummaryViewV1 extends FileShareGridViewV1
{
    public FtpSummaryViewV1(TPDFileShare share)
    {
        super(share);
    }
}
