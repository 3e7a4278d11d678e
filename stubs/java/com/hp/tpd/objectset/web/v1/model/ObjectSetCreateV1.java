// Stand-in for the object-set service's create request: the new set's system, name, domain and
// comment.
package com.hp.tpd.objectset.web.v1.model;

public class ObjectSetCreateV1
{
    private String systemWWN;
    private String name;
    private String domain;
    private String comment;

    public String getSystemWWN()
    {
        return systemWWN;
    }

    public void setSystemWWN(String systemWWN)
    {
        this.systemWWN = systemWWN;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDomain()
    {
        return domain;
    }

    public void setDomain(String domain)
    {
        this.domain = domain;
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
