// Stand-in for the platform's request logging filter: logs each request with its status.
package com.hp.tpd.share.resteasy.filters;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;

public class LoggingFilter implements ContainerResponseFilter
{
    private static final Logger LOG = Logger.getLogger(LoggingFilter.class.getName());

    @Override
    public void filter(ContainerRequestContext request, ContainerResponseContext response)
    {
        LOG.log(Level.FINE, "{0} {1} -> {2}", new Object[] { request.getMethod(),
                request.getUriInfo().getRequestUri(), response.getStatus() });
    }
}
