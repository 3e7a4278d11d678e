/*
 * Request body for a quota export or import: the operation and the file's name.
 */
package com.hp.tpd.provisioning.web.v1.model.virtualfileserver;

/**
 * An EXPORT of the quotas of a virtual file server to a file, or an IMPORT of the quotas a file holds. The file is
 * named by its plain name in the export directory.
 */
public class QuotaAdminV1
{
    /**
     * Held as the caller's text, EXPORT or IMPORT; nothing here checks it.
     */
    private String operation;
    private String fileName;

    public String getOperation()
    {
        return operation;
    }

    public void setOperation(String operation)
    {
        this.operation = operation;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }
}
