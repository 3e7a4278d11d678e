// Stand-in for the array client's export aggregate: the hosts and host sets a volume is exported to.
package com.tpd.inform.data.provisioning.aggregate;

import com.tpd.inform.data.base.TPDBaseObject;

import java.util.List;

public class TPDExported
{
    private final List<TPDBaseObject> objects;

    public TPDExported(List<TPDBaseObject> objects)
    {
        this.objects = objects;
    }

    public List<TPDBaseObject> getObjects()
    {
        return objects;
    }
}
