/*
 * Tests the AO configuration service and its view service on the east array through mock REST
 * calls, along with the CPG views that show configurations. newCpg makes a fresh CPG with no
 * domain whose name comes from a static counter. newConfig creates a configuration on two new CPGs
 * and reads it back by name. Since the counter is shared by all tests in the class, CPG names stay
 * unique whatever order the tests run in, and no two configurations share a tier CPG. Each test
 * uses its own configuration names, so name queries return one member.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

public class AOConfigRestTest
{
    private static final String EAST = "2FF70002AC01A2B3";
    private static final String WEST = "2FF70002AC01C4D5";
    private static final String CREATE = "/aoconfigservice/systems/" + EAST + "/aoconfigs";
    /**
     * Count of CPGs made so far; the pre-increment in newCpg makes the first name aotier1.
     */
    private static int cpgs;

    /** A new CPG of the east array, in no domain. */
    private static String newCpg() throws Exception
    {
        String name = "aotier" + ++cpgs;
        accepted("POST", "/cpgservice/systems/" + EAST + "/cpgs", "{\"name\":\"" + name + "\"}");
        return name;
    }

    /**
     * Builds a body with tier 0 and tier 1 only; an empty string is sent as "" to test refusals.
     */
    private static String body(String name, String tier0, String tier1)
    {
        return "{\"name\":\"" + name + "\",\"tier0CPG\":\"" + tier0 + "\",\"tier1CPG\":\"" + tier1 + "\"}";
    }

    /** A new configuration of the east array on two new CPGs, as listed. */
    private static JsonNode newConfig(String name) throws Exception
    {
        accepted("POST", CREATE, body(name, newCpg(), newCpg()));
        return get("/aoconfigservice/aoconfigs?query=name%20EQ%20'" + name + "'").get("members").get(0);
    }

    /**
     * Returns only the status code, for checks that expect a refusal.
     */
    private static int status(String method, String path, String body) throws Exception
    {
        return call(method, path, body).getStatus();
    }

    @Test
    public void listsConfigurationsAndViewsOneWithItsMapIndex() throws Exception
    {
        String uid = newConfig("listed").get("uid").getTextValue();
        assertTrue(names(get("/aoconfigviewservice/aoconfigs")).contains("listed"));
        assertTrue(names(get("/aoconfigservice/systems/" + EAST + "/aoconfigs")).contains("listed"));
        assertFalse(names(get("/aoconfigservice/systems/" + WEST + "/aoconfigs")).contains("listed"));

        // This call form takes explicit headers, so TOKEN is passed along with the preference that
        // shows CPG capacity in MiB.
        JsonNode one = json(call("GET", "/aoconfigviewservice/systems/" + EAST + "/aoconfigs/" + uid, null, TOKEN,
                "X-Client-Preferences", "dataformat-capacitydisplay-cpgs=MiB"));
        assertEquals("MiB", one.get("capacityUnit").getTextValue());
        // A configuration created without a mode reads back as BALANCED.
        assertEquals("BALANCED", one.get("mode").getTextValue());
        assertTrue(link(one, "dialogdataeditaoconfig").endsWith("/aoconfigs/" + uid + "/dialogdata/update"));
        // The configuration exists only on the east array, so the same UID under the west system
        // gives 404.
        assertEquals(404, status("GET", "/aoconfigservice/systems/" + WEST + "/aoconfigs/" + uid, null));

        JsonNode index = get("/aoconfigviewservice/systems/" + EAST + "/aoconfigs/" + uid + "/mapindex");
        // In the map index, child 0 leads to the array name and child 2 totals 2, one for each
        // tier CPG.
        assertEquals("array-east", index.get("children").get(0).get("children").get(0).get("name").getTextValue());
        assertEquals(2, index.get("children").get(2).get("total").getIntValue());
    }

    @Test
    public void createsFromTheCreateDialogsWithOrWithoutTheSystemInThePath() throws Exception
    {
        String fast = newCpg();
        String slow = newCpg();
        assertTrue(get("/aoconfigviewservice/dialogdata/create").get("members").get(0).get("cpgs").toString()
                .contains("\"" + fast + "\""));
        // The schedule dialog takes the chosen CPGs as a matrix parameter and returns them in
        // order.
        JsonNode dialog = get("/aoconfigviewservice/systems/" + EAST + "/aoconfigs/dialogdata/create/schedule;cpgs="
                + fast + "," + slow);
        assertEquals("[\"" + fast + "\",\"" + slow + "\"]", dialog.get("cpgNames").toString());

        // The create body has no system in its path; the mode is given in lower case, tier 1 is
        // skipped, and the schedule has a double space. It reads back as COST and "0 2 * * *".
        accepted("POST", "/aoconfigservice/aoconfigs", "{\"systemWWN\":\"" + EAST + "\",\"name\":\"scheduled\","
                + "\"mode\":\"cost\",\"tier0CPG\":\"" + fast + "\",\"tier2CPG\":\"" + slow
                + "\",\"schedule\":\"0  2 * * *\"}");
        JsonNode created = get("/aoconfigservice/aoconfigs?query=name%20EQ%20'scheduled'").get("members").get(0);
        assertEquals("COST", created.get("mode").getTextValue());
        assertEquals("0 2 * * *", created.get("schedule").getTextValue());
        assertEquals(slow, created.get("tier2").get("cpgName").getTextValue());
        // Creating through the system path (newConfig) gives the configuration that system's WWN.
        assertEquals(EAST, newConfig("onSystem").get("systemWWN").getTextValue());
    }

    @Test
    public void editsFromTheUpdateDialogData() throws Exception
    {
        JsonNode config = newConfig("toEdit");
        String uid = config.get("uid").getTextValue();
        String spare = newCpg();
        JsonNode dialog = get("/aoconfigviewservice/aoconfigs/" + uid + "/dialogdata/update");
        assertEquals("toEdit", dialog.get("aoConfig").get("name").getTextValue());
        assertTrue(dialog.get("cpgs").toString().contains(config.get("tier0").get("cpgName").getTextValue()));
        assertTrue(dialog.get("cpgs").toString().contains(spare));

        // An empty tier0CPG removes tier 0, so tier0 reads back null. The mode "Performance" is
        // stored as PERFORMANCE.
        accepted("PUT", CREATE + "/" + uid,
                "{\"name\":\"edited\",\"mode\":\"Performance\",\"tier0CPG\":\"\",\"tier2CPG\":\"" + spare + "\"}");
        JsonNode edited = get(CREATE + "/" + uid);
        assertEquals("edited", edited.get("name").getTextValue());
        assertEquals("PERFORMANCE", edited.get("mode").getTextValue());
        assertNull(edited.get("tier0"));
        assertEquals(spare, edited.get("tier2").get("cpgName").getTextValue());
    }

    @Test
    public void schedulesFromTheScheduleDialogData() throws Exception
    {
        String uid = newConfig("toSchedule").get("uid").getTextValue();
        String dialog = "/aoconfigviewservice/aoconfigs/" + uid + "/dialogdata/schedule";
        // The schedule dialog lists the two tier CPGs, and a new configuration has no schedule.
        assertEquals(2, get(dialog).get("cpgNames").size());
        assertNull(get(dialog).get("schedule"));

        accepted("POST", CREATE + "/" + uid + "/schedule", "{\"schedule\":\"30 1 * * 1-5\"}");
        assertEquals("30 1 * * 1-5", get(dialog).get("schedule").getTextValue());
        // An empty body clears the schedule.
        accepted("POST", CREATE + "/" + uid + "/schedule", "{}");
        assertNull(get(CREATE + "/" + uid).get("schedule"));
    }

    @Test
    public void deletesOneOrSeveralFromTheDeleteDialogData() throws Exception
    {
        String one = newConfig("delete1").get("uid").getTextValue();
        String two = newConfig("delete2").get("uid").getTextValue();
        String three = newConfig("delete3").get("uid").getTextValue();
        assertEquals("delete1", get("/aoconfigviewservice/aoconfigs/" + one + "/dialogdata/delete").get("name")
                .getTextValue());

        // Covers the three delete forms: by path, by a uids matrix list, and by the self link
        // found for the DELETE method.
        accepted("DELETE", CREATE + "/" + one, null);
        accepted("DELETE", "/aoconfigservice/aoconfigs;uids=" + two + "," + three, null);
        String four = link(newConfig("delete4"), "self", "DELETE");
        accepted("DELETE", four.substring(four.indexOf("/aoconfigservice")), null);
        List<String> left = names(get("/aoconfigservice/aoconfigs"));
        assertFalse(left.contains("delete1") || left.contains("delete2") || left.contains("delete3")
                || left.contains("delete4"));
    }

    @Test
    public void cpgViewsShowTheConfigurationOfTheirCpgs() throws Exception
    {
        JsonNode config = newConfig("shown");
        String uid = config.get("uid").getTextValue();
        String tier = config.get("tier0").get("cpgName").getTextValue();
        assertEquals("shown", get("/cpgviewservice/systems/" + EAST + "/cpgs/" + tier + "/aocpgscombos")
                .get("members").get(0).get("aoConfigName").getTextValue());
        // With cpgsonly=true, CPGs already used by a configuration are left out.
        assertFalse(names(get("/cpgviewservice/systems/" + EAST + "/aocpgscombos?cpgsonly=true")).contains(tier));

        List<String> tiers = names(get("/cpgviewservice/systems/" + EAST + "/aoconfigs/" + uid + "/cpgs"));
        assertEquals(2, tiers.size());
        String byConfig = link(get("/aoconfigviewservice/systems/" + EAST + "/aoconfigs/" + uid), "cpgsbyaoconfig");
        // Cuts the absolute link after /REST; "/REST/" has six characters, so +5 keeps the leading
        // slash, as in ".../REST/cpgviewservice/..." becoming "/cpgviewservice/...". Spaces are
        // encoded as %20 before the call.
        assertEquals(tiers, names(get(byConfig.substring(byConfig.indexOf("/REST/") + 5).replace(" ", "%20"))));
        // A CPG that serves as a tier cannot be deleted while the configuration uses it, giving
        // 409.
        assertEquals(409, status("DELETE", "/cpgservice/cpgs;id=" + config.get("tier0").get("cpgUID")
                .getTextValue(), null));
    }

    @Test
    public void refusesConfigurationsThatBreakTheTierRules() throws Exception
    {
        JsonNode taken = newConfig("taken");
        String used = taken.get("tier0").get("cpgName").getTextValue();
        String free = newCpg();
        // Reusing a tier CPG or a name gives 409. An empty second tier, the same CPG twice, the
        // seeded pair SSD_r5/NL_r6, the schedule "daily" and the mode "fast" give 400. An unknown
        // CPG gives 404.
        assertEquals(409, status("POST", CREATE, body("other", used, free)));
        assertEquals(409, status("POST", CREATE, body("taken", free, newCpg())));
        assertEquals(400, status("POST", CREATE, body("other", free, "")));
        assertEquals(400, status("POST", CREATE, body("other", free, free)));
        assertEquals(400, status("POST", CREATE, body("other", "SSD_r5", "NL_r6")));
        assertEquals(404, status("POST", CREATE, body("other", free, "none")));
        assertEquals(400, status("POST", CREATE, "{\"name\":\"other\",\"schedule\":\"daily\"}"));
        assertEquals(400, status("POST", CREATE, "{\"name\":\"other\",\"mode\":\"fast\"}"));
        assertFalse(names(get("/aoconfigservice/aoconfigs")).contains("other"));

        String path = CREATE + "/" + taken.get("uid").getTextValue();
        // An update naming an unknown tier CPG gives 404 and is not applied at all, so the rename
        // in the same body does not take effect.
        assertEquals(404, status("PUT", path, "{\"name\":\"renamed\",\"tier1CPG\":\"none\"}"));
        assertEquals("taken", get(path).get("name").getTextValue());
        // Delete without uids gives 400; an unknown uid, for delete or for the update dialog,
        // gives 404.
        assertEquals(400, status("DELETE", "/aoconfigservice/aoconfigs", null));
        assertEquals(404, status("DELETE", "/aoconfigservice/aoconfigs;uids=none", null));
        assertEquals(404, status("GET", "/aoconfigviewservice/aoconfigs/none/dialogdata/update", null));
    }
}
