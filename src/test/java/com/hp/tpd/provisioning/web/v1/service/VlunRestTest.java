/*
 * Tests the VLUN service and its view service. Static helpers create hosts and volumes in Finance
 * on the east array, store selection lists, and export volumes to hosts. Each test checks free LUN
 * ids, dialog data, validation, listings and refusals, then removes what it exported with
 * unexport. VLUN templates are deleted by listing them through the view, collecting their UIDs
 * into a stored list and deleting by that list's UID. Error answers are reduced to "code
 * messageKey" strings for compact assertions.
 */
package com.hp.tpd.provisioning.web.v1.service;

import static com.hp.tpd.provisioning.RestTestSupport.accepted;
import static com.hp.tpd.provisioning.RestTestSupport.call;
import static com.hp.tpd.provisioning.RestTestSupport.get;
import static com.hp.tpd.provisioning.RestTestSupport.json;
import static com.hp.tpd.provisioning.RestTestSupport.link;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

/** The VLUN service and its view. Each test removes the VLUNs it makes, which other tests would see. */
public class VlunRestTest
{
    public static final String EAST = "2FF70002AC01A2B3";
    private static final String VIEW = "/vlunviewservice";
    /**
     * Prefix for the view's per-system resources on the east array.
     */
    private static final String SYSTEM = VIEW + "/systems/" + EAST;

    /** Creates a host in Finance on the east array with the FC paths (a JSON list) and returns its UID. */
    public static String host(String name, String paths) throws Exception
    {
        // paths is pasted in raw, so it must be a JSON array such as "[]" for a host with no FC
        // paths.
        accepted("POST", "/hostservice/systems/" + EAST + "/hosts", "{\"name\":\"" + name
                + "\",\"persona\":\"Generic\",\"domain\":\"Finance\",\"fcPaths\":" + paths + "}");
        return uid("/hostservice/hosts", name);
    }

    /** Creates a thin volume in Finance on the east array and returns its UID. */
    public static String volume(String name) throws Exception
    {
        accepted("POST", "/volumeservice/systems/" + EAST + "/volumes", "{\"name\":\"" + name
                + "\",\"userCpgName\":\"SSD_r5\",\"sizeMiB\":1024,\"provisioning\":\"TPVV\"}");
        return uid("/volumeservice/volumes", name);
    }

    private static String uid(String collection, String name) throws Exception
    {
        // Takes the first member of a name query, so names must be unique within the collection.
        return get(collection + "?query=name%20EQ%20'" + name + "'").get("members").get(0).get("uid").getTextValue();
    }

    /** Stores a selection list of the UIDs and returns its UID. */
    public static String list(String... uids) throws Exception
    {
        // For ("a","b") this gives "a","b" in quotes, i.e. ["a","b"]. With no UIDs it must be "",
        // since the quotes alone would give [""], a list holding one empty UID.
        String members = uids.length == 0 ? "" : "\"" + String.join("\",\"", uids) + "\"";
        return json(call("POST", "/lists", "[" + members + "]")).get("uid").getTextValue();
    }

    /**
     * volumes and hosts each fill one quoted array slot. Several UIDs are passed already joined
     * with "\",\"" as in the first test; more must start with a comma.
     */
    public static void export(String volumes, String hosts, String more) throws Exception
    {
        accepted("POST", "/vlunservice/systems/" + EAST + "/vluns", "{\"volumeUIDs\":[\"" + volumes
                + "\"],\"hostUIDs\":[\"" + hosts + "\"]" + more + "}");
    }

    /** The VLUNs of the view that the query (URL-encoded) keeps. */
    public static JsonNode vluns(String query) throws Exception
    {
        // The query must already be URL-encoded; it is pasted into the URL as is.
        return get(VIEW + "/vluns?query=" + query).get("members");
    }

    /** Removes the VLUN templates that the query keeps, through the view service or the service. */
    public static void unexport(String service, String query) throws Exception
    {
        List<String> uids = new ArrayList<>();
        // Adding active='false' keeps only the VLUN templates, whose UIDs are what the DELETE
        // takes.
        for (JsonNode vlun : vluns(query + "%20AND%20active='false'"))
        {
            uids.add(vlun.get("uid").getTextValue());
        }
        // When nothing matches, an empty list is stored and deleted.
        accepted("DELETE", service + "/vluns?listUid=" + list(uids.toArray(new String[0])), null);
    }

    private static String status(String method, String path, String body) throws Exception
    {
        JsonNode error = json(call(method, path, body));
        // code is printed as its JSON text, so a numeric code gives e.g. "400 Vlun.0032".
        return error.get("code") + " " + error.get("messageKey").getTextValue();
    }

    @Test
    public void exportsVolumesWithFreeLunIdsAndListsTheirVluns() throws Exception
    {
        String host = host("vx-seen", "[\"10000000C9A1B301\"]");
        String a = volume("vx-a");
        String b = volume("vx-b");
        String c = volume("vx-c");
        // A single volume does not prepopulate the export dialog.
        assertFalse(get(VIEW + "/dialogdata/create;uids=" + a).get("prepopulateExportDialog").getBooleanValue());
        String noDomainHosts = link(get(VIEW + "/dialogdata/create").get("members").get(0).get("domains").get(0),
                "aedialogdatahosts");
        get(noDomainHosts.substring(noDomainHosts.indexOf("/hostviewservice")));
        String lunIds = SYSTEM + "/dialogdata/create/lunids?volumesListUid=" + list(a, b) + "&hostsListUid="
                + list(host);
        // Two free LUN ids are proposed for the two volumes on the host.
        assertEquals("[0,1]", get(lunIds).get("object").get("lunIds").toString());
        export(a + "\",\"" + b, host, ",\"lun\":1");
        // The two exports starting at LUN 1 move the proposal up to [3,4], though LUN 0 stays
        // unused.
        assertEquals("[3,4]", get(lunIds).get("object").get("lunIds").toString());
        // Starting at 0, two volumes need LUNs 0 and 1; 1 is now taken by the export above, so the
        // check returns [1].
        assertEquals("[1]", get(SYSTEM + "/validatelunids?numberOfVolumes=2&hostsListUid=" + list(host)
                + "&lunIds=0").get("value").toString());
        // The system-less path takes the system from systemWWN in the body.
        accepted("POST", "/vlunservice/vluns", "{\"systemWWN\":\"" + EAST + "\",\"volumeUIDs\":[\"" + c
                + "\"],\"hostUIDs\":[\"" + host + "\"]}");

        String mine = "volumeName%20LIKE%20'vx-.*'";
        // The LIKE pattern is a regular expression. The count of 9 covers templates and active
        // VLUNs together.
        assertEquals(9, get("/vlunservice/vluns?query=" + mine).get("count").getIntValue());
        List<String> active = new ArrayList<>();
        for (JsonNode vlun : get("/vlunservice/systems/" + EAST + "/activevluns").get("members"))
        {
            if ("vx-c".equals(vlun.get("volumeName").getTextValue()))
            {
                active.add(vlun.get("uid").getTextValue());
            }
        }
        // vx-c alone has two active VLUNs.
        assertEquals(2, active.size());
        String uid = active.get(0);
        JsonNode vlun = get(SYSTEM + "/vluns/" + uid);
        assertEquals("vx-c", vlun.get("volumeName").getTextValue());
        assertEquals("0:1:1", vlun.get("portPos").getTextValue());
        // The host link ends with the host name in parentheses, both in the view and, on the next
        // line, in the service.
        assertTrue(link(vlun, "myhost").endsWith("('vx-seen')"));
        assertTrue(link(get("/vlunservice/systems/" + EAST + "/vluns/" + uid), "myhost").endsWith("('vx-seen')"));
        assertEquals(3, get(VIEW + "/systems/" + EAST + "/vluns?query=" + mine + "%20AND%20lunId%20EQ%201")
                .get("count").getIntValue());
        // Cleanup through the view removes every template whose volume name matches, for all three
        // volumes.
        unexport(VIEW, mine);
    }

    @Test
    public void unexportsVolumesAndVolumeSetsFromTheirDeleteDialogData() throws Exception
    {
        String host = host("vx-unexport", "[]");
        String volume = volume("vx-gone");
        // One export call sends both the volume and the volume set, joined into a single array
        // slot.
        export(volume + "\",\"east-vvset-0", host, "");
        JsonNode dialog = get(VIEW + "/dialogdata/delete/volume;uids=" + volume);
        String href = link(dialog, "vluns");
        // The link holds unencoded spaces and an absolute prefix. It is cut at the view path and
        // its spaces become %20 so get can use it.
        assertEquals(1, get(href.substring(href.indexOf(VIEW)).replace(" ", "%20")).get("count").getIntValue());
        unexport("/vlunservice", "volumeUid%20EQ%20'" + volume + "'");
        // The volume set's delete dialog links to a query on volumeSetUid.
        assertTrue(link(get(VIEW + "/dialogdata/delete/volumeset;uids=east-vvset-0"), "vluns")
                .contains("volumeSetUid IN ('east-vvset-0')"));
        // Removes the remaining template (the volume set's) by host name.
        unexport(VIEW, "hostName%20EQ%20'vx-unexport'");
        assertEquals(0, vluns("hostName%20EQ%20'vx-unexport'").size());
    }

    @Test
    public void listsTheTemplatesOfASystemAHostAndAHostSet() throws Exception
    {
        String volume = volume("vx-template");
        export(volume, "east-hostset-0", "");
        // Host templates take the set matrix parameter; the next lines check false, true, and the
        // host set itself.
        String esx = SYSTEM + "/hosts/east-host-0/templates;set=";
        // With set=false the host's list includes the template exported to its host set, named
        // with a "set:" prefix.
        assertEquals("set:esx-cluster", get(esx + "false").get("members").get(0).get("hostName").getTextValue());
        assertEquals(0, get(esx + "true").get("count").getIntValue());
        assertEquals(1, get(SYSTEM + "/hostsets/east-hostset-0/templates;set=false").get("count").getIntValue());
        JsonNode templates = get("/vlunservice/systems/" + EAST + "/vluntemplates").get("members");
        assertTrue(templates.toString().contains("\"volumeName\":\"vx-template\""));
        unexport(VIEW, "volumeName%20EQ%20'vx-template'");
    }

    @Test
    public void validatesExportsAndUnexportsOfVolumesAndVolumeSets() throws Exception
    {
        String host = host("vx-valid", "[]");
        String volume = volume("vx-valid");
        JsonNode create = get(VIEW + "/dialogdata/create/volume;uids=" + volume + ",nope");
        // "nope" is no volume, so only the real UID is validated.
        assertEquals("[\"" + volume + "\"]", create.get("validatedUids").toString());
        assertTrue(link(create, "volumes").endsWith("uid IN ('" + volume + "')"));
        assertEquals("[\"east-vvset-0\"]", get(VIEW + "/dialogdata/create/volumeset;uids=east-vvset-0")
                .get("validatedUids").toString());
        JsonNode remove = get(VIEW + "/dialogdata/delete/volume;uids=" + volume);
        // The volume is not exported yet, so its delete dialog validates nothing and offers no
        // links.
        assertEquals(0, remove.get("validatedUids").size());
        assertEquals(0, remove.get("links").size());
        export(volume, host, "");
        assertEquals(1, get(VIEW + "/dialogdata/delete/volume;uids=" + volume).get("validatedUids").size());
        // The volume set has no exports now, so its delete dialog validates nothing.
        assertEquals(0, get(VIEW + "/dialogdata/delete/volumeset;uids=east-vvset-0").get("validatedUids").size());
        String validate = SYSTEM + "/validate/volumesets?volumeset=east-vvset-0&exportToListUid=";
        assertEquals(200, call("GET", validate + list(host), null).getStatus());
        // A list naming an unknown host makes the volume set check fail with 404.
        assertEquals(404, call("GET", validate + list("nope"), null).getStatus());
        unexport(VIEW, "volumeUid%20EQ%20'" + volume + "'");
    }

    @Test
    public void refusesBadExportsUnexportsAndRemovalsOfExportedObjects() throws Exception
    {
        String host = host("vx-refused", "[]");
        String volume = volume("vx-refused");
        String vluns = "/vlunservice/systems/" + EAST + "/vluns";
        String body = "{\"volumeUIDs\":[\"" + volume + "\"]";
        // No hostUIDs in the body gives Vlun.0032; an empty export list at the next check gives
        // the same key.
        assertEquals("400 Vlun.0032", status("POST", vluns, body + "}"));
        assertEquals("400 Vlun.0032", status("GET", SYSTEM + "/validate/volumesets?volumeset=east-vvset-0"
                + "&exportToListUid=" + list(), null));
        assertEquals("404 Provisioning.objectNotFound", status("POST", vluns, body + ",\"hostUIDs\":[\"nope\"]}"));
        // An unknown port gives 404 like an unknown host.
        assertEquals("404 Provisioning.objectNotFound", status("POST", vluns, body + ",\"portName\":\"9:9:9\"}"));
        // Combines a high LUN with the same volume given twice; the call is refused as invalid.
        assertEquals("400 Provisioning.0029", status("POST", vluns, body + ",\"hostUIDs\":[\"" + host
                + "\"],\"lun\":16383,\"volumeUIDs\":[\"" + volume + "\",\"" + volume + "\"]}"));
        accepted("POST", "/hostservice/systems/" + EAST + "/hosts",
                "{\"name\":\"vx-nodomain\",\"persona\":\"Generic\"}");
        // A host made with no domain cannot take the Finance volume; this is reported as
        // objectInUse.
        assertEquals("409 Provisioning.objectInUse", status("POST", vluns, body + ",\"hostUIDs\":[\""
                + uid("/hostservice/hosts", "vx-nodomain") + "\"]}"));
        export(volume, host, ",\"lun\":9");
        // The same host at the same LUN 9 again is a conflict.
        assertEquals("409 Provisioning.objectInUse", status("POST", vluns, body + ",\"hostUIDs\":[\"" + host
                + "\"],\"lun\":9}"));
        // While exported, neither the volume nor the host can be deleted.
        assertEquals("409 Provisioning.objectInUse", status("DELETE", "/volumeservice/volumes;id=" + volume, null));
        assertEquals("409 Provisioning.objectInUse", status("DELETE", "/hostservice/hosts;uids=" + host, null));
        // A LUN id that is not a number is refused.
        assertEquals("400 Provisioning.0029", status("GET", SYSTEM + "/validatelunids?numberOfVolumes=1"
                + "&hostsListUid=" + list(host) + "&lunIds=x", null));
        // set only accepts true or false.
        assertEquals("400 Provisioning.0029", status("GET", SYSTEM + "/hosts/" + host + "/templates;set=maybe", null));
        // A delete list holding only an unknown UID gives 404.
        assertEquals("404 Provisioning.objectNotFound", status("DELETE", VIEW + "/vluns?listUid=" + list("nope"),
                null));
        // The LUN id dialog data reports an unknown volume as a message instead of failing; the
        // messages list sits inside a messages object.
        assertEquals("[{\"message\":\"Volume nope not found\"}]", get(SYSTEM + "/dialogdata/create/lunids?volumesListUid="
                + list("nope") + "&portName=0:1:1").get("messages").get("messages").toString());
        JsonNode refused = get(VIEW + "/dialogdata/create/volume;uids=nope");
        assertEquals("[\"Volume nope not found\"]", refused.get("failureMessages").toString());
        assertEquals(0, refused.get("links").size());
        // A volume UID given as a volume set is not found as a set.
        assertEquals("[\"Volume set " + volume + " not found\"]", get(VIEW + "/dialogdata/delete/volumeset;uids="
                + volume).get("failureMessages").toString());
        // A forced host delete also removes the host's VLUNs, which the next line checks; this is
        // also the test's cleanup.
        accepted("DELETE", "/hostservice/systems/" + EAST + "/hosts/" + host + "?force=true", null);
        assertEquals(0, vluns("volumeUid%20EQ%20'" + volume + "'").size());
    }
}
