// Stand-in for the platform's view representation: an object sent whole with how a view renders
// its detail columns (two flags and the column header keys).
package com.hp.tpd.share.representations;

import java.util.List;

import javax.ws.rs.core.UriInfo;

public class ObjectViewRepresentation<T> extends ObjectRepresentation<T>
{
    private final boolean showColumnHeaders;
    private final boolean showDetailColumns;
    private List<String> columnHeaderKeys;

    public ObjectViewRepresentation(T object, UriInfo uriInfo)
    {
        this(object, uriInfo, false, false);
    }

    public ObjectViewRepresentation(T object, UriInfo uriInfo, boolean showColumnHeaders, boolean showDetailColumns)
    {
        super(object, uriInfo);
        this.showColumnHeaders = showColumnHeaders;
        this.showDetailColumns = showDetailColumns;
    }

    public boolean isShowColumnHeaders()
    {
        return showColumnHeaders;
    }

    public boolean isShowDetailColumns()
    {
        return showDetailColumns;
    }

    public List<String> getColumnHeaderKeys()
    {
        return columnHeaderKeys;
    }

    public void setColumnHeaderKeys(List<String> columnHeaderKeys)
    {
        this.columnHeaderKeys = columnHeaderKeys;
    }
}
