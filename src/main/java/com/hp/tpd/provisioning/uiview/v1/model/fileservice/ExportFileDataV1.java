/*
 * Ties the UID of an export task to the path of the file it wrote. Both values are set once and
 * only read afterward.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservice;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

/**
 * The path of the file that an export task wrote.
 */
public class ExportFileDataV1 extends BaseHypermedia
{
    private final String taskUID;
    private final String filePath;

    public ExportFileDataV1(String taskUID, String filePath)
    {
        this.taskUID = taskUID;
        this.filePath = filePath;
    }

    public String getTaskUID()
    {
        return taskUID;
    }

    public String getFilePath()
    {
        return filePath;
    }
}
