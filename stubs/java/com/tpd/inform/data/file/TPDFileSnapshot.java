// Stand-in for the array client's file snapshot: a point-in-time copy of a file store.
package com.tpd.inform.data.file;

public class TPDFileSnapshot extends TPDFileObject
{
    private long createTime;

    public long getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }
}
