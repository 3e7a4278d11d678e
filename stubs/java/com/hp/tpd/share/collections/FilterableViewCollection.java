// Stand-in for the platform's view collection: a collection with what a table needs besides its
// rows: the values offered for filters, the column header keys or field set, the user preferences
// it needs, and, when given, whether a view shows its column headers and detail columns.
package com.hp.tpd.share.collections;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.view.menu.LocalizableEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FilterableViewCollection<T> extends FilterableCollection<T>
{
    private final Map<String, List<String>> filterableEnums = new LinkedHashMap<>();
    private List<String> columnHeaderKeys;
    private String columnHeaderFields;
    private List<String> neededPreferences;
    private Boolean showColumnHeaders;
    private Boolean showDetailColumns;

    public FilterableViewCollection(List<T> members, Class<?> elementClass)
    {
        super(members, elementClass);
    }

    public FilterableViewCollection(List<T> members, Class<?> elementClass, boolean showColumnHeaders,
            boolean showDetailColumns)
    {
        super(members, elementClass);
        this.showColumnHeaders = showColumnHeaders;
        this.showDetailColumns = showDetailColumns;
    }

    @Override
    public FilterableViewCollection<T> filter(ChrpFilter filter) throws BaseException
    {
        super.filter(filter);
        return this;
    }

    /** Declares the values offered for filtering on field; a localizable one by its localized text. */
    public void addFilterableEnum(String field, Object... values)
    {
        List<String> names = new ArrayList<>();
        for (Object value : values)
        {
            names.add(value instanceof LocalizableEnum ? ((LocalizableEnum) value).getLocalizedString()
                    : String.valueOf(value));
        }
        filterableEnums.put(field, names);
    }

    public void addFilterableStringList(String field, List<String> values)
    {
        filterableEnums.put(field, new ArrayList<>(values));
    }

    public Map<String, List<String>> getFilterableEnums()
    {
        return filterableEnums.isEmpty() ? null : filterableEnums;
    }

    public List<String> getColumnHeaderKeys()
    {
        return columnHeaderKeys;
    }

    public void setColumnHeaderKeys(List<String> columnHeaderKeys)
    {
        this.columnHeaderKeys = columnHeaderKeys;
    }

    public String getColumnHeaderFields()
    {
        return columnHeaderFields;
    }

    public void setColumnHeaderFields(String columnHeaderFields)
    {
        this.columnHeaderFields = columnHeaderFields;
    }

    public List<String> getNeededPreferences()
    {
        return neededPreferences;
    }

    public void setNeededPreferences(String... neededPreferences)
    {
        this.neededPreferences = Arrays.asList(neededPreferences);
    }

    public Boolean getShowColumnHeaders()
    {
        return showColumnHeaders;
    }

    public Boolean getShowDetailColumns()
    {
        return showDetailColumns;
    }
}
