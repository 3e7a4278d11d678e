// Stand-in for the array client's file store: a file system in a virtual file server, with the
// security mode of its files.
package com.tpd.inform.data.file;

public class TPDFileStore extends TPDFileContainer
{
    private String securityMode;

    public String getSecurityMode()
    {
        return securityMode;
    }

    public void setSecurityMode(String securityMode)
    {
        this.securityMode = securityMode;
    }
}
