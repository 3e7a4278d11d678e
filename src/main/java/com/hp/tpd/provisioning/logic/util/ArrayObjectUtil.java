/*
 * Reads stored array objects from TPDDataStore, limited to the systems that the session can reach.
 * It also builds the BaseException values, each carrying an HTTP status and an extended message
 * key, that the provisioning logic throws for missing, invalid, unknown or conflicting input. list
 * and get run SystemUtil.getAccessibleSystem on any system WWN before returning objects from it.
 * nextId derives a numeric ID from the objects already stored.
 */
package com.hp.tpd.provisioning.logic.util;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

/**
 * Finds the array objects a session may see, and builds the errors for bad input.
 */
public final class ArrayObjectUtil
{
    /**
     * A domain filter that selects only objects with no domain. A null filter, by contrast,
     * selects every domain.
     */
    public static final String NO_DOMAIN = "DOMAIN_###_NONE";

    private ArrayObjectUtil()
    {
    }

    /**
     * The objects of a type on one system (all the session's systems when systemWWN is null), in one domain
     * (none for DOMAIN_###_NONE) or all.
     */
    public static <T extends TPDBaseObject> List<T> list(Class<T> type, URI baseUri, String sessionToken,
            String systemWWN, String domain) throws BaseException
    {
        List<T> found = new ArrayList<>();
        List<String> systems = new ArrayList<>();
        if (systemWWN == null)
        {
            // With no system given, every system selected in the session context is searched.
            systems.addAll(SessionCommunicator.getSessionContext(baseUri, sessionToken).getSelectedSystems());
        }
        else
        {
            // The returned array is not used. The call stands as the access check for systemWWN
            // before its objects are read.
            SystemUtil.getAccessibleSystem(baseUri, sessionToken, systemWWN);
            systems.add(systemWWN);
        }
        for (String wwn : systems)
        {
            for (T object : TPDDataStore.getInstance().list(type, wwn))
            {
                // Three ways to match: no domain filter keeps everything; a named domain keeps
                // equal domains; NO_DOMAIN keeps objects whose domain is null.
                if (domain == null || domain.equals(object.getDomain())
                        || NO_DOMAIN.equals(domain) && object.getDomain() == null)
                {
                    found.add(object);
                }
            }
        }
        return found;
    }

    /** The object of a type with this UID, on systemWWN when it is given; 404 when there is none. */
    public static <T extends TPDBaseObject> T get(Class<T> type, URI baseUri, String sessionToken, String systemWWN,
            String uid) throws BaseException
    {
        if (uid == null || uid.isEmpty())
        {
            throw missing("uid");
        }
        // The lookup is by UID alone, across all systems. Type and system are checked afterwards,
        // so a UID of another type gets the same 404 as an unknown one.
        TPDBaseObject object = TPDDataStore.getInstance().get(uid);
        if (systemWWN != null)
        {
            SystemUtil.getAccessibleSystem(baseUri, sessionToken, systemWWN);
        }
        if (!type.isInstance(object) || systemWWN != null && !systemWWN.equals(object.getArrayUID()))
        {
            // substring(3) drops the first three letters of the class name, so TPDVolume is
            // reported as "Volume".
            throw notFound(type.getSimpleName().substring(3), uid);
        }
        // Access to the object's own system is checked even when no systemWWN was given.
        SystemUtil.getAccessibleSystem(baseUri, sessionToken, object.getArrayUID());
        return type.cast(object);
    }

    public static TPDStorageArray array(URI baseUri, String sessionToken, String systemWWN) throws BaseException
    {
        if (systemWWN == null || systemWWN.isEmpty())
        {
            throw missing("systemWWN");
        }
        return SystemUtil.getAccessibleSystem(baseUri, sessionToken, systemWWN);
    }

    /** The lowest ID not taken by an object of this type on the system. */
    public static <T extends TPDBaseObject> int nextId(Class<T> type, String systemWWN, ToIntFunction<T> id)
    {
        int next = 0;
        for (T object : TPDDataStore.getInstance().list(type, systemWWN))
        {
            // The result is one past the highest ID in use. With IDs 0, 1 and 5 it is 6; with no
            // objects it is 0.
            next = Math.max(next, id.applyAsInt(object) + 1);
        }
        return next;
    }

    public static BaseException notFound(String what, String name)
    {
        // A 404 whose extended message gets the object's name as its single argument.
        return new BaseException(what + " " + name + " not found", 404)
                .setExtendedErrorMessage("Provisioning.objectNotFound", name);
    }

    public static BaseException missing(String parameter)
    {
        // A 400 whose extended message names the parameter but not a value.
        return new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Provisioning.0020",
                parameter);
    }

    public static BaseException invalid(String parameter, Object value)
    {
        // A 400 that carries both the parameter and its value. The value is turned into text, so a
        // null value reads "null".
        return new BaseException("Invalid value " + value + " for " + parameter, 400)
                .setExtendedErrorMessage("Provisioning.0029", parameter, String.valueOf(value));
    }

    public static BaseException conflict(String message, String... args)
    {
        // A 409. The args become the arguments of the objectInUse extended message, separate from
        // the readable message.
        return new BaseException(message, 409).setExtendedErrorMessage("Provisioning.objectInUse", args);
    }
}
