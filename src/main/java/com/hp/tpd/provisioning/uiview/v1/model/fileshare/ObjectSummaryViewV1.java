/*
 * Object share summary. All its data comes from FileShareGridViewV1, whose capacity unit callers
 * set afterward.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileshare;

import com.tpd.inform.data.file.TPDFileShare;

/**
 * The summary of an object share: its view, with its object settings.
 */
public class ObjectSummaryViewV1 extends FileShareGridViewV1
{
    public ObjectSummaryViewV1(TPDFileShare share)
    {
        super(share);
    }
}
