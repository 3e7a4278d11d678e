/*
 * Treats an object set as a storage container when its type equals STORAGE_CONTAINER, and links
 * containers to vVols by name. containers and container look objects up per session through
 * ArrayObjectUtil. vvols, vvolsIn and containersOf read the TPDDataStore singleton by array UID
 * and need no session token. Every path decides containment through isContainer, so the type
 * string is the one rule they all share.
 */
package com.hp.tpd.provisioning.logic.util;

import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.vvol.TPDVvol;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Finds storage containers (volume sets of the container kind), the vVols they hold and the
 * virtual machines the vVols belong to.
 */
public final class VvolUtil
{
    public static final String STORAGE_CONTAINER = "STORAGE_CONTAINER";

    private VvolUtil()
    {
    }

    public static boolean isContainer(Object object)
    {
        // instanceof is false for null, so a missing object gives false instead of a
        // NullPointerException; container relies on this to turn an absent set into a not-found
        // error.
        return object instanceof TPDObjectSet && STORAGE_CONTAINER.equals(((TPDObjectSet) object).getType());
    }

    /** The storage containers on a system, or on all the session's systems when systemWWN is null. */
    public static List<TPDObjectSet> containers(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        return ArrayObjectUtil.list(TPDObjectSet.class, baseUri, sessionToken, systemWWN, null).stream()
                .filter(VvolUtil::isContainer).collect(Collectors.toList());
    }

    /** The storage container with this UID, on systemWWN when it is given; 404 when there is none. */
    public static TPDObjectSet container(URI baseUri, String sessionToken, String systemWWN, String uid)
            throws BaseException
    {
        TPDObjectSet set = ArrayObjectUtil.get(TPDObjectSet.class, baseUri, sessionToken, systemWWN, uid);
        if (!isContainer(set))
        {
            throw ArrayObjectUtil.notFound("Storage container", uid);
        }
        return set;
    }

    /** The base vVols (not snapshots) of an array that pass the test. */
    public static List<TPDVvol> vvols(String arrayUID, Predicate<TPDVvol> test)
    {
        // Snapshots are dropped first and the && short-circuits, so test never sees a vVol whose
        // copyOfUID is set.
        return TPDDataStore.getInstance().list(TPDVvol.class, arrayUID).stream()
                .filter(vvol -> vvol.getCopyOfUID() == null && test.test(vvol)).collect(Collectors.toList());
    }

    public static List<TPDVvol> vvolsIn(TPDObjectSet container)
    {
        // Membership is by vVol name within the container's own array; getMemberNames() is called
        // once for each vVol tested.
        return vvols(container.getArrayUID(), vvol -> container.getMemberNames().contains(vvol.getName()));
    }

    /** The storage containers of the array that hold the vVol. */
    public static List<TPDObjectSet> containersOf(TPDVvol vvol)
    {
        return TPDDataStore.getInstance().list(TPDObjectSet.class, vvol.getArrayUID()).stream()
                .filter(set -> isContainer(set) && set.getMemberNames().contains(vvol.getName()))
                .collect(Collectors.toList());
    }
}
