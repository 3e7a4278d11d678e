// Stand-in for the object-set views' resource base: the collections of a set type's sets for all
// systems, one system and one domain, one set, the check of a new set's name, and the self links.
// A subclass gives the logic module (which lists the sets), the wrapper of each set, and the
// plugin and service that its links name. S is the set view type of the subclass, M the view type
// of the sets' members.
package com.hp.tpd.objectset.uiview.v1.base;

import com.hp.tpd.foundation.intercomm.ListCommunicator;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.objectset.uiview.v1.model.ObjectSetViewV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.wrappers.base.BaseValueGetWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

public abstract class ObjectSetViewRestV1<S, M> extends ServerResource
{
    private final String capacityPreference;
    private final CapacityUnit defaultUnit;
    private final Class<?> viewClass;

    public ObjectSetViewRestV1(String capacityPreference, CapacityUnit defaultUnit, Class<?> viewClass)
            throws LogicModuleNotFoundException
    {
        this.capacityPreference = capacityPreference;
        this.defaultUnit = defaultUnit;
        this.viewClass = viewClass;
    }

    protected abstract ObjectSetViewLogic<M> getLogicModule(String apiVersion) throws BaseException;

    protected abstract ObjectSetViewV1<M> newWrapper(ObjectSetViewV1<M> objectSet);

    protected abstract String getLinkPluginName();

    protected abstract String getLinkServiceName();

    @GET
    @Path("/sets")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("allviewsetsforsystems")
    public Response getAll(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @QueryParam("listUID") String listUID,
            @Context UriInfo uriInfo) throws BaseException
    {
        return buildResponse(getAllCollection(apiVersion, sessionToken, uriInfo, listUID), uriInfo);
    }

    @GET
    @Path("/systems/{SystemWWN}/sets")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("sets")
    public Response getSystemAll(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo) throws BaseException
    {
        return buildResponse(getSystemAllCollection(apiVersion, sessionToken, systemWWN, null, uriInfo), uriInfo);
    }

    @GET
    @Path("/systems/{SystemWWN}/sets/{SetUID}")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("set")
    public Response getSystemSingle(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("SetUID") String setUID, @Context UriInfo uriInfo) throws BaseException
    {
        for (ObjectSetViewV1<M> set : sets(apiVersion, sessionToken, systemWWN, null, uriInfo))
        {
            if (set.getUID().equals(setUID))
            {
                addLinks(set, uriInfo);
                return okResponse(set);
            }
        }
        throw new BaseException("Set " + setUID + " not found", 404).setExtendedErrorMessage(
                "Provisioning.objectNotFound", setUID);
    }

    /** Whether a set of this type with the name is on the system. */
    @GET
    @Path("/systems/{SystemWWN}/validateobjectsetname")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("validateobjectsetname")
    public Response validateObjectSetName(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @QueryParam("name") @DefaultValue("") String name, @Context UriInfo uriInfo) throws BaseException
    {
        boolean exists = false;
        for (ObjectSetViewV1<M> set : sets(apiVersion, sessionToken, systemWWN, null, uriInfo))
        {
            exists |= set.getName().equals(name);
        }
        return okResponse(new BaseValueGetWrapper<>(exists));
    }

    protected FilterableViewCollection<ObjectSetViewV1<M>> getAllCollection(String apiVersion, String sessionToken,
            UriInfo uriInfo, String listUID) throws BaseException
    {
        List<ObjectSetViewV1<M>> sets = sets(apiVersion, sessionToken, null, null, uriInfo);
        if (listUID != null)
        {
            sets = ListCommunicator.getList(uriInfo.getRequestUri(), listUID, sets);
        }
        return collection(sets, uriInfo);
    }

    protected FilterableCollection<ObjectSetViewV1<M>> getSystemAllCollection(String apiVersion,
            String sessionToken, String systemWWN, String domain, UriInfo uriInfo) throws BaseException
    {
        return collection(sets(apiVersion, sessionToken, systemWWN, domain, uriInfo), uriInfo);
    }

    protected void addLinks(ObjectSetViewV1<M> wrapper, UriInfo uriInfo) throws BaseException
    {
        HypermediaUtil.addLinkRelation("self", getLinkPluginName(), getLinkServiceName(), "set", "", uriInfo, wrapper,
                wrapper.getSystemWWN(), wrapper.getUID());
    }

    private List<ObjectSetViewV1<M>> sets(String apiVersion, String sessionToken, String systemWWN, String domain,
            UriInfo uriInfo) throws BaseException
    {
        CapacityUnit unit = UserPreferences.getUserCapacityUnit(uriInfo, capacityPreference, defaultUnit);
        List<ObjectSetViewV1<M>> sets = new ArrayList<>();
        for (ObjectSetViewV1<M> set : getLogicModule(apiVersion).getObjectSetViews(uriInfo.getBaseUri(), sessionToken,
                systemWWN, domain, unit))
        {
            sets.add(newWrapper(set));
        }
        return sets;
    }

    private FilterableViewCollection<ObjectSetViewV1<M>> collection(List<ObjectSetViewV1<M>> sets, UriInfo uriInfo)
            throws BaseException
    {
        FilterableViewCollection<ObjectSetViewV1<M>> collection = new FilterableViewCollection<>(sets, viewClass)
                .filter(new ChrpFilter(uriInfo));
        for (ObjectSetViewV1<M> set : collection.getMembers())
        {
            addLinks(set, uriInfo);
        }
        return collection;
    }
}
