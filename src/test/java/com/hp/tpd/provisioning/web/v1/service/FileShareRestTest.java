/*
 * Drives the file share REST endpoints through one full lifecycle on system EAST. It makes a fresh
 * virtual file server and file store, then posts one share for each protocol, all under the same
 * name. It lists them back by that name and edits the NFS share. It then checks the refusal
 * statuses and deletes shares by path and by uid list. The steps depend on their order: later
 * requests reuse uids from the first listing, and the final count depends on which shares were
 * deleted earlier.
 */
package com.hp.tpd.provisioning.web.v1.service;

import static com.hp.tpd.provisioning.FileRestSupport.EAST;
import static com.hp.tpd.provisioning.FileRestSupport.accepted;
import static com.hp.tpd.provisioning.FileRestSupport.get;
import static com.hp.tpd.provisioning.FileRestSupport.member;
import static com.hp.tpd.provisioning.FileRestSupport.refused;
import static com.hp.tpd.provisioning.FileRestSupport.store;
import static com.hp.tpd.provisioning.FileRestSupport.unique;
import static com.hp.tpd.provisioning.FileRestSupport.vfs;
import static com.hp.tpd.provisioning.RestTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.codehaus.jackson.JsonNode;
import org.jboss.resteasy.mock.MockHttpResponse;
import org.junit.Test;

public class FileShareRestTest
{
    /**
     * System-scoped share path: listing links and redirects end with it, while creation goes under
     * the virtual file server path built in the test.
     */
    private static final String SHARES = "/fileshareservice/systems/" + EAST + "/fileshares/";

    @Test
    public void createsListsEditsAndRemovesSharesOfEachProtocol() throws Exception
    {
        String vfs = vfs("");
        String store = store(vfs, "");
        String create = "/fileshareservice/systems/" + EAST + "/virtualfileservers/" + vfs + "/fileshares/";
        String name = unique("share");
        // An unclosed JSON object prefix with the shared name and store; each protocol body
        // appends its own fields and the closing brace. One name for all four shares lets a single
        // name query return exactly four.
        String common = "{\"name\":\"" + name + "\",\"fileStoreUID\":\"" + store + "\",";
        // The doubled and trailing slashes are deliberate: the directory is read back normalized
        // to "/a/b".
        accepted("POST", create + "nfs", common + "\"shareDirectory\":\"/a//b/\",\"clients\":[\"*\"]}");
        accepted("POST", create + "smb", common + "\"permissions\":[{\"name\":\"Everyone\",\"type\":\"allow\","
                + "\"value\":\"READ\"}],\"clientList\":[{\"client\":\"192.0.2.0/24\",\"type\":\"deny\"}]}");
        accepted("POST", create + "object", common + "\"urlPath\":\"/objects\"}");
        accepted("POST", create + "ftp", common + "\"options\":\"anonymous=no\"}");

        // The query decodes to name EQ '<name>', with %20 standing for each space.
        JsonNode shares = get("/fileshareservice/fileshares?query=name%20EQ%20'" + name + "'");
        assertEquals(4, shares.get("count").getIntValue());
        JsonNode nfs = member(shares, "protocol", "NFS");
        assertEquals("/a/b", nfs.get("directory").getTextValue());
        assertTrue(nfs.get("links").get(0).get("href").getTextValue().endsWith(SHARES + nfs.get("uid")
                .getTextValue()));
        JsonNode smb = member(shares, "protocol", "SMB").get("settings");
        // The permission value sent as "READ" reads back lowercase, while the client type sent as
        // "deny" reads back uppercase.
        assertEquals("read", smb.get("permissions").get(0).get("value").getTextValue());
        assertEquals("DENY", smb.get("clientList").get(0).get("type").getTextValue());
        String nfsPath = SHARES + nfs.get("uid").getTextValue();
        // The unscoped single-share path answers with a Location header that points at the
        // system-scoped path.
        MockHttpResponse moved = call("GET", "/fileshareservice/fileshares/" + nfs.get("uid").getTextValue(), null);
        assertTrue(moved.getOutputHeaders().getFirst("Location").toString().endsWith(nfsPath));

        // Only the comment and settings.options are sent; the clients list from creation must
        // survive, so settings are merged into the share rather than replaced.
        accepted("PUT", nfsPath, "{\"comment\":\"edited\",\"settings\":{\"options\":\"ro\"}}");
        JsonNode edited = get(nfsPath);
        assertEquals("edited", edited.get("comment").getTextValue());
        assertEquals("ro", edited.get("settings").get("options").getTextValue());
        assertEquals("*", edited.get("settings").get("clients").get(0).getTextValue());
        // Clients given as a string instead of an array is rejected with 400.
        refused(400, "PUT", nfsPath, "{\"settings\":{\"clients\":\"*\"}}");

        // The same name on the same store again conflicts with 409.
        refused(409, "POST", create + "nfs", common + "\"clients\":[\"*\"]}");
        // This object share omits urlPath and is rejected.
        refused(400, "POST", create + "object", "{\"name\":\"o\",\"fileStoreUID\":\"" + store + "\"}");
        // Permission type "maybe" is neither allow nor deny.
        refused(400, "POST", create + "smb", "{\"name\":\"s\",\"fileStoreUID\":\"" + store + "\",\"permissions\":"
                + "[{\"name\":\"Everyone\",\"type\":\"maybe\",\"value\":\"read\"}]}");
        // A share directory that climbs with ".." is rejected.
        refused(400, "POST", create + "nfs", "{\"name\":\"n\",\"fileStoreUID\":\"" + store + "\",\"shareDirectory\":"
                + "\"../up\"}");
        // The store belongs to a second virtual file server, so under this server it is not found.
        refused(404, "POST", create + "nfs", "{\"name\":\"n\",\"fileStoreUID\":\"" + store(vfs(""), "") + "\"}");
        // A blank system segment ("%20") yields 400; refused returns the message key, here
        // FileShares.0008.
        assertEquals("FileShares.0008", refused(400, "GET", "/fileshareservice/systems/%20/fileshares/"
                + nfs.get("uid").getTextValue(), null));

        // After the delete, the same path must give 404.
        accepted("DELETE", nfsPath, null);
        refused(404, "GET", nfsPath, null);
        // The objectUIDs matrix parameter takes a comma-separated list; the FTP and OBJECT uids
        // come from the listing taken before any deletes.
        accepted("DELETE", "/fileshareservice/fileshares;objectUIDs="
                + member(shares, "protocol", "FTP").get("uid").getTextValue() + ","
                + member(shares, "protocol", "OBJECT").get("uid").getTextValue(), null);
        // NFS, FTP and OBJECT are gone, so only the SMB share still matches the name.
        assertEquals(1, get("/fileshareservice/fileshares?query=name%20EQ%20'" + name + "'").get("count")
                .getIntValue());
    }
}
