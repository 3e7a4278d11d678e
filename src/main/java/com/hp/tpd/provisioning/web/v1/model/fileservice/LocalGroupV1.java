/*
 * Carries a local group's name, numeric ID and member names. The no-argument constructor leaves
 * all three null, and the other constructor copies the name and ID from a
 * TPDFileServicesConfig.Account.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

import com.tpd.inform.data.file.TPDFileServicesConfig;

import java.util.List;

public class LocalGroupV1
{
    private String name;
    private Integer id;
    private List<String> members;

    public LocalGroupV1()
    {
    }

    public LocalGroupV1(TPDFileServicesConfig.Account group, List<String> members)
    {
        name = group.getName();
        id = group.getId();
        // The caller's list is stored by reference, so later changes to that list show through
        // getMembers.
        this.members = members;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Integer getId()
    {
        return id;
    }

    public List<String> getMembers()
    {
        return members;
    }
}
