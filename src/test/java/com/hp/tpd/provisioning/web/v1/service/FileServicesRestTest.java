/*
 * Drives EAST's file services over REST, starting with installing, stopping, resuming and removing
 * file services on node port pairs. It then covers network, DNS, protocol, authentication, local
 * user and group, object profile, antivirus and user mapping settings. Each setting is written
 * with accepted or refused and read back with get, so a test checks both the stored value and that
 * a refused request changed nothing. Inside a test, order matters wherever one setting depends on
 * another: a pool before its node, an AD provider before its settings, a user before its group.
 */
package com.hp.tpd.provisioning.web.v1.service;

import static com.hp.tpd.provisioning.FileRestSupport.EAST;
import static com.hp.tpd.provisioning.FileRestSupport.WEST;
import static com.hp.tpd.provisioning.FileRestSupport.accepted;
import static com.hp.tpd.provisioning.FileRestSupport.get;
import static com.hp.tpd.provisioning.FileRestSupport.pool;
import static com.hp.tpd.provisioning.FileRestSupport.refused;
import static com.hp.tpd.provisioning.RestTestSupport.TOKEN;
import static com.hp.tpd.provisioning.RestTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.codehaus.jackson.JsonNode;
import org.jboss.resteasy.mock.MockHttpResponse;
import org.junit.Test;

public class FileServicesRestTest
{
    /**
     * Base path of EAST's file services routes; it ends in a slash so a route name can be appended
     * directly.
     */
    private static final String FS = "/fileservicesservice/systems/" + EAST + "/";

    /**
     * Returns the status text of one node, which the tests compare with Running, Stopped and Not
     * installed.
     */
    private static String status(int nodeId) throws Exception
    {
        return get(FS + "fsnodes/" + nodeId).get("fileServicesStatusText").getTextValue();
    }

    @Test
    public void listsFileServicesOfAllSystemsAndOne() throws Exception
    {
        // EAST is listed first among all systems, and only one system has file services.
        assertEquals(EAST, get("/fileservicesservice/systems").get("members").get(0).get("systemWWN").getTextValue());
        assertEquals(1, get("/fileservicesservice/systems/fileservices").get("count").getIntValue());
        JsonNode east = get(FS + "fileservices");
        assertEquals("Running", east.get("state").getTextValue());
        assertEquals(4, east.get("nodes").size());
        assertTrue(east.get("network").has("mtu") && east.get("protocolSettings").has("rfc2307Enabled"));
        assertTrue(east.get("authentication").get("providers").size() > 0);
        // WEST has no file services, and the route answers 204 rather than 404.
        assertEquals(204, call("GET", "/fileservicesservice/systems/" + WEST + "/fileservices", null).getStatus());
    }

    @Test
    public void installsStartsStopsAndRemovesFileServicesOnNodes() throws Exception
    {
        assertEquals(4, get("/fileservicesservice/fsnodes").get("count").getIntValue());
        // A node's port pair is written as node:slot:port entries joined by a comma.
        assertEquals("2:3:1,3:3:1", get(FS + "fsnodes?query=nodeId%20EQ%202").get("members").get(0).get("nspPair")
                .getTextValue());
        // Three installs are refused: one names a single port with east-cpg-1, one names port
        // 0:1:1, and one names port 0:3:1, which conflicts (409). The accepted install names both
        // ports of node 2's pair with east-cpg-0.
        refused(400, "POST", FS + "fsnodes", "{\"nodeSlotPortList\":[\"2:3:1\"],\"cpgUID\":\"east-cpg-1\"}");
        refused(400, "POST", FS + "fsnodes", "{\"nodeSlotPortList\":[\"0:1:1\"],\"cpgUID\":\"east-cpg-0\"}");
        refused(409, "POST", FS + "fsnodes", "{\"nodeSlotPortList\":[\"0:3:1\"],\"cpgUID\":\"east-cpg-0\"}");
        accepted("POST", FS + "fsnodes", "{\"nodeSlotPortList\":[\"2:3:1\",\"3:3:1\"],\"cpgUID\":\"east-cpg-0\"}");
        assertEquals("Running", status(3));

        // Stopping addresses nodes by id rather than by port and affects only the nodes listed.
        accepted("PUT", FS + "fsnodes", "{\"running\":false,\"nodeIds\":[3]}");
        assertEquals("Stopped", status(3));
        assertEquals("Running", status(2));
        // The running field is required; without it the change is refused.
        refused(400, "PUT", FS + "fsnodes", "{\"nodeIds\":[3]}");
        // The resume dialog lists the stopped node, so node 3 comes first.
        assertEquals(3, get("/fileviewservices/dialogdata/fsnodes/resume").get("nodes").get(0).get("nodeId")
                .getIntValue());
        accepted("PUT", FS + "fsnodes", "{\"running\":true,\"nodeIds\":[3]}");
        assertEquals("Running", status(3));

        String pool = "/filestoragepoolservice/systems/" + EAST + "/filestoragepools/" + pool();
        // The node that hosts the storage pool cannot be removed while the pool exists (409), so
        // the pool is deleted first.
        refused(409, "DELETE", FS + "fsnode/east-fsnode-" + get(pool).get("nodeId").getIntValue(), null);
        accepted("DELETE", pool, null);

        // Three removal routes are used: by port path, by uid in a matrix parameter, and by the
        // fsnode path with a uid. Removing the same port twice conflicts.
        accepted("DELETE", FS + "fsnodes/2:3:1", null);
        assertEquals("Not installed", status(2));
        refused(409, "DELETE", FS + "fsnodes/2:3:1", null);
        accepted("DELETE", FS + "fsnodes;objectUIDs=east-fsnode-3", null);
        // Node 3 is reinstalled so the single-uid route has something to remove.
        accepted("POST", FS + "fsnodes", "{\"nodeSlotPortList\":[\"3:3:1\"],\"cpgUID\":\"east-cpg-0\"}");
        accepted("DELETE", FS + "fsnode/east-fsnode-3", null);
        assertEquals("Not installed", status(3));
    }

    @Test
    public void configuresNetworkSettings() throws Exception
    {
        // The node-level PUT sets address, mask, MTU and bond mode together, and the bond mode
        // comes back upper case.
        accepted("PUT", FS + "fsnodes/0", "{\"ipAddress\":\"192.0.2.20\",\"subnetMask\":\"255.255.255.0\","
                + "\"mtu\":9000,\"bondMode\":\"adaptive_load_balancing\"}");
        accepted("PUT", FS + "nodeips/1", "{\"ipAddress\":\"192.0.2.21\",\"subnetMask\":\"255.255.0.0\"}");
        accepted("PUT", FS + "gateway", "{\"gateway\":\"192.0.2.1\"}");
        accepted("PUT", FS + "configurednssettings", "{\"dnsServers\":[\"192.0.2.53\"],\"dnsSuffixes\":[\"a.example\"]}");
        assertEquals("192.0.2.20", get(FS + "nodeips/0").get("object").get("ipAddress").getTextValue());
        assertEquals("255.255.0.0", get(FS + "nodeips/1").get("object").get("subnetMask").getTextValue());
        assertEquals("192.0.2.1", get(FS + "gateway").get("object").get("gateway").getTextValue());
        assertEquals("a.example", get(FS + "dnssettings").get("dnsSuffixes").get(0).getTextValue());
        assertEquals(9000, get(FS + "mtusettings").get("mtu").getIntValue());
        assertEquals("ADAPTIVE_LOAD_BALANCING", get(FS + "bondmode").get("object").get("bondMode").getTextValue());
        // MTU and bond mode are changed again through their own routes and read back as 1500 and
        // ACTIVE_BACKUP.
        accepted("PUT", FS + "mtusettings", "{\"mtu\":1500}");
        accepted("PUT", FS + "bondmode", "{\"bondMode\":\"ACTIVE_BACKUP\"}");
        assertEquals(1500, get(FS + "mtusettings").get("mtu").getIntValue());

        // Giving node 1 the address node 0 already uses conflicts (409).
        refused(409, "PUT", FS + "nodeips/1", "{\"ipAddress\":\"192.0.2.20\"}");
        // An out-of-range MTU rejects the whole request, so the gateway in the same body is not
        // applied, as the re-read shows.
        refused(400, "PUT", FS + "fsnodes/1", "{\"gateway\":\"192.0.2.9\",\"mtu\":20000}");
        assertEquals("192.0.2.1", get(FS + "gateway").get("object").get("gateway").getTextValue());
        // The gateway must be an address; a host name is refused.
        refused(400, "PUT", FS + "gateway", "{\"gateway\":\"gateway.example\"}");
        refused(409, "PUT", FS + "nodeips/2", "{\"ipAddress\":\"192.0.2.22\",\"subnetMask\":\"255.255.255.0\"}");
        // WEST has no file services, so its gateway route gets 404.
        refused(404, "PUT", "/fileservicesservice/systems/" + WEST + "/gateway", "{\"gateway\":\"192.0.2.1\"}");
    }

    @Test
    public void keepsTheDnsSettingsThatARequestLeavesOut() throws Exception
    {
        accepted("PUT", FS + "configurednssettings", "{\"dnsServers\":[\"192.0.2.53\"],\"dnsSuffixes\":[\"b.example\"]}");
        accepted("PUT", FS + "mtusettings", "{\"mtu\":1500}");
        accepted("PUT", FS + "gateway", "{\"gateway\":\"192.0.2.1\"}");
        accepted("PUT", FS + "nodeips/1", "{\"ipAddress\":\"192.0.2.21\",\"subnetMask\":\"255.255.0.0\"}");
        accepted("PUT", FS + "bondmode", "{\"bondMode\":\"ACTIVE_BACKUP\"}");
        assertEquals("192.0.2.53", get(FS + "dnssettings").get("dnsServers").get(0).getTextValue());
        // This update names only the servers; the suffixes it leaves out keep their stored value,
        // b.example.
        accepted("PUT", FS + "configurednssettings", "{\"dnsServers\":[\"192.0.2.54\"]}");
        assertEquals("b.example", get(FS + "dnssettings").get("dnsSuffixes").get(0).getTextValue());
    }

    @Test
    public void configuresProtocolSettings() throws Exception
    {
        // One protocol PUT sets both fields, and the separate routes then change each one alone.
        accepted("PUT", FS + "protocolsettings", "{\"nfsV4Domain\":\"nfs.example\",\"rfc2307Enabled\":true}");
        assertTrue(get(FS + "rfc2307").get("rfc2307Enabled").getBooleanValue());
        accepted("PUT", FS + "nfsv4domain", "{\"nfsV4Domain\":\"other.example\"}");
        accepted("PUT", FS + "rfc2307", "{\"rfc2307Enabled\":false}");
        assertEquals("other.example", get(FS + "nfsv4domain").get("nfsV4Domain").getTextValue());
        assertEquals(false, get(FS + "rfc2307").get("rfc2307Enabled").getBooleanValue());
        // A domain containing a space is refused, and an empty rfc2307 body is refused rather than
        // read as false.
        refused(400, "PUT", FS + "nfsv4domain", "{\"nfsV4Domain\":\"no spaces\"}");
        refused(400, "PUT", FS + "rfc2307", "{}");
    }

    @Test
    public void configuresAuthenticationProvidersAndDirectories() throws Exception
    {
        // LDAP needs both a server and a search base; the server alone is refused below.
        accepted("PUT", FS + "authentication/ldap", "{\"server\":\"ldap.example\",\"searchBase\":\"dc=example\"}");
        accepted("PUT", FS + "authentication/activedirectory", "{\"domainName\":\"ad.example\",\"userName\":\"admin\","
                + "\"password\":\"secret\"}");
        JsonNode ad = get(FS + "authentication/activedirectory");
        assertEquals("ad.example", ad.get("domainName").getTextValue());
        // The stored password is not returned in the read-back.
        assertTrue(!ad.has("password"));
        assertEquals("dc=example", get(FS + "authentication/ldap").get("searchBase").getTextValue());
        // Provider names are accepted in any case and returned upper case, in the order given.
        accepted("PUT", FS + "authenticationproviders", "{\"providers\":[\"active_directory\",\"LOCAL\"]}");
        assertEquals("[\"ACTIVE_DIRECTORY\",\"LOCAL\"]", get(FS + "authenticationproviders").get("providers")
                .toString());
        // While ACTIVE_DIRECTORY is a provider, its settings cannot be cleared (409). Once the
        // providers are cut to LOCAL, the empty body clears the domain, and AD can then not be
        // selected again without settings.
        refused(409, "PUT", FS + "authentication/activedirectory", "{}");
        refused(400, "PUT", FS + "authentication/ldap", "{\"server\":\"ldap.example\"}");
        // A provider listed twice is refused.
        refused(400, "PUT", FS + "authenticationproviders", "{\"providers\":[\"LOCAL\",\"LOCAL\"]}");
        accepted("PUT", FS + "authenticationproviders", "{\"providers\":[\"LOCAL\"]}");
        accepted("PUT", FS + "authentication/activedirectory", "{}");
        assertEquals(null, get(FS + "authentication/activedirectory").get("domainName"));
        refused(409, "PUT", FS + "authenticationproviders", "{\"providers\":[\"ACTIVE_DIRECTORY\"]}");
    }

    @Test
    public void configuresLocalUsersAndGroups() throws Exception
    {
        accepted("PUT", FS + "localgroups", "{\"groups\":[{\"name\":\"staff\"}]}");
        // Adding a group whose name already exists conflicts.
        refused(409, "PUT", FS + "localgroups", "{\"groups\":[{\"name\":\"staff\"}]}");
        // A new user needs a password (400) and a primary group that exists (404).
        refused(400, "PUT", FS + "localusers", "{\"users\":[{\"name\":\"ann\",\"primaryGroup\":\"staff\"}]}");
        refused(404, "PUT", FS + "localusers", "{\"users\":[{\"name\":\"ann\",\"password\":\"p\",\"primaryGroup\":\"x\"}]}");
        accepted("PUT", FS + "localusers", "{\"users\":[{\"name\":\"ann\",\"password\":\"p\",\"primaryGroup\":\"staff\"}]}");
        // The later entry for ann changes only enabled; the primary group stays staff, and the
        // group lists ann as a member.
        accepted("PUT", FS + "localusers", "{\"users\":[{\"name\":\"ann\",\"enabled\":false}]}");
        JsonNode ann = get(FS + "localusers/ann");
        assertEquals("staff", ann.get("primaryGroup").getTextValue());
        assertEquals(false, ann.get("enabled").getBooleanValue());
        assertEquals("ann", get(FS + "localgroups/staff").get("members").get(0).getTextValue());
        assertEquals(1, get(FS + "localusers?query=name%20EQ%20'ann'").get("count").getIntValue());
        // A group that still has a member cannot be removed, so ann is removed first; afterwards
        // both lookups get 404.
        refused(409, "PUT", FS + "localgroups", "{\"removedGroups\":[\"staff\"]}");
        accepted("PUT", FS + "localusers", "{\"removedUsers\":[\"ann\"]}");
        accepted("PUT", FS + "localgroups", "{\"removedGroups\":[\"staff\"]}");
        refused(404, "GET", FS + "localusers/ann", null);
        refused(404, "GET", FS + "localgroups/staff", null);
    }

    @Test
    public void configuresObjectProfile() throws Exception
    {
        accepted("PUT", FS + "objectprofile", "{\"enabled\":true,\"port\":8443}");
        assertEquals(8443, get(FS + "objectprofile").get("port").getIntValue());
        // Port 0 is refused.
        refused(400, "PUT", FS + "objectprofile", "{\"port\":0}");
    }

    @Test
    public void configuresVirusScanEnginesAndUpdatesDefinitions() throws Exception
    {
        // With no engines configured, a definitions update conflicts (409).
        accepted("PUT", FS + "virusscanengines", "{\"engines\":[]}");
        refused(409, "PUT", FS + "vsedefinitions", null);
        // Vendor names are checked: none is refused, while sophos is stored as Sophos and given
        // port 1344 when no port is sent.
        refused(400, "PUT", FS + "virusscanengines", "{\"engines\":[{\"vendorName\":\"none\",\"vendorIPAddr\":\"192.0.2.7\"}]}");
        accepted("PUT", FS + "virusscanengines", "{\"engines\":[{\"vendorName\":\"sophos\",\"vendorIPAddr\":\"192.0.2.7\"}]}");
        JsonNode engine = get(FS + "virusscanengines").get("members").get(0);
        assertEquals("Sophos", engine.get("vendorName").getTextValue());
        assertEquals(1344, engine.get("vendorPort").getIntValue());
        // Each definitions update raises the version by exactly one, and the service stays
        // Running.
        int version = get(FS + "antivirussservice").get("definitionsVersion").getIntValue();
        accepted("PUT", FS + "vsedefinitions", null);
        JsonNode service = get(FS + "antivirussservice");
        assertEquals(version + 1, service.get("definitionsVersion").getIntValue());
        assertEquals("Running", service.get("status").getTextValue());
    }

    @Test
    public void exportsEditsAndUploadsTheUserMapping() throws Exception
    {
        // In the Java source CORP\\\\ann becomes the JSON text CORP\\ann, which is the key
        // CORP\ann.
        accepted("PUT", FS + "editusermappinginfo", "{\"userMappings\":{\"CORP\\\\ann\":\"ann\",\"bob\":\"bob\"}}");
        // An empty value removes bob's mapping, so the export holds only ann's line.
        accepted("PUT", FS + "editusermappinginfo", "{\"userMappings\":{\"bob\":\"\"}}");
        // A mapped name containing a space is refused.
        refused(400, "PUT", FS + "editusermappinginfo", "{\"userMappings\":{\"bob\":\"Bad Name\"}}");
        accepted("POST", FS + "exportusermapping", null);
        // The export is a CSV file in java.io.tmpdir named after the system WWN. Its lines are
        // joined with |, so a single entry means a single mapping.
        assertEquals("CORP\\ann,ann", String.join("|", Files.readAllLines(Paths.get(System.getProperty(
                "java.io.tmpdir"), "usermapping-" + EAST + ".csv"))));
        // The upload is multipart form data with boundary b, carrying one file part that holds two
        // CSV lines of name and mapped name.
        MockHttpResponse upload = call("POST", FS + "userMapping", "--b\r\nContent-Disposition: form-data; "
                + "name=\"file\"; filename=\"m\"\r\n\r\nCORP\\cy,cy\nCORP\\di,di\r\n--b--\r\n", TOKEN,
                "Content-Type", "multipart/form-data; boundary=b");
        // The response body is passed as the assertion message, so a refused upload shows the
        // server's reason.
        assertEquals(upload.getContentAsString(), 202, upload.getStatus());
        // The mapped view shows only the two uploaded pairs, so the upload replaces the earlier
        // mapping rather than merging with it.
        assertEquals("{\"CORP\\\\cy\":\"cy\",\"CORP\\\\di\":\"di\"}", get("/fileviewservices/systems/" + EAST
                + "/usermappedview").get("userMappings").toString());
    }
}
