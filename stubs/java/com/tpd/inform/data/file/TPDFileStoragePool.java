// Stand-in for the array client's file storage pool: space taken from a CPG for file data, served
// by one file service node, mounted or not. Sizes are in MiB.
package com.tpd.inform.data.file;

public class TPDFileStoragePool extends TPDFileObject
{
    private String cpgUID;
    private long sizeMiB;
    private int nodeId;
    private boolean mounted;
    private String comment;

    public String getCpgUID()
    {
        return cpgUID;
    }

    public void setCpgUID(String cpgUID)
    {
        this.cpgUID = cpgUID;
    }

    public long getSizeMiB()
    {
        return sizeMiB;
    }

    public void setSizeMiB(long sizeMiB)
    {
        this.sizeMiB = sizeMiB;
    }

    public int getNodeId()
    {
        return nodeId;
    }

    public void setNodeId(int nodeId)
    {
        this.nodeId = nodeId;
    }

    public boolean isMounted()
    {
        return mounted;
    }

    public void setMounted(boolean mounted)
    {
        this.mounted = mounted;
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
