// Stand-in for the object-set service's set: an object set of an array, its type, domain, comment
// and the names of its members.
package com.hp.tpd.objectset.web.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.objset.TPDObjectSet;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class ObjectSetV1 extends DeviceGet
{
    private final TPDObjectSet apiObject;
    private final ObjectSetType type;
    private final String domain;
    private final String comment;
    private final List<String> memberNames;

    public ObjectSetV1(TPDObjectSet set)
    {
        apiObject = set;
        setUID(set.getUid());
        setSystemWWN(set.getArrayUID());
        setId(set.getId());
        setName(set.getName());
        type = ObjectSetType.valueOf(set.getType());
        domain = set.getDomain();
        comment = set.getComment();
        memberNames = new ArrayList<>(set.getMemberNames());
    }

    @JsonIgnore
    public TPDObjectSet getApiObject()
    {
        return apiObject;
    }

    public ObjectSetType getType()
    {
        return type;
    }

    public String getDomain()
    {
        return domain;
    }

    public String getComment()
    {
        return comment;
    }

    public List<String> getMemberNames()
    {
        return memberNames;
    }
}
