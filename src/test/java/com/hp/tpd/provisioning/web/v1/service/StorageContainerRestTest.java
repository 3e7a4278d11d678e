/*
 * Checks the storage container services together with the vVol and virtual machine views reached
 * from a container. On EAST, the container east-sc-0 holds three vVols and one machine. WEST has
 * no containers and refuses to create one. CONTAINER is a relative path that each service prefixes
 * with its own name. uidOf finds a container's uid through the view's name query. The only change
 * this file makes to the arrays is one container, created as sc-made, renamed to sc-edited and
 * then deleted.
 */
package com.hp.tpd.provisioning.web.v1.service;

import static com.hp.tpd.provisioning.RestTestSupport.accepted;
import static com.hp.tpd.provisioning.RestTestSupport.call;
import static com.hp.tpd.provisioning.RestTestSupport.get;
import static com.hp.tpd.provisioning.RestTestSupport.link;
import static com.hp.tpd.provisioning.RestTestSupport.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

/** Storage containers, their vVols and the virtual machines the vVols belong to. */
public class StorageContainerRestTest
{
    private static final String EAST = "2FF70002AC01A2B3";
    private static final String WEST = "2FF70002AC01C4D5";
    private static final String VIEW = "/storagecontainerviewservice";
    /**
     * Relative path reused by the container, vVol and virtual machine view services.
     */
    private static final String CONTAINER = "/systems/" + EAST + "/storagecontainers/east-sc-0";

    private static String uidOf(String name) throws Exception
    {
        // Takes the first member of a name query, so the name must already be listed.
        return get(VIEW + "/storagecontainers?query=name%20EQ%20'" + name + "'").get("members").get(0).get("uid")
                .getTextValue();
    }

    @Test
    public void listsAndViewsContainersWithTheirVvolsAndMachines() throws Exception
    {
        JsonNode all = get(VIEW + "/storagecontainers");
        assertTrue(names(all).contains("vsphere-sc"));
        // The first listed container allows creation, and the list carries the link to the create
        // service.
        assertTrue(all.get("members").get(0).get("createEnabled").getBooleanValue());
        assertTrue(link(all, "createstoragecontainer").endsWith("/storagecontainerservice/storagecontainers"));
        assertEquals(0, get(VIEW + "/systems/" + WEST + "/storagecontainers").get("count").getIntValue());

        JsonNode one = get(VIEW + CONTAINER);
        assertEquals(3, one.get("numVvols").getIntValue());
        assertEquals(1, one.get("numVirtualMachines").getIntValue());
        // These are the figures of east-sc-0. The virtual machine view reports the same 3.34
        // compaction ratio for east-vm-0.
        assertEquals(112.0, one.get("provisionedCapacity").getDoubleValue(), 0);
        assertEquals(3.34, one.get("compactionRatio").getDoubleValue(), 0);
        assertTrue(link(one, "storagecontainervvols").endsWith("/vvolviewservice" + CONTAINER + "/vvols"));
    }

    @Test
    public void createsEditsAndDeletesContainersThroughTheirDialogData() throws Exception
    {
        // The authdata endpoints answer with the plain text true, not a JSON object.
        assertEquals("true", call("GET", VIEW + "/authdata/create", null).getContentAsString());
        JsonNode systems = get(VIEW + "/dialogdata/create").get("systems");
        // Only EAST is offered, which matches the 400 a create on WEST gets in another test.
        assertEquals(1, systems.size());
        assertEquals(EAST, systems.get(0).get("systemWWN").getTextValue());

        accepted("POST", "/storagecontainerservice/storagecontainers",
                "{\"systemWWN\":\"" + EAST + "\",\"name\":\"sc-made\",\"domain\":\"Finance\"}");
        String uid = uidOf("sc-made");
        String path = "/systems/" + EAST + "/storagecontainers/" + uid;
        assertEquals("true", call("GET", VIEW + path + "/authdata/edit", null).getContentAsString());
        // Edits go through a POST to the command service's dialogdata/update under the container's
        // own path.
        accepted("POST", "/storagecontainerservice" + path + "/dialogdata/update",
                "{\"name\":\"sc-edited\",\"comment\":\"edited\"}");
        JsonNode edited = get(VIEW + path);
        assertEquals("sc-edited", edited.get("name").getTextValue());
        // The update sent only name and comment, so the domain set at creation stays Finance.
        assertEquals("Finance", edited.get("domain").getTextValue());

        JsonNode delete = get(VIEW + "/dialogdata/delete;uids=" + uid + ",east-sc-0");
        // east-sc-0 is in use, so only the new container is deletable. A direct delete of
        // east-sc-0 gives 409 in another test.
        assertEquals("[\"" + uid + "\"]", delete.get("deletableIdsList").toString());
        String deleteLink = link(delete, "deletestoragecontainers");
        // Keeps the link from /storagecontainerservice onward, dropping everything before it.
        accepted("DELETE", deleteLink.substring(deleteLink.indexOf("/storagecontainerservice")), null);
        assertFalse(names(get(VIEW + "/storagecontainers")).contains("sc-edited"));
        // Once the container is gone its uid matches nothing, and the dialog returns 204.
        assertEquals(204, call("GET", VIEW + "/dialogdata/delete;uids=" + uid, null).getStatus());
    }

    @Test
    public void refusesContainerActionsOnAnArrayWithoutSupportAndOnContainersInUse() throws Exception
    {
        assertEquals(400, call("POST", "/storagecontainerservice/storagecontainers",
                "{\"systemWWN\":\"" + WEST + "\",\"name\":\"sc-west\"}").getStatus());
        // The refused create left no container behind.
        assertEquals(0, get(VIEW + "/storagecontainers?query=name%20EQ%20'sc-west'").get("count").getIntValue());

        assertEquals(409, call("DELETE", "/storagecontainerservice/storagecontainers;uids=east-sc-0", null)
                .getStatus());
        // The name finance-vvs is refused with 409.
        assertEquals(409, call("POST", "/storagecontainerservice/storagecontainers",
                "{\"systemWWN\":\"" + EAST + "\",\"name\":\"finance-vvs\"}").getStatus());
        // east-vvset-0 is not a container uid, so updating it gives 404.
        assertEquals(404, call("POST", "/storagecontainerservice/systems/" + EAST
                + "/storagecontainers/east-vvset-0/dialogdata/update", "{\"name\":\"x\"}").getStatus());
    }

    @Test
    public void listsVvolsByOwnerAndASnapshotOfOne() throws Exception
    {
        // The three vVol names across all containers, in this exact order.
        assertEquals(Arrays.asList("cfg-app-vm-01", "data-app-vm-01", "swap-app-vm-01"),
                names(get("/vvolviewservice/vvols")));
        assertEquals(0, get("/vvolviewservice/systems/" + WEST + "/vvols").get("count").getIntValue());
        assertEquals(3, get("/vvolviewservice" + CONTAINER + "/vvols").get("count").getIntValue());
        // The same three vVols are reached whether going through the container or through the
        // machine.
        assertEquals(3, get("/vvolviewservice/systems/" + EAST + "/virtualmachines/east-vm-0/vvols").get("count")
                .getIntValue());
        // Filtering f_q on DATA matches one vVol, whose associatedResourceUri points at its
        // machine.
        JsonNode data = get("/vvolviewservice/allvirtualmachinevvols?query=f_q%20EQ%20'DATA'").get("members");
        assertEquals(1, data.size());
        assertTrue(data.get(0).get("associatedResourceUri").getTextValue()
                .endsWith("/virtualmachineviewservice/systems/" + EAST + "/virtualmachines/east-vm-0"));

        JsonNode vvol = get("/vvolviewservice/systems/" + EAST + "/vvols/east-vvol-1");
        assertEquals("tdvv", vvol.get("provisioning").getTextValue());
        assertEquals("vsphere-sc", vvol.get("storageContainerName").getTextValue());
        // The first snapshot of east-vvol-1 reports snp provisioning and the vvol-snaps category.
        JsonNode snap = get("/vvolviewservice/systems/" + EAST + "/vvols/east-vvol-1/snaps").get("members").get(0);
        assertEquals("snp", snap.get("provisioning").getTextValue());
        assertEquals("vvol-snaps", snap.get("category").getTextValue());
    }

    @Test
    public void listsVirtualMachinesByContainerWithTheRewrittenQuery() throws Exception
    {
        JsonNode vm = get("/virtualmachineviewservice/virtualmachines").get("members").get(0);
        assertEquals("PoweredOn", vm.get("vmState").getTextValue());
        assertEquals("east-sc-0", vm.get("storageContainerUIDs").get(0).getTextValue());
        // A machine's parent link is the view path of its container.
        assertTrue(link(vm, "parent").endsWith(VIEW + CONTAINER));
        assertEquals(0, get("/virtualmachineviewservice/systems/" + WEST + "/virtualmachines").get("count")
                .getIntValue());
        assertEquals(1, get("/virtualmachineviewservice" + CONTAINER + "/virtualmachines").get("count")
                .getIntValue());
        assertEquals(3.34, get("/virtualmachineviewservice/systems/" + EAST + "/virtualmachines/east-vm-0")
                .get("compactionRatio").getDoubleValue(), 0);

        // The f_q value is appended, quoted, to this query prefix.
        String all = "/virtualmachineviewservice/allstoragecontainervirtualmachines?query=storageContainerUID%20EQ%20"
                + "'east-sc-0'%20AND%20f_q%20EQ%20";
        assertEquals(Arrays.asList("app-vm-01"), names(get(all + "'APP'")));
        assertEquals(0, get(all + "'none'").get("count").getIntValue());
        // A storageContainerUID that names no container makes the query a 404 rather than an empty
        // list.
        assertEquals(404, call("GET", "/virtualmachineviewservice/virtualmachines?query=storageContainerUID%20EQ%20"
                + "'east-vvset-0'", null).getStatus());
    }
}
