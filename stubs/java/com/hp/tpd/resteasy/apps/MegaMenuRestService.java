// Stand-in for the platform resource that answers each mega-menu key with its check's result for
// the caller's session.
package com.hp.tpd.resteasy.apps;

import java.net.URI;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriInfo;

@Path("/megamenus")
public class MegaMenuRestService
{
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, Boolean> getMegaMenus(@HeaderParam("Authorization") String sessionToken,
            @Context UriInfo uriInfo)
    {
        Map<String, Boolean> menus = new TreeMap<>();
        for (Map.Entry<String, BiFunction<URI, String, Boolean>> menu : SsmcApplicationInitializer.getMegaMenus()
                .entrySet())
        {
            menus.put(menu.getKey(), menu.getValue().apply(uriInfo.getRequestUri(), sessionToken));
        }
        return menus;
    }
}
