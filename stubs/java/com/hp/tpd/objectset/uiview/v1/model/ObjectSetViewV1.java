// Stand-in for the object-set views' set: a set with its member objects as their own views show
// them.
package com.hp.tpd.objectset.uiview.v1.model;

import com.hp.tpd.objectset.web.v1.model.ObjectSetV1;
import com.tpd.inform.data.objset.TPDObjectSet;

import java.util.List;

public class ObjectSetViewV1<M> extends ObjectSetV1
{
    private final List<M> members;

    public ObjectSetViewV1(TPDObjectSet set, List<M> members)
    {
        super(set);
        this.members = members;
    }

    /** A copy of another view of a set, for the wrappers of the set types. */
    public ObjectSetViewV1(ObjectSetViewV1<M> view)
    {
        this(view.getApiObject(), view.getMembers());
    }

    public List<M> getMembers()
    {
        return members;
    }
}
