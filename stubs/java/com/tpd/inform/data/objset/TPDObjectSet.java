// Stand-in for the array client's object set: a named set of objects of one type (HOST, VOLUME or
// DOMAIN) on an array, holding its members by name. Where a set stands in for an object (a domain
// set as an object's domain), its name carries the prefix "set:".
// A storage container is a volume set of the container kind (type STORAGE_CONTAINER) holding vVols.
package com.tpd.inform.data.objset;

import com.tpd.inform.data.base.TPDBaseObject;

import java.util.ArrayList;
import java.util.List;

public class TPDObjectSet extends TPDBaseObject
{
    private static final String PREFIX = "set:";

    private int id;
    private String type;
    private String comment;
    private List<String> memberNames = new ArrayList<>();

    public static boolean isObjectSet(String name)
    {
        return name != null && name.startsWith(PREFIX);
    }

    public static String removePrefix(String name)
    {
        return isObjectSet(name) ? name.substring(PREFIX.length()) : name;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public String getType()
    {
        return type;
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
