// Stand-in for the platform's list service: selection lists kept in memory, seeded from
// lists.json, and those the list service stores.
package com.hp.tpd.foundation.intercomm;

import com.hp.tpd.foundation.web.v1.model.lists.ListV1;
import com.hp.tpd.share.chrp.collections.ChrpFilter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.ObjectMapper;

public final class ListCommunicator
{
    private static final Map<String, ListV1> LISTS = new ConcurrentHashMap<>();
    static
    {
        ObjectMapper mapper = new ObjectMapper().setVisibility(JsonMethod.FIELD, Visibility.ANY);
        try (InputStream in = ListCommunicator.class.getResourceAsStream("/lists.json"))
        {
            for (ListV1 list : Arrays.asList(mapper.readValue(in, ListV1[].class)))
            {
                LISTS.put(list.getUid(), list);
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException("The list seed lists.json cannot be read", e);
        }
    }

    private ListCommunicator()
    {
    }

    public static ListV1 getList(URI requestUri, String listUid)
    {
        return listUid == null ? null : LISTS.get(listUid);
    }

    /** Stores a new list of these UIDs. */
    public static ListV1 createList(List<String> members)
    {
        ListV1 list = new ListV1(UUID.randomUUID().toString(), new ArrayList<>(members));
        LISTS.put(list.getUid(), list);
        return list;
    }

    /** The candidates whose UID is in the stored list; none when there is no such list. */
    public static <T> List<T> getList(URI requestUri, String listUid, List<T> candidates)
    {
        ListV1 list = getList(requestUri, listUid);
        List<T> kept = new ArrayList<>();
        for (T candidate : candidates)
        {
            if (list != null && list.getMembers().contains(String.valueOf(ChrpFilter.property(candidate, "uid"))))
            {
                kept.add(candidate);
            }
        }
        return kept;
    }
}
