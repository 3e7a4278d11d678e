/*
 * Covers the file snapshot service on system EAST. The first test makes two stores on one virtual
 * file server and three snapshots: two names on the first store, and the first name again on the
 * second store. It checks counts at store, server, global and system scope, then reads, redirects,
 * schedules and deletes them in several URL forms. The second test starts reclaim tasks on the
 * server's storage pool and adds a reclaim schedule. It then shows that unmounting the pool blocks
 * further reclaims.
 */
package com.hp.tpd.provisioning.web.v1.service;

import static com.hp.tpd.provisioning.FileRestSupport.EAST;
import static com.hp.tpd.provisioning.FileRestSupport.VFS_PATH;
import static com.hp.tpd.provisioning.FileRestSupport.WEST;
import static com.hp.tpd.provisioning.FileRestSupport.accepted;
import static com.hp.tpd.provisioning.FileRestSupport.get;
import static com.hp.tpd.provisioning.FileRestSupport.refused;
import static com.hp.tpd.provisioning.FileRestSupport.store;
import static com.hp.tpd.provisioning.FileRestSupport.uid;
import static com.hp.tpd.provisioning.FileRestSupport.unique;
import static com.hp.tpd.provisioning.FileRestSupport.vfs;
import static com.hp.tpd.provisioning.RestTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.codehaus.jackson.JsonNode;
import org.jboss.resteasy.mock.MockHttpResponse;
import org.junit.Test;

public class FileSnapshotRestTest
{
    /**
     * System-scoped prefix; every snapshot here is created on EAST, so WEST-scoped queries find
     * none.
     */
    private static final String SERVICE = "/filesnapshotservice/systems/" + EAST;

    @Test
    public void createsListsSchedulesAndDeletesSnapshots() throws Exception
    {
        String vfs = vfs("");
        String first = store(vfs, "");
        String second = store(vfs, "");
        String name = unique("snap");
        // Each pair is {store uid, snapshot name}. The first name is reused on the second store,
        // showing names need only be unique per store.
        for (String[] snapshot : new String[][] { { first, name }, { first, name + "b" }, { second, name } })
        {
            accepted("POST", SERVICE + "/snapshots", "{\"fileStoreUID\":\"" + snapshot[0] + "\",\"name\":\""
                    + snapshot[1] + "\"}");
        }
        // The same name on the same store conflicts with 409.
        refused(409, "POST", SERVICE + "/snapshots", "{\"fileStoreUID\":\"" + first + "\",\"name\":\"" + name + "\"}");
        String inFirst = SERVICE + "/filestores/" + first + "/snapshots";
        // The first store holds two snapshots, and the server holds all three across both stores.
        assertEquals(2, get(inFirst).get("count").getIntValue());
        assertEquals(3, get(SERVICE + "/virtualfileservers/" + vfs + "/snapshots").get("count").getIntValue());
        String byName = "?query=name%20EQ%20'" + name + "'";
        // The name matches one snapshot per store, so two, both globally and under EAST.
        assertEquals(2, get("/filesnapshotservice/snapshots" + byName).get("count").getIntValue());
        assertEquals(2, get(SERVICE + "/snapshots" + byName).get("count").getIntValue());
        assertEquals(0, get("/filesnapshotservice/systems/" + WEST + "/snapshots" + byName).get("count")
                .getIntValue());

        // Resolves the uid of the snapshot named name from the first store's listing.
        String uid = uid(inFirst, name);
        JsonNode snapshot = get(SERVICE + "/snapshots/" + uid);
        assertEquals(get(VFS_PATH + vfs).get("name").getTextValue(), snapshot.get("vfsName").getTextValue());
        // The second link carries the delete form, with the uid in a uids matrix parameter.
        assertTrue(snapshot.get("links").get(1).get("href").getTextValue().endsWith("/snapshots;uids=" + uid));
        // The unscoped path redirects to the EAST-scoped one.
        MockHttpResponse moved = call("GET", "/filesnapshotservice/snapshots/" + uid, null);
        assertTrue(moved.getOutputHeaders().getFirst("Location").toString().endsWith(SERVICE + "/snapshots/" + uid));

        // A standard cron expression (minute 0 of every hour) keeping 24 snapshots; the schedule
        // then shows on the virtual file server.
        accepted("POST", SERVICE + "/virtualfileservers/" + vfs + "/snapshotschedule", "{\"name\":\"" + name
                + "\",\"schedule\":\"0 * * * *\",\"retentionCount\":24}");
        assertEquals(name, get(VFS_PATH + vfs).get("snapshotSchedules").get(0).get("name").getTextValue());
        // A retention count of 0 is rejected.
        refused(400, "POST", SERVICE + "/virtualfileservers/" + vfs + "/snapshotschedule", "{\"name\":\"s\","
                + "\"schedule\":\"0 * * * *\",\"retentionCount\":0}");

        // Three delete forms follow: by path, by the global uids list, and by store. After the
        // first two, the first store is empty.
        accepted("DELETE", SERVICE + "/snapshots/" + uid, null);
        accepted("DELETE", "/filesnapshotservice/snapshots;uids=" + uid(inFirst, name + "b"), null);
        assertEquals(0, get(inFirst).get("count").getIntValue());
        // Here the quoted (%22) uids value names the second store, and its remaining snapshot
        // goes, leaving the server with none.
        accepted("DELETE", SERVICE + "/filestores/snapshots;uids=%22" + second + "%22", null);
        assertEquals(0, get(SERVICE + "/virtualfileservers/" + vfs + "/snapshots").get("count").getIntValue());
        // A delete with no uids at all is rejected with key FileSnapshots.0002.
        assertEquals("FileSnapshots.0002", refused(400, "DELETE", "/filesnapshotservice/snapshots", null));
    }

    @Test
    public void startsStopsAndSchedulesSnapshotReclaims() throws Exception
    {
        // The storage pool backing a fresh virtual file server.
        String pool = get(VFS_PATH + vfs("")).get("fileStoragePoolUID").getTextValue();
        String reclaims = SERVICE + "/filestoragepools/" + pool + "/reclaims";
        // The first reclaim names a strategy, sent lowercase and read back as MAXSPACE. The second
        // sends an empty body.
        accepted("POST", reclaims, "{\"strategy\":\"maxspace\"}");
        accepted("POST", reclaims, "{}");
        JsonNode tasks = get(reclaims).get("members");
        assertEquals("MAXSPACE", tasks.get(0).get("strategy").getTextValue());
        assertEquals("COMPLETED", tasks.get(1).get("taskState").getTextValue());
        // Tasks are listed in creation order with consecutive ids, for example 7 then 8.
        assertEquals(tasks.get(0).get("taskId").getIntValue() + 1, tasks.get(1).get("taskId").getIntValue());
        // With no run time, a reclaim has ended when it is read, and an ended one does not stop.
        refused(409, "PUT", reclaims + "/" + tasks.get(0).get("uid").getTextValue(), "{\"pause\":true}");

        String name = unique("reclaim");
        // The schedule (Sundays at 03:00 in cron terms) appears in the pool's reclaimSchedules.
        accepted("POST", SERVICE + "/filestoragepools/" + pool + "/snapshotreclaimschedule", "{\"name\":\"" + name
                + "\",\"schedule\":\"0 3 * * 0\"}");
        assertEquals(name, get("/filestoragepoolservice/systems/" + EAST + "/filestoragepools/" + pool)
                .get("reclaimSchedules").get(0).get("name").getTextValue());

        // Unmounting is a DELETE on the pool's unmount path; afterwards a new reclaim conflicts
        // with 409.
        accepted("DELETE", "/filestoragepoolservice/systems/" + EAST + "/filestoragepools/" + pool + "/unmount", null);
        refused(409, "POST", reclaims, "{}");
    }
}
