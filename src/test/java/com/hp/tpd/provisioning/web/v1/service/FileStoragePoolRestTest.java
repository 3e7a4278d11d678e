/*
 * Tests the file storage pool service on system EAST. It lists pools, scopes them by system and
 * redirects unscoped paths. It creates pools on an EAST CPG and checks each refusal. A pool's
 * lifecycle follows: grow, unmount, recover, then bulk delete, which also removes the virtual file
 * server on it. Last, it checks how a pool's size is charged to its CPG through a backing volume
 * held in a volume set. Each test makes its own pools with names from unique, so tests do not rely
 * on one another's objects.
 */
package com.hp.tpd.provisioning.web.v1.service;

import static com.hp.tpd.provisioning.FileRestSupport.EAST;
import static com.hp.tpd.provisioning.FileRestSupport.VFS_PATH;
import static com.hp.tpd.provisioning.FileRestSupport.WEST;
import static com.hp.tpd.provisioning.FileRestSupport.accepted;
import static com.hp.tpd.provisioning.FileRestSupport.get;
import static com.hp.tpd.provisioning.FileRestSupport.pool;
import static com.hp.tpd.provisioning.FileRestSupport.refused;
import static com.hp.tpd.provisioning.FileRestSupport.uid;
import static com.hp.tpd.provisioning.FileRestSupport.unique;
import static com.hp.tpd.provisioning.FileRestSupport.vfs;
import static com.hp.tpd.provisioning.RestTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.codehaus.jackson.JsonNode;
import org.jboss.resteasy.mock.MockHttpResponse;
import org.junit.Test;

public class FileStoragePoolRestTest
{
    /**
     * System-scoped pool collection; links, redirects and creation all use it.
     */
    private static final String POOLS = "/filestoragepoolservice/systems/" + EAST + "/filestoragepools";

    @Test
    public void listsViewsAndRedirectsPools() throws Exception
    {
        String uid = pool();
        // Query decoding to uid EQ '<uid>'.
        String byUid = "?query=uid%20EQ%20'" + uid + "'";
        JsonNode pool = get("/filestoragepoolservice/filestoragepools" + byUid).get("members").get(0);
        assertTrue(pool.get("links").get(0).get("href").getTextValue().endsWith(POOLS + "/" + uid));
        // The pool lives on EAST, so the same uid query scoped to WEST finds nothing.
        assertEquals(0, get("/filestoragepoolservice/systems/" + WEST + "/filestoragepools" + byUid).get("count")
                .getIntValue());
        assertEquals("FC_r6", get(POOLS + "/" + uid).get("cpgName").getTextValue());

        MockHttpResponse moved = call("GET", "/filestoragepoolservice/filestoragepools/" + uid, null);
        // Unlike other redirect checks, this one also pins the status to 301.
        assertEquals(301, moved.getStatus());
        assertTrue(moved.getOutputHeaders().getFirst("Location").toString().endsWith(POOLS + "/" + uid));
    }

    @Test
    public void createsPoolsOnASystemsCpgServedByItsFileServiceNodes() throws Exception
    {
        String name = unique("pool");
        // The request names no domain, yet the pool reads back in domain Finance.
        accepted("POST", POOLS, "{\"name\":\"" + name + "\",\"cpgUID\":\"east-cpg-1\",\"sizeMiB\":2048}");
        JsonNode pool = get(POOLS + "?query=name%20EQ%20'" + name + "'").get("members").get(0);
        assertEquals("Finance", pool.get("domain").getTextValue());

        // The name is already taken, so this is a 409 objectInUse whatever the size.
        assertEquals("Provisioning.objectInUse", refused(409, "POST", POOLS,
                "{\"name\":\"" + name + "\",\"cpgUID\":\"east-cpg-1\",\"sizeMiB\":1}"));
        // sizeMiB is missing, which gives 400 with key Provisioning.0020.
        assertEquals("Provisioning.0020", refused(400, "POST", POOLS, "{\"name\":\"p\",\"cpgUID\":\"east-cpg-1\"}"));
        // A WEST CPG posted under EAST is not found.
        assertEquals("Provisioning.objectNotFound", refused(404, "POST", POOLS,
                "{\"name\":\"p\",\"cpgUID\":\"west-cpg-0\",\"sizeMiB\":1}"));
        // The block-only array has no file service nodes.
        assertEquals("Provisioning.0029", refused(400, "POST", "/filestoragepoolservice/systems/" + WEST
                + "/filestoragepools", "{\"name\":\"p\",\"cpgUID\":\"west-cpg-0\",\"sizeMiB\":1}"));
    }

    @Test
    public void modifiesUnmountsRecoversAndRemovesPools() throws Exception
    {
        String vfs = vfs("");
        // Takes the pool behind a virtual file server, so deleting the pool later also makes that
        // server return 404.
        String uid = get(VFS_PATH + vfs).get("fileStoragePoolUID").getTextValue();
        String name = get(POOLS + "/" + uid).get("name").getTextValue();
        accepted("PUT", POOLS + "/" + uid, "{\"sizeMiB\":4096,\"comment\":\"grown\"}");
        assertEquals(4096, get(POOLS + "/" + uid).get("sizeMiB").getIntValue());
        // Shrinking from 4096 back to 2048 is refused with the same key, Provisioning.0029, as a
        // system without file service nodes.
        assertEquals("Provisioning.0029", refused(400, "PUT", POOLS + "/" + uid, "{\"sizeMiB\":2048}"));

        // A DELETE on the unmount subpath unmounts the pool. A second unmount, and creating a
        // virtual file server on the unmounted pool, both conflict.
        accepted("DELETE", POOLS + "/" + uid + "/unmount", null);
        assertEquals("UNMOUNTED", get(POOLS + "/" + uid).get("state").getTextValue());
        refused(409, "DELETE", POOLS + "/" + uid + "/unmount", null);
        refused(409, "POST", VFS_PATH, "{\"name\":\"v\",\"fileStoragePoolUID\":\"" + uid + "\"}");
        String recover = "/filestoragepoolservice/systems/" + EAST + "/recoverfilestoragepools";
        // Recovery is by pool name at system scope and remounts the pool. Recovering a mounted
        // pool conflicts.
        accepted("POST", recover, "{\"name\":\"" + name + "\"}");
        assertEquals("MOUNTED", get(POOLS + "/" + uid).get("state").getTextValue());
        refused(409, "POST", recover, "{\"name\":\"" + name + "\"}");

        String other = pool();
        // The objectUIDs list accepts both a bare uid and a single-quoted one.
        accepted("DELETE", "/filestoragepoolservice/filestoragepools;objectUIDs=" + uid + ",'" + other + "'", null);
        refused(404, "GET", POOLS + "/" + other, null);
        refused(404, "GET", VFS_PATH + vfs, null);
        // A delete with no objectUIDs is rejected.
        refused(400, "DELETE", "/filestoragepoolservice/filestoragepools", null);
    }

    @Test
    public void keepsAPoolInItsVolumeInAVolumeSetOnItsCpg() throws Exception
    {
        String cpg = "/cpgservice/systems/" + EAST + "/cpgs/east-cpg-0";
        // CPG usedCapacity before creation. The asserts show it moves in GiB: 10240 MiB adds 10,
        // 20480 MiB totals 20, and deletion restores the start value exactly (delta 0).
        double used = get(cpg).get("usedCapacity").getDoubleValue();
        String name = unique("pool");
        accepted("POST", POOLS, "{\"name\":\"" + name + "\",\"cpgUID\":\"east-cpg-0\",\"sizeMiB\":10240}");
        String uid = uid(POOLS, name);
        assertEquals(used + 10, get(cpg).get("usedCapacity").getDoubleValue(), 0);
        // The pool view lists a BASE volume named after the pool, sized 10.0 in the same GiB unit.
        // It also lists the volume set holding that volume, and the set returns 404 after the pool
        // is deleted.
        JsonNode vvs = get("/filestoragepoolviewservice/systems/" + EAST + "/fspoolVvs/" + uid).get("object");
        JsonNode volume = vvs.get("vvList").get(0);
        assertEquals(name, volume.get("name").getTextValue());
        assertEquals("BASE", volume.get("provisioning").getTextValue());
        assertEquals(10.0, volume.get("size").getDoubleValue(), 0);
        String set = "/volumesetviewservice/systems/" + EAST + "/sets/"
                + vvs.get("vvSetListInfo").get(0).get("uid").getTextValue();
        assertEquals(name, get(set).get("members").get(0).get("name").getTextValue());

        accepted("PUT", POOLS + "/" + uid, "{\"sizeMiB\":20480}");
        assertEquals(used + 20, get(cpg).get("usedCapacity").getDoubleValue(), 0);
        accepted("DELETE", "/filestoragepoolservice/filestoragepools;objectUIDs=" + uid, null);
        assertEquals(used, get(cpg).get("usedCapacity").getDoubleValue(), 0);
        refused(404, "GET", set, null);
    }
}
