/*
 * Exercises the virtual file server view service over REST: the server grid and detail, summary,
 * map index, name combo and delete grid, the links shown under file lock compliance mode, and the
 * dialog data for create, edit, grace time, quotas, antivirus, retention and auditing. Tests build
 * servers, stores, quotas, scans and holds through the write services and the FileRestSupport
 * helpers. They then read the view and compare it against the server resource under VFS_PATH. One
 * test changes the feature list of the EAST array held by the TPDDataStore singleton and undoes
 * the change in a finally block, because that object outlives the test.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import static com.hp.tpd.provisioning.FileRestSupport.EAST;
import static com.hp.tpd.provisioning.FileRestSupport.VFS_PATH;
import static com.hp.tpd.provisioning.FileRestSupport.WEST;
import static com.hp.tpd.provisioning.FileRestSupport.accepted;
import static com.hp.tpd.provisioning.FileRestSupport.get;
import static com.hp.tpd.provisioning.FileRestSupport.member;
import static com.hp.tpd.provisioning.FileRestSupport.pool;
import static com.hp.tpd.provisioning.FileRestSupport.refused;
import static com.hp.tpd.provisioning.FileRestSupport.store;
import static com.hp.tpd.provisioning.FileRestSupport.vfs;
import static com.hp.tpd.provisioning.RestTestSupport.link;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.file.TPDFileServiceFeaturesEnum;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

public class VirtualFileServerViewRestTest
{
    private static final String VIEW = "/virtualfileserverviewservice";
    /**
     * Server detail prefix on EAST; server uids are appended directly.
     */
    private static final String SERVERS = VIEW + "/systems/" + EAST + "/virtualfileservers/";

    /**
     * Reads the name field of any resource; it turns a store uid into the store name that the
     * views report.
     */
    private static String name(String path) throws Exception
    {
        return get(path).get("name").getTextValue();
    }

    @Test
    public void showsTheServerGridSummaryMapIndexCombosAndDeleteGrid() throws Exception
    {
        String vfs = vfs("");
        // The map index and the delete grid show the store's name, not its uid, as children and
        // dependents.
        String store = name("/filestoreservice/systems/" + EAST + "/filestores/" + store(vfs, ""));
        JsonNode row = member(get(VIEW + "/virtualfileservers?query=uid%20EQ%20'" + vfs + "'"), "uid", vfs);
        assertEquals(1.0, row.get("capacity").getDoubleValue(), 0);
        assertTrue(link(row, "self").endsWith(SERVERS + vfs));
        // A server's parent is the pool named in its own fileStoragePoolUID.
        assertTrue(link(row, "parent").endsWith("/fspools/" + row.get("fileStoragePoolUID").getTextValue()));
        assertTrue(link(row, "dialogdatamanageretention").endsWith(vfs + "/dialogdata/dataretention"));
        assertEquals(row.get("fsPoolName"), get(SERVERS + vfs).get("fsPoolName"));

        JsonNode summary = get(VIEW + "/systems/" + EAST + "/virtualfileserversummary/" + vfs).get("object");
        assertEquals("east-cpg-0", summary.get("volumeDetails").get("cpgUID").getTextValue());
        String set = link(summary, "navigateToVVSet");
        // The VV set link is absolute. indexOf("/REST/") + 5 keeps the slash after REST, so a link
        // ending /REST/x/y becomes /x/y, and the set found there must bear the pool's name.
        assertEquals(row.get("fsPoolName"), get(set.substring(set.indexOf("/REST/") + 5)).get("name"));
        JsonNode stores = get(SERVERS + vfs + "/mapindex").get("children").get(2);
        assertEquals(store, stores.get("children").get(0).get("name").getTextValue());
        // The combo response must mention the new server's uid; on WEST the same combo is empty.
        assertTrue(get(SERVERS + "unqiuenamescombo").toString().contains(vfs));
        assertEquals(0, get(VIEW + "/systems/" + WEST + "/virtualfileservers/unqiuenamescombo").get("count")
                .getIntValue());
        JsonNode delete = get(VIEW + "/vfsdeletegrid;objectUIDs=" + vfs).get("members").get(0);
        assertEquals(store, delete.get("dependents").get(0).getTextValue());
    }

    @Test
    public void hidesTheRetentionLinksOnAnArrayInFileLockComplianceMode() throws Exception
    {
        String vfs = vfs("");
        // The feature list is taken from the live EAST array object, so adding to it changes what
        // the view sees until the flag is removed.
        List<TPDFileServiceFeaturesEnum> features = ((TPDStorageArray) TPDDataStore.getInstance().get(EAST))
                .getFileServiceFeatures();
        features.add(TPDFileServiceFeaturesEnum.FileLockComplianceMode);
        try
        {
            JsonNode row = get(SERVERS + vfs);
            // With compliance mode on, the manageretention link is absent, while the retention
            // details link stays.
            assertNull(link(row, "manageretention"));
            assertTrue(link(row, "dataretentionpolicydetails").endsWith(vfs + "/dataretentiondetails"));
        }
        finally
        {
            // Removes the flag even when an assertion fails, so other tests see the array without
            // compliance mode.
            features.remove(TPDFileServiceFeaturesEnum.FileLockComplianceMode);
        }
    }

    @Test
    public void givesTheCreateEditAndGraceTimeDialogData() throws Exception
    {
        assertEquals(1, get(VIEW + "/dialogdata/create").get("systems").size());
        assertEquals(0, get(VIEW + "/systems/" + WEST + "/dialogdata/create").get("systems").size());
        String pool = pool();
        // A create dialog opened on a pool carries that pool and its capacity, which is 1.0 for a
        // pool from pool().
        JsonNode onPool = get(VIEW + "/systems/" + EAST + "/fspools/" + pool + "/dialogdata/create");
        assertEquals(pool, onPool.get("fileStoragePool").get("uid").getTextValue());
        assertEquals(1.0, onPool.get("fileStoragePoolCapacity").getDoubleValue(), 0);

        String vfs = vfs(",\"retentionPolicy\":{\"mode\":\"compliance\"}");
        assertEquals("[\"COMPLIANCE\"]", get(SERVERS + vfs + "/dialogdata/edit").get("retentionModes").toString());
        // A grace time of 90 is written here and read back through the setgracetime dialog.
        accepted("PUT", VFS_PATH + vfs, "{\"graceTime\":90}");
        assertEquals(90, get(SERVERS + vfs + "/dialogdata/setgracetime").get("graceTime").getIntValue());
        // A request with an invalid grace time and a comment is refused as a whole. The comment is
        // not stored, so the server still has none.
        refused(400, "PUT", VFS_PATH + vfs, "{\"graceTime\":-1,\"comment\":\"x\"}");
        assertNull(get(VFS_PATH + vfs).get("comment"));
    }

    @Test
    public void showsTheQuotasAndTheirDialogData() throws Exception
    {
        String vfs = vfs("");
        store(vfs, "");
        // The quota type is sent lowercase and is found by the uppercase GROUP in the query.
        accepted("POST", VFS_PATH + vfs + "/quotas", "{\"type\":\"group\",\"name\":\"staff\",\"hardLimit\":2}");
        JsonNode quotas = get(SERVERS + vfs + "/quotas?query=type%20EQ%20'GROUP'");
        JsonNode staff = quotas.get("members").get(0);
        // The hardLimit of 2 sent above is reported as 2048.0, a factor of 1024.
        assertEquals(2048.0, staff.get("hardLimit").getDoubleValue(), 0);
        assertEquals(vfs, quotas.get("object").get("uid").getTextValue());
        assertTrue(link(quotas, "administervirtualfileserverquotas").endsWith(vfs + "/quotas"));
        String quota = SERVERS + vfs + "/quotas/" + staff.get("uid").getTextValue();
        assertEquals("staff", get(quota).get("object").get("name").getTextValue());

        JsonNode details = get(SERVERS + vfs + "/quotadetails").get("object");
        assertEquals(1, details.get("groupQuotas").getIntValue());
        // The details count one group quota and one store quota; together they make the two
        // entries of the manage dialog below.
        assertEquals(1, details.get("fileStoreQuotas").getIntValue());
        JsonNode manage = get(SERVERS + vfs + "/dialogData/managequotas").get("object");
        assertEquals(2, manage.get("quotas").size());
        assertTrue(link(manage, "dialogdatavirtualfileservergracetime").endsWith(vfs + "/dialogdata/setgracetime"));
        // The export directory is the JVM temp directory named by the java.io.tmpdir property.
        assertEquals(System.getProperty("java.io.tmpdir"), get(SERVERS + vfs + "/dialogdata/importexportquotas")
                .get("exportDirectory").getTextValue());
    }

    @Test
    public void showsAntivirusRetentionAndAuditDetailsWithTheirDialogData() throws Exception
    {
        String vfs = vfs(",\"retentionPolicy\":{\"mode\":\"enterprise\",\"defaultRetentionDays\":30}");
        String store = name("/filestoreservice/systems/" + EAST + "/filestores/" + store(vfs, ""));
        accepted("POST", VFS_PATH + vfs + "/scans", "{}");
        // The schedule name uses the first eight characters of the server uid, so it differs per
        // server.
        accepted("POST", VFS_PATH + vfs + "/schedulestartantivirusscan", "{\"name\":\"av-" + vfs.substring(0, 8)
                + "\",\"schedule\":\"0 2 * * *\"}");
        JsonNode scans = get(SERVERS + vfs + "/antivirusdetails").get("object").get("scans");
        assertEquals(1, scans.get("count").getIntValue());
        assertTrue(link(scans.get("members").get(0), "setavscan").contains(vfs + "/scans/"));
        assertEquals(1, get(SERVERS + vfs + "/dialogdata/scheduleavscan").get("schedules").size());
        assertEquals(0, get(SERVERS + vfs + "/dialogdata/quarantine").get("quarantinedFiles").getIntValue());

        // At server level the file to hold is named relative to the server, so the store name is
        // prefixed, as in <store>/a.txt.
        accepted("POST", VFS_PATH + vfs + "/dataretention?action=hold&fileName=" + store + "/a.txt", "{}");
        JsonNode retention = get(SERVERS + vfs + "/dataretentiondetails").get("object");
        assertEquals("ENTERPRISE", retention.get("retentionPolicy").get("mode").getTextValue());
        assertEquals(1, retention.get("legalHolds").getIntValue());
        // fileStores is keyed by store name, and the store reports the server's default of 30
        // days.
        assertEquals(30, get(SERVERS + vfs + "/dialogdata/dataretention").get("fileStores").get(store)
                .get("defaultRetentionDays").getIntValue());
        // The auditing details name the same server as the server resource.
        assertEquals(get(VFS_PATH + vfs).get("name"), get(SERVERS + vfs + "/fileaccessauditing").get("object")
                .get("name"));
    }
}
