// Stand-in for the platform's list helpers: comma-separated UID lists in and out of URIs.
package com.hp.tpd.share.web.wrappers.list;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class WrappersListUtil
{
    private WrappersListUtil()
    {
    }

    /** The entries of a separated list, each trimmed and without surrounding quotes. */
    public static List<String> asListWithQuotesStripped(String text, String separator)
    {
        List<String> entries = new ArrayList<>();
        if (text == null || text.trim().isEmpty())
        {
            return entries;
        }
        for (String entry : text.split(Pattern.quote(separator)))
        {
            String trimmed = entry.trim();
            if (trimmed.length() >= 2 && (trimmed.startsWith("\"") && trimmed.endsWith("\"")
                    || trimmed.startsWith("'") && trimmed.endsWith("'")))
            {
                trimmed = trimmed.substring(1, trimmed.length() - 1);
            }
            if (!trimmed.isEmpty())
            {
                entries.add(trimmed);
            }
        }
        return entries;
    }

    /** 'a','b' for the list [a, b]; empty for an empty or null list. */
    public static String makeSingleQuotedCsvString(List<String> values)
    {
        List<String> quoted = new ArrayList<>();
        if (values != null)
        {
            for (String value : values)
            {
                quoted.add("'" + value + "'");
            }
        }
        return String.join(",", quoted);
    }
}
