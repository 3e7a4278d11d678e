/*
 * Exercises the QoS configuration command service and its view service, which lists configurations
 * and serves dialog data for create, update, enable/disable and delete. Configurations are made on
 * EAST through create, which posts and then reads the listed row back by target name. After every
 * test, removeConfigurations empties the datastore of rules, so no test sees configurations left
 * by another. Checks that only need a status use status, and enabled reads the enable field as
 * JSON text.
 */
package com.hp.tpd.provisioning.web.v1.service;

import static com.hp.tpd.provisioning.RestTestSupport.accepted;
import static com.hp.tpd.provisioning.RestTestSupport.call;
import static com.hp.tpd.provisioning.RestTestSupport.get;
import static com.hp.tpd.provisioning.RestTestSupport.json;
import static com.hp.tpd.provisioning.RestTestSupport.link;
import static com.hp.tpd.provisioning.RestTestSupport.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tpd.inform.data.provisioning.TPDQoSRule;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.Arrays;

import org.codehaus.jackson.JsonNode;
import org.junit.After;
import org.junit.Test;

/** The arrays have few QoS targets, so each test removes the configurations it made. */
public class QoSConfigRestTest
{
    private static final String EAST = "2FF70002AC01A2B3";
    private static final String WEST = "2FF70002AC01C4D5";
    private static final String VIEW = "/qosconfigviewservice";
    private static final String ON_EAST = "/qosconfigservice/systems/" + EAST + "/qosconfigs";

    @After
    public void removeConfigurations()
    {
        // Removes every rule the datastore lists, by uid, not only the ones this test made.
        TPDDataStore.getInstance().list(TPDQoSRule.class, null)
                .forEach(rule -> TPDDataStore.getInstance().remove(rule.getUid()));
    }

    private static String body(String type, String target, String limits)
    {
        // The limits string is spliced in raw. It must be one or more "key":value pairs without
        // braces, for example "ioMaxLimit":100.
        return "{\"targetType\":\"" + type + "\",\"targetName\":\"" + target + "\"," + limits + "}";
    }

    /** A new configuration of the east array, as listed. */
    private static JsonNode create(String type, String target, String limits) throws Exception
    {
        accepted("POST", ON_EAST, body(type, target, limits));
        // A listed configuration is named after its target, so the query name EQ target finds the
        // new one, and get(0) takes the first match.
        return get(VIEW + "/systems/" + EAST + "/qosconfigs?query=name%20EQ%20'" + target + "'").get("members")
                .get(0);
    }

    private static int status(String method, String path, String body) throws Exception
    {
        return call(method, path, body).getStatus();
    }

    private static String enabled(String uid) throws Exception
    {
        // toString returns the JSON text of the field, so callers compare against "true" and
        // "false".
        return get(ON_EAST + "/" + uid).get("enable").toString();
    }

    @Test
    public void createsFromTheCreateDialogDataThenListsViewsAndMapsThem() throws Exception
    {
        // The unscoped create takes the array from systemWWN in the body. A system-target
        // configuration is then listed as all_others.
        accepted("POST", "/qosconfigservice/qosconfigs", "{\"systemWWN\":\"" + WEST
                + "\",\"targetType\":\"system\",\"latencyGoalMs\":5}");
        String uid = create("Domain", "Engineering", "\"ioMaxLimit\":100").get("uid").getTextValue();
        String targets = get(VIEW + "/dialogdata/create").get("targets").toString();
        // Engineering now has a configuration, so it is no longer offered as a target, while
        // Finance still is.
        assertTrue(targets.contains("\"Finance\"") && !targets.contains("\"Engineering\""));

        assertTrue(names(get(VIEW + "/qosconfigs")).containsAll(Arrays.asList("all_others", "Engineering")));
        assertEquals(Arrays.asList("all_others"), names(get(VIEW + "/systems/" + WEST + "/qosconfigs")));
        JsonNode one = get(VIEW + "/systems/" + EAST + "/qosconfigs/" + uid);
        assertEquals("Domain", one.get("targetType").getTextValue());
        assertTrue(link(one, "volumes").endsWith("volumes?query=domain EQ 'Engineering'"));
        // A configuration can only be reached under its own array. Asking WEST for an EAST uid
        // gives 404.
        assertEquals(404, status("GET", "/qosconfigservice/systems/" + WEST + "/qosconfigs/" + uid, null));

        accepted("POST", "/volumeservice/systems/" + EAST + "/volumes",
                "{\"name\":\"qos-mapped\",\"userCpgName\":\"NL_r6\",\"sizeMiB\":1024,\"provisioning\":\"TPVV\"}");
        JsonNode index = get(VIEW + "/systems/" + EAST + "/qosconfigs/" + uid + "/mapindex").get("children");
        // The volume is created after the configuration yet shows up in the third child of the map
        // index, so the mapping is worked out when the index is read.
        assertTrue(index.get(2).get("children").toString().contains("qos-mapped"));
    }

    @Test
    public void updatesFromTheUpdateDialogData() throws Exception
    {
        // Target types are accepted in any case: DOMAIN here, and Domain and domain in other
        // tests.
        String uid = create("DOMAIN", "Finance", "\"ioMaxLimit\":100").get("uid").getTextValue();
        JsonNode dialog = get(VIEW + "/dialogdata/update?qosConfigUID=" + uid);
        assertEquals(100, dialog.get("ioMaxLimit").getIntValue());
        String update = link(dialog, "self");
        // indexOf("/REST/") + 5 stops on the slash after REST, so the kept path starts with "/".
        accepted("PUT", update.substring(update.indexOf("/REST/") + 5), "{\"bwMaxLimitKiB\":1024,\"enable\":false}");
        JsonNode updated = get(ON_EAST + "/" + uid);
        // The PUT changes only the fields it sends: ioMaxLimit stays 100 while bwMaxLimitKiB and
        // enable change.
        assertEquals(100, updated.get("ioMaxLimit").getIntValue());
        assertEquals(1024, updated.get("bwMaxLimitKiB").getIntValue());
        assertEquals("false", enabled(uid));
    }

    @Test
    public void enablesOrDisablesFromTheEnableDisableDialogData() throws Exception
    {
        String set = create("vvset", "finance-vvs", "\"ioMaxLimit\":10").get("uid").getTextValue();
        String domain = create("domain", "Finance", "\"ioMaxLimit\":10").get("uid").getTextValue();
        // The uids matrix parameter takes quoted, comma-separated uids. The qosConfigs array comes
        // back in the same order.
        JsonNode dialog = get(VIEW + "/dialogdata/enabledisable;uids='" + set + "','" + domain + "'");
        assertEquals(Arrays.asList("finance-vvs", "Finance"), Arrays.asList(dialog.get("qosConfigs").get(0)
                .get("name").getTextValue(), dialog.get("qosConfigs").get(1).get("name").getTextValue()));
        String disable = link(dialog, "disableqosconfigs");
        accepted("POST", disable.substring(disable.indexOf("/REST/") + 5), null);
        // Concatenating both values checks both at once, so "falsefalse" means both are disabled.
        assertEquals("false" + "false", enabled(set) + enabled(domain));

        accepted("POST", "/qosconfigservice/systems/" + EAST + "/enableqosconfig/" + set, null);
        assertEquals("true" + "false", enabled(set) + enabled(domain));
        // When no uid matches, the dialog answers 204 rather than an error.
        assertEquals(204, status("GET", VIEW + "/dialogdata/enabledisable;uids=none", null));
    }

    @Test
    public void deletesOneOrSeveralFromTheDeleteDialogData() throws Exception
    {
        String set = create("vvset", "finance-vvs", "\"ioMaxLimit\":10").get("uid").getTextValue();
        // This system-target configuration is not in the list, so it survives the delete and still
        // shows as all_others.
        accepted("POST", ON_EAST, "{\"targetType\":\"system\",\"ioMaxLimit\":10}");
        // The list service stores the uid array and returns its own uid, which both the delete
        // dialog and the delete take as listUid.
        String list = json(call("POST", "/lists", "[\"" + set + "\"]")).get("uid").getTextValue();
        assertEquals("finance-vvs", get(VIEW + "/dialogdata/delete?listUid=" + list).get("qosConfigs").get(0)
                .get("name").getTextValue());

        accepted("DELETE", "/qosconfigservice/qosconfigs?listUid=" + list, null);
        assertEquals(Arrays.asList("all_others"), names(get(VIEW + "/systems/" + EAST + "/qosconfigs")));
        // A DELETE without listUid is a 400.
        assertEquals(400, status("DELETE", "/qosconfigservice/qosconfigs", null));
    }

    @Test
    public void theVolumeViewsShowTheQosOfTheirDomain() throws Exception
    {
        accepted("POST", "/volumeservice/systems/" + EAST + "/volumes",
                "{\"name\":\"qos-shown\",\"userCpgName\":\"NL_r6\",\"sizeMiB\":1024,\"provisioning\":\"TPVV\"}");
        String others = "/volumeviewservice/systems/" + EAST + "/volumes/qosallothers?query=name%20EQ%20'qos-shown'";
        assertEquals(1, get(others).get("count").getIntValue());
        String uid = create("domain", "Engineering", "\"ioMaxLimit\":10").get("uid").getTextValue();
        // The volume leaves qosallothers while the Engineering domain configuration is enabled,
        // and returns once that configuration is disabled.
        assertEquals(0, get(others).get("count").getIntValue());
        accepted("POST", "/qosconfigservice/systems/" + EAST + "/disableqosconfig/" + uid, null);
        assertEquals(1, get(others).get("count").getIntValue());
    }

    @Test
    public void refusesConfigurationsThatBreakTheRules() throws Exception
    {
        String uid = create("domain", "Finance", "\"ioMaxLimit\":10").get("uid").getTextValue();
        // The same target with only a case difference is refused as a 409 duplicate.
        assertEquals(409, status("POST", ON_EAST, body("Domain", "Finance", "\"ioMaxLimit\":1")));
        // Unknown vvset or domain targets give 404.
        assertEquals(404, status("POST", ON_EAST, body("vvset", "none", "\"ioMaxLimit\":1")));
        assertEquals(404, status("POST", ON_EAST, body("domain", "none", "\"ioMaxLimit\":1")));
        // The following are all refused with 400: a host target type, a system configuration
        // without a limit, one with a zero limit, and an unscoped create without systemWWN.
        assertEquals(400, status("POST", ON_EAST, body("host", "h", "\"ioMaxLimit\":1")));
        assertEquals(400, status("POST", ON_EAST, body("system", "", "\"enable\":true")));
        assertEquals(400, status("POST", ON_EAST, body("system", "", "\"ioMaxLimit\":0")));
        assertEquals(400, status("POST", "/qosconfigservice/qosconfigs", body("system", "", "\"ioMaxLimit\":1")));
        // None of the refused posts left a configuration behind, so only Finance is listed.
        assertEquals(Arrays.asList("Finance"), names(get(VIEW + "/systems/" + EAST + "/qosconfigs")));

        // The negative latencyGoalMs rejects the whole update, so the valid bwMaxLimitKiB is not
        // stored either.
        assertEquals(400, status("PUT", ON_EAST + "/" + uid, "{\"bwMaxLimitKiB\":1,\"latencyGoalMs\":-1}"));
        assertNull(get(ON_EAST + "/" + uid).get("bwMaxLimitKiB"));
        // Unlike the enable/disable dialog's 204, disabling with no matching uid is a 404.
        assertEquals(404, status("POST", "/qosconfigservice/disableqosconfigs;uids=none", null));
    }
}
