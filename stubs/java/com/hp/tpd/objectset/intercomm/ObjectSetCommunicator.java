// Stand-in for the object-set service's client: looks the arrays' object sets up in the data store
// (by name, or by UID) and adds members to them.
package com.hp.tpd.objectset.intercomm;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.objectset.web.v1.model.ObjectSetType;
import com.hp.tpd.objectset.web.v1.model.ObjectSetV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.Response;

public final class ObjectSetCommunicator
{
    private ObjectSetCommunicator()
    {
    }

    /** The set of this type with this name on the system, or null. */
    public static ObjectSetV1 findObjectSetByName(URI requestUri, String sessionToken, String systemWWN, String name,
            String type) throws BaseException
    {
        TPDObjectSet set = find(requestUri, sessionToken, systemWWN, name, type);
        return set == null ? null : new ObjectSetV1(set);
    }

    /** The set with this UID on the system; 404 when there is none. */
    public static ObjectSetV1 getObjectSet(URI requestUri, String sessionToken, String systemWWN, String setUID)
            throws BaseException
    {
        SystemUtil.getAccessibleSystem(requestUri, sessionToken, systemWWN);
        TPDBaseObject set = TPDDataStore.getInstance().get(setUID);
        if (!(set instanceof TPDObjectSet) || !systemWWN.equals(set.getArrayUID()))
        {
            throw notFound(setUID);
        }
        return new ObjectSetV1((TPDObjectSet) set);
    }

    /**
     * Adds the named objects to the set of this type and name, and answers 202 with the finished
     * task; 404 for a set or member that is not on the system. The callers give no new name,
     * comment, members to remove or domain, and the stand-in applies none.
     */
    public static Response updateObjectSet(URI baseUri, String sessionToken, String systemWWN, String setName,
            ObjectSetType type, String newName, String comment, List<String> namesToAdd, List<String> namesToRemove,
            String domain) throws BaseException
    {
        TPDObjectSet set = find(baseUri, sessionToken, systemWWN, setName, type.name());
        if (set == null)
        {
            throw notFound(setName);
        }
        Class<? extends TPDBaseObject> memberType = type == ObjectSetType.VOLUME ? TPDVolume.class : TPDHost.class;
        for (String name : namesToAdd)
        {
            if (TPDDataStore.getInstance().getS(memberType, systemWWN, "getName", name) == null)
            {
                throw notFound(name);
            }
        }
        for (String name : namesToAdd)
        {
            if (!set.getMemberNames().contains(name))
            {
                set.getMemberNames().add(name);
            }
        }
        ApplicationTaskResponse task = new ApplicationTaskResponse(baseUri, "Update set " + setName);
        return Response.status(Response.Status.ACCEPTED).location(task.getTaskURI())
                .entity(task.getApplicationTask()).build();
    }

    private static TPDObjectSet find(URI requestUri, String sessionToken, String systemWWN, String name, String type)
            throws BaseException
    {
        SystemUtil.getAccessibleSystem(requestUri, sessionToken, systemWWN);
        for (TPDObjectSet set : TPDDataStore.getInstance().list(TPDObjectSet.class, systemWWN))
        {
            if (set.getName().equals(name) && set.getType().equals(type))
            {
                return set;
            }
        }
        return null;
    }

    private static BaseException notFound(String name)
    {
        return new BaseException(name + " not found", 404).setExtendedErrorMessage("Provisioning.objectNotFound",
                name);
    }
}
