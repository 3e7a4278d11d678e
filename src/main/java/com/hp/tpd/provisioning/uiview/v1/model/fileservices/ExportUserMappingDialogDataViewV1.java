/*
 * Holds two values given by the caller and only read afterward. The count is whatever the caller
 * passes and is never checked against the file.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservices;

/**
 * The file an export of the user mapping writes, and how many mappings it holds.
 */
public class ExportUserMappingDialogDataViewV1
{
    private final String fileName;
    private final int mappings;

    public ExportUserMappingDialogDataViewV1(String fileName, int mappings)
    {
        this.fileName = fileName;
        this.mappings = mappings;
    }

    public String getFileName()
    {
        return fileName;
    }

    public int getMappings()
    {
        return mappings;
    }
}
