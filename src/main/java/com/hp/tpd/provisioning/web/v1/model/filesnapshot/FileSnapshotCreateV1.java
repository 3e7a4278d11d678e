/*
 * Carries two mutable strings: the UID of the file store to snapshot and the new snapshot's name.
 * Both stay null until set.
 */
package com.hp.tpd.provisioning.web.v1.model.filesnapshot;

/**
 * A new snapshot: its file store and its name.
 */
public class FileSnapshotCreateV1
{
    private String fileStoreUID;
    private String name;

    public String getFileStoreUID()
    {
        return fileStoreUID;
    }

    public void setFileStoreUID(String fileStoreUID)
    {
        this.fileStoreUID = fileStoreUID;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
