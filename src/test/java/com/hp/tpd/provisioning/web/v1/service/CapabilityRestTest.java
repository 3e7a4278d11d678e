/*
 * Checks capability flags over REST at three levels: all systems, one system, and the volumes of a
 * system. The flags are derived from licences, from what a system holds, and from the state of
 * each volume. The volume tests first build CPGs and volumes through the CPG and volume services,
 * then read the capabilities back. The backend is shared with other tests, so object names carry a
 * per-test prefix, and the flash cache policy may already be enabled when this class runs.
 */
package com.hp.tpd.provisioning.web.v1.service;

import static com.hp.tpd.provisioning.RestTestSupport.accepted;
import static com.hp.tpd.provisioning.RestTestSupport.call;
import static com.hp.tpd.provisioning.RestTestSupport.get;
import static com.hp.tpd.provisioning.RestTestSupport.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

public class CapabilityRestTest
{
    /**
     * World wide names of the two seeded systems. Only EAST reports storage containers and flash
     * cache, so every object created here goes on EAST.
     */
    private static final String EAST = "2FF70002AC01A2B3";
    private static final String WEST = "2FF70002AC01C4D5";

    /**
     * Creates a 2048 MiB thin volume on EAST in the given CPG. The members text is spliced in just
     * before the closing brace, so it must be empty or start with a comma. When it repeats
     * provisioning, the later key takes effect, as the differing data-reduction results of the
     * thin and full volumes show.
     */
    private static void volume(String name, String cpg, String members) throws Exception
    {
        accepted("POST", "/volumeservice/systems/" + EAST + "/volumes", "{\"name\":\"" + name + "\",\"userCpgName\":\""
                + cpg + "\",\"sizeMiB\":2048,\"provisioning\":\"TPVV\"" + members + "}");
    }

    /**
     * Looks the volume up by exact name and takes the first member, so it relies on the volume
     * existing and on its name being unique.
     */
    private static String uid(String name) throws Exception
    {
        return get("/volumeservice/volumes?query=name%20EQ%20'" + name + "'").get("members").get(0).get("uid")
                .getTextValue();
    }

    /**
     * Reads one boolean field from the capability map of a single volume, addressed by uid.
     */
    private static boolean capable(String volumeUID, String capability) throws Exception
    {
        return get("/capabilityservice/volumes/" + volumeUID + "/capabilities").get(capability).getBooleanValue();
    }

    @Test
    public void listsTheCapabilitiesOfAllSystemsWhichNoSeededLicenceExtends() throws Exception
    {
        JsonNode all = get("/capabilityservice/systemscapabilities");
        // Both seeded systems are listed, and neither reports any of the three licensed features
        // checked in the loop.
        assertEquals(2, all.get("count").getIntValue());
        for (JsonNode system : all.get("members"))
        {
            assertFalse(system.get("adaptiveOptimization").getBooleanValue());
            assertFalse(system.get("priorityOptimization").getBooleanValue());
            assertFalse(system.get("fileServices").getBooleanValue());
        }
        // Filtering on a capability flag leaves EAST as the only system with storage containers.
        JsonNode containers = get("/capabilityservice/systemscapabilities?query=storageContainers%20EQ%20true");
        assertEquals(Arrays.asList(EAST), containers.findValuesAsText("systemWWN"));
        // A null in the session argument sends no session, which gets 401 even on a valid path.
        assertEquals(401, call("GET", "/capabilityservice/systemscapabilities", null, null).getStatus());
    }

    @Test
    public void showsTheCapabilitiesOfOneSystemFromWhatItHolds() throws Exception
    {
        JsonNode east = get("/capabilityservice/systems/" + EAST + "/capabilities");
        // Domains and device types are derived from what the system holds, and the order inside
        // each JSON array is asserted exactly.
        assertEquals("[\"Finance\",\"Engineering\"]", east.get("domains").toString());
        assertEquals("[\"FC\",\"NL\",\"SSD\"]", east.get("deviceTypes").toString());
        assertTrue(east.get("flashCache").getBooleanValue());
        JsonNode west = get("/capabilityservice/systems/" + WEST + "/capabilities");
        assertEquals("3.1.3", west.get("osVersion").getTextValue());
        assertEquals("[\"FC\"]", west.get("deviceTypes").toString());
        // WEST has neither flash cache nor storage containers, so the OR of the two flags must be
        // false.
        assertFalse(west.get("flashCache").getBooleanValue() || west.get("storageContainers").getBooleanValue());
        assertEquals(404, call("GET", "/capabilityservice/systems/NOPE/capabilities", null).getStatus());
    }

    @Test
    public void listsTheCapabilitiesOfTheVolumesOfASystemByTheRulesOfTheirActions() throws Exception
    {
        // capl-to gets a 1024 MiB growth limit, which is below the 2048 MiB size of the volume
        // tuned into it later.
        accepted("POST", "/cpgservice/systems/" + EAST + "/cpgs", "{\"name\":\"capl-from\"}");
        accepted("POST", "/cpgservice/systems/" + EAST + "/cpgs", "{\"name\":\"capl-to\",\"growthLimitMiB\":1024}");
        volume("capl-thin", "capl-from", "");
        volume("capl-full", "capl-from", ",\"provisioning\":\"BASE\"");
        // The virtual copy of the thin volume is named capl-s; its rules differ from both base
        // volumes in the queries below.
        accepted("POST", "/volumeservice/vcopy", "{\"volumeUIDs\":[\"" + uid("capl-thin") + "\"],"
                + "\"copyName\":\"capl-s\"}");
        accepted("POST", "/volumeservice/systems/" + EAST + "/tune", "{\"volumeUIDs\":[\"" + uid("capl-full")
                + "\"],\"userCpgName\":\"capl-to\"}");

        // The prefix ends in AND, so each assertion appends a single condition. LIKE takes a
        // regular expression, and the ascending sort fixes the order, so capl-s comes before
        // capl-thin.
        String volumes = "/capabilityservice/" + EAST
                + "/volumes/capabilities?sort=name:ascending&query=name%20LIKE%20'capl-.*'%20AND%20";
        assertEquals(Arrays.asList("capl-s", "capl-thin"), names(get(volumes + "dataReduction%20EQ%20true")));
        // Only the copy is promotable and only the copy is not tunable, while the full volume
        // tuned into capl-to is the only one whose tune can be resumed.
        assertEquals(Arrays.asList("capl-s"), names(get(volumes + "promotable%20EQ%20true")));
        assertEquals(Arrays.asList("capl-s"), names(get(volumes + "tunable%20EQ%20false")));
        assertEquals(Arrays.asList("capl-full"), names(get(volumes + "tuneResumable%20EQ%20true")));
        // This route puts the system id straight after the service name rather than under systems;
        // an unknown id gets 404.
        assertEquals(404, call("GET", "/capabilityservice/NOPE/volumes/capabilities", null).getStatus());
    }

    @Test
    public void showsTheCapabilitiesOfOneVolumeWithItsSystemsFlashCacheAndAO() throws Exception
    {
        accepted("POST", "/cpgservice/systems/" + EAST + "/cpgs", "{\"name\":\"cap-one\"}");
        accepted("POST", "/cpgservice/systems/" + EAST + "/cpgs", "{\"name\":\"cap-two\"}");
        volume("cap-one", "cap-one", "");
        String uid = uid("cap-one");
        // The cache is configured in simulation mode before the policy call. The volume's
        // flashCache flag then follows the system policy: true while it is enabled, false once it
        // is disabled.
        accepted("PUT", "/flashcacheservice/" + EAST + "/configure", "{\"mode\":\"SIMULATION\",\"sizeGiB\":64}");
        // 409 when another test left the policy enabled.
        call("POST", "/flashcacheservice/enablesystempolicy;id=" + EAST, null);
        assertTrue(capable(uid, "flashCache"));
        accepted("POST", "/flashcacheservice/disablesystempolicy;id=" + EAST, null);
        assertFalse(capable(uid, "flashCache"));

        // An AO configuration that uses the volume's own CPG as tier 0 still leaves the volume
        // without adaptiveOptimization. This matches the system list, where no system reports that
        // capability.
        accepted("POST", "/aoconfigservice/aoconfigs", "{\"systemWWN\":\"" + EAST + "\",\"name\":\"cap-ao\","
                + "\"tier0CPG\":\"cap-one\",\"tier2CPG\":\"cap-two\"}");
        assertFalse(capable(uid, "adaptiveOptimization"));
        assertEquals(404, call("GET", "/capabilityservice/volumes/NOPE/capabilities", null).getStatus());
    }
}
