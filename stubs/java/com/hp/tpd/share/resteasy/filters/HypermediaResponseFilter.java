// Stand-in for the platform's hypermedia response filter: a model answered by a resource method
// that names no media type is sent as JSON, and the request's client data ends once the response
// is built.
package com.hp.tpd.share.resteasy.filters;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;

public class HypermediaResponseFilter implements ContainerResponseFilter
{
    @Override
    public void filter(ContainerRequestContext request, ContainerResponseContext response)
    {
        Object entity = response.getEntity();
        MediaType type = response.getMediaType();
        if (entity != null && !(entity instanceof String)
                && (type == null || type.isWildcardType() || MediaType.APPLICATION_OCTET_STREAM_TYPE.isCompatible(type)))
        {
            response.getHeaders().putSingle(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_TYPE);
        }
        ClientSessionDataStore.INSTANCE.clear();
    }
}
