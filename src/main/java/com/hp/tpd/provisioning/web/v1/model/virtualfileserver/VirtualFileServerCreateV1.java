/*
 * Request body for creating a virtual file server. It adds a name and a storage pool UID to the
 * editable settings it inherits from the modify body.
 */
package com.hp.tpd.provisioning.web.v1.model.virtualfileserver;

/**
 * A new virtual file server: its name, its file storage pool and the settings of an edit.
 */
public class VirtualFileServerCreateV1 extends VirtualFileServerModifyV1
{
    private String name;
    /**
     * The pool is given by UID, while the server itself is given by name.
     */
    private String fileStoragePoolUID;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getFileStoragePoolUID()
    {
        return fileStoragePoolUID;
    }

    public void setFileStoragePoolUID(String fileStoragePoolUID)
    {
        this.fileStoragePoolUID = fileStoragePoolUID;
    }
}
