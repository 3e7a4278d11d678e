// Stand-in for the platform's collection: the members of a list response, filtered and sorted by
// a ChrpFilter. It is its own response entity: the members, their count, the collection's custom
// data and links.
package com.hp.tpd.share.collections;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.web.wrappers.base.BaseHypermediaWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonPropertyOrder;

@JsonPropertyOrder({ "count", "members" })
public class FilterableCollection<T> extends BaseHypermediaWrapper
{
    private List<T> members;
    private final Class<?> elementClass;
    private final Map<String, Object> customData = new LinkedHashMap<>();

    public FilterableCollection(List<T> members, Class<?> elementClass)
    {
        this.members = members == null ? new ArrayList<>() : new ArrayList<>(members);
        this.elementClass = elementClass;
    }

    public FilterableCollection<T> filter(ChrpFilter filter) throws BaseException
    {
        members = filter.apply(members);
        return this;
    }

    public List<T> getMembers()
    {
        return members;
    }

    public int getCount()
    {
        return members.size();
    }

    @JsonIgnore
    public Object getEntity()
    {
        return this;
    }

    @JsonIgnore
    public Class<?> getElementClass()
    {
        return elementClass;
    }

    public void addCustomData(String key, Object value)
    {
        customData.put(key, value);
    }

    public Map<String, Object> getCustomData()
    {
        return customData.isEmpty() ? null : customData;
    }
}
