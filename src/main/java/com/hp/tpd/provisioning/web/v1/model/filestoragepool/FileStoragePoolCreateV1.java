/*
 * Adds the pool name and the UID of its CPG to the comment and size inherited from
 * FileStoragePoolModifyV1. All four stay null until set.
 */
package com.hp.tpd.provisioning.web.v1.model.filestoragepool;

/**
 * A new file storage pool: its name, the CPG it takes space from and the settings of an edit. A recovery names the
 * pool to mount again.
 */
public class FileStoragePoolCreateV1 extends FileStoragePoolModifyV1
{
    private String name;
    private String cpgUID;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getCpgUID()
    {
        return cpgUID;
    }

    public void setCpgUID(String cpgUID)
    {
        this.cpgUID = cpgUID;
    }
}
