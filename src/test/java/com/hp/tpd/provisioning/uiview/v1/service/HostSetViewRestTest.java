/*
 * Tests the host set view service over REST: listing sets across all systems, on one system and in
 * one domain, the active paths and map index of one set, the create, update, delete and unexport
 * dialog data, and the error statuses. The data is not built by the tests. EAST holds one set,
 * east-hostset-0, named esx-cluster, in domain Finance, with hosts esx-01 and esx-02, and WEST
 * holds none. Links in the responses carry an absolute prefix, so they are checked by suffix.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import static com.hp.tpd.provisioning.RestTestSupport.call;
import static com.hp.tpd.provisioning.RestTestSupport.get;
import static com.hp.tpd.provisioning.RestTestSupport.link;
import static com.hp.tpd.provisioning.RestTestSupport.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

public class HostSetViewRestTest
{
    /**
     * System WWNs used in paths; only EAST holds a host set.
     */
    private static final String EAST = "2FF70002AC01A2B3";
    private static final String WEST = "2FF70002AC01C4D5";
    private static final String SET = "/hostsetviewservice/systems/" + EAST + "/sets/east-hostset-0";

    @Test
    public void listsHostSetsOnAllSystemsOneSystemAndPerDomain() throws Exception
    {
        JsonNode sets = get("/hostsetviewservice/sets?query=name%20EQ%20'esx-cluster'");
        JsonNode set = sets.get("members").get(0);
        assertEquals("[\"esx-01\",\"esx-02\"]", set.get("memberNames").toString());
        // The second member, esx-02, is the one reported DEGRADED.
        assertEquals("DEGRADED", set.get("members").get(1).get("state").getTextValue());
        assertTrue(link(set, "self").endsWith(SET));
        assertTrue(link(set, "hostsbyset").endsWith("/systems/" + EAST + "/hostsets/east-hostset-0/hosts"));
        assertTrue(link(sets, "dialogdatacreatehostset").endsWith("/hostsetviewservice/dialogdata/create"));

        assertEquals(Arrays.asList("esx-cluster"), names(get("/hostsetviewservice/systems/" + EAST + "/sets")));
        // WEST has no sets, so its count is 0 rather than a 404.
        assertEquals(0, get("/hostsetviewservice/systems/" + WEST + "/sets").get("count").getIntValue());
        assertEquals(1, get("/hostsetviewservice/systems/" + EAST + "/domains/Finance/sets").get("count")
                .getIntValue());
        assertEquals("ESX cluster", get(SET).get("comment").getTextValue());
    }

    @Test
    public void viewsTheActivePathsAndMapIndexOfASet() throws Exception
    {
        // The query narrows the paths to the single one for host esx-02, on port 0:1:2.
        JsonNode paths = get(SET + "/activepaths?query=hostName%20EQ%20'esx-02'").get("members");
        assertEquals(1, paths.size());
        assertEquals("0:1:2", paths.get(0).get("port").getTextValue());
        // Child 2 of the map index is the hosts group, and it counts both members.
        JsonNode hosts = get(SET + "/mapindex").get("children").get(2);
        assertEquals("hosts", hosts.get("category").getTextValue());
        assertEquals(2, hosts.get("total").getIntValue());
    }

    @Test
    public void givesTheCreateUpdateDeleteAndUnexportDialogData() throws Exception
    {
        JsonNode east = get("/hostsetviewservice/dialogdata/create").get("members").get(0);
        JsonNode noDomain = east.get("domains").get(0);
        // The first domain entry stands for hosts without a domain, and its hosts link filters on
        // domain is null; the second entry is Finance.
        assertTrue(link(noDomain, "hosts").endsWith("&query=domain is null"));
        assertTrue(link(east.get("domains").get(1), "aedialogdatahosts").endsWith("/Finance/aedialogdatahosts"));
        // The validation link is cut to its /hostset... path and asked about the existing name
        // esx-cluster; the view answers true.
        assertTrue(get(link(east, "validateobjectsetname").substring(link(east, "validateobjectsetname")
                .indexOf("/hostset")) + "?name=esx-cluster").get("value").getBooleanValue());

        JsonNode update = get("/hostsetviewservice/systems/" + EAST + "/hostsets/east-hostset-0/dialogdata/update");
        assertEquals("Finance", update.get("domain").getTextValue());
        assertEquals(Arrays.asList("esx-01", "esx-02"), names(update));
        // The hosts in the update dialog are filtered to the set's own domain, Finance.
        assertTrue(link(update, "hosts").endsWith("&query=domain eq 'Finance'"));

        JsonNode delete = get("/hostsetviewservice/dialogdata/delete;uids=east-hostset-0");
        assertFalse(delete.get("value").getBooleanValue());
        assertTrue(link(delete, "sets").endsWith("/hostsetviewservice/sets?query=uid IN ('east-hostset-0')"));
        assertEquals(0, get("/hostsetviewservice/systems/" + EAST + "/hostsets/east-hostset-0/dialogdata/unexport")
                .get("exportedVolumeUids").size());
    }

    @Test
    public void refusesMissingSessionsAndUnknownSets() throws Exception
    {
        // The four-argument call passes null, then a blank, in the place the three-argument form
        // fills itself; both give 401.
        assertEquals(401, call("GET", "/hostsetviewservice/sets", null, null).getStatus());
        assertEquals(401, call("GET", "/hostsetviewservice/dialogdata/create", null, " ").getStatus());
        assertEquals(404, call("GET", "/hostsetviewservice/systems/unknown/sets", null).getStatus());
        assertEquals(404, call("GET", "/hostsetviewservice/systems/" + WEST + "/sets/east-hostset-0", null)
                .getStatus());
        // east-host-0 is not a set uid, so its active paths give 404 even on the right system.
        assertEquals(404, call("GET", "/hostsetviewservice/systems/" + EAST + "/sets/east-host-0/activepaths", null)
                .getStatus());
        assertEquals(404, call("GET", "/hostsetviewservice/dialogdata/delete;uids=unknown", null).getStatus());
        // An unknown uid gives 404, while leaving out the uids matrix parameter gives 400.
        assertEquals(400, call("GET", "/hostsetviewservice/dialogdata/delete", null).getStatus());
    }
}
