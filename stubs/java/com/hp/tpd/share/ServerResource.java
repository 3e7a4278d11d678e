// Stand-in for the platform's resource base: finds logic modules with ServiceLoader, builds the
// responses, and builds URIs from the resources' @Path templates.
package com.hp.tpd.share;

import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.share.chrp.collections.GroupableChrpFilter;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.metaservice.MetaRestService;
import com.hp.tpd.share.web.annotations.RegisterService;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

import javax.ws.rs.Path;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

public class ServerResource
{
    private static final Map<Class<?>, Object> LOGIC_MODULES = new ConcurrentHashMap<>();

    /** The logic module that implements logicInterface, for an API version this service serves. */
    public static <T> T getLogicModule(String apiVersion, Class<T> logicInterface) throws BaseException
    {
        if (apiVersion != null && !apiVersion.isEmpty() && !MetaRestService.API_VERSIONS.contains(apiVersion))
        {
            throw new BaseException("Unsupported API version " + apiVersion, 400);
        }
        Object module = LOGIC_MODULES.computeIfAbsent(logicInterface, type -> {
            Iterator<?> found = ServiceLoader.load(type, ServerResource.class.getClassLoader()).iterator();
            return found.hasNext() ? found.next() : null;
        });
        if (module == null)
        {
            throw new BaseException("No logic module for " + logicInterface.getSimpleName(), 500);
        }
        return logicInterface.cast(module);
    }

    protected Class<?> getLinkClass()
    {
        return getClass();
    }

    protected String getLinkClassName()
    {
        RegisterService service = getLinkClass().getAnnotation(RegisterService.class);
        return service == null ? null : service.value()[0];
    }

    protected Response okResponse(Object entity)
    {
        return Response.ok(entity).build();
    }

    protected Response okResponse()
    {
        return Response.ok().build();
    }

    protected Response buildResponse(FilterableCollection<?> collection, UriInfo uriInfo)
    {
        return Response.ok(collection.getEntity()).build();
    }

    protected Response buildResponse(List<?> items, Class<?> elementClass, UriInfo uriInfo) throws BaseException
    {
        return buildResponse(new FilterableCollection<>(items, elementClass).filter(new GroupableChrpFilter(uriInfo)),
                uriInfo);
    }

    protected Response acceptedResponse(Object task, URI taskURI)
    {
        return Response.status(Response.Status.ACCEPTED).location(taskURI).entity(task).build();
    }

    protected Response createdResponse(Object entity, String absolutePath, String queryFragment)
    {
        return Response.status(Response.Status.CREATED).location(URI.create(absolutePath + encodeQuery(queryFragment)))
                .entity(entity).build();
    }

    protected Response statusResponse(Response.Status status, String message)
    {
        return Response.status(status).entity(message).build();
    }

    protected Response statusResponse(Response.Status status)
    {
        return Response.status(status).build();
    }

    protected Response noContentResponse()
    {
        return Response.noContent().build();
    }

    protected Response movedResponse(String uri)
    {
        return Response.status(Response.Status.MOVED_PERMANENTLY).location(URI.create(uri)).build();
    }

    /** The absolute URI of toMethod of resourceClass, its path placeholders filled in order. */
    protected String getRedirectString(UriInfo uriInfo, Class<?> resourceClass, String fromMethod, String toMethod,
            Object... targetValues)
    {
        String[] values = new String[targetValues.length];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = String.valueOf(targetValues[i]);
        }
        URI base = uriInfo.getBaseUri();
        String path = base.getRawPath() + (classPath(resourceClass) + methodPath(resourceClass, toMethod)).substring(1);
        return base.getScheme() + "://" + base.getRawAuthority() + HypermediaUtil.fill(path, values);
    }

    protected String getRedirectString(UriInfo uriInfo, Class<?> resourceClass, String fromMethod, String toMethod,
            String[] fromValues, String... targetValues)
    {
        return getRedirectString(uriInfo, resourceClass, fromMethod, toMethod, (Object[]) targetValues);
    }

    protected String populateTemplate(String uriTemplate, String... values)
    {
        return HypermediaUtil.fill(uriTemplate, values);
    }

    protected String encode(String value)
    {
        try
        {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private String encodeQuery(String queryFragment)
    {
        return queryFragment == null ? "" : queryFragment.replace(" ", "+").replace("'", "%27");
    }

    private static String classPath(Class<?> resourceClass)
    {
        for (Class<?> type = resourceClass; type != null; type = type.getSuperclass())
        {
            Path path = type.getAnnotation(Path.class);
            if (path != null)
            {
                return slashed(path.value());
            }
        }
        return "/";
    }

    private static String methodPath(Class<?> resourceClass, String methodName)
    {
        for (Class<?> type = resourceClass; type != null; type = type.getSuperclass())
        {
            for (Method method : type.getDeclaredMethods())
            {
                if (method.getName().equals(methodName) && method.isAnnotationPresent(Path.class))
                {
                    return slashed(method.getAnnotation(Path.class).value());
                }
            }
        }
        throw new IllegalArgumentException(resourceClass.getSimpleName() + " has no resource method " + methodName);
    }

    private static String slashed(String path)
    {
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return trimmed.startsWith("/") ? trimmed : "/" + trimmed;
    }
}
