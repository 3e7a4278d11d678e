// Stand-in for the platform's dialog-data system: a system and its domains.
package com.hp.tpd.foundation.logic.util.dialogdata.v1.model;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.ArrayList;
import java.util.List;

public class StorageSystemViewV1 extends BaseHypermedia
{
    private final String systemWWN;
    private final String name;
    private final List<DomainViewV1> domains = new ArrayList<>();

    public StorageSystemViewV1(String systemWWN, String name)
    {
        this.systemWWN = systemWWN;
        this.name = name;
    }

    public String getSystemWWN()
    {
        return systemWWN;
    }

    public String getName()
    {
        return name;
    }

    public List<DomainViewV1> getDomains()
    {
        return domains;
    }
}
