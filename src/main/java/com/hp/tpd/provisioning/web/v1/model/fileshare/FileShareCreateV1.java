/*
 * Holds the settings shared by every new share as plain mutable strings. The FTP, NFS, object and
 * SMB create models extend it with their own settings, and every field stays null until it is set.
 */
package com.hp.tpd.provisioning.web.v1.model.fileshare;

/**
 * What a new share of any protocol has: its name, its file store, the directory of the store it shares (the
 * store's root when left out) and a comment. The protocol's create model adds that protocol's settings.
 */
public class FileShareCreateV1
{
    private String name;
    /**
     * Holds the UID of the file store the share is made in, the same kind of value that
     * FileShareV1 reads from the store's getUid.
     */
    private String fileStoreUID;
    private String shareDirectory;
    private String comment;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getFileStoreUID()
    {
        return fileStoreUID;
    }

    public void setFileStoreUID(String fileStoreUID)
    {
        this.fileStoreUID = fileStoreUID;
    }

    public String getShareDirectory()
    {
        return shareDirectory;
    }

    public void setShareDirectory(String shareDirectory)
    {
        this.shareDirectory = shareDirectory;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }
}
