// Stand-in for the platform's mapper of unexpected errors: a 500 JSON error body. An error that
// already carries its HTTP answer (WebApplicationException) keeps it.
package com.hp.tpd.share.resteasy.handlers;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

public class BaseRuntimeExceptionHandler implements ExceptionMapper<Exception>
{
    private static final Logger LOG = Logger.getLogger(BaseRuntimeExceptionHandler.class.getName());

    private final String componentName;

    public BaseRuntimeExceptionHandler(String componentName)
    {
        this.componentName = componentName;
    }

    @Override
    public Response toResponse(Exception e)
    {
        if (e instanceof WebApplicationException)
        {
            return ((WebApplicationException) e).getResponse();
        }
        LOG.log(Level.WARNING, componentName + " request failed", e);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", 500);
        body.put("component", componentName);
        body.put("desc", String.valueOf(e));
        return Response.serverError().type(MediaType.APPLICATION_JSON).entity(body).build();
    }
}
