// Stand-in for the platform's view collection sent with an object it belongs to (a table's rows
// and their owner), and how the view renders that object's detail columns (two flags).
package com.hp.tpd.share.collections;

import java.util.List;

public class FilterableViewCollectionWithObject<T> extends FilterableViewCollection<T>
{
    private final Object object;
    private final boolean showColumnHeaders;
    private final boolean showDetailColumns;

    public FilterableViewCollectionWithObject(List<T> members, Class<?> elementClass, Object object,
            boolean showColumnHeaders, boolean showDetailColumns)
    {
        super(members, elementClass);
        this.object = object;
        this.showColumnHeaders = showColumnHeaders;
        this.showDetailColumns = showDetailColumns;
    }

    public Object getObject()
    {
        return object;
    }

    public boolean isShowColumnHeaders()
    {
        return showColumnHeaders;
    }

    public boolean isShowDetailColumns()
    {
        return showDetailColumns;
    }
}
