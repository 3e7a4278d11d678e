// Stand-in for the array client's base object: an object of a storage array, known by its UID.
package com.tpd.inform.data.base;

public class TPDBaseObject
{
    private String uid;
    private String name;
    private String arrayUID;
    private String domain;

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getArrayUID()
    {
        return arrayUID;
    }

    public void setArrayUID(String arrayUID)
    {
        this.arrayUID = arrayUID;
    }

    public String getDomain()
    {
        return domain;
    }

    public void setDomain(String domain)
    {
        this.domain = domain;
    }
}
