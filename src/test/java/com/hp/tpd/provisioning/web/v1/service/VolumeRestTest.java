/*
 * Drives the volume service's REST endpoints end to end through the RestTestSupport helpers. Each
 * test builds its own CPGs and volumes with POSTs, then reads them back with name queries to get
 * their UIDs and fields. The store outlives a single test, so every test uses its own name prefix,
 * and the counting tests read a baseline before they add anything. Creations, copies, tunes and
 * deletes answer with a task. Checks, lists and counts are plain GETs. Failures are judged by
 * status codes and message keys.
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

public class VolumeRestTest
{
    /**
     * WWNs of the two arrays the tests run against. They must exist in the store, since an unknown
     * system is answered with 404 (see the last test).
     */
    private static final String EAST = "2FF70002AC01A2B3";
    private static final String WEST = "2FF70002AC01C4D5";
    /**
     * Collection path of the EAST array. Single volumes are addressed under it, and the self links
     * are expected to end with it.
     */
    private static final String VOLUMES = "/volumeservice/systems/" + EAST + "/volumes";

    /** Creates a CPG on the system with the given members and returns its UID. */
    private static String cpg(String system, String name, String members) throws Exception
    {
        // members is pasted raw just before the closing brace, so it must be empty or start with a
        // comma, as in ",\"domain\":\"Finance\"".
        accepted("POST", "/cpgservice/systems/" + system + "/cpgs", "{\"name\":\"" + name + "\"" + members + "}");
        // The UID is not read from the POST answer. It is looked up by an exact name query, in
        // which %20 encodes the spaces of "name EQ 'x'". The first member is taken, so CPG names
        // must be unique across all tests.
        return get("/cpgservice/cpgs?query=name%20EQ%20'" + name + "'").get("members").get(0).get("uid")
                .getTextValue();
    }

    /**
     * Creates a thin volume of 1024 MiB (1 GiB). members is appended after the fixed fields and
     * must start with a comma. The tests rely on a repeated key in it, such as
     * "provisioning":"BASE" or "sizeMiB":2048, overriding the default.
     */
    private static void create(String system, String name, String cpg, String members) throws Exception
    {
        accepted("POST", "/volumeservice/systems/" + system + "/volumes", "{\"name\":\"" + name
                + "\",\"userCpgName\":\"" + cpg + "\",\"sizeMiB\":1024,\"provisioning\":\"TPVV\"" + members + "}");
    }

    /**
     * First member of an exact name query. Every test therefore gives its volumes names that no
     * other test uses.
     */
    private static JsonNode volume(String name) throws Exception
    {
        return get("/volumeservice/volumes?query=name%20EQ%20'" + name + "'").get("members").get(0);
    }

    private static String uid(String name) throws Exception
    {
        return volume(name).get("uid").getTextValue();
    }

    /**
     * For endpoints that answer 200 with a body rather than a task. The response text is the
     * failure message, so a wrong status shows the server's error.
     */
    private static JsonNode post(String path, String json) throws Exception
    {
        MockHttpResponse response = call("POST", path, json);
        assertEquals(response.getContentAsString(), 200, response.getStatus());
        return json(response);
    }

    /**
     * value is inserted unquoted, so a string must bring its own escaped quotes, as body("domain",
     * "\"Engineering\"") does, while arrays and numbers go in as they are.
     */
    private static String body(String member, String value)
    {
        return "{\"" + member + "\":" + value + "}";
    }

    @Test
    public void answersTheTaskOfACreationAtItsLocation() throws Exception
    {
        // call is used instead of the create helper because the raw response is needed for its
        // Location header.
        MockHttpResponse created = call("POST", VOLUMES, "{\"name\":\"tasked\",\"userCpgName\":\"SSD_r5\","
                + "\"sizeMiB\":1024,\"provisioning\":\"TPVV\"}");
        String location = created.getOutputHeaders().getFirst("Location").toString();
        // Location is an absolute URI. Cutting it at "/tasks/" turns it into the path that get
        // expects.
        JsonNode task = get(location.substring(location.indexOf("/tasks/")));
        assertEquals(json(created).get("uid"), task.get("uid"));
        assertEquals("FINISHED", task.get("state").getTextValue());
        // A UID that no action produced gives 404.
        assertEquals(404, call("GET", "/tasks/unknown", null).getStatus());
    }

    @Test
    public void listsVolumesFilteredGroupedByListAndSystemWithLinks() throws Exception
    {
        cpg(EAST, "vt-list", "");
        // id 900 with count 2 yields two volumes, lst-a.0 and lst-a.1, both BASE.
        create(EAST, "lst-a", "vt-list", ",\"provisioning\":\"BASE\",\"id\":900,\"count\":2");
        create(EAST, "lst-b", "vt-list", "");
        String query = "?query=name%20LIKE%20'lst-.*'&sort=name:descending";
        // Descending by name: "lst-b" sorts after "lst-a.1", which sorts after "lst-a.0".
        assertEquals(Arrays.asList("lst-b", "lst-a.1", "lst-a.0"), names(get("/volumeservice/volumes" + query)));
        JsonNode grouped = get("/volumeservice/volumes" + query + "&groupBy=provisioning");
        // Grouping by provisioning puts the two BASE volumes before the TPVV lst-b. Inside the
        // group the descending name order still holds.
        assertEquals(Arrays.asList("lst-a.1", "lst-a.0", "lst-b"), names(grouped));
        String uid = grouped.get("members").get(0).get("uid").getTextValue();
        assertTrue(link(grouped.get("members").get(0), "self").endsWith(VOLUMES + "/" + uid));
        assertTrue(link(grouped, "summarycounts").endsWith("/volumeservice/summarycounts"));

        // This list UID is not created by the test, yet it must select exactly the two id-900
        // volumes. The expected order here is ascending.
        assertEquals(Arrays.asList("lst-a.0", "lst-a.1"),
                names(get("/volumeservice/volumes?listUID=east-volumes-900")));
        JsonNode east = get(VOLUMES + "?excludeListUID=east-volumes-900");
        assertTrue(names(east).contains("lst-b") && !names(east).contains("lst-a.0"));
        assertTrue(link(east, "volumehealthcounts").endsWith(EAST + "/healthcounts"));
        // A listing under WEST must not include a volume created on EAST.
        assertFalse(names(get("/volumeservice/systems/" + WEST + "/volumes")).contains("lst-b"));

        // A single volume asked for without its system is answered with a 301 to the
        // system-qualified path.
        MockHttpResponse moved = call("GET", "/volumeservice/volumes/" + uid, null);
        assertEquals(301, moved.getStatus());
        assertTrue(moved.getOutputHeaders().getFirst("Location").toString().endsWith(VOLUMES + "/" + uid));
    }

    @Test
    public void viewsOneVolumeWithItsCpgsAndCopies() throws Exception
    {
        cpg(EAST, "vt-view", "");
        create(EAST, "view-a", "vt-view", "");
        JsonNode cpg = get("/cpgservice/cpgs?query=name%20EQ%20'vt-view'").get("members").get(0);
        String single = VOLUMES + "/" + uid("view-a");
        JsonNode volume = get(single);
        // The cpgs link queries the CPG id twice, and both terms resolve to vt-view, the only CPG
        // the volume was created with.
        assertTrue(link(volume, "cpgs").endsWith("query=id EQ " + cpg.get("id") + " OR id EQ " + cpg.get("id")));
        // A new volume has no copies and no hosts, so both links are absent rather than empty.
        assertNull(link(volume, "copies"));
        assertNull(link(volume, "hosts"));

        accepted("POST", "/volumeservice/vcopy", "{\"volumeUIDs\":[\"" + uid("view-a") + "\"],"
                + "\"copyName\":\"view-a.s\"}");
        // After one virtual copy exists, the copies link appears as a query on copyOfName.
        assertTrue(link(get(single), "copies").endsWith(VOLUMES + "?query=copyOfName EQ 'view-a'"));
    }

    @Test
    public void createsVolumesWithAndWithoutTheSystemInThePathAfterTheChecks() throws Exception
    {
        String cpgUid = cpg(EAST, "vt-create", "");
        String checks = "/volumeservice/systems/" + EAST;
        // Checked before creation so that the later true answers prove the creation added them.
        // The id check with count=2 covers 2000 and 2001.
        assertFalse(get(checks + "/checkexistingname/?name=new-a.1").get("value").getBooleanValue());
        assertFalse(get(checks + "/checkexistingid?id=2000&count=2").get("value").getBooleanValue());
        assertFalse(get("/volumeservice/systems/checkschedulename/?systemWWN=" + EAST + "&name=new-hourly")
                .get("value").getBooleanValue());

        create(EAST, "new-a", "vt-create", ",\"provisioning\":\"BASE\",\"id\":2000,\"count\":2,"
                + "\"snapshotSchedules\":{\"new-hourly\":\"0 * * * *\"}");
        // The system-less collection takes the array from systemWWN in the body. FC_r1 is not
        // created here, so it must already exist on WEST.
        accepted("POST", "/volumeservice/volumes", "{\"systemWWN\":\"" + WEST
                + "\",\"name\":\"new-b\",\"userCpgName\":\"FC_r1\",\"sizeMiB\":1024,\"provisioning\":\"TPVV\"}");

        assertTrue(get(checks + "/checkexistingname/?name=new-a.1").get("value").getBooleanValue());
        assertTrue(get(checks + "/checkexistingid?id=2001").get("value").getBooleanValue());
        assertTrue(get("/volumeservice/systems/checkschedulename/?systemWWN=" + EAST + "&name=new-hourly")
                .get("value").getBooleanValue());
        // With id 2000 and count 2, the second volume, new-a.1, gets id 2001.
        assertEquals(2001, volume("new-a.1").get("id").getIntValue());
        assertEquals(WEST, volume("new-b").get("systemWWN").getTextValue());
        // Two fully provisioned GiB come from the CPG, which grows by its 32 GiB increment.
        JsonNode cpg = get("/cpgservice/systems/" + EAST + "/cpgs/" + cpgUid);
        assertEquals(2.0, cpg.get("usedCapacity").getDoubleValue(), 0);
        assertEquals(32.0, cpg.get("totalCapacity").getDoubleValue(), 0);
    }

    @Test
    public void editsAVolume() throws Exception
    {
        cpg(EAST, "vt-edit", "");
        create(EAST, "edit-a", "vt-edit", "");
        // The rename and the growth from 1024 to 2048 MiB go in one PUT, so the volume is then
        // found under its new name with size 2.0 GiB.
        accepted("PUT", "/volumeservice/volumes/" + uid("edit-a"), "{\"name\":\"edit-b\",\"sizeMiB\":2048}");
        assertEquals(2.0, volume("edit-b").get("size").getDoubleValue(), 0);
        // 1 MiB, below the current 2048 MiB, is refused with 400.
        assertEquals(400, call("PUT", "/volumeservice/volumes/" + uid("edit-b"), body("sizeMiB", "1")).getStatus());
    }

    @Test
    public void removesVolumesOnlyWithTheirCopiesAndGivesTheSpaceBack() throws Exception
    {
        String cpgUid = cpg(EAST, "vt-remove", "");
        create(EAST, "rm-a", "vt-remove", ",\"provisioning\":\"BASE\"");
        accepted("POST", "/volumeservice/vcopy", "{\"volumeUIDs\":[\"" + uid("rm-a") + "\"],\"copyName\":\"rm-a.s\"}");
        // A volume that still has a copy cannot be deleted alone, so the delete gives 409.
        assertEquals(409, call("DELETE", "/volumeservice/volumes;id=" + uid("rm-a"), null).getStatus());

        // The ids matrix parameter takes several UIDs, each quoted (%22) and separated by commas.
        // Parent and copy are removed together.
        accepted("DELETE", "/volumeservice/volumes;id=%22" + uid("rm-a") + "%22,%22" + uid("rm-a.s") + "%22", null);
        assertEquals(0, get("/volumeservice/volumes?query=name%20LIKE%20'rm-a.*'").get("count").getIntValue());
        JsonNode cpg = get("/cpgservice/systems/" + EAST + "/cpgs/" + cpgUid);
        assertEquals(0.0, cpg.get("usedCapacity").getDoubleValue(), 0);
        // The freed 1 GiB of the BASE volume becomes reclaimable instead of lowering the CPG's
        // total.
        assertEquals(1.0, cpg.get("reclaimableCapacity").getDoubleValue(), 0);
        // A delete with no ids gives 204.
        assertEquals(204, call("DELETE", "/volumeservice/volumes", null).getStatus());
        // The now-empty CPG can be deleted, unlike vt-used in the last test, which still holds a
        // volume and gives 409.
        accepted("DELETE", "/cpgservice/cpgs;id=" + cpgUid, null);
    }

    @Test
    public void addsVolumesToAVolumeSet() throws Exception
    {
        // The domain matters: finance-vvs is not created here, so a set of that name must already
        // exist.
        cpg(EAST, "vt-set", ",\"domain\":\"Finance\"");
        create(EAST, "set-a", "vt-set", "");
        String add = "{\"systemWWN\":\"" + EAST + "\",\"volumesToAddNames\":[\"set-a\"],\"volumeSetName\":";
        accepted("PUT", "/volumeservice/volumes/action/addtoset", add + "\"finance-vvs\"}");
        // setNames is compared as JSON text, so it must hold exactly this one set.
        assertEquals("[\"finance-vvs\"]", volume("set-a").get("setNames").toString());
        // A set that does not exist gives 404.
        assertEquals(404, call("PUT", "/volumeservice/volumes/action/addtoset", add + "\"no-set\"}").getStatus());
    }

    @Test
    public void createsVirtualCopiesNamedByAValidTemplate() throws Exception
    {
        cpg(EAST, "vt-vcopy", "");
        create(EAST, "vc-a", "vt-vcopy", "");
        create(EAST, "vc-b", "vt-vcopy", "");
        String template = "/volumeservice/systems/validatecopynametemplate/?template=";
        // @vvname@ and @count@ are accepted template tokens, and @when@ is not.
        assertTrue(get(template + "@vvname@.s@count@").get("valid").getBooleanValue());
        assertFalse(get(template + "@when@").get("valid").getBooleanValue());

        String copy = "{\"volumeUIDs\":[\"" + uid("vc-a") + "\",\"" + uid("vc-b") + "\"],\"copyName\":";
        accepted("POST", "/volumeservice/vcopy", copy + "\"@vvname@.s@count@\"}");
        // With the template, vc-b's copy is named vc-b.s1 and points back to its parent through
        // copyOfName.
        JsonNode snapshot = volume("vc-b.s1");
        assertEquals("VIRT_COPY", snapshot.get("type").getTextValue());
        assertEquals("vc-b", snapshot.get("copyOfName").getTextValue());
        // The same invalid template on the copy POST gives 400.
        assertEquals(400, call("POST", "/volumeservice/vcopy", copy + "\"@when@\"}").getStatus());
        // A fixed name for two source volumes would give both copies one name, which is refused
        // with 409.
        assertEquals(409, call("POST", "/volumeservice/vcopy", copy + "\"vc-same\"}").getStatus());
    }

    @Test
    public void createsStopsResyncsAndPromotesPhysicalCopies() throws Exception
    {
        cpg(EAST, "vt-pcopy", "");
        create(EAST, "pc-a", "vt-pcopy", "");
        create(EAST, "pc-b", "vt-pcopy", "");
        String copy = body("volumeUIDs", "[\"" + uid("pc-b") + "\"]");
        accepted("POST", "/volumeservice/pcopy", "{\"parentVolumeUID\":\"" + uid("pc-a")
                + "\",\"destinationVolumeUID\":\"" + uid("pc-b") + "\"}");
        // pc-b is the destination, so the copy state is read from it.
        assertEquals("STARTED", volume("pc-b").get("physicalCopyState").getTextValue());
        accepted("PUT", "/volumeservice/pcopy/stop", copy);
        // Stopping an already stopped copy gives 409.
        assertEquals(409, call("PUT", "/volumeservice/pcopy/stop", copy).getStatus());
        accepted("PUT", "/volumeservice/pcopy/resync", copy);
        assertEquals("RESYNCED", volume("pc-b").get("physicalCopyState").getTextValue());

        // Promotion turns the copy into a BASE volume and drops copyOfName (the field becomes
        // absent, not null).
        accepted("PUT", "/volumeservice/copypromote", body("volumeUID", "\"" + uid("pc-b") + "\""));
        JsonNode promoted = volume("pc-b");
        assertEquals("BASE", promoted.get("type").getTextValue());
        assertNull(promoted.get("copyOfName"));
        // Once promoted, pc-b is no longer a copy, so a resync gives 400.
        assertEquals(400, call("PUT", "/volumeservice/pcopy/resync", copy).getStatus());
    }

    @Test
    public void estimatesDedupAndCompressionOfAListOfVolumes() throws Exception
    {
        cpg(EAST, "vt-estimate", "");
        // id 1000 with count 2 yields est.0 and est.1. The list east-volumes-1000 is expected to
        // hold them.
        create(EAST, "est", "vt-estimate", ",\"id\":1000,\"count\":2");
        for (String kind : Arrays.asList("dedup", "compression"))
        {
            // These endpoints spell the parameter listUid, unlike listUID on the volume listing.
            JsonNode task = accepted("POST", "/volumeservice/" + kind + "estimatevolumes?listUid=east-volumes-1000",
                    null);
            assertEquals("est.0: 0 MiB of data estimated", task.get("messages").get(0).getTextValue());
            // Without a list the answer carries message key Provisioning.0020. Its status is not
            // checked.
            MockHttpResponse missing = call("POST", "/volumeservice/" + kind + "estimatevolumes", null);
            assertEquals("Provisioning.0020", json(missing).get("messageKey").getTextValue());
            // An unknown list gives 400 with key Provisioning.0037.
            MockHttpResponse empty = call("POST", "/volumeservice/" + kind + "estimatevolumes?listUid=none", null);
            assertEquals(400, empty.getStatus());
            assertEquals("Provisioning.0037", json(empty).get("messageKey").getTextValue());
        }
    }

    @Test
    public void tunesConvertsAndRestartsOrRollsBackInterruptedTunes() throws Exception
    {
        cpg(EAST, "vt-tune-from", "");
        // The target CPG may grow to only 1024 MiB, less than either 2048 MiB volume.
        String toUid = cpg(EAST, "vt-tune-to", ",\"growthLimitMiB\":1024,\"growthIncrementMiB\":1024");
        create(EAST, "tune-a", "vt-tune-from", ",\"provisioning\":\"BASE\",\"sizeMiB\":2048");
        create(EAST, "tune-b", "vt-tune-from", ",\"provisioning\":\"BASE\",\"sizeMiB\":2048");
        String tune = "{\"volumeUIDs\":[\"" + uid("tune-a") + "\",\"" + uid("tune-b") + "\"],\"userCpgName\":";
        JsonNode task = accepted("POST", "/volumeservice/systems/" + EAST + "/tune", tune + "\"vt-tune-to\"}");
        // One message per tuned volume. Both tunes stop as INTERRUPTED because neither volume
        // fits.
        assertEquals(2, task.get("messages").size());
        assertEquals("INTERRUPTED", volume("tune-a").get("tuneState").getTextValue());
        String restart = "/volumeservice/volumes/" + uid("tune-a") + "/restarttunevolume";
        // A restart while the limit is still 1024 MiB gives 409.
        assertEquals(409, call("POST", restart, null).getStatus());

        // Raising the limit to 4096 MiB leaves room for tune-a's 2048 MiB, so the restart then
        // moves it.
        accepted("PUT", "/cpgservice/systems/" + EAST + "/cpgs/" + toUid, body("growthLimitMiB", "4096"));
        accepted("POST", restart, null);
        assertEquals("vt-tune-to", volume("tune-a").get("userCpgName").getTextValue());
        accepted("POST", "/volumeservice/volumes/" + uid("tune-b") + "/rollbacktunevolume", null);
        assertEquals("ROLLED_BACK", volume("tune-b").get("tuneState").getTextValue());
        // A second rollback of the same volume gives 409.
        assertEquals(409, call("POST", "/volumeservice/volumes/" + uid("tune-b") + "/rollbacktunevolume", null)
                .getStatus());

        String convert = "{\"volumeUIDs\":[\"" + uid("tune-b") + "\"],\"provisioning\":";
        accepted("POST", "/volumeservice/systems/" + EAST + "/convert", convert + "\"TPVV\",\"dedup\":true}");
        assertTrue(volume("tune-b").get("dedup").getBooleanValue());
        // Dedup with BASE provisioning is refused with 400.
        assertEquals(400, call("POST", "/volumeservice/systems/" + EAST + "/convert", convert + "\"BASE\","
                + "\"dedup\":true}").getStatus());
    }

    @Test
    public void countsHealthDomainsWorstStatesAndSummaries() throws Exception
    {
        // path rather than get: when no Finance domain has been counted yet, the missing node
        // reads as 0.
        int finance = json(call("GET", "/volumeservice/volumes/domaincounts", null)).path("Finance").getIntValue();
        int total = get("/volumeservice/summarycounts").get("total").getIntValue();
        // A growth warning of 1 MiB is passed by the BASE volume created in this CPG, which the
        // test expects to leave WEST with a DEGRADED volume.
        cpg(WEST, "vt-warned", ",\"growthWarningMiB\":1");
        cpg(EAST, "vt-finance", ",\"domain\":\"Finance\"");
        create(WEST, "count-a", "vt-warned", ",\"provisioning\":\"BASE\"");
        create(EAST, "count-b", "vt-finance", "");

        JsonNode health = get("/volumeservice/systems/" + WEST + "/healthcounts");
        assertEquals(get("/volumeservice/systems/" + WEST + "/volumes").get("count"), health.get("total"));
        assertTrue(health.get("counts").get("DEGRADED").getIntValue() > 0);
        assertEquals("DEGRADED", get("/volumeservice/volumes/worststates?selectedSystems=" + WEST).get(WEST)
                .getTextValue());
        // Only count-b is in Finance, so the count rises by one.
        assertEquals(finance + 1, get("/volumeservice/volumes/domaincounts").get("Finance").getIntValue());
        // The single-domain count is answered as plain text, hence the comparison with a string.
        assertEquals(String.valueOf(finance + 1), call("GET", "/volumeservice/systems/" + EAST
                + "/domains/Finance/volumes/domaincount", null).getContentAsString());
        // One volume was added on each array, so the overall total rises by two.
        assertEquals(total + 2, get("/volumeservice/summarycounts").get("total").getIntValue());
        assertEquals(get("/volumeservice/systems/" + WEST + "/volumes").get("count"),
                get("/volumeservice/systems/" + WEST + "/summarycounts").get("total"));
    }

    @Test
    public void allocatesByRaidAndDeviceTypeThinOnlyOrAll() throws Exception
    {
        String raid = "/volumeservice/systems/" + WEST + "/volumeallocation/raid";
        // Baselines are read first because other tests may already have created R1 volumes on
        // WEST.
        int thin = r1Count(get(raid));
        int all = r1Count(get(raid + "?thinOnly=false"));
        cpg(WEST, "vt-allocate", ",\"raidType\":\"R1\"");
        create(WEST, "alloc-a", "vt-allocate", ",\"provisioning\":\"BASE\"");

        assertEquals(all + 1, r1Count(get(raid + "?thinOnly=false")));
        // Without thinOnly=false only thin volumes count, so the BASE alloc-a leaves this number
        // unchanged.
        assertEquals(thin, r1Count(get(raid)));
        assertEquals("FC", get("/volumeservice/systems/" + WEST + "/volumeallocation/devicetype?thinOnly=false")
                .get("members").get(0).get("deviceType").getTextValue());
    }

    /**
     * Volume count of the R1 row, or 0 when there is no R1 row, so a baseline can be read before
     * any R1 CPG exists.
     */
    private static int r1Count(JsonNode allocation)
    {
        for (JsonNode member : allocation.get("members"))
        {
            if ("R1".equals(member.get("raidType").getTextValue()))
            {
                return member.get("volumeCount").getIntValue();
            }
        }
        return 0;
    }

    @Test
    public void listsRemoteCopyAllowedAndGroupVolumes() throws Exception
    {
        cpg(EAST, "vt-rc", ",\"domain\":\"Engineering\"");
        create(EAST, "rc-a", "vt-rc", "");
        accepted("POST", "/volumeservice/vcopy", "{\"volumeUIDs\":[\"" + uid("rc-a") + "\"],\"copyName\":\"rc-a.s\"}");
        JsonNode allowed = post("/volumeservice/systems/" + EAST + "/rcallowedvolumes",
                body("domain", "\"Engineering\""));
        // In the Engineering domain the base volume is allowed for remote copy but its virtual
        // copy is not.
        assertTrue(names(allowed).contains("rc-a") && !names(allowed).contains("rc-a.s"));
        // Asked for by UID, the copy is listed.
        assertEquals(Arrays.asList("rc-a.s"), names(post("/volumeservice/rcvolumes",
                body("volumeUIDs", "[\"" + uid("rc-a.s") + "\"]"))));
    }

    @Test
    public void givesTheFederationViewsOfVolumes() throws Exception
    {
        cpg(EAST, "vt-fed", "");
        create(EAST, "fed-a", "vt-fed", "");
        accepted("POST", "/volumeservice/vcopy", "{\"volumeUIDs\":[\"" + uid("fed-a") + "\"],"
                + "\"copyName\":\"fed-a.s\"}");
        // A copy of a copy gives the chain fed-a, fed-a.s, fed-a.ss.
        accepted("POST", "/volumeservice/vcopy", "{\"volumeUIDs\":[\"" + uid("fed-a.s") + "\"],"
                + "\"copyName\":\"fed-a.ss\"}");
        assertTrue(names(get("/volumeservice/systems/" + EAST + "/volumesforfederation")).contains("fed-a.ss"));
        JsonNode fed = get(VOLUMES + "/" + uid("fed-a") + "/volumeforfederation");
        // numDescendants counts both levels of the chain, while descendants stays nested: fed-a.ss
        // sits under fed-a.s.
        assertEquals(2, fed.get("numDescendants").getIntValue());
        assertEquals("fed-a.ss", fed.get("descendants").get(0).get("descendants").get(0).get("name").getTextValue());
    }

    @Test
    public void refusesMissingSessionsUnknownObjectsAndCpgsInUse() throws Exception
    {
        // The four-argument call passes a null last argument. The expected 401 matches the refusal
        // of a missing session.
        assertEquals(401, call("GET", "/volumeservice/volumes", null, null).getStatus());
        assertEquals(404, call("GET", "/volumeservice/systems/unknown/volumes", null).getStatus());
        assertEquals(404, call("GET", VOLUMES + "/unknown", null).getStatus());
        assertEquals(404, call("GET", "/volumeservice/volumes/unknown", null).getStatus());
        // An empty body lacks the required fields and gives 400.
        assertEquals(400, call("POST", "/volumeservice/volumes", "{}").getStatus());

        String cpgUid = cpg(EAST, "vt-used", ",\"growthLimitMiB\":1024,\"growthIncrementMiB\":1024");
        // 2048 MiB fully provisioned exceeds the CPG's 1024 MiB growth limit, which gives 409.
        assertEquals(409, call("POST", VOLUMES, "{\"name\":\"too-big\",\"userCpgName\":\"vt-used\","
                + "\"sizeMiB\":2048,\"provisioning\":\"BASE\"}").getStatus());
        create(EAST, "used-a", "vt-used", "");
        // A name that is already taken gives 409 even when the size would fit.
        assertEquals(409, call("POST", VOLUMES, "{\"name\":\"used-a\",\"userCpgName\":\"vt-used\","
                + "\"sizeMiB\":1,\"provisioning\":\"TPVV\"}").getStatus());
        // A CPG that still holds used-a cannot be deleted.
        assertEquals(409, call("DELETE", "/cpgservice/cpgs;id=" + cpgUid, null).getStatus());
        JsonNode index = get("/cpgviewservice/systems/" + EAST + "/cpgs/" + cpgUid + "/mapindex");
        // The CPG's map index lists the volume under its fourth child group.
        assertEquals("used-a", index.get("children").get(3).get("children").get(0).get("name").getTextValue());
    }
}
