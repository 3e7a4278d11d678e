/*
 * Runs the application's REST resources in-process with RESTEasy's mock dispatcher instead of a
 * servlet container. The dispatcher is built on the first call and then shared by every test in
 * the JVM. call resolves a path against a fixed base URI, adds an optional JSON body, extra
 * headers and the session token, and dispatches the request. The remaining helpers parse the
 * answer and pick out names and links.
 */
package com.hp.tpd.provisioning;

import static org.junit.Assert.assertEquals;

import com.google.common.reflect.ClassPath;
import com.hp.tpd.provisioning.web.ProvisioningRestApp;

import static org.junit.Assert.assertEquals;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.Path;
import javax.ws.rs.ext.Provider;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.jboss.resteasy.core.Dispatcher;
import org.jboss.resteasy.mock.MockDispatcherFactory;
import org.jboss.resteasy.mock.MockHttpRequest;
import org.jboss.resteasy.mock.MockHttpResponse;

/**
 * Dispatches requests in-process to every @Path resource and @Provider that the servlet
 * initializer registers, after the application itself has started.
 */
public final class RestTestSupport
{
    /**
     * The credential that the three-argument call sends by default.
     */
    public static final String TOKEN = "test-session";
    /**
     * The trailing slash makes resolve keep the provisioning/REST prefix rather than replacing its
     * last segment.
     */
    private static final URI BASE = URI.create("http://localhost:8080/provisioning/REST/");
    private static Dispatcher dispatcher;

    private RestTestSupport()
    {
    }

    /**
     * synchronized, so concurrent first calls still build only one dispatcher.
     */
    private static synchronized Dispatcher dispatcher() throws Exception
    {
        if (dispatcher == null)
        {
            // The array's scans and reclaims end when they start, unless a test gives them a run time.
            FileRestSupport.runTime(0);
            // Constructed only for its startup side effects and not kept; it runs after the
            // run-time default is set and before the dispatcher is created.
            new ProvisioningRestApp();
            dispatcher = MockDispatcherFactory.createDispatcher();
            // Guava's ClassPath scan lists only top-level classes under the project's root
            // package, so nested classes are never registered.
            for (ClassPath.ClassInfo info : ClassPath.from(RestTestSupport.class.getClassLoader())
                    .getTopLevelClassesRecursive("com.hp.tpd"))
            {
                Class<?> type = info.load();
                if (type.isAnnotationPresent(Path.class))
                {
                    // Per-request registration creates a new resource instance for every request,
                    // so no resource keeps state between calls.
                    dispatcher.getRegistry().addPerRequestResource(type);
                }
                else if (type.isAnnotationPresent(Provider.class))
                {
                    // Reached only when @Path is absent, so a class carrying both annotations is
                    // registered just as a resource.
                    dispatcher.getProviderFactory().registerProvider(type);
                }
            }
        }
        return dispatcher;
    }

    /** Sends a request with the test session's token and an optional JSON body. */
    public static MockHttpResponse call(String method, String path, String json) throws Exception
    {
        return call(method, path, json, TOKEN);
    }

    /**
     * Sends a request with this token (none when null) and headers given as name, value pairs; a body is JSON
     * unless a Content-Type header says otherwise.
     */
    public static MockHttpResponse call(String method, String path, String json, String token, String... headers)
            throws Exception
    {
        MockHttpRequest request = MockHttpRequest.create(method, BASE.resolve(path.substring(1)), BASE)
                .accept("application/json");
        if (json != null)
        {
            // A Content-Type pair in headers replaces this value, because putSingle in the loop
            // below overwrites it.
            request.contentType("application/json").content(json.getBytes("UTF-8"));
        }
        // Headers arrive as name, value pairs; an odd count makes headers[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < headers.length; i += 2)
        {
            request.getHttpHeaders().getRequestHeaders().putSingle(headers[i], headers[i + 1]);
        }
        if (token != null)
        {
            request.header("Authorization", token);
        }
        MockHttpResponse response = new MockHttpResponse();
        // dispatcher() builds the shared dispatcher on the first request of the JVM.
        dispatcher().invoke(request, response);
        return response;
    }

    public static JsonNode json(MockHttpResponse response) throws Exception
    {
        // Parses the whole body into a tree, so callers can read any member by name; the body must
        // be JSON.
        return new ObjectMapper().readTree(response.getContentAsString());
    }

    /** The JSON of a GET that must answer 200. */
    public static JsonNode get(String path) throws Exception
    {
        MockHttpResponse response = call("GET", path, null);
        assertEquals(response.getContentAsString(), 200, response.getStatus());
        return json(response);
    }

    /** The task of an action that must answer 202 with a finished task. */
    public static JsonNode accepted(String method, String path, String body) throws Exception
    {
        MockHttpResponse response = call(method, path, body);
        assertEquals(response.getContentAsString(), 202, response.getStatus());
        JsonNode task = json(response);
        assertEquals("FINISHED", task.get("state").getTextValue());
        return task;
    }

    public static List<String> names(JsonNode collection)
    {
        List<String> names = new ArrayList<>();
        // getTextValue returns null for a member whose name is not a text node, so such a member
        // adds null to the list.
        for (JsonNode member : collection.get("members"))
        {
            names.add(member.get("name").getTextValue());
        }
        return names;
    }

    /** The href of the target's link with this relation, or null. */
    public static String link(JsonNode target, String rel)
    {
        return link(target, rel, null);
    }

    /** The href of the target's link with this relation and, unless null, this method, or null. */
    public static String link(JsonNode target, String rel, String method)
    {
        // Returns the first link in order that matches, so when several links share a relation,
        // the method argument picks among them.
        for (JsonNode link : target.get("links"))
        {
            // path rather than get: a link without a method yields a missing node whose text is
            // null, so it matches only when no method was asked for.
            if (rel.equals(link.get("rel").getTextValue())
                    && (method == null || method.equals(link.path("method").getTextValue())))
            {
                return link.get("href").getTextValue();
            }
        }
        return null;
    }
}
