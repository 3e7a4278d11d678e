// Stand-in for the platform's base of a storage device object: a fetched object with a name and a
// numeric ID on its system.
package com.hp.tpd.share.web.model.base;

public class DeviceGet extends BaseGet
{
    private Integer id;
    private String name;

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
