// Stand-in for the platform's list service: stores a selection list of UIDs (a JSON array) for the
// session and answers it with its UID.
package com.hp.tpd.foundation.web;

import com.hp.tpd.foundation.intercomm.ListCommunicator;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.share.BaseException;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Path("/lists")
public class ListRestService
{
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response createList(@HeaderParam("Authorization") String sessionToken, @Context UriInfo uriInfo,
            List<String> members) throws BaseException
    {
        SessionCommunicator.getSessionContext(uriInfo.getRequestUri(), sessionToken);
        return Response.status(Response.Status.CREATED).entity(ListCommunicator.createList(members)).build();
    }
}
