/*
 * Adds the store name and its security mode, as a plain string, to the settings inherited from
 * FileStoreModifyV1. Both stay null until set.
 */
package com.hp.tpd.provisioning.web.v1.model.filestore;

/**
 * A new file store: its name, the security mode of its files (NTFS or LEGACY) and the settings of an edit. A
 * policy left out is the virtual file server's.
 */
public class FileStoreCreateV1 extends FileStoreModifyV1
{
    private String name;
    private String securityMode;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getSecurityMode()
    {
        return securityMode;
    }

    public void setSecurityMode(String securityMode)
    {
        this.securityMode = securityMode;
    }
}
