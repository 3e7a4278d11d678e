// Stand-in for the object-set service's set update: a new name and comment, and the names of the
// members to add and to remove.
package com.hp.tpd.objectset.web.v1.model;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;

@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class ObjectSetUpdateV1
{
    private String name;
    private String comment;
    private List<String> membersToAdd = new ArrayList<>();
    private List<String> membersToRemove = new ArrayList<>();

    public String getName()
    {
        return name;
    }

    public String getComment()
    {
        return comment;
    }

    public List<String> getMembersToAdd()
    {
        return membersToAdd;
    }

    public List<String> getMembersToRemove()
    {
        return membersToRemove;
    }
}
