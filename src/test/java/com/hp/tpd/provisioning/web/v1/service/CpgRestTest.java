/*
 * Drives the CPG and CPG view services over REST. It covers listing with query, sort and unit
 * preferences; per-CPG views of chunklets, map index, space estimates and AO combinations; create,
 * edit, delete and compact; health counts; and the status codes for refused requests. Tests read
 * seeded CPGs on two systems and create their own uniquely named ones, then look each one up by
 * name to get the uid the write routes need. The chunklet test measures volume growth, compaction
 * and removal as changes against counts it reads at its own start.
 */
package com.hp.tpd.provisioning.web.v1.service;

import static com.hp.tpd.provisioning.RestTestSupport.TOKEN;
import static com.hp.tpd.provisioning.RestTestSupport.accepted;
import static com.hp.tpd.provisioning.RestTestSupport.call;
import static com.hp.tpd.provisioning.RestTestSupport.get;
import static com.hp.tpd.provisioning.RestTestSupport.json;
import static com.hp.tpd.provisioning.RestTestSupport.link;
import static com.hp.tpd.provisioning.RestTestSupport.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.codehaus.jackson.JsonNode;
import org.jboss.resteasy.mock.MockHttpResponse;
import org.junit.Test;

public class CpgRestTest
{
    private static final String EAST = "2FF70002AC01A2B3";
    private static final String WEST = "2FF70002AC01C4D5";

    /**
     * Searches all systems through the view service by exact name and returns the first member.
     * Callers use it to get the uid after a create, so names must be unique across systems.
     */
    private static JsonNode cpgNamed(String name) throws Exception
    {
        return get("/cpgviewservice/cpgs?query=name%20EQ%20'" + name + "'").get("members").get(0);
    }

    @Test
    public void listsCpgsFilteredInThePreferredUnitWithLinks() throws Exception
    {
        // Sends the session token plus a preference header that asks for CPG capacities in MiB;
        // the IN query matches two seeded CPGs.
        JsonNode all = json(call("GET", "/cpgservice/cpgs?query=name%20IN%20('SSD_r5','FC_r1')", null, TOKEN,
                "X-Client-Preferences", "dataformat-capacitydisplay-cpgs=MiB"));
        assertEquals(2, all.get("count").getIntValue());
        JsonNode ssd = all.get("members").get(0);
        assertEquals("MiB", ssd.get("capacityUnit").getTextValue());
        // Under the MiB preference the SSD CPG reports 262144, which is 256 GiB times 1024.
        assertEquals(262144.0, ssd.get("totalCapacity").getDoubleValue(), 0);
        // A member's self link is the system-scoped path built from the CPG uid, not its name, and
        // the list as a whole links to the build version.
        assertTrue(link(ssd, "self").endsWith("/cpgservice/systems/" + EAST + "/cpgs/east-cpg-1"));
        assertTrue(link(all, "buildversion").endsWith("/metaservice/buildversion"));

        // The system route returns only that system's CPGs, and the domain route only that
        // domain's CPGs.
        for (JsonNode west : get("/cpgservice/systems/" + WEST + "/cpgs").get("members"))
        {
            assertEquals(WEST, west.get("systemWWN").getTextValue());
        }
        for (JsonNode finance : get("/cpgservice/systems/" + EAST + "/domains/Finance/cpgs").get("members"))
        {
            assertEquals("Finance", finance.get("domain").getTextValue());
        }

        // The item path without a system answers 301, with a Location header pointing at the
        // system-scoped path.
        MockHttpResponse moved = call("GET", "/cpgservice/cpgs/east-cpg-1", null);
        assertEquals(301, moved.getStatus());
        assertTrue(moved.getOutputHeaders().getFirst("Location").toString()
                .endsWith("/cpgservice/systems/" + EAST + "/cpgs/east-cpg-1"));
    }

    @Test
    public void filtersAndSortsTheListOfASystem() throws Exception
    {
        assertEquals(java.util.Arrays.asList("FC_r6"),
                names(get("/cpgservice/systems/" + EAST + "/cpgs?query=name%20EQ%20'FC_r6'")));
        // Descending name order puts SSD_r5 before FC_r6 because S sorts after F; the order inside
        // the IN list has no effect.
        assertEquals(java.util.Arrays.asList("SSD_r5", "FC_r6"), names(get("/cpgservice/systems/" + EAST
                + "/cpgs?query=name%20IN%20('FC_r6','SSD_r5')&sort=name:descending")));
    }

    @Test
    public void viewsOneCpgWithItsChunkletsMapIndexSpaceAndAoCombos() throws Exception
    {
        // east-cpg-0 is the uid of the seeded CPG named FC_r6, and its view links to the compact
        // route of its system.
        JsonNode cpg = get("/cpgviewservice/systems/" + EAST + "/cpgs/east-cpg-0");
        assertEquals("FC_r6", cpg.get("name").getTextValue());
        assertTrue(link(cpg, "compactcpg").endsWith("/cpgservice/systems/" + EAST + "/compactcpg"));

        // Chunklets come back as rows per cage. cage0 has two failed chunklets, and naming one
        // cage restricts the rows to that cage.
        JsonNode cages = get("/cpgviewservice/systems/" + EAST + "/cpgs/east-cpg-0/cagechunklets").get("rows");
        assertEquals("cage0", cages.get(0).get("name").getTextValue());
        assertEquals(2, cages.get(0).get("failed").getIntValue());
        assertEquals(4, get("/cpgviewservice/systems/" + EAST + "/cpgs/east-cpg-0/cagechunklets/cage1")
                .get("rows").size());

        JsonNode index = get("/cpgviewservice/systems/" + EAST + "/cpgs/east-cpg-0/mapindex");
        // The map index is a tree whose first grandchild carries the array's name.
        assertEquals("array-east", index.get("children").get(0).get("children").get(0).get("name").getTextValue());

        // 4 FC disks in each of two cages: 2942 free chunklets of 1 GiB, half of it in RAID 1.
        assertEquals(1471.0, get("/cpgviewservice/systems/" + EAST
                + "/estimatedspace?deviceTypeAndSpeed=FC:10&raidType=R1&setSize=2").get("free").getDoubleValue(), 0);
        // The estimate route answers with plain text rather than JSON, so the body is compared as
        // a string.
        assertEquals("0", call("GET", "/cpgservice/systems/" + EAST + "/cpgs/east-cpg-1/estimatedfreespace", null)
                .getContentAsString());

        // Only SSD_r5 pairs for TDVV provisioning. The per-CPG combo route takes the CPG name, not
        // its uid.
        assertEquals(names(get("/cpgviewservice/systems/" + EAST + "/aocpgscombos?provisioning=TDVV")),
                java.util.Arrays.asList("SSD_r5"));
        assertEquals(1, get("/cpgviewservice/systems/" + EAST + "/cpgs/FC_r6/aocpgscombos").get("count")
                .getIntValue());
    }

    @Test
    public void createsCpgsFromTheCreateDialogData() throws Exception
    {
        JsonNode systems = get("/cpgviewservice/dialogdata/create");
        // Device types are written as type and speed joined by a colon, and the second system in
        // the create dialog lists FC:15 first.
        assertEquals("FC:15", systems.get("members").get(1).get("deviceTypes").get(0).getTextValue());
        // Six disks on the west array: no RAID 6 set of eight.
        assertEquals("[6]", get("/cpgservice/systems/" + WEST + "/cpgparams;isRaidCheck=true").get("raidSetSizes")
                .get("R6").toString());

        // Only the name is required. created1 fixes NL:7, R5 and the Finance domain, while
        // created2 uses the create route without a system and names WEST in the body instead.
        accepted("POST", "/cpgservice/systems/" + EAST + "/cpgs",
                "{\"name\":\"created1\",\"deviceTypeAndSpeed\":\"NL:7\",\"raidType\":\"R5\",\"domain\":\"Finance\"}");
        accepted("POST", "/cpgservice/cpgs", "{\"systemWWN\":\"" + WEST + "\",\"name\":\"created2\"}");

        JsonNode created = cpgNamed("created1");
        assertEquals("NL", created.get("deviceType").getTextValue());
        // No set size is sent, so the 4 read back is the default chosen for R5 on NL.
        assertEquals(4, created.get("setSize").getIntValue());
        assertEquals("Finance", created.get("domain").getTextValue());
        assertEquals(WEST, cpgNamed("created2").get("systemWWN").getTextValue());
    }

    @Test
    public void editsCpgsFromTheEditDialogData() throws Exception
    {
        accepted("POST", "/cpgservice/systems/" + EAST + "/cpgs", "{\"name\":\"toEdit\"}");
        // The uid stays fixed when the name changes, so the dialog lookup and the re-read after
        // the rename both use it.
        String uid = cpgNamed("toEdit").get("uid").getTextValue();
        JsonNode dialog = get("/cpgviewservice/dialogdata/edit?cpgUID=" + uid);
        assertEquals("toEdit", dialog.get("cpg").get("name").getTextValue());

        accepted("PUT", "/cpgservice/systems/" + EAST + "/cpgs/" + uid,
                "{\"name\":\"edited\",\"raidType\":\"R1\",\"growthLimitMiB\":2048,\"growthWarningMiB\":1024}");
        JsonNode edited = get("/cpgviewservice/systems/" + EAST + "/cpgs/" + uid);
        assertEquals("edited", edited.get("name").getTextValue());
        // Switching to R1 gives a set size of 2. The growth limit sent as 2048 MiB reads back as
        // 2.0, so the view reports it in GiB (2048 / 1024).
        assertEquals(2, edited.get("setSize").getIntValue());
        assertEquals(2.0, edited.get("growthLimit").getDoubleValue(), 0);
    }

    @Test
    public void removesSeveralCpgsByUid() throws Exception
    {
        accepted("POST", "/cpgservice/systems/" + WEST + "/cpgs", "{\"name\":\"gone1\"}");
        accepted("POST", "/cpgservice/systems/" + WEST + "/cpgs", "{\"name\":\"gone2\"}");
        String first = cpgNamed("gone1").get("uid").getTextValue();
        String second = cpgNamed("gone2").get("uid").getTextValue();

        // Several uids go in one matrix parameter, each wrapped in URL-encoded double quotes (%22)
        // and separated by commas.
        accepted("DELETE", "/cpgservice/cpgs;id=%22" + first + "%22,%22" + second + "%22", null);
        assertFalse(names(get("/cpgviewservice/cpgs")).contains("gone1"));
        assertFalse(names(get("/cpgviewservice/cpgs")).contains("gone2"));
    }

    @Test
    public void compactsCpgsAfterTheCheckAndDialogData() throws Exception
    {
        JsonNode domains = get("/cpgviewservice/dialogdata/compactcpg").get("members").get(0).get("domains");
        assertEquals("DOMAIN_###_NONE", domains.get(0).get("domain").getTextValue());
        // The check route takes a list uid and returns the CPG uids that list covers; compact-east
        // covers two.
        JsonNode check = get("/cpgviewservice/systems/" + EAST + "/checkCompactcpg?listUID=compact-east");
        assertEquals(2, check.get("cpgUIDs").size());

        // Compacting east-cpg-2 clears its compact flag and leaves its total capacity at 384.
        accepted("POST", "/cpgservice/systems/" + EAST + "/compactcpg", "{\"cpgUIDs\":[\"east-cpg-2\"]}");
        JsonNode compacted = get("/cpgviewservice/systems/" + EAST + "/cpgs/east-cpg-2");
        assertFalse(compacted.get("compactFlag").getBooleanValue());
        assertEquals(384.0, compacted.get("totalCapacity").getDoubleValue(), 0);
    }

    /**
     * Returns the available count in the first cage row of east-cpg-2. The chunklet test treats
     * this as the pool its NL CPG draws from.
     */
    private static int freeNlChunklets() throws Exception
    {
        return get("/cpgviewservice/systems/" + EAST + "/cpgs/east-cpg-2/cagechunklets").get("rows").get(0)
                .get("available").getIntValue();
    }

    @Test
    public void takesChunkletsAsACpgGrowsAndGivesThemBackAsItShrinksOrIsRemoved() throws Exception
    {
        accepted("POST", "/cpgservice/systems/" + EAST + "/cpgs",
                "{\"name\":\"chunks\",\"deviceTypeAndSpeed\":\"NL:7\",\"raidType\":\"R6\"}");
        String uid = cpgNamed("chunks").get("uid").getTextValue();
        String estimate = "/cpgservice/systems/" + EAST + "/cpgs/" + uid + "/estimatedfreespace";
        // The space estimate and free count are read before any growth, so the later asserts
        // compare differences, not absolute values.
        long space = Long.parseLong(call("GET", estimate, null).getContentAsString());
        int free = freeNlChunklets();

        // A 102400 MiB (100 GiB) full volume forces the new CPG to grow.
        accepted("POST", "/volumeservice/systems/" + EAST + "/volumes", "{\"name\":\"chunks-vv\",\"userCpgName\":"
                + "\"chunks\",\"sizeMiB\":102400,\"provisioning\":\"BASE\"}");
        // Four growth increments of 32 GiB in RAID 6 sets of six: 192 chunklets of 1 GiB.
        assertEquals(free - 192, freeNlChunklets());
        // The estimate falls by 131072 MiB, which is 128 GiB: 100 GiB rounded up to four 32 GiB
        // increments. In RAID 6 sets of six, four members hold data, so 128 * 6 / 4 = 192
        // chunklets.
        assertEquals(space - 131072, Long.parseLong(call("GET", estimate, null).getContentAsString()));

        String volume = get("/volumeservice/volumes?query=name%20EQ%20'chunks-vv'").get("members").get(0).get("uid")
                .getTextValue();
        // After the volume is deleted and the CPG compacted, the empty CPG still holds 42
        // chunklets; only removing the CPG brings the count back to its starting value.
        accepted("DELETE", "/volumeservice/volumes;id=" + volume, null);
        accepted("POST", "/cpgservice/systems/" + EAST + "/compactcpg", "{\"cpgUIDs\":[\"" + uid + "\"]}");
        assertEquals(free - 42, freeNlChunklets());
        accepted("DELETE", "/cpgservice/cpgs;id=" + uid, null);
        assertEquals(free, freeNlChunklets());
    }

    @Test
    public void refreshesACpg() throws Exception
    {
        // Refresh is a GET whose accepted result is the refreshed CPG's JSON, and its name
        // contains SSD_r5.
        assertTrue(accepted("GET", "/cpgservice/systems/" + EAST + "/cpgs/east-cpg-1/refresh", null).get("name")
                .getTextValue().contains("SSD_r5"));
    }

    @Test
    public void countsTheHealthOfASystemsCpgs() throws Exception
    {
        // A CPG with a growth limit and a zero warning is added to WEST; the total in the health
        // counts must still equal the number of CPGs listed for WEST.
        accepted("POST", "/cpgservice/systems/" + WEST + "/cpgs",
                "{\"name\":\"warned\",\"growthLimitMiB\":100,\"growthWarningMiB\":0}");
        JsonNode counts = get("/cpgservice/systems/" + WEST + "/healthcounts");
        assertEquals(get("/cpgservice/systems/" + WEST + "/cpgs").get("count").getIntValue(),
                counts.get("total").getIntValue());
        // Exactly one of EAST's seeded CPGs is counted as DEGRADED.
        assertEquals(1, get("/cpgservice/systems/" + EAST + "/healthcounts").get("counts").get("DEGRADED")
                .getIntValue());
    }

    @Test
    public void refusesMissingSessionsUnknownObjectsAndBadInput() throws Exception
    {
        // A null token and an empty token are both refused with 401.
        assertEquals(401, call("GET", "/cpgservice/cpgs", null, null).getStatus());
        assertEquals(401, call("GET", "/cpgservice/systems/" + EAST + "/cpgs/east-cpg-0/estimatedfreespace", null,
                "").getStatus());
        assertEquals(404, call("GET", "/cpgservice/systems/unknown/cpgs", null).getStatus());
        // A CPG uid under the wrong system gets 404, so ownership by the path's system is checked.
        // An unknown cage also gets 404.
        assertEquals(404, call("GET", "/cpgviewservice/systems/" + WEST + "/cpgs/east-cpg-0", null).getStatus());
        assertEquals(404, call("GET", "/cpgviewservice/systems/" + EAST + "/cpgs/east-cpg-0/cagechunklets/cage9",
                null).getStatus());
        // A DELETE without an id list and a query cut off after EQ are both malformed (400).
        assertEquals(400, call("DELETE", "/cpgservice/cpgs", null).getStatus());
        assertEquals(400, call("GET", "/cpgservice/cpgs?query=name%20EQ", null).getStatus());

        MockHttpResponse noName = call("POST", "/cpgservice/systems/" + EAST + "/cpgs", "{}");
        assertEquals(400, noName.getStatus());
        // A create with no name fails validation, and the error body carries a message key rather
        // than only a status.
        assertEquals("Provisioning.0020", json(noName).get("messageKey").getTextValue());
        assertEquals(400, call("GET", "/cpgviewservice/dialogdata/edit", null).getStatus());
        // A name already used on EAST conflicts (409). A domain that WEST does not hold is
        // forbidden (403), not 404.
        assertEquals(409, call("POST", "/cpgservice/systems/" + EAST + "/cpgs", "{\"name\":\"FC_r6\"}").getStatus());
        assertEquals(403, call("POST", "/cpgservice/systems/" + WEST + "/cpgs",
                "{\"name\":\"x\",\"domain\":\"Finance\"}").getStatus());
    }

    @Test
    public void refusesLayoutsAndGrowthTheSystemCannotTake() throws Exception
    {
        String create = "/cpgservice/systems/" + WEST + "/cpgs";
        // Each create is named y and breaks one rule: a set size too small for R5, an unknown RAID
        // type, a device type WEST does not hold, cage availability, and a warning above the
        // limit.
        assertEquals(400, call("POST", create, "{\"name\":\"y\",\"raidType\":\"R5\",\"setSize\":2}").getStatus());
        assertEquals(400, call("POST", create, "{\"name\":\"y\",\"raidType\":\"R7\"}").getStatus());
        assertEquals(400, call("POST", create, "{\"name\":\"y\",\"deviceTypeAndSpeed\":\"SSD:100\"}").getStatus());
        assertEquals(400, call("POST", create, "{\"name\":\"y\",\"ha\":\"CAGE\"}").getStatus());
        assertEquals(400, call("POST", create, "{\"name\":\"y\",\"growthLimitMiB\":10,\"growthWarningMiB\":20}")
                .getStatus());
        // None of the refused creates may leave a CPG named y behind.
        assertEquals(0, get("/cpgviewservice/cpgs?query=name%20EQ%20'y'").get("count").getIntValue());
    }
}
