// Stand-in for the platform's base of a fetched object: a link holder known by its UID on a system.
// A shadow object is one kept while its array cannot be reached; the stand-in's arrays always can.
package com.hp.tpd.share.web.model.base;

import com.hp.tpd.share.web.wrappers.base.BaseHypermediaWrapper;

public class BaseGet extends BaseHypermediaWrapper
{
    private String uid;
    private String systemWWN;

    public String getUID()
    {
        return uid;
    }

    public void setUID(String uid)
    {
        this.uid = uid;
    }

    public String getSystemWWN()
    {
        return systemWWN;
    }

    public void setSystemWWN(String systemWWN)
    {
        this.systemWWN = systemWWN;
    }

    public boolean isShadowObject()
    {
        return false;
    }
}
