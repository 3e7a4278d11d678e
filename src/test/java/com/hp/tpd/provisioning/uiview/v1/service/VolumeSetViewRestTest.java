/*
 * Tests the volume set view service and the volume set virtual-copy endpoint through mock REST
 * calls, using helpers from RestTestSupport and VlunRestTest. Each test first puts a fresh volume
 * into finance-vvs with addToSet, so assertions on members have a known name to look for. The
 * second test depends on call order: the delete dialog must read false before the export and true
 * after it. It then removes the export by host name, so the set starts unexported the next time
 * that check runs.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import static com.hp.tpd.provisioning.RestTestSupport.accepted;
import static com.hp.tpd.provisioning.RestTestSupport.call;
import static com.hp.tpd.provisioning.RestTestSupport.get;
import static com.hp.tpd.provisioning.RestTestSupport.json;
import static com.hp.tpd.provisioning.RestTestSupport.link;
import static com.hp.tpd.provisioning.RestTestSupport.names;
import static com.hp.tpd.provisioning.web.v1.service.VlunRestTest.EAST;
import static com.hp.tpd.provisioning.web.v1.service.VlunRestTest.export;
import static com.hp.tpd.provisioning.web.v1.service.VlunRestTest.host;
import static com.hp.tpd.provisioning.web.v1.service.VlunRestTest.unexport;
import static com.hp.tpd.provisioning.web.v1.service.VlunRestTest.volume;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.codehaus.jackson.JsonNode;
import org.jboss.resteasy.mock.MockHttpResponse;
import org.junit.Test;

/** The volume set views and the virtual copy of volume sets, on the seeded set finance-vvs (east-vvset-0). */
public class VolumeSetViewRestTest
{
    /**
     * Root path of the volume set view service; SET extends it to the seeded set's path on the
     * east system.
     */
    private static final String VIEW = "/volumesetviewservice";
    private static final String SET = VIEW + "/systems/" + EAST + "/sets/east-vvset-0";

    /**
     * Adds the named volume to finance-vvs, addressing the set by name, so paths that use the set
     * UID east-vvset-0 then list that volume.
     */
    private static void addToSet(String volume) throws Exception
    {
        accepted("PUT", "/volumeservice/volumes/action/addtoset", "{\"systemWWN\":\"" + EAST
                + "\",\"volumesToAddNames\":[\"" + volume + "\"],\"volumeSetName\":\"finance-vvs\"}");
    }

    @Test
    public void takesAVirtualCopyOfAVolumeSetFromItsDialogData() throws Exception
    {
        volume("vs-copied");
        addToSet("vs-copied");
        // Two UIDs go in one matrix parameter; the unknown one only adds a failure message, and
        // domain data is still built for the known set.
        JsonNode dialog = get(VIEW + "/dialogdata/createvcopy;uids=east-vvset-0,nope");
        assertEquals("[\"Volume set nope not found\"]", dialog.get("failureMessages").toString());
        // Index 1 of the east system's domains is expected to be Finance, the domain the seeded
        // set belongs to.
        JsonNode finance = dialog.get("domains").get(EAST).get(1);
        assertTrue(link(finance, "volumesets").endsWith(EAST + "/domains/Finance/sets"));

        MockHttpResponse created = call("POST", "/volumesetservice/vcopy",
                "{\"volumeSetUIDs\":[\"east-vvset-0\"],\"copyName\":\"vs-snap\"}");
        assertEquals(201, created.getStatus());
        // The Location header is a volume query for the copy name as a prefix: the pattern
        // 'vs-snap.*', with spaces as + and quotes as %27.
        String query = created.getOutputHeaders().getFirst("Location").toString();
        assertTrue(query.endsWith("/volumesetservice/vcopy?query=name+LIKE+%27vs-snap.*%27"));
        // One copy is made per member, so the number of volumes the Location query matches must
        // equal the set's current member count, including vs-copied; only the part from '?' onward
        // is reused against the volume service.
        int members = get(SET).get("memberNames").size();
        assertEquals(members, get("/volumeservice/volumes" + query.substring(query.indexOf('?'))).get("count")
                .getIntValue());
        // The same copy name again clashes with the copies just made, so the service answers 409
        // Conflict.
        assertEquals(409, call("POST", "/volumesetservice/vcopy",
                "{\"volumeSetUIDs\":[\"east-vvset-0\"],\"copyName\":\"vs-snap\"}").getStatus());
    }

    @Test
    public void viewsVolumeSetsTheirDialogDataExportsAndMapIndex() throws Exception
    {
        String volume = volume("vs-member");
        addToSet("vs-member");
        // Filters the set list to the exact name finance-vvs, so member 0 is the seeded set.
        JsonNode sets = get(VIEW + "/sets?query=name%20EQ%20'finance-vvs'");
        JsonNode set = sets.get("members").get(0);
        assertTrue(names(set).contains("vs-member"));
        assertTrue(link(set, "volumesetexports").endsWith(SET + "/exports"));
        assertTrue(link(sets, "dialogdatacreatevlun").endsWith("/vlunviewservice/dialogdata/create"));
        // The set belongs to Finance, so the Finance domain list contains it and the Engineering
        // domain list counts zero.
        assertTrue(names(get(VIEW + "/systems/" + EAST + "/domains/Finance/sets")).contains("finance-vvs"));
        assertEquals(0, get(VIEW + "/systems/" + EAST + "/domains/Engineering/sets").get("count").getIntValue());

        // In the create dialog, the second domain of the first system links to volumes filtered by
        // domain eq 'Finance'.
        assertTrue(link(get(VIEW + "/dialogdata/create").get("systems").get(0).get("domains").get(1), "volumes")
                .contains("query=domain eq 'Finance'"));
        JsonNode edit = get(VIEW + "/systems/" + EAST + "/volumesets/east-vvset-0/dialogdata/edit");
        assertEquals("array-east", edit.get("currentSystemName").getTextValue());
        assertTrue(edit.get("memberInfo").toString().contains("\"name\":\"vs-member\""));
        assertTrue(link(edit, "validateedit").endsWith(SET + "/validateupdate"));
        // validateupdate only checks the request and does not apply it: a rename that also removes
        // vs-member validates as NORMAL, and an unknown member to add is refused with
        // objectNotFound.
        String update = SET + "/validateupdate";
        assertEquals("NORMAL", json(call("PUT", update, "{\"name\":\"vs-renamed\",\"membersToRemove\":"
                + "[\"vs-member\"]}")).get("overallValidationState").getTextValue());
        assertEquals("Provisioning.objectNotFound", json(call("PUT", update, "{\"membersToAdd\":[\"nope\"]}"))
                .get("messageKey").getTextValue());
        assertEquals(200, call("GET", VIEW + "/systems/" + EAST + "/volumesets/east-vvset-0/exports/checkpermission",
                null).getStatus());

        String host = host("vs-host", "[]");
        // The delete dialog's value turns from false to true once the set is exported, so the
        // export must come between these two checks.
        assertFalse(get(VIEW + "/dialogdata/delete;uids=east-vvset-0").get("value").getBooleanValue());
        export("east-vvset-0", host, "");
        assertTrue(get(VIEW + "/dialogdata/delete;uids=east-vvset-0").get("value").getBooleanValue());
        assertEquals("vs-host", get(SET + "/exports").get("members").get(0).get("hostName").getTextValue());
        // exportValues answers with the plain array of host names the set is exported to.
        assertEquals("[\"vs-host\"]", json(call("GET", SET + "/exportValues", null)).toString());
        assertTrue(get("/volumeviewservice/systems/" + EAST + "/volumes/" + volume + "/volumeexports").toString()
                .contains("\"hostName\":\"vs-host\""));
        // Child 3 of the map index holds the hosts; its only name is vs-host.
        JsonNode hosts = get(SET + "/mapindex").get("children").get(3);
        assertEquals("[vs-host]", hosts.findValuesAsText("name").toString());
        // Removes the exports by host name, so the false check on the delete dialog holds again
        // when this test next runs.
        unexport("/vlunviewservice", "hostName%20EQ%20'vs-host'");
        // A set name that does not exist gives 404 from mapindex.
        assertEquals(404, call("GET", VIEW + "/systems/" + EAST + "/sets/nope/mapindex", null).getStatus());
    }
}
