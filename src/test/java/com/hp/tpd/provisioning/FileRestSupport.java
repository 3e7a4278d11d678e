/*
 * Helpers for the file-service REST tests. They send requests through RestTestSupport.call, assert
 * the expected status, and parse the JSON answer. pool, vfs and store chain POSTs so that each
 * object is created inside a fresh parent, then find it by name to return its UID. Names come from
 * one counter shared by the whole JVM, so tests do not collide in whatever order they run. runTime
 * sets a JVM-wide system property, so a test that raises it must set it back.
 */
package com.hp.tpd.provisioning;

import static com.hp.tpd.provisioning.RestTestSupport.call;
import static com.hp.tpd.provisioning.RestTestSupport.json;
import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jackson.JsonNode;
import org.jboss.resteasy.mock.MockHttpResponse;

/**
 * Requests and the pool, server and store that the file-side tests build on, each with a name no other test
 * uses.
 */
public final class FileRestSupport
{
    public static final String EAST = "2FF70002AC01A2B3";
    public static final String WEST = "2FF70002AC01C4D5";
    public static final String VFS_PATH = "/virtualfileserverservice/systems/" + EAST + "/virtualfileservers/";
    public static final String STORE_PATH = "/filestoreservice/systems/" + EAST + "/filestores/";
    private static final String RUN_TIME = "provisioning.fileTaskRunTime";
    /**
     * Atomic and static, so names stay distinct across every test class and thread in the JVM.
     */
    private static final AtomicInteger NEXT = new AtomicInteger();

    private FileRestSupport()
    {
    }

    public static String unique(String prefix)
    {
        // incrementAndGet starts at 1, so the first call with "pool" gives pool1, the next pool2,
        // and so on.
        return prefix + NEXT.incrementAndGet();
    }

    /** Gives the array's scans and reclaims this run time in seconds (the tests' 0 ends them when they start). */
    public static void runTime(int seconds)
    {
        System.setProperty(RUN_TIME, String.valueOf(seconds));
    }

    public static JsonNode get(String path) throws Exception
    {
        MockHttpResponse response = call("GET", path, null);
        // The response body is passed as the assertion message, so a wrong status shows the
        // server's answer in the failure.
        assertEquals(response.getContentAsString(), 200, response.getStatus());
        return json(response);
    }

    /** Asserts a finished task and returns its messages. */
    public static JsonNode accepted(String method, String path, String body) throws Exception
    {
        MockHttpResponse response = call(method, path, body);
        assertEquals(response.getContentAsString(), 202, response.getStatus());
        assertEquals("FINISHED", json(response).get("state").getTextValue());
        // Unlike RestTestSupport.accepted, which returns the whole task, this returns only the
        // task's messages node.
        return json(response).get("messages");
    }

    /** Asserts the refusal's status and returns its message key. */
    public static String refused(int status, String method, String path, String body) throws Exception
    {
        MockHttpResponse response = call(method, path, body);
        assertEquals(response.getContentAsString(), status, response.getStatus());
        return json(response).get("messageKey").getTextValue();
    }

    /** The one member of a list whose field has this value. */
    public static JsonNode member(JsonNode list, String field, String value)
    {
        JsonNode found = null;
        for (JsonNode member : list.get("members"))
        {
            if (value.equals(member.get(field).getTextValue()))
            {
                // A second match fails the test rather than silently picking one. When nothing
                // matches, the result is null.
                assertEquals(null, found);
                found = member;
            }
        }
        return found;
    }

    /** The UID of the member of a list with this name. */
    public static String uid(String listPath, String name) throws Exception
    {
        // Filters on the server with the query name EQ 'name', spaces written as %20. member then
        // keeps only the exact name match and asserts there is at most one.
        return member(get(listPath + "?query=name%20EQ%20'" + name + "'"), "name", name).get("uid").getTextValue();
    }

    /** A new pool on the east array's FC_r6 CPG. */
    public static String pool() throws Exception
    {
        String name = unique("pool");
        String path = "/filestoragepoolservice/systems/" + EAST + "/filestoragepools";
        // Only the name differs between pools; every pool uses the same CPG UID and a size of 1024
        // MiB.
        accepted("POST", path, "{\"name\":\"" + name + "\",\"cpgUID\":\"east-cpg-0\",\"sizeMiB\":1024}");
        return uid(path, name);
    }

    /** A new virtual file server with these extra members, in a new pool. */
    public static String vfs(String members) throws Exception
    {
        String name = unique("vfs");
        // members is spliced in right after the pool UID, so it must be empty or begin with a
        // comma, for example ,"retentionPolicy":{...}.
        accepted("POST", VFS_PATH, "{\"name\":\"" + name + "\",\"fileStoragePoolUID\":\"" + pool() + "\"" + members
                + "}");
        return uid(VFS_PATH, name);
    }

    /** A new file store with these extra members in the server. */
    public static String store(String vfs, String members) throws Exception
    {
        String name = unique("fs");
        // Swaps the service segment of the server path to reach that server's store collection,
        // giving /filestoreservice/systems/<EAST>/virtualfileservers/<vfs>/filestores.
        accepted("POST", VFS_PATH.replace("virtualfileserverservice", "filestoreservice") + vfs + "/filestores",
                "{\"name\":\"" + name + "\"" + members + "}");
        return uid(VFS_PATH.replace("virtualfileserverservice", "filestoreservice") + vfs + "/filestores", name);
    }
}
