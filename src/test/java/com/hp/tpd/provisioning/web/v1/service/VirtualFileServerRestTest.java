/*
 * Tests the virtual file server services and their sub-resources: virtual IPs, quotas, antivirus
 * scans and schedules, and data retention on servers, stores and shares. FileRestSupport helpers
 * create fresh servers with vfs(...) and stores with store(...), taking extra JSON fields that
 * start with a comma, and check expected statuses with accepted and refused. Each test addresses
 * its objects by UID under VFS_PATH and STORE_PATH, so tests do not depend on one another's
 * objects. The scan run time set by runTime is shared. At 0, a scan has ended by the time it is
 * read. The one test that sets 600 restores 0 in a finally block so later tests still see scans
 * end.
 */
package com.hp.tpd.provisioning.web.v1.service;

import static com.hp.tpd.provisioning.FileRestSupport.EAST;
import static com.hp.tpd.provisioning.FileRestSupport.STORE_PATH;
import static com.hp.tpd.provisioning.FileRestSupport.VFS_PATH;
import static com.hp.tpd.provisioning.FileRestSupport.accepted;
import static com.hp.tpd.provisioning.FileRestSupport.get;
import static com.hp.tpd.provisioning.FileRestSupport.member;
import static com.hp.tpd.provisioning.FileRestSupport.refused;
import static com.hp.tpd.provisioning.FileRestSupport.runTime;
import static com.hp.tpd.provisioning.FileRestSupport.store;
import static com.hp.tpd.provisioning.FileRestSupport.uid;
import static com.hp.tpd.provisioning.FileRestSupport.unique;
import static com.hp.tpd.provisioning.FileRestSupport.vfs;
import static com.hp.tpd.provisioning.RestTestSupport.TOKEN;
import static com.hp.tpd.provisioning.RestTestSupport.call;
import static com.hp.tpd.provisioning.RestTestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.codehaus.jackson.JsonNode;
import org.jboss.resteasy.mock.MockHttpResponse;
import org.junit.Test;

public class VirtualFileServerRestTest
{
    @Test
    public void listsCreatesModifiesAndRemovesServers() throws Exception
    {
        String uid = vfs("");
        String byUid = "?query=uid%20EQ%20'" + uid + "'";
        // A UID query across all systems must match exactly the new server.
        assertEquals(1, get("/virtualfileserverservice/virtualfileservers" + byUid).get("count").getIntValue());
        JsonNode vfs = get("/virtualfileserverservice/systems/" + EAST + "/virtualfileservers" + byUid)
                .get("members").get(0);
        assertTrue(vfs.get("links").get(0).get("href").getTextValue().endsWith(VFS_PATH + uid));
        // The system-less GET is answered with a Location header naming the system-scoped path,
        // which the next line checks.
        MockHttpResponse moved = call("GET", "/virtualfileserverservice/virtualfileservers/" + uid, null);
        assertTrue(moved.getOutputHeaders().getFirst("Location").toString().endsWith(VFS_PATH + uid));

        // The policy is sent in lower case and read back as "DENY".
        accepted("PUT", VFS_PATH + uid, "{\"comment\":\"edited\",\"antivirusPolicy\":{\"enabled\":true,"
                + "\"unscannableFilePolicy\":\"deny\"}}");
        vfs = get(VFS_PATH + uid);
        assertEquals("edited", vfs.get("comment").getTextValue());
        assertEquals("DENY", vfs.get("antivirusPolicy").get("unscannableFilePolicy").getTextValue());
        // An unknown unscannable-file policy refuses the whole PUT, so the comment sent with it is
        // not applied, as the next line checks.
        refused(400, "PUT", VFS_PATH + uid, "{\"comment\":\"no\",\"antivirusPolicy\":{\"unscannableFilePolicy\":"
                + "\"maybe\"}}");
        assertEquals("edited", get(VFS_PATH + uid).get("comment").getTextValue());
        // A server is made inline with COMPLIANCE retention; switching its mode to NONE is a
        // conflict.
        refused(409, "PUT", VFS_PATH + vfs(",\"retentionPolicy\":{\"mode\":\"COMPLIANCE\"}"),
                "{\"retentionPolicy\":{\"mode\":\"NONE\"}}");

        accepted("DELETE", VFS_PATH + uid, null);
        refused(404, "GET", VFS_PATH + uid, null);
        String other = vfs("");
        // Bulk delete names the servers in the objectUIDs matrix parameter instead of the path.
        accepted("DELETE", "/virtualfileserverservice/virtualfileservers;objectUIDs=" + other, null);
        refused(404, "GET", VFS_PATH + other, null);
        // A bulk delete naming no servers still answers 204.
        assertEquals(204, call("DELETE", "/virtualfileserverservice/virtualfileservers", null).getStatus());
    }

    @Test
    public void managesVirtualIps() throws Exception
    {
        String vfs = vfs("");
        // A per-run suffix keeps this address from clashing with earlier runs, so the 409 below
        // comes only from this test's own address.
        String address = "192.0.2." + unique("");
        accepted("POST", VFS_PATH + vfs + "/virtualips", "{\"address\":\"" + address + "\",\"subnetMask\":"
                + "\"255.255.255.0\",\"vlanTag\":10}");
        // The new server has just this one virtual IP, so member 0 is the one just posted.
        String ip = get(VFS_PATH + vfs).get("virtualIps").get(0).get("uid").getTextValue();
        accepted("PUT", VFS_PATH + vfs + "/virtualips/" + ip, "{\"vlanTag\":20}");
        assertEquals(20, get(VFS_PATH + vfs + "/virtualips/" + ip).get("vlanTag").getIntValue());
        // A VLAN tag of 4095 is refused where 20 was accepted.
        refused(400, "PUT", VFS_PATH + vfs + "/virtualips/" + ip, "{\"vlanTag\":4095}");
        // The same address on a different new server is a conflict, so addresses are checked
        // across servers.
        refused(409, "POST", VFS_PATH + vfs("") + "/virtualips", "{\"address\":\"" + address + "\",\"subnetMask\":"
                + "\"255.255.255.0\"}");
        accepted("DELETE", VFS_PATH + vfs + "/virtualips/" + ip, null);
        refused(404, "GET", VFS_PATH + vfs + "/virtualips/" + ip, null);
    }

    @Test
    public void managesQuotasAndExportsAndImportsThem() throws Exception
    {
        String vfs = vfs("");
        String quotas = VFS_PATH + vfs + "/quotas";
        // The store gets a hard limit, which gives it its own FSTORE quota that is found and
        // protected further down.
        store(vfs, ",\"hardLimit\":1");
        // The MiB preference makes 512 and 1024 MiB values, so hardLimitMiB reads 1024.
        MockHttpResponse created = call("POST", quotas, "{\"type\":\"user\",\"name\":\"alice\",\"softLimit\":512,"
                + "\"hardLimit\":1024}", TOKEN, "X-Client-Preferences", "dataformat-capacitydisplay-file=MiB");
        assertEquals(202, created.getStatus());
        String alice = uid(quotas, "alice");
        assertEquals(1024, get(quotas + "/" + alice).get("hardLimitMiB").getIntValue());
        // Without the preference the value is not MiB: a hard limit of 2 reads back as 2048 MiB,
        // i.e. 2 × 1024.
        accepted("PUT", quotas + "/" + alice, "{\"hardLimit\":2}");
        assertEquals(2048, get(quotas + "/" + alice).get("hardLimitMiB").getIntValue());
        // A soft limit of 3, in the same units, exceeds the hard limit of 2 just set, so it is
        // refused.
        refused(400, "PUT", quotas + "/" + alice, "{\"softLimit\":3}");
        String storeQuota = member(get(quotas), "type", "FSTORE").get("uid").getTextValue();
        // The store's own quota cannot be deleted on its own.
        refused(409, "DELETE", quotas + "/" + storeQuota, null);

        // A unique name keeps runs from reading one another's export.
        String file = unique("quotas") + ".csv";
        accepted("PUT", quotas, "{\"operation\":\"export\",\"fileName\":\"" + file + "\"}");
        // The services run in the test's JVM with the RESTEasy mock, so the export is read
        // straight from java.io.tmpdir.
        assertEquals(3, Files.readAllLines(Paths.get(System.getProperty("java.io.tmpdir"), file)).size());
        // The quota is removed so that the import must recreate it from the file.
        accepted("DELETE", quotas + "/" + alice, null);
        accepted("PUT", quotas, "{\"operation\":\"import\",\"fileName\":\"" + file + "\"}");
        // The imported quota has a new UID, looked up again by name, and keeps the 2048 MiB limit.
        assertEquals(2048, get(quotas + "/" + uid(quotas, "alice")).get("hardLimitMiB").getIntValue());
        // A name that climbs out of the directory with "../" is refused.
        refused(400, "PUT", quotas, "{\"operation\":\"import\",\"fileName\":\"../" + file + "\"}");
    }

    @Test
    public void scansQuarantinesAndSchedulesAntivirusOnServersAndStores() throws Exception
    {
        String vfs = vfs(",\"antivirusPolicy\":{\"enabled\":true}");
        String store = store(vfs, "");
        assertTrue(get(VFS_PATH + vfs + "/antiviruspolicy").get("enabled").getBooleanValue());
        // The store, made with no policy of its own, reads antivirus as enabled from its server.
        assertTrue(get(STORE_PATH + store).get("antivirusPolicy").get("enabled").getBooleanValue());
        // The same scan, quarantine and schedule checks run once on the server and once on the
        // store.
        for (String target : new String[] { VFS_PATH + vfs, STORE_PATH + store })
        {
            accepted("POST", target + "/scans", "{}");
            JsonNode scan = get(target + "/scans").get("members").get(0);
            // The run time is 0 here, so the scan reads COMPLETED as soon as it is listed.
            assertEquals("COMPLETED", scan.get("state").getTextValue());
            String scanPath = target + "/scans/" + scan.get("uid").getTextValue();
            assertEquals(0, get(scanPath).get("virusesFound").getIntValue());
            // With no run time, a scan has ended when it is read, and an ended one does not stop.
            refused(409, "PUT", scanPath, "{\"action\":\"stop\"}");
            accepted("PUT", target + "/quarantine", "{\"action\":\"delete\"}");
            // The schedule has five cron-style fields and is read back unchanged; a three-field
            // one is refused at the end of the loop.
            accepted("POST", target + "/schedulestartantivirusscan", "{\"name\":\"" + unique("av")
                    + "\",\"schedule\":\"0 2 * * 1-5\"}");
            assertEquals("0 2 * * 1-5", get(target).get("antivirusScanSchedules").get(0).get("schedule")
                    .getTextValue());
            refused(400, "POST", target + "/schedulestartantivirusscan", "{\"name\":\"x\",\"schedule\":\"0 2 *\"}");
        }
        accepted("DELETE", VFS_PATH + vfs + "/quarantine", null);
        // The scan listed on the server is not found under the store's path, so scan UIDs are
        // looked up per target.
        refused(404, "GET", STORE_PATH + store + "/scans/" + get(VFS_PATH + vfs + "/scans").get("members").get(0)
                .get("uid").getTextValue(), null);
    }

    @Test
    public void stopsPausesAndResumesScansUntilTheyHaveRunTheirTime() throws Exception
    {
        // Retention needs an enterprise policy on the server; a server without one is refused in
        // the retention test below.
        String vfs = vfs(",\"retentionPolicy\":{\"mode\":\"enterprise\",\"defaultRetentionDays\":30}");
        String store = store(vfs, "");
        // One held file, which the retention scan later reports as its one scanned file.
        accepted("POST", STORE_PATH + store + "/dataretention?action=hold&fileName=a.txt", "{}");
        // With a run time of 600, scans still read RUNNING and can be stopped or paused. The
        // finally block puts 0 back even when an assert fails.
        runTime(600);
        try
        {
            accepted("POST", VFS_PATH + vfs + "/scans", "{}");
            String scan = VFS_PATH + vfs + "/scans/" + get(VFS_PATH + vfs + "/scans").get("members").get(0).get("uid")
                    .getTextValue();
            assertEquals("RUNNING", get(scan).get("state").getTextValue());
            accepted("PUT", scan, "{\"action\":\"stop\"}");
            assertEquals("STOPPED", get(scan).get("state").getTextValue());
            accepted("POST", STORE_PATH + store + "/startretentionscan", "{}");
            accepted("PUT", STORE_PATH + store + "/pauseresumeretentionscan", "{\"action\":\"pause\"}");
            assertEquals("PAUSED", get(STORE_PATH + store).get("retentionScanState").getTextValue());
            accepted("PUT", STORE_PATH + store + "/pauseresumeretentionscan", "{\"action\":\"resume\"}");
            assertEquals("RUNNING", get(STORE_PATH + store).get("retentionScanState").getTextValue());
        }
        finally
        {
            runTime(0);
        }
        // Once the run time is back at 0, the same retention scan reads COMPLETED without any
        // further call.
        assertEquals("COMPLETED", get(STORE_PATH + store).get("retentionScanState").getTextValue());
        assertEquals(1, get("/filestoreviewservice/systems/" + EAST + "/filestores/" + store + "/dataretentiondetails")
                .get("object").get("filesScanned").getIntValue());
    }

    @Test
    public void managesDataRetentionOnServersStoresAndShares() throws Exception
    {
        String vfs = vfs(",\"retentionPolicy\":{\"mode\":\"enterprise\",\"defaultRetentionDays\":30}");
        String store = store(vfs, "");
        String storeName = get(STORE_PATH + store).get("name").getTextValue();
        // At server level the file name starts with the store's name, which is why that name is
        // read first.
        accepted("POST", VFS_PATH + vfs + "/dataretention?action=retain&fileName=" + storeName + "/a.txt", "{}");
        // fileName takes a comma-separated list, here two files.
        accepted("POST", STORE_PATH + store + "/dataretention?action=hold&fileName=b.txt,c.txt", "{}");
        // Multipart upload with boundary "b"; the part's content lists two paths, one per line,
        // retained until expDate.
        MockHttpResponse upload = call("POST", STORE_PATH + store + "/dataretention?action=retain&expDate=2099-01-01",
                "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"f\"\r\n\r\nd/e.txt\nf.txt\r\n--b--\r\n",
                TOKEN, "Content-Type", "multipart/form-data; boundary=b");
        // The response body is the failure message, so a refusal shows why.
        assertEquals(upload.getContentAsString(), 202, upload.getStatus());
        // Uploaded paths come back with a leading slash, joined by ", ".
        assertEquals("RETAIN /d/e.txt, /f.txt", json(upload).get("messages").get(0).getTextValue());
        // An NFS share over the store's directory d, so a share-level retain names files relative
        // to it.
        accepted("POST", "/fileshareservice/systems/" + EAST + "/virtualfileservers/" + vfs + "/fileshares/nfs",
                "{\"name\":\"retained\",\"fileStoreUID\":\"" + store + "\",\"shareDirectory\":\"d\"}");
        String share = "/fileshareservice/systems/" + EAST + "/fileshares/" + uid("/fileshareservice/fileshares",
                "retained");
        accepted("POST", share + "/dataretention?action=retain&fileName=g.txt", "{}");
        assertEquals(6, get(STORE_PATH + store).get("retainedFiles").getIntValue());
        // An expiry date in the past is refused.
        refused(400, "POST", STORE_PATH + store + "/dataretention?action=retain&expDate=2001-01-01&fileName=x", "{}");
        refused(400, "POST", STORE_PATH + store + "/dataretention?action=retain&fileName=../x", "{}");

        accepted("POST", STORE_PATH + store + "/startretentionscan", "{}");
        assertEquals("COMPLETED", get(STORE_PATH + store).get("retentionScanState").getTextValue());
        // The scan has already completed, so pausing it is a conflict.
        refused(409, "PUT", STORE_PATH + store + "/pauseresumeretentionscan", "{\"action\":\"pause\"}");

        // A server made without a retention policy, and a store on it.
        String plain = store(vfs(""), "");
        refused(409, "POST", STORE_PATH + plain + "/dataretention?action=retain&fileName=x", "{}");
        // On that store no retention scan exists to pause, which gives 404 rather than 409.
        refused(404, "PUT", STORE_PATH + plain + "/pauseresumeretentionscan", "{\"action\":\"pause\"}");
    }
}
