// Stand-in for the array client's file share protocols; the text of each is the protocol name.
package com.tpd.inform.data.file;

public enum TPDFileShareProtocol
{
    NFS, SMB, OBJECT, FTP
}
