/*
 * Holds the two ID lists of an object's exports as handed in at construction and returns them as
 * they are, plus a comma-joined text form of the object IDs for building query lists.
 */
package com.hp.tpd.provisioning.logic.aggregators;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The IDs of the objects on the other side of an object's exports (a host's volumes, a volume's
 * hosts) and of the sets the exports go through.
 */
public class ExportedIDs
{
    private final List<Integer> objectIDs;
    private final List<Integer> setIDs;

    public ExportedIDs(List<Integer> objectIDs, List<Integer> setIDs)
    {
        // The lists are stored by reference, not copied, so later changes the caller makes to them
        // show through the getters.
        this.objectIDs = objectIDs;
        this.setIDs = setIDs;
    }

    public List<Integer> getObjectIDs()
    {
        return objectIDs;
    }

    /** The object IDs as the list of an IN query: 1,2,3. */
    public String getObjectIDsText()
    {
        // Joins in list order with no spaces or brackets, keeping duplicates: [4, 17, 4] becomes
        // "4,17,4".
        return objectIDs.stream().map(String::valueOf).collect(Collectors.joining(","));
    }

    public List<Integer> getSetIDs()
    {
        return setIDs;
    }
}
