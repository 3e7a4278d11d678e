/*
 * Tests the volume view service on the east array through mock REST calls: listings by scope,
 * single-volume views, dialog data, permission validators, tune and convert, and edit. Each test
 * makes its own CPGs and volumes with cpg and create, then uses vcopy and pcopy to build the
 * parent and copy relations and busy states that later checks rely on. create reads the new UID
 * back by an exact-name query, so volume names must be unique. Every test uses its own name prefix
 * and filters listings by it, so volumes from other tests do not change the expected lists. The
 * one direct data-store change, a QoS rule, is removed in a finally block.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import static com.hp.tpd.provisioning.RestTestSupport.accepted;
import static com.hp.tpd.provisioning.RestTestSupport.call;
import static com.hp.tpd.provisioning.RestTestSupport.get;
import static com.hp.tpd.provisioning.RestTestSupport.json;
import static com.hp.tpd.provisioning.RestTestSupport.link;
import static com.hp.tpd.provisioning.RestTestSupport.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.provisioning.web.v1.service.VlunRestTest;
import com.tpd.inform.data.provisioning.TPDQoSRule;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.Arrays;

import org.codehaus.jackson.JsonNode;
import org.jboss.resteasy.mock.MockHttpResponse;
import org.junit.Test;

public class VolumeViewRestTest
{
    /**
     * WWN of the east array, used both in system paths and in request bodies.
     */
    private static final String EAST = "2FF70002AC01A2B3";
    private static final String VIEW = "/volumeviewservice";
    private static final String SYSTEM = VIEW + "/systems/" + EAST;
    /**
     * Prefix of the dialog data endpoints; callers append the dialog name and usually ?volumeUID=.
     */
    private static final String DIALOG = VIEW + "/volumes/dialogdata/";

    /** Creates a CPG of the east system, in the domain when one is given. */
    private static void cpg(String name, String domain) throws Exception
    {
        // A null domain leaves the field out, which makes a CPG with no domain; for example
        // cpg("x", "Finance") posts {"name":"x","domain":"Finance"}.
        accepted("POST", "/cpgservice/systems/" + EAST + "/cpgs", "{\"name\":\"" + name + "\""
                + (domain == null ? "" : ",\"domain\":\"" + domain + "\"") + "}");
    }

    /** Creates a volume of the east system through the view service and returns its UID. */
    private static String create(String name, String cpg, String members) throws Exception
    {
        // members is raw JSON placed inside the object after provisioning, so it must be empty or
        // start with a comma; sizeMiB or provisioning given there come after the defaults in the
        // same object.
        accepted("POST", SYSTEM + "/volumes", "{\"name\":\"" + name + "\",\"userCpgName\":\"" + cpg
                + "\",\"sizeMiB\":1024,\"provisioning\":\"TPVV\"" + members + "}");
        // Reads the UID back by exact name and takes the first member.
        return get(VIEW + "/volumes?query=name%20EQ%20'" + name + "'").get("members").get(0).get("uid").getTextValue();
    }

    /**
     * Requests a virtual copy named name of one volume, through the view service.
     */
    private static void vcopy(String uid, String name) throws Exception
    {
        accepted("POST", VIEW + "/vcopy", "{\"volumeUIDs\":[\"" + uid + "\"],\"copyName\":\"" + name + "\"}");
    }

    /**
     * Requests a physical copy from parent onto an existing destination volume; later checks treat
     * the destination as busy (objectInUse).
     */
    private static void pcopy(String parent, String destination) throws Exception
    {
        accepted("POST", VIEW + "/pcopy", "{\"parentVolumeUID\":\"" + parent + "\",\"destinationVolumeUID\":\""
                + destination + "\"}");
    }

    /** The status and message key of a refused request. */
    private static String refusal(String path) throws Exception
    {
        // The refused response must carry a JSON body with messageKey; the result is, for example,
        // "409 Provisioning.objectInUse", so one assertEquals checks both the status and the key.
        MockHttpResponse response = call("GET", path, null);
        return response.getStatus() + " " + json(response).get("messageKey").getTextValue();
    }

    @Test
    public void listsVolumesByScopeSetHostPortExportAndQos() throws Exception
    {
        cpg("vv-list", "Finance");
        String a = create("vl-a", "vv-list", "");
        String b = create("vl-b", "vv-list", "");
        // Makes vl-b a physical copy of vl-a; after this the Finance volumes list returns only
        // vl-a, while allvolumes also returns vl-b.
        pcopy(a, b);
        JsonNode all = get(VIEW + "/volumes?query=name%20LIKE%20'vl-.*'");
        assertEquals(Arrays.asList("vl-a", "vl-b"), names(all));
        assertTrue(link(all.get("members").get(0), "self").endsWith(SYSTEM + "/volumes/" + a));
        assertNotNull(link(all, "editvolumeactionmenu"));
        // The RAID type text appears both as a filterable enum value and on each member.
        assertTrue(all.get("filterableEnums").get("raidDeviceTypeText").toString().contains("RAID 6 FC"));
        assertEquals("RAID 6 FC", all.get("members").get(0).get("raidDeviceTypeText").getTextValue());
        String query = "?query=name%20LIKE%20'vl-.*'";
        assertEquals(Arrays.asList("vl-a"), names(get(SYSTEM + "/domains/Finance/volumes" + query)));
        assertEquals(Arrays.asList("vl-a", "vl-b"), names(get(SYSTEM + "/domains/Finance/allvolumes" + query)));

        // Adds vl-a to finance-vvs, the set whose UID east-vvset-0 is queried next and which the
        // QoS rule below targets.
        accepted("PUT", VIEW + "/volumes/action/addtoset", "{\"systemWWN\":\"" + EAST
                + "\",\"volumesToAddNames\":[\"vl-a\"],\"volumeSetName\":\"finance-vvs\"}");
        assertTrue(names(get(SYSTEM + "/volumesets/east-vvset-0/volumes")).contains("vl-a"));
        // None of these volumes is exported, so the host, port and exported lists count zero; an
        // unknown host name is 404.
        assertEquals(0, get(SYSTEM + "/hosts/east-host-0/volumes").get("count").getIntValue());
        assertEquals(404, call("GET", SYSTEM + "/hosts/none/volumes", null).getStatus());
        assertEquals(0, get(SYSTEM + "/ports/east-port-011/volumes").get("count").getIntValue());
        assertEquals(0, get(SYSTEM + "/exportedvolumes").get("count").getIntValue());

        // qosallothers returns both volumes while no rule applies. An enabled VVSET rule on
        // finance-vvs, stored directly in the data store, removes vl-a (a member of that set) from
        // the list. The finally block takes the rule out even if the assertion fails, so other
        // tests never see it.
        assertEquals(Arrays.asList("vl-a", "vl-b"), names(get(SYSTEM + "/volumes/qosallothers" + query)));
        TPDQoSRule rule = new TPDQoSRule();
        rule.setUid("vv-qos-rule");
        rule.setArrayUID(EAST);
        rule.setTargetType(TPDQoSRule.TargetType.VVSET);
        rule.setTargetName("finance-vvs");
        rule.setEnabled(true);
        TPDDataStore.getInstance().put(rule);
        try
        {
            assertEquals(Arrays.asList("vl-b"), names(get(SYSTEM + "/volumes/qosallothers" + query)));
        }
        finally
        {
            TPDDataStore.getInstance().remove(rule.getUid());
        }
    }

    @Test
    public void viewsOneVolumeItsExportsCopyMapChunkletsAndMapIndex() throws Exception
    {
        cpg("vv-one", null);
        String a = create("vo-a", "vv-one", "");
        // Builds the chain vo-a, then vo-a.s, then vo-a.ss, so the middle snapshot has both a
        // parent and a copy for the copy map.
        vcopy(a, "vo-a.s");
        String snapshot = get(VIEW + "/volumes?query=name%20EQ%20'vo-a.s'").get("members").get(0).get("uid")
                .getTextValue();
        vcopy(snapshot, "vo-a.ss");
        String single = SYSTEM + "/volumes/" + snapshot;
        JsonNode volume = get(single);
        assertTrue(link(volume, "dialogdatacreatevcopy").endsWith("createvcopy?volumeUID=" + snapshot));
        assertTrue(link(volume, "tunevirtualvolume").endsWith("/volumeservice/systems/" + EAST + "/tune"));
        // The link is a full href; cutting it at VIEW leaves the service path that get dispatches.
        assertEquals(0, get(link(volume, "volumeexports").substring(link(volume, "volumeexports").indexOf(VIEW)))
                .get("count").getIntValue());
        assertEquals(0, get(single + "/overview/volumeexports").get("count").getIntValue());

        JsonNode map = get(single + "/copymap");
        assertEquals("vo-a", map.get("parentVolumes").get(0).get("volume").get("name").getTextValue());
        assertEquals("vo-a.ss", map.get("copyVolumes").get(0).get("volume").get("name").getTextValue());
        assertTrue(map.get("targetVolume").get("link").getTextValue().endsWith(single));
        // Cage chunklet rows start with cage0, cage1 has four rows, and an unknown cage9 gives
        // 404.
        assertEquals("cage0", get(single + "/cagechunklets").get("rows").get(0).get("name").getTextValue());
        assertEquals(4, get(single + "/cagechunklets/cage1").get("rows").size());
        assertEquals(404, call("GET", single + "/cagechunklets/cage9", null).getStatus());
        // Child 4 of the base volume's map index lists its copies, starting with vo-a.s.
        JsonNode index = get(SYSTEM + "/volumes/" + a + "/mapindex").get("children");
        assertEquals("vo-a.s", index.get(4).get("children").get(0).get("name").getTextValue());
    }

    @Test
    public void checksPermissionsAndGivesTheDialogDataOfOneVolume() throws Exception
    {
        cpg("vv-dialog", "Engineering");
        String a = create("vd-a", "vv-dialog", "");
        String b = create("vd-b", "vv-dialog", "");
        vcopy(a, "vd-a.s");
        String snapshot = get(VIEW + "/volumes?query=name%20EQ%20'vd-a.s'").get("members").get(0).get("uid")
                .getTextValue();
        String of = "?volumeUID=" + a;
        // Each permission check on a plain base volume answers 200.
        for (String check : Arrays.asList("createsimilar", "saveastemplate", "edit"))
        {
            assertEquals(200, call("GET", VIEW + "/volumes/checkpermission/" + check + of, null).getStatus());
        }
        // The create dialog takes the domain from the volume's CPG, here Engineering.
        assertEquals("Engineering", get(DIALOG + "create" + of).get("domain").getTextValue());
        // With no volumeUID, the edit dialog lists three domains for the first system.
        assertEquals(3, get(DIALOG + "edit").get("systems").get(0).get("domains").size());
        JsonNode similar = get(DIALOG + "createsimilar" + of);
        String cpgNames = similar.get("cpgNames").toString();
        // Create-similar lists the volume's own CPG vv-dialog but must not list FC_r6.
        assertTrue(cpgNames.contains("\"vv-dialog\"") && !cpgNames.contains("FC_r6"));
        assertNotNull(link(similar, "futureretention"));
        // The validate link is looked up for the POST method and keeps the volume UID in its
        // query.
        assertTrue(link(get(DIALOG + "edit" + of), "validatedataeditvolume", "POST").endsWith("volumeUID=" + a));
        assertEquals("vd-a", get(DIALOG + "saveastemplate" + of).get("volume").get("name").getTextValue());
        assertNotNull(link(get(DIALOG + "createvcopy" + of), "createvcopy"));
        assertEquals("vd-a.s", get(DIALOG + "editvcopy?volumeUID=" + snapshot).get("volume").get("name")
                .getTextValue());
        // The physical-copy destination selector lists the other base volume vd-b but not the
        // snapshot vd-a.s.
        String destinations = link(get(DIALOG + "createpcopy" + of), "pcopydestinations");
        JsonNode selector = get(destinations.substring(destinations.indexOf(VIEW)));
        assertTrue(selector.toString().contains("vd-b") && !selector.toString().contains("vd-a.s"));

        // Once vd-b is a physical copy of vd-a, its stop dialog answers 200 and its resync dialog
        // names vd-a as copyOfName.
        pcopy(a, b);
        assertEquals(200, call("GET", DIALOG + "stoppcopy?volumeUID=" + b, null).getStatus());
        assertEquals("vd-a", get(DIALOG + "resyncpcopy?volumeUID=" + b).get("volume").get("copyOfName")
                .getTextValue());
        // Promote is offered for the snapshot but refused with 400 for the base volume vd-a.
        assertEquals(EAST, get(DIALOG + "promotecopy?volumeUID=" + snapshot).get("systemWWN").getTextValue());
        assertEquals(400, call("GET", DIALOG + "promotecopy" + of, null).getStatus());
    }

    @Test
    public void validatorsRefuseVolumesWhoseStateForbidsTheAction() throws Exception
    {
        cpg("vv-refuse", null);
        String a = create("vr-a", "vv-refuse", "");
        String b = create("vr-b", "vv-refuse", "");
        // Makes vr-b a busy physical copy and gives vr-a a snapshot; the refusals below rely on
        // these states.
        pcopy(a, b);
        vcopy(a, "vr-a.s");
        String snapshot = get(VIEW + "/volumes?query=name%20EQ%20'vr-a.s'").get("members").get(0).get("uid")
                .getTextValue();
        String copying = "?volumeUID=" + b;
        // An unknown volume UID, or no volumeUID at all, is refused with 403 Volumes.0012.
        assertEquals("403 Volumes.0012", refusal(VIEW + "/volumes/checkpermission/edit?volumeUID=none"));
        assertEquals("403 Volumes.0012", refusal(DIALOG + "editvcopy"));
        // Every action on the busy copy vr-b is refused as in use with 409.
        assertEquals("409 Provisioning.objectInUse", refusal(VIEW + "/volumes/checkpermission/edit" + copying));
        assertEquals("409 Provisioning.objectInUse", refusal(DIALOG + "createvcopy" + copying));
        assertEquals("409 Provisioning.objectInUse", refusal(DIALOG + "createpcopy" + copying));
        // Actions that do not fit the volume's type give 400 Provisioning.0029, for example
        // create-similar on a snapshot or stop-copy on the parent vr-a.
        assertEquals("400 Provisioning.0029", refusal(VIEW + "/volumes/checkpermission/createsimilar?volumeUID="
                + snapshot));
        assertEquals("400 Provisioning.0029", refusal(DIALOG + "saveastemplate" + copying));
        assertEquals("400 Provisioning.0029", refusal(DIALOG + "stoppcopy?volumeUID=" + a));
        // After the copy is stopped, the stop dialog for vr-b is still refused, now with 409
        // objectInUse.
        accepted("PUT", VIEW + "/pcopy/stop", "{\"volumeUIDs\":[\"" + b + "\"]}");
        assertEquals("409 Provisioning.objectInUse", refusal(DIALOG + "stoppcopy" + copying));
        // Restart or rollback of a tune on vr-a, which has a snapshot and a physical copy, is
        // refused as in use.
        assertEquals("409 Provisioning.objectInUse", refusal(VIEW + "/volumes/" + a
                + "/dialogdata/restartrollbacktunevolume"));
    }

    @Test
    public void givesTheDialogDataOfSelectedVolumesAndTheSetsOfADomain() throws Exception
    {
        cpg("vv-many", "Finance");
        cpg("vv-many-none", null);
        // The members JSON sets the explicit ids 1100 and 1101, and turns on dedup for vm-a. The
        // assertions below expect the list UID east-volumes-1100 to cover both volumes, since
        // compressionestimate returns two.
        String a = create("vm-a", "vv-many", ",\"id\":1100,\"dedup\":true");
        String b = create("vm-b", "vv-many-none", ",\"id\":1101");
        vcopy(b, "vm-b.s");
        String list = "?listUid=east-volumes-1100";
        JsonNode delete = get(DIALOG + "delete" + list);
        // Only vm-a is deletable; vm-b, which has the snapshot vm-b.s, is left out. The delete
        // link carries the deletable UID as id='uid'.
        assertEquals("[\"" + a + "\"]", delete.get("deletableIdsList").toString());
        assertTrue(link(delete, "deletevolumes").endsWith(";id='" + a + "'"));
        // vm-a, created with dedup true, is left out of the dedup estimate.
        assertEquals("[\"" + b + "\"]", get(DIALOG + "dedupestimate" + list).get("dedupEstimatableIdsList")
                .toString());
        assertEquals(2, get(DIALOG + "compressionestimate" + list).get("compressionEstimatableIdsList").size());
        // For an unknown list UID, the dedup estimate answers 204 with no content, while the
        // delete dialog refuses it with 400.
        assertEquals(204, call("GET", DIALOG + "dedupestimate?listUid=none", null).getStatus());
        assertEquals(400, call("GET", DIALOG + "delete?listUid=none", null).getStatus());

        JsonNode add = get(DIALOG + "addtoset" + list);
        // Only vm-a, whose CPG is in Finance, can join a set; vm-b, on a CPG with no domain,
        // yields the single failure message. The offered set is finance-vvs.
        assertEquals("[\"" + a + "\"]", add.get("passingUids").toString());
        assertEquals(1, add.get("failureMessages").size());
        assertEquals("finance-vvs", add.get("possibleSets").get("members").get(0).get("value").getTextValue());
        // The Engineering domain's set list does not include the Finance set.
        assertFalse(get(VIEW + "/volumesetsindomain?system=" + EAST + "&domain=Engineering").toString()
                .contains("finance-vvs"));
    }

    @Test
    public void offersToDeleteOnlyTheSelectedVolumesThatAreNotExported() throws Exception
    {
        String exported = VlunRestTest.volume("vdel-exported");
        String kept = VlunRestTest.volume("vdel-unexported");
        VlunRestTest.export(exported, VlunRestTest.host("vdel-host", "[]"), "");
        // VlunRestTest.list gives the list UID for both volumes.
        JsonNode delete = get(DIALOG + "delete?listUid=" + VlunRestTest.list(exported, kept));
        assertEquals("[\"" + kept + "\"]", delete.get("deletableIdsList").toString());
        String href = link(delete, "deletevolumes");
        // The delete href holds quoted ids; its quotes are encoded as %27 before the mock call.
        accepted("DELETE", href.substring(href.indexOf(VIEW)).replace("'", "%27"), null);
        // Only the exported volume remains, so the delete request removed just the unexported one.
        assertEquals(Arrays.asList("vdel-exported"), names(get(VIEW + "/volumes?query=name%20LIKE%20'vdel-.*'")));
        // Removes the export so this volume is not left exported for other tests.
        VlunRestTest.unexport("/vlunservice", "volumeUid%20EQ%20'" + exported + "'");
    }

    @Test
    public void tunesAndConvertsFromTheViewService() throws Exception
    {
        cpg("vv-tune", null);
        // A CPG whose growth limit and increment are both 1024 MiB, used as the tune target.
        accepted("POST", "/cpgservice/systems/" + EAST + "/cpgs",
                "{\"name\":\"vv-tune-small\",\"growthLimitMiB\":1024,\"growthIncrementMiB\":1024}");
        // members repeats provisioning and sizeMiB as BASE and 2048 MiB after create's defaults;
        // the convert checks below treat vt-a as convertible to TPVV.
        String a = create("vt-a", "vv-tune", ",\"provisioning\":\"BASE\",\"sizeMiB\":2048");
        vcopy(a, "vt-a.s");
        JsonNode tune = get(VIEW + "/dialogdata/tune");
        JsonNode noDomain = tune.get("systems").get(0).get("domains").get(0);
        String bySpace = link(noDomain, "volumessystemsbyspace");
        // Domain 0 of the tune dialog is the no-domain entry, so its by-space link filters on
        // domain is null.
        assertTrue(bySpace.contains("/volumesbyspace/true?query=domain is null"));
        assertNotNull(link(get(VIEW + "/dialogdata/convert").get("systems").get(0).get("domains").get(1),
                "volumessystemsbyconverttype"));
        String query = "?query=name%20LIKE%20'vt-.*'";
        assertEquals(Arrays.asList("vt-a"), names(get(SYSTEM + "/volumesbyspace/true" + query)));
        assertEquals(Arrays.asList("vt-a"), names(get(SYSTEM + "/volumesbyconvertparams" + query
                + "&converttype=TPVV")));
        // Without query and converttype parameters, the convert list is refused with 400.
        assertEquals(400, call("GET", SYSTEM + "/volumesbyconvertparams", null).getStatus());

        // Tuning the 2048 MiB volume onto a CPG limited to 1024 MiB removes it from the by-space
        // list, and the restart dialog then reports tune state INTERRUPTED.
        accepted("POST", SYSTEM + "/tune", "{\"volumeUIDs\":[\"" + a + "\"],\"userCpgName\":\"vv-tune-small\"}");
        assertEquals(0, get(SYSTEM + "/volumesbyspace/true" + query).get("count").getIntValue());
        JsonNode restart = get(VIEW + "/volumes/" + a + "/dialogdata/restartrollbacktunevolume");
        assertEquals("INTERRUPTED", restart.get("tuneState").getTextValue());
        // Follows the dialog's rollback link, cut at /volumeservice into a path the mock can
        // dispatch.
        accepted("POST", link(restart, "rollbacktunevolume").substring(link(restart, "rollbacktunevolume")
                .indexOf("/volumeservice")), null);
        // After conversion to TPVV, vt-a no longer appears among the volumes to convert to TPVV.
        accepted("POST", SYSTEM + "/convert", "{\"volumeUIDs\":[\"" + a + "\"],\"provisioning\":\"TPVV\"}");
        assertEquals(0, get(SYSTEM + "/volumesbyconvertparams" + query + "&converttype=TPVV").get("count")
                .getIntValue());
    }

    @Test
    public void validatesCreateAndEditInputAndGivesTheFutureDate() throws Exception
    {
        cpg("vv-valid", null);
        String a = create("vv-a", "vv-valid", "");
        // The body stops after "name": so each call appends a quoted name and the closing brace.
        String body = "{\"systemWWN\":\"" + EAST + "\",\"userCpgName\":\"vv-valid\",\"sizeMiB\":1,"
                + "\"provisioning\":\"TPVV\",\"name\":";
        JsonNode valid = json(call("POST", VIEW + "/volumes/validateCreateVVol", body + "\"vv-new\"}"));
        assertEquals("NORMAL", valid.get("overallValidationState").getTextValue());
        assertNotNull(link(valid, "createvolume"));
        // A name already in use fails validation and gets no createvolume link; validating never
        // creates vv-new either, as the zero count shows.
        JsonNode taken = json(call("POST", VIEW + "/volumes/validateCreateVVol", body + "\"vv-a\"}"));
        assertEquals("FAILED", taken.get("overallValidationState").getTextValue());
        assertNull(link(taken, "createvolume"));
        assertEquals(0, get(VIEW + "/volumes?query=name%20EQ%20'vv-new'").get("count").getIntValue());

        String edit = VIEW + "/volumes/validateEditVVol?volumeUID=" + a;
        // Growing to 2048 MiB passes and links to the edit URL; shrinking to 1 MiB is refused with
        // Provisioning.0029.
        assertTrue(link(json(call("POST", edit, "{\"sizeMiB\":2048}")), "editvolume").endsWith("/volumes/" + a));
        assertEquals("Provisioning.0029", json(call("POST", edit, "{\"sizeMiB\":1}")).get("messageKey")
                .getTextValue());

        JsonNode date = get(VIEW + "/getfuturedate/?fieldname=retentiontime&futureseconds=3600&volumeUID=" + a);
        assertEquals("retentiontime", date.get("fieldName").getTextValue());
        // futureseconds=3600 should give about now + 3,600,000 ms; the 60,000 ms margin covers the
        // time between the request and this check.
        assertTrue(Math.abs(date.get("time").getLongValue() - System.currentTimeMillis() - 3600000) < 60000);
        assertFalse(date.get("localizedDate").getTextValue().isEmpty());
    }

    @Test
    public void editsAVolumeThroughTheViewService() throws Exception
    {
        cpg("vv-edit", null);
        String a = create("ve-a", "vv-edit", "");
        // A PUT with an empty object to the collection answers 204 with no content.
        assertEquals(204, call("PUT", VIEW + "/volumes", "{}").getStatus());
        accepted("PUT", VIEW + "/volumes/" + a, "{\"name\":\"ve-b\",\"sizeMiB\":2048}");
        JsonNode edited = get(SYSTEM + "/volumes/" + a);
        assertEquals("ve-b", edited.get("name").getTextValue());
        // 2048 MiB reads back as 2.0, so size is in GiB (2048 / 1024).
        assertEquals(2.0, edited.get("size").getDoubleValue(), 0);
    }
}
