/*
 * Exercises the template services end to end: templates are created by POST on a system's volume
 * path, then read back through the template view service by name query, by system, or by UID. The
 * tests cover listing across and per system, the create and edit dialog data with their validation
 * endpoints, removal through a stored selection list, and refusals. Each test gives its templates
 * its own name prefix (tl-, tc-, te-, tr-, tx-) so that name queries find only its own members.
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

import java.util.Arrays;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

public class TemplateRestTest
{
    /**
     * Two distinct system WWNs, so the tests can check that a template made on one system is not
     * listed or found under the other.
     */
    private static final String EAST = "2FF70002AC01A2B3";
    private static final String WEST = "2FF70002AC01C4D5";
    private static final String VIEW = "/templateviewservice";
    /**
     * Create path for the east system; with "/" and a UID appended it is also the update path used
     * by PUT.
     */
    private static final String ON_EAST = "/templateservice/systems/" + EAST + "/volume";

    /**
     * Size is fixed at 2048 MiB with TPVV provisioning. `more` is pasted in before the closing
     * brace, so it must be empty or start with a comma, e.g. ",\"dedup\":true".
     */
    private static String body(String name, String cpg, String more)
    {
        return "{\"name\":\"" + name + "\",\"userCpgName\":\"" + cpg + "\",\"sizeMiB\":2048,\"provisioning\":\"TPVV\""
                + more + "}";
    }

    /** A new template of the east array on a CPG, as listed. */
    private static JsonNode create(String name, String cpg) throws Exception
    {
        accepted("POST", ON_EAST, body(name, cpg, ""));
        // The name query is URL-encoded (%20 for spaces) and the first member is taken, so each
        // name must be unique among listed templates.
        return get(VIEW + "/templates?query=name%20EQ%20'" + name + "'").get("members").get(0);
    }

    /**
     * Returns only the status, for calls whose body the test does not read.
     */
    private static int status(String method, String path, String body) throws Exception
    {
        return call(method, path, body).getStatus();
    }

    @Test
    public void listsTemplatesAcrossAndPerSystemAndViewsOne() throws Exception
    {
        String uid = create("tl-east", "FC_r6").get("uid").getTextValue();
        // create() only targets east, so the west template is posted directly.
        accepted("POST", "/templateservice/systems/" + WEST + "/volume", body("tl-west", "FC_r1", ""));
        assertTrue(names(get(VIEW + "/templates")).containsAll(Arrays.asList("tl-east", "tl-west")));
        assertTrue(names(get(VIEW + "/systems/" + WEST + "/templates")).contains("tl-west"));
        assertFalse(names(get(VIEW + "/systems/" + WEST + "/templates")).contains("tl-east"));

        // The MiB capacity preference makes size read 2048.0, the same as sizeMiB; without it the
        // edit test reads 2.0 for the same 2048 MiB.
        JsonNode one = json(call("GET", VIEW + "/systems/" + EAST + "/templates/" + uid, null, TOKEN,
                "X-Client-Preferences", "dataformat-capacitydisplay-volumes=MiB"));
        assertEquals(2048.0, one.get("size").getDoubleValue(), 0);
        // A TPVV template is reported with type "VV".
        assertEquals("VV", one.get("type").getTextValue());
        // The update link points at the same path that the PUT in the edit test uses.
        assertTrue(link(one, "updatetemplatevolume").endsWith(ON_EAST + "/" + uid));
        // An east template's UID under the west system gives 404, so the system segment is checked
        // and not just the UID.
        assertEquals(404, status("GET", VIEW + "/systems/" + WEST + "/templates/" + uid, null));
    }

    @Test
    public void createsFromTheCreateDialogDataAndItsValidation() throws Exception
    {
        assertTrue(get(VIEW + "/templates/dialogdata/createvolume").get("systems").toString().contains("Finance"));
        String validate = VIEW + "/templates/validatecreatevolume";
        // substring(1) drops the opening brace of body() so that systemWWN and the template fields
        // join into one object, plus dedup.
        String good = "{\"systemWWN\":\"" + EAST + "\"," + body("tc-new", "SSD_r5", ",\"dedup\":true").substring(1);
        assertEquals("NORMAL", json(call("POST", validate, good)).get("overallValidationState").getTextValue());
        // Swapping the TPVV value for BASE fails validation with this message key in the response
        // body.
        assertEquals("Provisioning.0029", json(call("POST", validate, good.replace("TPVV", "BASE")))
                .get("messageKey").getTextValue());
        // A body with only systemWWN is refused outright with 400, not reported through a
        // validation state.
        assertEquals(400, status("POST", validate, "{\"systemWWN\":\"" + EAST + "\"}"));

        // The system-less create path takes the system from systemWWN in the body.
        accepted("POST", "/templateservice/volume", good);
        JsonNode created = get(VIEW + "/templates?query=name%20EQ%20'tc-new'").get("members").get(0);
        // The body names no domain, yet the created template reads Finance.
        assertEquals("Finance", created.get("domain").getTextValue());
        assertTrue(created.get("dedup").getBooleanValue());
        // With templateUID, the create dialog data carries that template, so a new one can be made
        // from it.
        String from = get(VIEW + "/templates/dialogdata/createvolume?templateUID=" + created.get("uid").getTextValue())
                .get("template").get("name").getTextValue();
        assertEquals("tc-new", from);
    }

    @Test
    public void editsFromTheEditDialogDataAndItsValidation() throws Exception
    {
        String uid = create("te-old", "SSD_r5").get("uid").getTextValue();
        assertEquals("te-old", get(VIEW + "/templates/dialogdata/editvolume?templateUID=" + uid).get("template")
                .get("name").getTextValue());
        String validate = VIEW + "/templates/validateeditvolume?templateUID=" + uid;
        // Validation reports a size of 0 through overallValidationState rather than an error
        // status.
        assertEquals("FAILED", json(call("POST", validate, "{\"sizeMiB\":0}")).get("overallValidationState")
                .getTextValue());
        assertEquals("NORMAL", json(call("POST", validate, "{\"name\":\"te-new\"}")).get("overallValidationState")
                .getTextValue());

        accepted("PUT", ON_EAST + "/" + uid, "{\"name\":\"te-new\",\"userCpgName\":\"NL_r6\"}");
        JsonNode edited = get(VIEW + "/systems/" + EAST + "/templates/" + uid);
        assertEquals("te-new", edited.get("name").getTextValue());
        // Only the user CPG changed, and the domain now reads Engineering where the SSD_r5
        // template in the create test read Finance.
        assertEquals("Engineering", edited.get("domain").getTextValue());
        // copyCpgName follows the new user CPG although the PUT did not send it.
        assertEquals("NL_r6", edited.get("copyCpgName").getTextValue());
        assertEquals(2.0, edited.get("size").getDoubleValue(), 0);
    }

    @Test
    public void removesFromTheDeleteDialogData() throws Exception
    {
        String one = create("tr-1", "FC_r6").get("uid").getTextValue();
        String two = create("tr-2", "FC_r6").get("uid").getTextValue();
        // "none" is no template, so the delete dialog at the next step counts only the two real
        // ones.
        String list = json(call("POST", "/lists", "[\"" + one + "\",\"" + two + "\",\"none\"]")).get("uid")
                .getTextValue();
        JsonNode dialog = get(VIEW + "/templates/dialogdata/delete?listUid=" + list);
        assertEquals(2, dialog.get("deletableIdsList").size());

        String delete = link(dialog, "deletemultipletemplates");
        // The link is absolute. Adding 5 to the index of "/REST/" keeps its last slash, so
        // ".../REST/templateservice/..." becomes "/templateservice/...".
        accepted("DELETE", delete.substring(delete.indexOf("/REST/") + 5), null);
        assertFalse(names(get(VIEW + "/templates")).contains("tr-1") || names(get(VIEW + "/templates"))
                .contains("tr-2"));
        // The template is already gone, so deleting it by id gives 404.
        assertEquals(404, status("DELETE", "/templateservice/templates;id=" + one, null));
        // A delete with no ids names nothing and still succeeds with 204.
        assertEquals(204, status("DELETE", "/templateservice/templates", null));
    }

    @Test
    public void refusesTemplatesThatBreakTheRules() throws Exception
    {
        String uid = create("tx-taken", "FC_r6").get("uid").getTextValue();
        // A second template with a taken name is a conflict.
        assertEquals(409, status("POST", ON_EAST, body("tx-taken", "FC_r6", "")));
        // This name is 36 characters, over the 31 allowed.
        assertEquals(400, status("POST", ON_EAST, body("tx-name-longer-than-thirty-one-chars", "FC_r6", "")));
        // An unknown user CPG gives 404.
        assertEquals(404, status("POST", ON_EAST, body("tx-other", "none", "")));
        // A copy CPG differing from the user CPG is refused.
        assertEquals(400, status("POST", ON_EAST, body("tx-other", "FC_r6", ",\"copyCpgName\":\"SSD_r5\"")));
        // The system-less path without systemWWN in the body gives 400.
        assertEquals(400, status("POST", "/templateservice/volume", body("tx-other", "FC_r6", "")));
        assertFalse(names(get(VIEW + "/templates")).contains("tx-other"));

        // The rename is valid but "thick" is not. The whole PUT is refused, and the next check
        // shows the name was kept.
        assertEquals(400, status("PUT", ON_EAST + "/" + uid, "{\"name\":\"tx-renamed\",\"provisioning\":\"thick\"}"));
        assertEquals("tx-taken", get(VIEW + "/systems/" + EAST + "/templates/" + uid).get("name").getTextValue());
    }
}
