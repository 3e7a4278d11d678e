/*
 * Static helpers over the shared TPDDataStore for object sets, which are TPDObjectSet records told
 * apart by their type string and listing their members by name. set checks existence and type
 * before handing the lookup to ArrayObjectUtil.get, and members turns member names back into
 * objects on the set's own system. HostUtil and the volume-set validators build on both. add
 * creates and stores a new empty set, and mapIndex describes a set for the device map.
 */
package com.hp.tpd.provisioning.logic.util;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.provisioning.uiview.v1.model.set.DialogSetInfoV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * What the store tells about object sets: a set of a type by UID, its members, and a volume's place
 * in a volume set.
 */
public final class SetUtils
{
    public static final String VOLUME_SET = "VOLUME";

    private SetUtils()
    {
    }

    /** The set of this type (HOST or VOLUME) with this UID, on the system when given; 404 when there is none. */
    public static TPDObjectSet set(String type, URI baseUri, String sessionToken, String systemWWN, String setUID)
            throws BaseException
    {
        SessionCommunicator.getSessionContext(baseUri, sessionToken);
        TPDBaseObject set = TPDDataStore.getInstance().get(setUID);
        // A UID of some other kind of object, or of a set of the other type, is reported as not
        // found too.
        if (!(set instanceof TPDObjectSet) || !type.equals(((TPDObjectSet) set).getType()))
        {
            // The name keeps only the first letter of the type upper case: HOST gives "Host set",
            // VOLUME gives "Volume set".
            throw ArrayObjectUtil.notFound(type.charAt(0) + type.substring(1).toLowerCase(Locale.ROOT) + " set",
                    setUID);
        }
        // Only after the type check passes is the object fetched again through
        // ArrayObjectUtil.get, with the given system.
        return ArrayObjectUtil.get(TPDObjectSet.class, baseUri, sessionToken, systemWWN, setUID);
    }

    /** The members of a set, of their type, in the set's order. */
    public static <T extends TPDBaseObject> List<T> members(TPDObjectSet set, Class<T> type)
    {
        List<T> members = new ArrayList<>();
        for (String name : set.getMemberNames())
        {
            // Resolved by name on the set's own system; a name with no object of the type is
            // skipped, so the result can be shorter than getMemberNames.
            Object member = TPDDataStore.getInstance().getS(type, set.getArrayUID(), "getName", name);
            if (member != null)
            {
                members.add(type.cast(member));
            }
        }
        return members;
    }

    /** The volume as a member (or not) of the set in a dialog; null when it is not (or is) one. */
    public static DialogSetInfoV1 getSetMemberInfo(TPDVolume volume, String setName, CapacityUnit unit,
            boolean member)
    {
        // member chooses which side is wanted: with true, a volume in the set gives an info marked
        // as member and one outside gives null; with false, the reverse.
        return volume.getSetNames().contains(setName) == member ? new DialogSetInfoV1(volume, unit, member) : null;
    }

    /** The volume set of the system with this name, or null. */
    public static TPDObjectSet volumeSet(String systemWWN, String name)
    {
        // The first matching set in store order; names are compared exactly, case included.
        return TPDDataStore.getInstance().list(TPDObjectSet.class, systemWWN).stream()
                .filter(set -> VOLUME_SET.equals(set.getType()) && set.getName().equals(name)).findFirst()
                .orElse(null);
    }

    /** A new set of the type, with its name, on the system and in the domain, stored with no members. */
    public static TPDObjectSet add(String systemWWN, String type, String name, String domain)
    {
        TPDObjectSet set = new TPDObjectSet();
        set.setUid(UUID.randomUUID().toString());
        set.setArrayUID(systemWWN);
        // The UID is a random UUID; the id is computed by ArrayObjectUtil.nextId from the ids of
        // the system's sets.
        set.setId(ArrayObjectUtil.nextId(TPDObjectSet.class, systemWWN, TPDObjectSet::getId));
        set.setType(type);
        set.setName(name);
        set.setDomain(domain);
        TPDDataStore.getInstance().put(set);
        return set;
    }

    /** The map index of an object of a set kind (or another), with its system and its domain. */
    public static DeviceMapIndex mapIndex(String category, TPDBaseObject set, int childLimit)
    {
        TPDStorageArray array = (TPDStorageArray) TPDDataStore.getInstance().get(set.getArrayUID());
        DeviceMapIndex index = new DeviceMapIndex(category, set.getUid(), set.getName());
        index.addGroup("systems", Collections.singletonList(new DeviceMapIndex("system", array.getUid(),
                array.getName())), childLimit);
        // A set with no domain gets an empty domains group; a domain entry carries only the name,
        // with a null UID.
        index.addGroup("domains", set.getDomain() == null ? new ArrayList<>()
                : Collections.singletonList(new DeviceMapIndex("domain", null, set.getDomain())), childLimit);
        return index;
    }
}
