/*
 * Exercises the host and host view services against fixture systems EAST and WEST. The fixtures
 * include hosts esx-01 and esx-02 (uid east-host-1), both in host set east-hostset-0 in domain
 * Finance. The tests cover listing, details, creating from dialog data, editing paths, deletion
 * and its guards, health and domain counts, renaming within sets, and refused requests. hostNamed
 * looks a host up by name in the view service. create posts a Generic-persona host and returns its
 * uid through hostNamed. One test borrows volume and export helpers from VlunRestTest.
 */
package com.hp.tpd.provisioning.web.v1.service;

import static com.hp.tpd.provisioning.RestTestSupport.accepted;
import static com.hp.tpd.provisioning.RestTestSupport.call;
import static com.hp.tpd.provisioning.RestTestSupport.get;
import static com.hp.tpd.provisioning.RestTestSupport.json;
import static com.hp.tpd.provisioning.RestTestSupport.link;
import static com.hp.tpd.provisioning.RestTestSupport.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.codehaus.jackson.JsonNode;
import org.jboss.resteasy.mock.MockHttpResponse;
import org.junit.Test;

public class HostRestTest
{
    private static final String EAST = "2FF70002AC01A2B3";
    private static final String WEST = "2FF70002AC01C4D5";
    private static final String HOSTS = "/hostservice/systems/" + EAST + "/hosts";
    private static final String VIEW = "/hostviewservice/systems/" + EAST;

    /**
     * Returns the first match. Jackson's get on an index past the end returns null, which the
     * refusal test relies on to show nothing was created.
     */
    private static JsonNode hostNamed(String name) throws Exception
    {
        return get("/hostviewservice/hosts?query=name%20EQ%20'" + name + "'").get("members").get(0);
    }

    /**
     * paths is either empty or a JSON fragment starting with a comma, spliced in before the
     * closing brace.
     */
    private static String create(String name, String paths) throws Exception
    {
        accepted("POST", HOSTS, "{\"name\":\"" + name + "\",\"persona\":\"Generic\"" + paths + "}");
        return hostNamed(name).get("uid").getTextValue();
    }

    @Test
    public void listsHostsBySystemDomainSetPortAndVolume() throws Exception
    {
        // IN filter with a descending name sort, so esx-02 comes first.
        JsonNode esx = get("/hostservice/hosts?query=name%20IN%20('esx-01','esx-02')&sort=name:descending");
        assertEquals(Arrays.asList("esx-02", "esx-01"), names(esx));
        assertEquals("DEGRADED", esx.get("members").get(0).get("state").getTextValue());
        // The first member, esx-02, links to uid east-host-1.
        assertTrue(link(esx.get("members").get(0), "self").endsWith(HOSTS + "/east-host-1"));
        // None of the esx hosts appears on WEST.
        assertTrue(names(get("/hostservice/systems/" + WEST + "/hosts")).stream().noneMatch(names(esx)::contains));
        assertTrue(names(get(VIEW + "/domains/Finance/hosts")).containsAll(names(esx)));
        assertEquals(Arrays.asList("esx-01", "esx-02"), names(get(VIEW + "/hostsets/east-hostset-0/hosts")));
        assertEquals(Arrays.asList("esx-02"), names(get(VIEW + "/ports/east-port-012/hosts")));
        // An unknown volume yields an empty active-host list rather than 404, unlike an unknown
        // port further down.
        assertEquals(0, get(VIEW + "/volumes/any-volume/activehosts").get("count").getIntValue());

        JsonNode view = hostNamed("esx-01");
        // delimitedSetNames carries the name of the single set that holds esx-01.
        assertEquals("esx-cluster", view.get("delimitedSetNames").getTextValue());
        assertTrue(link(view, "parent").endsWith("/hostsetviewservice/systems/" + EAST + "/sets/east-hostset-0"));

        MockHttpResponse moved = call("GET", "/hostservice/hosts/east-host-1", null);
        assertEquals(301, moved.getStatus());
        assertTrue(moved.getOutputHeaders().getFirst("Location").toString().endsWith(HOSTS + "/east-host-1"));
    }

    @Test
    public void listsAsActiveHostsOnlyThoseWithAPathSeenOnAPort() throws Exception
    {
        // Only the first host has a path WWN. Both are exported to the volume, but only the host
        // with a seen path counts as active.
        String seen = VlunRestTest.host("active-seen", "[\"10000000C9A1B302\"]");
        String unseen = VlunRestTest.host("active-unseen", "[]");
        String volume = VlunRestTest.volume("active-volume");
        // The quote-comma-quote separator places both host uids in the one quoted list the export
        // helper sends.
        VlunRestTest.export(volume, seen + "\",\"" + unseen, "");
        assertEquals(Arrays.asList("active-seen"), names(get(VIEW + "/volumes/" + volume + "/activehosts")));
        // Cleans up: unexport by volume query, then delete both hosts, so no other test sees them.
        VlunRestTest.unexport("/vlunservice", "volumeUid%20EQ%20'" + volume + "'");
        accepted("DELETE", "/hostservice/hosts;uids=" + seen + "," + unseen, null);
    }

    @Test
    public void viewsOneHostWithItsPathsPersonasAvailablePathsAndMapIndex() throws Exception
    {
        JsonNode details = get(VIEW + "/hosts/east-host-1/hostdetails").get("object");
        assertEquals("array-east", details.get("systemName").getTextValue());
        assertEquals("[\"0:1:2\"]", details.get("paths").get(0).get("ports").toString());
        // This path of east-host-1 is seen on no port, so its ports list is empty.
        assertEquals("[]", get(HOSTS + "/east-host-1/hostpaths/10000000C9A1B204").get("ports").toString());
        JsonNode active = get(VIEW + "/hosts/east-host-0/activepaths").get("members");
        assertEquals("1:1:1", active.get(1).get("port").getTextValue());

        assertEquals("VMware", get("/hostservice/systems/" + EAST + "/hostpersonas/east-persona-11").get("name")
                .getTextValue());
        assertEquals(3, get("/hostservice/systems/" + WEST + "/hostpersonas").get("count").getIntValue());
        assertTrue(names(get("/hostservice/systems/" + EAST + "/availhostpaths"))
                .contains("iqn.1991-05.com.example:app-01"));
        assertEquals("ISCSI", get("/hostservice/systems/" + EAST + "/availhostpaths/iqn.1991-05.com.example:app-01")
                .get("protocol").getTextValue());

        // childLimit=1 caps the children listed per group, while total still counts all of them:
        // the fourth group has 2 in total but lists 1.
        JsonNode groups = get(VIEW + "/hosts/east-host-0/mapindex?childLimit=1").get("children");
        assertEquals("esx-cluster", groups.get(2).get("children").get(0).get("name").getTextValue());
        assertEquals(2, groups.get(3).get("total").getIntValue());
        assertEquals(1, groups.get(3).get("children").size());
    }

    @Test
    public void createsHostsFromTheCreateDialogData() throws Exception
    {
        JsonNode west = null;
        // Keeps the system named array-west. If it is missing, west stays null and the next line
        // fails the test.
        for (JsonNode system : get("/hostviewservice/dialogdata/create").get("members"))
        {
            west = "array-west".equals(system.get("name").getTextValue()) ? system : west;
        }
        JsonNode config = west.get("hostConfigs").get(0);
        assertEquals("web-01", config.get("name").getTextValue());
        assertTrue(link(config.get("paths").get(0), "hostpathedit").endsWith("/edit/path/10000000C9B2C401"));
        // The connections link is absolute; cutting it at the first "/host" leaves a path that get
        // can call.
        JsonNode connections = get(link(west, "connections").substring(link(west, "connections").indexOf("/host")));
        assertEquals("10000000C9B2C402", connections.get("fcConnections").get(1).get("name").getTextValue());
        String check = "/hostviewservice/systems/" + WEST + "/checkexistingname?name=created-1";
        // The name is free before creation and taken afterwards.
        assertFalse(get(check).get("value").getBooleanValue());

        // The FC path is sent lowercase and stored uppercase; once used, it leaves WEST's
        // available paths.
        accepted("POST", "/hostservice/systems/" + WEST + "/hosts", "{\"name\":\"created-1\",\"persona\":\"VMware\","
                + "\"fcPaths\":[\"10000000c9b2c401\"],\"descriptors\":{\"operatingSystem\":\"ESXi\"}}");
        // The unscoped collection takes the system WWN in the body instead of the path.
        accepted("POST", "/hostservice/hosts", "{\"systemWWN\":\"" + EAST + "\",\"name\":\"created-2\","
                + "\"persona\":\"Generic\",\"domain\":\"Engineering\"}");

        JsonNode created = hostNamed("created-1");
        assertEquals("[\"10000000C9B2C401\"]", created.get("fcPaths").toString());
        assertEquals("NORMAL", created.get("state").getTextValue());
        assertTrue(get(check).get("value").getBooleanValue());
        assertEquals("Engineering", hostNamed("created-2").get("domain").getTextValue());
        assertFalse(names(get("/hostservice/systems/" + WEST + "/availhostpaths")).contains("10000000C9B2C401"));
    }

    @Test
    public void editsAHostAndItsPathsFromTheUpdateDialogData() throws Exception
    {
        String uid = create("toEdit", ",\"fcPaths\":[\"10000000C9A1BA01\"]");
        JsonNode dialog = get(VIEW + "/hosts/" + uid + "/dialogdata/update");
        JsonNode assigned = dialog.get("fcConnectionsAssigned").get(0);
        assertTrue(assigned.get("editable").getBooleanValue());
        assertTrue(link(assigned, "hostaddportdialog").endsWith("/addport/10000000C9A1BA01"));
        // The add-port dialog for the host's FC path returns four entries.
        assertEquals(4, get(VIEW + "/dialogdata/edit/addport/10000000C9A1BA01").get("count").getIntValue());
        JsonNode path = get(VIEW + "/dialogdata/edit/path/iqn.1991-05.com.example:app-01");
        assertEquals(2, path.get("ports").size());

        // The edit renames the host, changes its persona and swaps its only FC path for an iSCSI
        // one. The path dialog afterwards reports the host's new name.
        accepted("PUT", HOSTS + "/" + uid, "{\"name\":\"edited\",\"persona\":\"WindowsServer\",\"fcPaths\":[],"
                + "\"iscsiPaths\":[\"iqn.1991-05.com.example:app-01\"]}");
        JsonNode edited = get(VIEW + "/hosts/" + uid).get("object");
        assertEquals("edited", edited.get("name").getTextValue());
        assertEquals("WindowsServer", edited.get("persona").getTextValue());
        assertEquals("[]", edited.get("fcPaths").toString());
        assertEquals(1, edited.get("activeHostPathsCount").getIntValue());
        assertEquals("edited", get(VIEW + "/dialogdata/edit/path/iqn.1991-05.com.example:app-01").get("hostName")
                .getTextValue());
        // Releases the iSCSI path again; another test expects it among EAST's available paths.
        accepted("PUT", HOSTS + "/" + uid, "{\"iscsiPaths\":[]}");
    }

    @Test
    public void deletesOneOrSeveralHostsAfterTheirDialogData() throws Exception
    {
        String first = create("gone-1", "");
        String second = create("gone-2", "");
        String third = create("gone-3", "");
        // For hosts in no set, the delete dialog value is false. For east-host-0, which sits in a
        // set, it is true and the delete is refused.
        JsonNode dialog = get("/hostviewservice/dialogdata/delete;uids=" + first + "," + second);
        assertFalse(dialog.get("value").getBooleanValue());
        // The hosts link carries a uid IN query over the requested uids.
        assertTrue(link(dialog, "hosts").endsWith("uid IN ('" + first + "','" + second + "')"));
        assertEquals(0, get(VIEW + "/hosts/" + third + "/dialogdata/unexport").get("exportedVolumeUids").size());

        accepted("DELETE", "/hostservice/hosts;uids=" + first + "," + second, null);
        accepted("DELETE", HOSTS + "/" + third, null);
        // LIKE takes the pattern as a regular expression, so 'gone-.*' matches all three hosts.
        assertEquals(0, get("/hostviewservice/hosts?query=name%20LIKE%20'gone-.*'").get("count").getIntValue());
    }

    @Test
    public void countsTheHealthOfASystemsHostsAndTheHostsPerDomain() throws Exception
    {
        // A host with no paths makes at least one FAILED host; the health total must equal the
        // full EAST host count.
        create("pathless", "");
        JsonNode counts = get("/hostservice/systems/" + EAST + "/healthcounts");
        assertEquals(get(HOSTS).get("count").getIntValue(), counts.get("total").getIntValue());
        assertTrue(counts.get("counts").get("FAILED").getIntValue() >= 1);
        // %s is the domain. The reply body is a bare integer that must match the count of a domain
        // query.
        String count = "/hostservice/systems/" + EAST + "/domains/%s/hosts/domaincount";
        assertEquals(get(HOSTS + "?query=domain%20EQ%20'Finance'").get("count").getIntValue(),
                Integer.parseInt(call("GET", String.format(count, "Finance"), null).getContentAsString()));
        // DOMAIN_###_NONE (each # sent as %23) counts hosts with no domain and is compared with a
        // domain IS NULL query.
        assertEquals(get(HOSTS + "?query=domain%20IS%20NULL").get("count").getIntValue(),
                Integer.parseInt(call("GET", String.format(count, "DOMAIN_%23%23%23_NONE"), null)
                        .getContentAsString()));
    }

    @Test
    public void renamesAHostInItsHostSetsAndKeepsMembersUnlessForced() throws Exception
    {
        accepted("PUT", HOSTS + "/east-host-1", "{\"name\":\"esx-02-renamed\"}");
        // The set is read while the host is renamed, and the name is restored before asserting.
        // The asserted member names come from that earlier read.
        JsonNode set = get("/hostsetviewservice/systems/" + EAST + "/sets/east-hostset-0");
        accepted("PUT", HOSTS + "/east-host-1", "{\"name\":\"esx-02\"}");
        assertEquals("[\"esx-01\",\"esx-02-renamed\"]", set.get("memberNames").toString());

        assertTrue(get("/hostviewservice/dialogdata/delete;uids=east-host-0").get("value").getBooleanValue());
        MockHttpResponse inSet = call("DELETE", "/hostservice/hosts;uids=east-host-0", null);
        assertEquals(409, inSet.getStatus());
        assertEquals("Provisioning.objectInUse", json(inSet).get("messageKey").getTextValue());
    }

    @Test
    public void refusesMissingSessionsUnknownObjectsAndBadInput() throws Exception
    {
        // A null and an empty fourth argument to call are both refused with 401.
        assertEquals(401, call("GET", "/hostservice/hosts", null, null).getStatus());
        assertEquals(401, call("GET", "/hostviewservice/dialogdata/create", null, "").getStatus());
        assertEquals(404, call("GET", "/hostservice/systems/unknown/hosts", null).getStatus());
        // An EAST host asked for under WEST is not found.
        assertEquals(404, call("GET", "/hostservice/systems/" + WEST + "/hosts/east-host-0", null).getStatus());
        // That path WWN is not one of east-host-0's paths.
        assertEquals(404, call("GET", HOSTS + "/east-host-0/hostpaths/10000000C9A1B203", null).getStatus());
        // A host uid given where a host set uid is expected is not found.
        assertEquals(404, call("GET", VIEW + "/hostsets/east-host-0/hosts", null).getStatus());
        assertEquals(404, call("GET", VIEW + "/ports/unknown/hosts", null).getStatus());
        // Domain Sales gives 403, not 404.
        assertEquals(403, call("GET", VIEW + "/domains/Sales/hosts", null).getStatus());
        // Bulk delete and the delete dialog both need uids.
        assertEquals(400, call("DELETE", "/hostservice/hosts", null).getStatus());
        assertEquals(400, call("GET", "/hostviewservice/dialogdata/delete", null).getStatus());

        MockHttpResponse noPersona = call("POST", HOSTS, "{\"name\":\"refused\"}");
        assertEquals(400, noPersona.getStatus());
        assertEquals("Provisioning.0020", json(noPersona).get("messageKey").getTextValue());
        String named = "{\"name\":\"refused\",\"persona\":";
        // Unknown persona, an FC WWN that is too short, and a malformed iSCSI name are each
        // rejected with 400.
        assertEquals(400, call("POST", HOSTS, named + "\"OS/2\"}").getStatus());
        assertEquals(400, call("POST", HOSTS, named + "\"Generic\",\"fcPaths\":[\"10000000C9\"]}").getStatus());
        assertEquals(400, call("POST", HOSTS, named + "\"Generic\",\"iscsiPaths\":[\"host-1\"]}").getStatus());
        // A duplicate name conflicts, as does an FC path that another host already owns.
        assertEquals(409, call("POST", HOSTS, "{\"name\":\"esx-01\",\"persona\":\"Generic\"}").getStatus());
        assertEquals(409, call("POST", HOSTS, named + "\"Generic\",\"fcPaths\":[\"10000000C9A1B201\"]}").getStatus());
        // Asking for domain Finance on WEST is forbidden.
        assertEquals(403, call("POST", "/hostservice/systems/" + WEST + "/hosts", named
                + "\"Generic\",\"domain\":\"Finance\"}").getStatus());
        // None of the refused posts left a host named "refused".
        assertNull(get("/hostviewservice/hosts?query=name%20EQ%20'refused'").get("members").get(0));
    }
}
