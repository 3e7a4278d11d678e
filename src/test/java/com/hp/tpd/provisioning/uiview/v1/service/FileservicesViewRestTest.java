/*
 * Drives the file services views over REST for the EAST system: the systems grid with its
 * summaries, the per-node views, and the dialog data of each configure dialog. Some tests first
 * write through fileservicesservice (node IP, gateway) and then read the same value back from one
 * or more views, so those views must reflect the state the write service updates. The other counts
 * asserted here come from the data the system already holds: four nodes, two entries in the pause
 * and combo lists, four scan engine vendors and three authentication providers.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import static com.hp.tpd.provisioning.FileRestSupport.EAST;
import static com.hp.tpd.provisioning.FileRestSupport.accepted;
import static com.hp.tpd.provisioning.FileRestSupport.get;
import static com.hp.tpd.provisioning.RestTestSupport.link;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

/** The file services views: the systems view and its summaries, the node views, and the dialog data. */
public class FileservicesViewRestTest
{
    /**
     * Ends with a slash, so the paths appended to it start without one.
     */
    private static final String VIEW = "/fileviewservices/systems/" + EAST + "/";
    private static final String SYSTEMS = "/fileservicessystemsviewservice/";

    @Test
    public void showsFileServiceSystemsWithTheirSummaries() throws Exception
    {
        JsonNode system = get(SYSTEMS + "fssystems").get("members").get(0);
        assertEquals("array-east", system.get("name").getTextValue());
        assertNotNull(link(system, "fssystemnetworksummary"));
        // The system summary lists all four file nodes, matching the count of the fsnodes grid.
        assertEquals(4, get(SYSTEMS + "systems/" + EAST + "/fssystemsummary").get("object").get("nodes").size());
        // The IP of node 0 is changed first, so the network summary can be checked for the new
        // address at nodeIps index 0.
        accepted("PUT", "/fileservicesservice/systems/" + EAST + "/nodeips/0", "{\"ipAddress\":\"192.0.2.40\","
                + "\"subnetMask\":\"255.255.255.0\"}");
        JsonNode network = get(SYSTEMS + "systems/" + EAST + "/fssystemnetworksummary").get("object");
        assertEquals("192.0.2.40", network.get("nodeIps").get(0).get("ipAddress").getTextValue());
        assertNotNull(get(SYSTEMS + "systems/" + EAST + "/fssystemprotocolsettings").get("object").get("rfc2307Enabled"));
        assertEquals("192.0.2.0", get(SYSTEMS + "systems/" + EAST + "/dialogdata/fsroute").get("routes").get(0)
                .get("target").getTextValue());
        assertEquals(EAST, get(SYSTEMS + "dialogdata/create").get("systems").get(0).get("uid").getTextValue());
        assertEquals("file-nodes", get(SYSTEMS + "systems/" + EAST + "/mapindex").get("children").get(0)
                .get("category").getTextValue());
    }

    @Test
    public void showsNodesWithTheirLinks() throws Exception
    {
        JsonNode nodes = get("/fileviewservices/fsnodes");
        assertEquals(4, nodes.get("count").getIntValue());
        JsonNode node0 = get(VIEW + "fsnodes/0");
        assertNotNull(link(node0, "removefileservices"));
        // Node 0 reports its pair as the text "0,1".
        assertEquals("0,1", node0.get("nodePair").getTextValue());
        assertNotNull(get(VIEW + "nodesummary/0").get("object").get("fileStoragePools"));
        // Only two of the four nodes are listed for pause, and the node combo likewise holds two.
        assertEquals(2, get(VIEW + "dialogdata/fsnodes/pause").get("count").getIntValue());
        assertEquals(2, get(VIEW + "fsnodescombo").get("count").getIntValue());
        assertEquals(4, get(VIEW + "vseVendorCombos").get("count").getIntValue());
        assertNotNull(get(VIEW + "authenticationsettings/0").get("object").get("supportedProviders"));
    }

    @Test
    public void givesTheDialogDataOfEachConfigureDialogAndTheDeleteView() throws Exception
    {
        // The gateway written here is read back from both the gateway dialog and the settings of
        // the node 0 edit dialog, so both must read the same stored value.
        accepted("PUT", "/fileservicesservice/systems/" + EAST + "/gateway", "{\"gateway\":\"192.0.2.44\"}");
        assertEquals("192.0.2.44", get(VIEW + "dialogdata/gateway").get("object").get("gateway").getTextValue());
        assertEquals("192.0.2.44", get(VIEW + "dialogdata/edit/fsnodes/0").get("settings").get("gateway")
                .getTextValue());
        assertNotNull(link(get(VIEW + "dialogdata/configuredns"), "configurednssettings"));
        assertEquals(0, get(VIEW + "dialogdata/nodeips/0").get("object").get("nodeId").getIntValue());
        assertNotNull(get(VIEW + "dialogdata/mtusettings").get("mtu"));
        assertEquals(2, get(VIEW + "dialogdata/bondmodes").get("bondModes").size());
        assertNotNull(get(VIEW + "dialogdata/protocolsettings").get("rfc2307Enabled"));
        assertNotNull(get(VIEW + "dialogdata/rfc2307").get("rfc2307Enabled"));
        get(VIEW + "dialogdata/nfsv4domain");
        assertEquals(3, get(VIEW + "dialogdata/authenticationproviders").get("supportedProviders").size());
        get(VIEW + "dialogdata/authentication/activedirectory/configure");
        get(VIEW + "dialogdata/authentication/activedirectory/unconfigure");
        get(VIEW + "dialogdata/authentication/ldap/configure");
        assertNotNull(get(VIEW + "dialogdata/localusers").get("users"));
        assertNotNull(get(VIEW + "dialogdata/localgroups").get("groups"));
        assertEquals(4, get(VIEW + "dialogdata/configurevirusscanengines").get("vendors").size());
        // The export file name is built from the system WWN, as usermapping-<EAST>.csv.
        assertEquals("usermapping-" + EAST + ".csv", get(VIEW + "dialogdata/exportusermapping").get("fileName")
                .getTextValue());
        assertEquals(EAST, get(VIEW + "dialogdata/editusermapping").get("systemWWN").getTextValue());
        JsonNode start = get(VIEW + "dialogdata/startfs/nodepairsandcpgs");
        // findValues collects every name field under cpgs. The joined text must hold FC_r6 while
        // leaving out SSD_r5 and NL_r6, and it also serves as the failure message.
        String cpgs = start.get("cpgs").findValues("name").toString();
        assertTrue(cpgs, cpgs.contains("FC_r6") && !cpgs.contains("SSD_r5") && !cpgs.contains("NL_r6"));
        assertEquals(2, start.get("nodes").size());
        assertEquals(EAST, get("/fileviewservices/dialogdata/create/fsnodes").get("systems").get(0).get("uid")
                .getTextValue());
        assertNotNull(link(get(VIEW + "dialogdata/configure/fsnodes"), "getaocpgscombos"));
        // Single-node delete data only needs a members array, while the all-nodes delete view
        // counts two.
        assertTrue(get(VIEW + "fsnodes/0/dialogdata/delete").get("members").isArray());
        assertEquals(2, get(VIEW + "fsnodes/dialogdata/delete").get("count").getIntValue());
    }
}
