/*
 * Tests the flash cache view and configuration services on two fixed systems: EAST supports flash
 * cache and WEST reports NOT_SUPPORTED. state reads one system's state, configure sends a mode and
 * size to EAST, and onlySystem runs a filter query that must match exactly one system. All tests
 * share EAST's server-side mode, size and policy. So each test sets what it needs first, and the
 * policy test starts from whatever policy it finds.
 */
package com.hp.tpd.provisioning.web.v1.service;

import static com.hp.tpd.provisioning.RestTestSupport.accepted;
import static com.hp.tpd.provisioning.RestTestSupport.call;
import static com.hp.tpd.provisioning.RestTestSupport.get;
import static com.hp.tpd.provisioning.RestTestSupport.json;
import static com.hp.tpd.provisioning.RestTestSupport.link;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.jboss.resteasy.mock.MockHttpResponse;
import org.junit.Test;

public class FlashCacheRestTest
{
    private static final String EAST = "2FF70002AC01A2B3";
    private static final String WEST = "2FF70002AC01C4D5";

    private static JsonNode state(String systemWWN) throws Exception
    {
        return get("/flashcacheviewservice/" + systemWWN + "/flashcachestate");
    }

    private static void configure(String mode, int sizeGiB) throws Exception
    {
        accepted("PUT", "/flashcacheservice/" + EAST + "/configure",
                "{\"mode\":\"" + mode + "\",\"sizeGiB\":" + sizeGiB + "}");
    }

    /**
     * Only spaces are encoded (as %20); the quotes stay literal. The exactly-one assert makes
     * every filter below name a single system.
     */
    private static String onlySystem(String query) throws Exception
    {
        JsonNode states = get("/flashcacheviewservice/flashcachestates?query=" + query.replace(" ", "%20"));
        assertEquals(1, states.get("count").getIntValue());
        return states.get("members").get(0).get("systemWWN").getTextValue();
    }

    @Test
    public void listsStatesFilteredByTheLocalizedModeAndPolicy() throws Exception
    {
        // SIMULATION accepts 2048 GiB, although the dialog below caps STANDARD at 1088 and rejects
        // 2000.
        configure("SIMULATION", 2048);
        JsonNode all = get("/flashcacheviewservice/flashcachestates");
        assertEquals(2, all.get("count").getIntValue());
        // The localized policy enum is listed in this fixed order.
        assertEquals("[\"Enabled\",\"Cleared\",\"Disabled\"]",
                all.get("filterableEnums").get("localizedSystemPolicy").toString());
        assertEquals(EAST, onlySystem("localizedMode EQ 'Simulation'"));
        assertEquals(WEST, onlySystem("localizedMode EQ 'Not supported'"));
        // The query is built from EAST's current localized policy, so it holds whichever policy an
        // earlier test left.
        assertEquals(EAST, onlySystem("localizedSystemPolicy EQ '"
                + state(EAST).get("localizedSystemPolicy").getTextValue() + "'"));

        // The id matrix parameter takes a quoted (%22) WWN.
        JsonNode west = get("/flashcacheviewservice/flashcachestates;id=%22" + WEST + "%22");
        assertEquals(1, west.get("count").getIntValue());
        assertEquals("NOT_SUPPORTED", west.get("members").get(0).get("mode").getTextValue());
    }

    @Test
    public void configuresFromTheDialogDataThatTheValidatorGates() throws Exception
    {
        // WEST refuses both the dialog data and configuration with 409, and its mode stays
        // unchanged.
        MockHttpResponse refused = call("GET", "/flashcacheviewservice/" + WEST + "/configdialogdata", null);
        assertEquals(409, refused.getStatus());
        assertEquals("Provisioning.flashCacheNotSupported", json(refused).get("messageKey").getTextValue());
        assertEquals(409, call("PUT", "/flashcacheservice/" + WEST + "/configure",
                "{\"mode\":\"SIMULATION\",\"sizeGiB\":64}").getStatus());
        assertEquals("NOT_SUPPORTED", state(WEST).get("mode").getTextValue());

        JsonNode dialog = get("/flashcacheviewservice/" + EAST + "/configdialogdata");
        // Four SSDs with 272 free chunklets of 1 GiB each.
        assertEquals(1088.0, dialog.get("maxSizeGiB").getDoubleValue(), 0);
        assertTrue(link(dialog, "flashcacheconfigure").endsWith("/flashcacheservice/" + EAST + "/configure"));
        // 2000 GiB exceeds the 1088 GiB maximum, so this gives 400.
        assertEquals(400, call("PUT", "/flashcacheservice/" + EAST + "/configure",
                "{\"mode\":\"STANDARD\",\"sizeGiB\":2000}").getStatus());

        configure("STANDARD", 256);
        assertEquals("STANDARD", state(EAST).get("mode").getTextValue());
        assertEquals(256.0, state(EAST).get("sizeGiB").getDoubleValue(), 0);
    }

    @Test
    public void setsEachSystemPolicyAfterItsValidation() throws Exception
    {
        configure("STANDARD", 64);
        List<String> policies = Arrays.asList("ENABLED", "DISABLED", "CLEAR");
        List<String> verbs = Arrays.asList("enable", "disable", "clear");
        // Starts one past the current policy so that every verb changes it. For example, DISABLED
        // is index 1, so i runs 2, 3, 4: clear, enable, disable, ending back at DISABLED. An
        // unlisted policy gives indexOf -1, so the cycle starts with enable.
        int next = policies.indexOf(state(EAST).get("systemPolicy").getTextValue()) + 1;
        for (int i = next; i < next + 3; i++)
        {
            String verb = verbs.get(i % 3);
            JsonNode validation = get("/flashcacheservice/validate" + verb + "systempolicy;id=" + EAST);
            assertEquals("[\"" + EAST + "\"]", validation.get("passingSystemWWNs").toString());
            accepted("POST", "/flashcacheservice/" + verb + "systempolicy;id=" + EAST, null);
            assertEquals(policies.get(i % 3), state(EAST).get("systemPolicy").getTextValue());
            // Repeating the verb that was just applied conflicts, since the policy is already set.
            assertEquals(409, call("POST", "/flashcacheservice/" + verb + "systempolicy;id=" + EAST, null)
                    .getStatus());
        }
        // On WEST, clear validation yields exactly one failure message.
        assertEquals(1, get("/flashcacheservice/validateclearsystempolicy;id=" + WEST).get("failureMessages")
                .size());
        // Without an id the request is rejected.
        assertEquals(400, call("POST", "/flashcacheservice/clearsystempolicy", null).getStatus());
    }
}
