/*
 * Checks the file store view service over REST: the store grid and detail, summary, feature flags,
 * map index, the antivirus and retention detail pages, and the create, edit and delete dialog
 * data. Each test makes a server with vfs and a store on it with store. It then drives changes
 * through the write services (share, scan, retention, snapshot) before reading the view, so each
 * count asserted equals exactly the objects the test created. Requests against WEST or unknown
 * uids check the 404 handling.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import static com.hp.tpd.provisioning.FileRestSupport.EAST;
import static com.hp.tpd.provisioning.FileRestSupport.STORE_PATH;
import static com.hp.tpd.provisioning.FileRestSupport.WEST;
import static com.hp.tpd.provisioning.FileRestSupport.accepted;
import static com.hp.tpd.provisioning.FileRestSupport.get;
import static com.hp.tpd.provisioning.FileRestSupport.member;
import static com.hp.tpd.provisioning.FileRestSupport.refused;
import static com.hp.tpd.provisioning.FileRestSupport.store;
import static com.hp.tpd.provisioning.FileRestSupport.vfs;
import static com.hp.tpd.provisioning.RestTestSupport.link;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

public class FileStoreViewRestTest
{
    private static final String VIEW = "/filestoreviewservice";
    /**
     * Store detail prefix on EAST; store uids are appended directly.
     */
    private static final String STORES = VIEW + "/systems/" + EAST + "/filestores/";

    @Test
    public void showsTheStoreGridSummaryFeaturesAndMapIndex() throws Exception
    {
        String vfs = vfs("");
        // The second argument of store is an extra JSON fragment written with a leading comma.
        // Here it sets hardLimit to 2, which the grid row later reports as 2.0.
        String store = store(vfs, ",\"hardLimit\":2");
        // One NFS share is created on the store, so the share counts below equal 1.
        accepted("POST", "/fileshareservice/systems/" + EAST + "/virtualfileservers/" + vfs + "/fileshares/nfs",
                "{\"name\":\"n\",\"fileStoreUID\":\"" + store + "\"}");
        JsonNode row = member(get(VIEW + "/filestores?query=uid%20EQ%20'" + store + "'"), "uid", store);
        assertEquals(2.0, row.get("hardLimit").getDoubleValue(), 0);
        assertTrue(link(row, "self").endsWith(STORES + store));
        assertTrue(link(row, "parent").endsWith("/virtualfileservers/" + vfs));
        String shares = link(row, "fileshares");
        // The fileshares link is absolute and holds a raw query with spaces. Cutting it at
        // /fileshareviewservice and encoding spaces as %20 turns it into a path that get can
        // request.
        assertEquals(1, get(shares.substring(shares.indexOf("/fileshareviewservice")).replace(" ", "%20"))
                .get("count").getIntValue());
        assertEquals(row.get("fileStoragePoolName"), get(STORES + store).get("fileStoragePoolName"));
        refused(404, "GET", VIEW + "/systems/" + WEST + "/filestores/" + store, null);

        assertEquals(1, get(VIEW + "/systems/" + EAST + "/filestoresummary/" + store).get("object").get("shares")
                .getIntValue());
        assertFalse(get(VIEW + "/systems/" + EAST + "/filestorefeatures").get("fileLockComplianceMode")
                .getBooleanValue());
        // Child 2 of the store map index holds the shares; its first child is the share named n
        // made above.
        JsonNode shareGroup = get(STORES + store + "/mapindex").get("children").get(2);
        assertEquals("n", shareGroup.get("children").get(0).get("name").getTextValue());
    }

    @Test
    public void showsAntivirusAndRetentionDetailsWithTheirDialogData() throws Exception
    {
        String store = store(vfs(",\"retentionPolicy\":{\"mode\":\"enterprise\",\"defaultRetentionDays\":7}"), "");
        accepted("POST", STORE_PATH + store + "/scans", "{}");
        // The schedule name takes the first eight characters of the store uid, so it is distinct
        // per store; the schedule itself is a cron expression.
        accepted("POST", STORE_PATH + store + "/schedulestartantivirusscan", "{\"name\":\"av-" + store.substring(0, 8)
                + "\",\"schedule\":\"0 1 * * *\"}");
        JsonNode antivirus = get(STORES + store + "/antivirusdetails").get("object");
        assertTrue(link(antivirus.get("scans").get("members").get(0), "setavscan").contains(store + "/scans/"));
        assertEquals(1, get(STORES + store + "/dialogdata/scheduleavscan").get("schedules").size());
        assertEquals(0, get(STORES + store + "/dialogdata/quarantine").get("quarantinedFiles").getIntValue());

        // A legal hold on a.txt and a retention scan are posted first, so the details report one
        // hold, a COMPLETED scan and one file scanned.
        accepted("POST", STORE_PATH + store + "/dataretention?action=hold&fileName=a.txt", "{}");
        accepted("POST", STORE_PATH + store + "/startretentionscan", "{}");
        JsonNode retention = get(STORES + store + "/dataretentiondetails").get("object");
        assertEquals(1, retention.get("legalHolds").getIntValue());
        assertEquals("COMPLETED", retention.get("scanState").getTextValue());
        assertEquals(1, retention.get("filesScanned").getIntValue());
        for (String dialog : new String[] { "dataretention", "dataretentionscans", "schedulescan" })
        {
            JsonNode stores = get(STORES + store + "/dialogdata/" + dialog).get("fileStores");
            // The retention default of 7 comes from the policy given to vfs. The first entry of
            // fileStores is read through getElements, so the check holds whatever key the entry
            // has.
            assertEquals(7, stores.getElements().next().get("defaultRetentionDays").getIntValue());
        }
    }

    @Test
    public void givesTheCreateEditAndDeleteDialogData() throws Exception
    {
        assertEquals(EAST, get(VIEW + "/dialogdata/create").get("systems").get(0).get("systemWWN").getTextValue());
        String vfs = vfs("");
        String store = store(vfs, ",\"retentionPolicy\":{\"mode\":\"compliance\"}");
        accepted("POST", "/filesnapshotservice/systems/" + EAST + "/snapshots", "{\"name\":\"s\",\"fileStoreUID\":\""
                + store + "\"}");
        for (String edit : new String[] { "/dialogdata/edit", "/dialogdata/edit/av" })
        {
            // The policy mode is sent lowercase, and both edit dialogs report it uppercase as a
            // one-element array.
            assertEquals("[\"COMPLIANCE\"]", get(STORES + store + edit).get("retentionModes").toString());
        }
        String other = store(vfs, "");
        JsonNode delete = get(VIEW + "/dialogdata/delete;objectUIDs=" + store + "," + other);
        // The delete dialog lists stores in the requested order; the first carries the snapshot s
        // as its dependent.
        assertEquals("[\"s\"]", delete.get("members").get(0).get("dependents").toString());
        assertEquals(other, get(VIEW + "/dialogdata/singledelete/" + other).get("members").get(0).get("uid")
                .getTextValue());
        // An unknown store uid for single delete is refused with 404.
        refused(404, "GET", VIEW + "/dialogdata/singledelete/nostore", null);
    }
}
