// Stand-in for the platform's hypermedia response filter: ends the request's client data once the
// response, with its links, is built.
package com.hp.tpd.share.resteasy.filters;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;

public class HypermediaResponseFilter implements ContainerResponseFilter
{
    @Override
    public void filter(ContainerRequestContext request, ContainerResponseContext response)
    {
        ClientSessionDataStore.INSTANCE.clear();
    }
}
