// Stand-in for the platform's stored selection list: the UIDs a user selected.
package com.hp.tpd.foundation.web.v1.model.lists;

import java.util.ArrayList;
import java.util.List;

public class ListV1
{
    private String uid;
    private List<String> members = new ArrayList<>();

    public ListV1()
    {
    }

    public ListV1(String uid, List<String> members)
    {
        this.uid = uid;
        this.members = members;
    }

    public String getUid()
    {
        return uid;
    }

    public List<String> getMembers()
    {
        return members;
    }
}
