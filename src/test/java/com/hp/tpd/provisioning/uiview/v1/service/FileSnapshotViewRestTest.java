/*
 * Tests the file-snapshot view through the in-process dispatcher: snapshot lists per store and per
 * server, create and delete dialog data, schedules, and a pool's reclaims. The reclaim tests
 * depend on the array's task run time. At the default of 0 a reclaim has ended when its POST
 * returns, so one test forces a paused state directly in the shared TPDDataStore. Another test
 * sets a 600-second run time to keep a reclaim running, and restores 0 in finally because the
 * property is shared by the whole JVM.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import static com.hp.tpd.provisioning.FileRestSupport.EAST;
import static com.hp.tpd.provisioning.FileRestSupport.VFS_PATH;
import static com.hp.tpd.provisioning.FileRestSupport.accepted;
import static com.hp.tpd.provisioning.FileRestSupport.get;
import static com.hp.tpd.provisioning.FileRestSupport.refused;
import static com.hp.tpd.provisioning.FileRestSupport.runTime;
import static com.hp.tpd.provisioning.FileRestSupport.store;
import static com.hp.tpd.provisioning.FileRestSupport.vfs;
import static com.hp.tpd.provisioning.RestTestSupport.link;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tpd.inform.data.file.TPDFileSnapshotReclaim;
import com.tpd.inform.data.file.TPDFsSnapCleanState;
import com.tpd.inform.datastore.TPDDataStore;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

public class FileSnapshotViewRestTest
{
    private static final String VIEW = "/filesnapshotviewservice";
    private static final String SYSTEM = VIEW + "/systems/" + EAST;
    private static final String SERVICE = "/filesnapshotservice/systems/" + EAST;

    @Test
    public void showsSnapshotsOfStoresAndServersWithTheirDialogData() throws Exception
    {
        String vfs = vfs("");
        String store = store(vfs, "");
        // A second store with no snapshot, so the per-store rows below differ.
        String empty = store(vfs, "");
        accepted("POST", SERVICE + "/snapshots", "{\"name\":\"s1\",\"fileStoreUID\":\"" + store + "\"}");
        JsonNode snapshots = get(SYSTEM + "/filestores/" + store + "/snapshots");
        String snapshot = snapshots.get("members").get(0).get("uid").getTextValue();
        assertTrue(link(snapshots.get("members").get(0), "self").endsWith(SERVICE + "/snapshots/" + snapshot));
        assertTrue(link(snapshots, "dialogdatacreatefilesnapshot").endsWith(store + "/dialogdata/create/snapshot"));

        JsonNode byStore = get(SYSTEM + "/virtualfileservers/" + vfs + "/snapshots");
        // One row per store of the server, the empty store included.
        assertEquals(2, byStore.get("count").getIntValue());
        for (JsonNode row : byStore.get("members"))
        {
            // Only the store holding s1 has a snapshot, so only its row counts one and offers a
            // delete link.
            boolean hasOne = row.get("fstoreUid").getTextValue().equals(store);
            assertEquals(hasOne ? 1 : 0, row.get("numSnapshots").getIntValue());
            assertEquals(hasOne, link(row, "dialogdatadeletefilesnapshotsforfilestores") != null);
            assertTrue(row.get("uri").getTextValue().endsWith("/filestores/" + row.get("fstoreUid").getTextValue()));
        }

        // The store-level dialog offers just that store, while the server-level dialog offers both
        // stores.
        assertEquals(1, get(SYSTEM + "/filestores/" + store + "/dialogdata/create/snapshot").get("fileStores").size());
        assertEquals(2, get(SYSTEM + "/virtualfileservers/" + vfs + "/snapshots/dialogdata/create/snapshot")
                .get("fileStores").size());
        JsonNode delete = get(VIEW + "/dialogdata/delete;uids=" + snapshot);
        assertEquals("s1", delete.get("snapshots").get(0).get("name").getTextValue());
        // Without uids the delete dialog is refused with 400 and this message key.
        assertEquals("FileSnapshots.0002", refused(400, "GET", VIEW + "/dialogdata/delete", null));
        JsonNode byStores = get(SYSTEM + "/dialogdata/delete/snapshots/filestores;uids=" + store + "," + empty);
        assertEquals(2, byStores.get("count").getIntValue());
        // The delete link repeats the same uids, in the same order, as a matrix parameter.
        assertTrue(link(byStores, "deletefilesnapshotsforfilestores").endsWith(";uids=" + store + "," + empty));

        // The schedule name is ss- followed by the first eight characters of the server's UID.
        accepted("POST", SERVICE + "/virtualfileservers/" + vfs + "/snapshotschedule",
                "{\"name\":\"ss-" + vfs.substring(0, 8) + "\",\"schedule\":\"0 * * * *\"}");
        assertEquals(1, get(SYSTEM + "/virtualfileservers/" + vfs + "/snapshotschedule/dialogdata/create")
                .get("schedules").size());
    }

    @Test
    public void showsThePoolsReclaimsWithTheStopLinkOnlyOnARunningOrPausedOne() throws Exception
    {
        // vfs creates its own pool, so the pool's UID is read back from the new server.
        String pool = get(VFS_PATH + vfs("")).get("fileStoragePoolUID").getTextValue();
        String pools = SYSTEM + "/filestoragepools/" + pool;
        accepted("POST", SERVICE + "/filestoragepools/" + pool + "/snapshotreclaimschedule",
                "{\"name\":\"rs-" + pool.substring(0, 8) + "\",\"schedule\":\"0 4 * * *\"}");
        JsonNode dialog = get(pools + "/snapshotreclaimschedule/dialogdata/create");
        assertEquals(1, dialog.get("schedules").size());
        assertNotNull(link(dialog, "createfilesnapshotreclaimschedule"));

        // With a run time of 0 the reclaim has ended once its task finishes, so the first row has
        // no stop link.
        accepted("POST", SERVICE + "/filestoragepools/" + pool + "/reclaims", "{}");
        JsonNode reclaims = get(pools + "/reclaims");
        JsonNode completed = reclaims.get("members").get(0);
        assertNull(link(completed, "stopreclaim"));
        // A reclaim's self link points at the pool's reclaim list, not at the reclaim's own UID.
        assertTrue(link(completed, "self").endsWith(pools + "/reclaims"));
        // With nothing running, the list offers an on-demand start.
        assertNotNull(link(reclaims, "startondemandreclaim"));

        // Sets the state on the object held in the shared data store; the next GET reads that same
        // store and sees the reclaim as paused.
        TPDFileSnapshotReclaim reclaim = (TPDFileSnapshotReclaim) TPDDataStore.getInstance()
                .get(completed.get("uid").getTextValue());
        reclaim.setState(TPDFsSnapCleanState.PAUSED);
        reclaims = get(pools + "/reclaims");
        assertTrue(link(reclaims.get("members").get(0), "stopreclaim").endsWith(reclaim.getUid()));
        // While a reclaim is paused, the on-demand start link is gone.
        assertNull(link(reclaims, "startondemandreclaim"));
    }

    @Test
    public void showsTheStopLinkOfARunningReclaimAndRefusesASecondMeanwhile() throws Exception
    {
        String pool = get(VFS_PATH + vfs("")).get("fileStoragePoolUID").getTextValue();
        String reclaims = SYSTEM + "/filestoragepools/" + pool + "/reclaims";
        // 600 seconds keeps the reclaim running for the rest of the test.
        runTime(600);
        try
        {
            accepted("POST", SERVICE + "/filestoragepools/" + pool + "/reclaims", "{}");
            // A second start while one is running is refused with 409.
            refused(409, "POST", SERVICE + "/filestoragepools/" + pool + "/reclaims", "{}");
            JsonNode running = get(reclaims).get("members").get(0);
            assertEquals("RUNNING", running.get("taskState").getTextValue());
            String stop = link(running, "stopreclaim");
            // The stop href carries a prefix; only the part from /filesnapshotservice on is the
            // path that call expects.
            accepted("PUT", stop.substring(stop.indexOf("/filesnapshotservice")), "{}");
            // After the stop task finishes, the reclaim no longer offers a stop link.
            assertNull(link(get(reclaims).get("members").get(0), "stopreclaim"));
        }
        finally
        {
            // Restores the JVM-wide default so that reclaims in later tests end as soon as they
            // start.
            runTime(0);
        }
    }
}
