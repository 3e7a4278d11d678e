/*
 * Exercises the file storage pool view service over REST: the pool grid, summary, volumes, map
 * index, the unallocated combo, and the dialog data behind each pool action. Each test builds its
 * own data through the FileRestSupport helpers. Most take a virtual file server uid from vfs("")
 * and resolve the pool behind it with poolOf, so the pool under test always carries one server.
 * Paths are rooted either at the all-systems view or at the EAST system, and WEST or unknown
 * systems are used to check that scoping narrows results or yields 404.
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
import static com.hp.tpd.provisioning.FileRestSupport.vfs;
import static com.hp.tpd.provisioning.RestTestSupport.call;
import static com.hp.tpd.provisioning.RestTestSupport.link;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

public class FileStoragePoolViewRestTest
{
    private static final String VIEW = "/filestoragepoolviewservice";
    /**
     * Per-system prefix; most reads go through EAST, the system the pools are built on.
     */
    private static final String SYSTEM = VIEW + "/systems/" + EAST;

    /**
     * Resolves the pool of a server by reading the server resource under VFS_PATH and taking its
     * fileStoragePoolUID, so tests never need to know how the pool was chosen.
     */
    private static String poolOf(String vfs) throws Exception
    {
        return get(VFS_PATH + vfs).get("fileStoragePoolUID").getTextValue();
    }

    @Test
    public void showsThePoolGridSummaryVolumesAndMapIndex() throws Exception
    {
        String pool = poolOf(vfs(""));
        // The grid is filtered by a URL-encoded query (uid EQ 'pool'), and member then picks the
        // row whose uid matches.
        JsonNode row = member(get(VIEW + "/fspools?query=uid%20EQ%20'" + pool + "'"), "uid", pool);
        assertEquals(1.0, row.get("capacity").getDoubleValue(), 0);
        assertTrue(link(row, "fspoolvolumes").endsWith(SYSTEM + "/fspoolVvs/" + pool));
        assertTrue(link(row, "dialogdatagrowfilestoragepool").endsWith(pool + "/dialogdata/grow"));
        // The servers link filters by pool name rather than by uid, so the expected suffix is
        // built from the row's own name field.
        assertTrue(link(row, "virtualfileservers").endsWith("fsPoolName EQ '" + row.get("name").getTextValue() + "'"));
        assertEquals("array-east", get(SYSTEM + "/fspools/" + pool).get("systemName").getTextValue());

        JsonNode summary = get(SYSTEM + "/fspoolsummary/" + pool).get("object");
        assertEquals("east-cpg-0", summary.get("volumeDetails").get("cpgUID").getTextValue());
        assertTrue(link(summary, "navigateToCPG").endsWith("/east-cpg-0"));
        JsonNode volumes = get(SYSTEM + "/fspoolVvs/" + pool).get("object");
        assertEquals("FC_r6", volumes.get("cpgList").get(0).get("name").getTextValue());
        assertEquals(1024.0, volumes.get("cpgList").get(0).get("totalCapacity").getDoubleValue(), 0);
        // Child 2 of the map index is taken as the server group; it counts the single server made
        // above.
        JsonNode servers = get(SYSTEM + "/fspools/" + pool + "/mapindex").get("children").get(2);
        assertEquals(1, servers.get("total").getIntValue());
    }

    @Test
    public void offersOnlyPoolsWithoutServersAsUnallocated() throws Exception
    {
        // pool() gives a pool with no server, while the pool from poolOf(vfs("")) has one; only
        // the first may appear in the unallocated combo.
        String free = pool();
        String taken = poolOf(vfs(""));
        JsonNode combo = get(SYSTEM + "/fspoolscombo/unallocated");
        assertNotNull(member(combo, "uid", free));
        assertNull(member(combo, "uid", taken));
    }

    @Test
    public void givesTheCreateEditAndUnmountDialogData() throws Exception
    {
        assertEquals(EAST, get(VIEW + "/dialogdata/create").get("systems").get(0).get("systemWWN").getTextValue());
        assertEquals(1, get(VIEW + "/dialogdata/create").get("systems").size());
        assertEquals(0, get(VIEW + "/systems/" + WEST + "/dialogdata/create").get("systems").size());

        String vfs = vfs("");
        String pool = SYSTEM + "/filestoragepools/" + poolOf(vfs) + "/dialogdata/";
        for (String action : new String[] { "Edit", "Grow", "Failover", "Reassign", "Deactivate", "Activate",
            "Upgrade" })
        {
            // Each dialog endpoint is the lowercased action name, and its payload echoes the
            // action back in mixed case, e.g. "Grow" is read from .../dialogdata/grow.
            assertEquals(action, get(pool + action.toLowerCase()).get("action").getTextValue());
        }
        assertEquals(get(VFS_PATH + vfs).get("name"), get(pool + "unmount").get("virtualFileServers").get(0));
        // The same pool asked for under WEST is refused, since the pool belongs to EAST.
        refused(404, "GET", VIEW + "/systems/" + WEST + "/filestoragepools/" + poolOf(vfs) + "/dialogdata/edit", null);
    }

    @Test
    public void givesTheRecoverDeleteAndRemoteCopyDialogData() throws Exception
    {
        String vfs = vfs("");
        String pool = poolOf(vfs);
        String recover = SYSTEM + "/dialogdata/recover";
        // Before the unmount the pool is absent from the recover list; the DELETE on the unmount
        // resource puts it there, in both the EAST list and the all-systems list.
        assertFalse(get(recover).get("object").get("fileStoragePools").toString().contains(pool));
        accepted("DELETE", "/filestoragepoolservice/systems/" + EAST + "/filestoragepools/" + pool + "/unmount", null);
        assertTrue(get(VIEW + "/dialogdata/recover").get("object").get("fileStoragePools").toString().contains(pool));
        assertEquals(0, get(VIEW + "/systems/" + WEST + "/dialogdata/recover").get("object").get("fileStoragePools")
                .size());

        // Pool uids go in the objectUIDs matrix parameter, and the delete grid lists the server's
        // name as a dependent of the pool.
        JsonNode delete = get(VIEW + "/fspooldeletegrid;objectUIDs=" + pool);
        assertEquals(get(VFS_PATH + vfs).get("name"), delete.get("members").get(0).get("dependents").get(0));
        assertTrue(link(delete, "deletefilestoragepools").endsWith("/filestoragepoolservice/filestoragepools"));
        // Adding one unknown uid to the list makes the whole request 404 rather than dropping the
        // bad entry.
        refused(404, "GET", VIEW + "/fspooldeletegrid;objectUIDs=" + pool + ",nopool", null);

        assertEquals(0, get(SYSTEM + "/remotecopygroups").get("remoteCopyGroups").size());
        // call is used directly so the status can be read for a system that does not exist.
        assertEquals(404, call("GET", VIEW + "/systems/FFFF/remotecopygroups", null).getStatus());
    }
}
