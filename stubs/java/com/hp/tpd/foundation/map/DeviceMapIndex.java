// Stand-in for the platform's map index: an object and the objects related to it, grouped by
// kind, each group limited to a number of children.
package com.hp.tpd.foundation.map;

import java.util.ArrayList;
import java.util.List;

public class DeviceMapIndex
{
    private final String category;
    private final String uid;
    private final String name;
    private final List<DeviceMapIndex> children = new ArrayList<>();
    private int total;

    public DeviceMapIndex(String category, String uid, String name)
    {
        this.category = category;
        this.uid = uid;
        this.name = name;
    }

    public String getCategory()
    {
        return category;
    }

    public String getUid()
    {
        return uid;
    }

    public String getName()
    {
        return name;
    }

    public List<DeviceMapIndex> getChildren()
    {
        return children;
    }

    /** How many related objects there are, shown or not. */
    public int getTotal()
    {
        return total;
    }

    /** Adds a group of related objects, keeping at most childLimit of them. */
    public DeviceMapIndex addGroup(String category, List<DeviceMapIndex> members, int childLimit)
    {
        DeviceMapIndex group = new DeviceMapIndex(category, null, null);
        group.total = members.size();
        group.children.addAll(members.subList(0, Math.min(childLimit, members.size())));
        children.add(group);
        total += group.total;
        return group;
    }
}
