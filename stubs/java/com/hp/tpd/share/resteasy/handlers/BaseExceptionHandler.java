// Stand-in for the platform's BaseException mapper: a JSON error body with the exception's HTTP
// status, message and extended error message key.
package com.hp.tpd.share.resteasy.handlers;

import com.hp.tpd.share.BaseException;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

public class BaseExceptionHandler implements ExceptionMapper<BaseException>
{
    private final String componentName;

    public BaseExceptionHandler(String componentName)
    {
        this.componentName = componentName;
    }

    @Override
    public Response toResponse(BaseException e)
    {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", e.getHttpStatusCode());
        body.put("component", componentName);
        body.put("desc", e.getMessage());
        if (e.getMessageKey() != null)
        {
            body.put("messageKey", e.getMessageKey());
            body.put("messageArgs", Arrays.asList(e.getMessageArgs()));
        }
        return Response.status(e.getHttpStatusCode()).type(MediaType.APPLICATION_JSON).entity(body).build();
    }
}
