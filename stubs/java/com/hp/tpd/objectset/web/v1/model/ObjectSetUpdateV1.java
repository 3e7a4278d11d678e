// Stand-in for the object-set service's update request: a set's new name and comment; a member
// left out keeps its value.
package com.hp.tpd.objectset.web.v1.model;

public class ObjectSetUpdateV1
{
    private String newName;
    private String comment;

    public String getNewName()
    {
        return newName;
    }

    public void setNewName(String newName)
    {
        this.newName = newName;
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
