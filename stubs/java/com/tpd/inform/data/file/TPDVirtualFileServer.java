// Stand-in for the array client's virtual file server: the server of file stores and shares in a
// file storage pool. Its virtual IPs, quotas, scans and schedules are objects of their own.
package com.tpd.inform.data.file;

public class TPDVirtualFileServer extends TPDFileContainer
{
}
