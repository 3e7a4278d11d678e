// Stand-in for the platform's task service: answers the task that an action returned, by its UID.
package com.hp.tpd.automation.intercomm;

import com.hp.tpd.share.BaseException;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/tasks")
public class TaskRestService
{
    @GET
    @Path("/{uid}")
    @Produces(MediaType.APPLICATION_JSON)
    public ApplicationTaskResponse.ApplicationTask getTask(@PathParam("uid") String uid) throws BaseException
    {
        ApplicationTaskResponse.ApplicationTask task = ApplicationTaskResponse.getTask(uid);
        if (task == null)
        {
            throw new BaseException("Task " + uid + " not found", 404);
        }
        return task;
    }
}
