// Stand-in for the array client's file-side objects: each belongs to the object it was made in (a
// virtual file server to its pool, a store to its server, a share to its store, ...), which it
// names by UID. A pool belongs to nothing.
package com.tpd.inform.data.file;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDFileObject extends TPDBaseObject
{
    private String parentUID;

    public String getParentUID()
    {
        return parentUID;
    }

    public void setParentUID(String parentUID)
    {
        this.parentUID = parentUID;
    }
}
