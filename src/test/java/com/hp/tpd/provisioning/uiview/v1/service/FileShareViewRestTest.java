/*
 * End-to-end tests of the file-share view service through the in-process dispatcher. Each test
 * creates its own server, store and shares under unique names. It then reads grid rows,
 * per-protocol summaries, the map index, audit views and dialog data, and checks links and values
 * against what it created. The shares helper makes one share of each of four protocols under a
 * single name, so a protocol identifies exactly one row. Validation is checked both to answer
 * without creating anything and to name the field it refuses.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import static com.hp.tpd.provisioning.FileRestSupport.EAST;
import static com.hp.tpd.provisioning.FileRestSupport.VFS_PATH;
import static com.hp.tpd.provisioning.FileRestSupport.accepted;
import static com.hp.tpd.provisioning.FileRestSupport.get;
import static com.hp.tpd.provisioning.FileRestSupport.member;
import static com.hp.tpd.provisioning.FileRestSupport.refused;
import static com.hp.tpd.provisioning.FileRestSupport.store;
import static com.hp.tpd.provisioning.FileRestSupport.unique;
import static com.hp.tpd.provisioning.FileRestSupport.vfs;
import static com.hp.tpd.provisioning.RestTestSupport.call;
import static com.hp.tpd.provisioning.RestTestSupport.json;
import static com.hp.tpd.provisioning.RestTestSupport.link;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

public class FileShareViewRestTest
{
    private static final String VIEW = "/fileshareviewservice";
    private static final String SYSTEM = VIEW + "/systems/" + EAST;

    /** The grid rows of the shares named name, one of each protocol, in a new store of the server. */
    private static JsonNode shares(String vfs, String name) throws Exception
    {
        String create = "/fileshareservice/systems/" + EAST + "/virtualfileservers/" + vfs + "/fileshares/";
        // store is called once, so all four shares land in one new store with a hard limit of 3.
        // common ends with a comma so each protocol's own members can follow.
        String common = "{\"name\":\"" + name + "\",\"fileStoreUID\":\"" + store(vfs, ",\"hardLimit\":3") + "\",";
        accepted("POST", create + "nfs", common + "\"clients\":[\"*\"]}");
        accepted("POST", create + "smb", common + "\"permissions\":[{\"name\":\"Everyone\",\"type\":\"allow\","
                + "\"value\":\"read\"}],\"clientList\":[{\"client\":\"192.0.2.0/24\",\"type\":\"allow\"}]}");
        accepted("POST", create + "object", common + "\"urlPath\":\"/o\"}");
        accepted("POST", create + "ftp", common + "\"options\":\"anonymous=no\"}");
        // The query matches all four shares, since they share one name.
        return get(VIEW + "/fileshares?query=name%20EQ%20'" + name + "'");
    }

    private static String uid(JsonNode shares, String protocol)
    {
        // member fails if two rows carry the same protocol, so each protocol must appear exactly
        // once among the rows.
        return member(shares, "protocol", protocol).get("uid").getTextValue();
    }

    @Test
    public void showsTheShareGridSummariesMapIndexAuditAndFreeIp() throws Exception
    {
        String vfs = vfs("");
        JsonNode shares = shares(vfs, unique("share"));
        // Four rows: one per protocol, all with the same name.
        assertEquals(4, shares.get("count").getIntValue());
        JsonNode nfs = member(shares, "protocol", "NFS");
        // endsWith ignores whatever prefix the server puts before the path in its hrefs.
        assertTrue(link(nfs, "self").endsWith(SYSTEM + "/fileshares/" + uid(shares, "NFS")));
        assertTrue(link(nfs, "nfssummary").endsWith("/nfssummary/" + uid(shares, "NFS")));
        assertTrue(link(nfs, "parent").endsWith("/filestores/" + nfs.get("fileStoreUID").getTextValue()));
        // The grid row and the single-share view must agree on the pool name, compared as JSON
        // nodes.
        assertEquals(nfs.get("fileStoragePoolName"), get(SYSTEM + "/fileshares/" + uid(shares, "NFS"))
                .get("fileStoragePoolName"));

        for (String protocol : new String[] { "NFS", "SMB", "OBJECT", "FTP" })
        {
            // Builds nfssummary, smbsummary, objectsummary or ftpsummary from the protocol; the
            // summary itself sits under the object member.
            JsonNode summary = get(SYSTEM + "/" + protocol.toLowerCase() + "summary/" + uid(shares, protocol))
                    .get("object");
            // 3.0 is the store's hard limit of 3, set in shares; the delta of 0 demands an exact
            // match.
            assertEquals(3.0, summary.get("capacity").getDoubleValue(), 0);
        }
        JsonNode permissions = get(SYSTEM + "/smbsummary/" + uid(shares, "SMB")).get("object")
                .get("permissionsTable").get("members");
        assertEquals("Everyone", permissions.get(0).get("name").getTextValue());
        assertTrue(link(permissions.get(0), "editfileshare").endsWith(uid(shares, "SMB")));
        // A summary of the wrong protocol is refused with 404, here the SMB share's UID under
        // nfssummary.
        refused(404, "GET", SYSTEM + "/nfssummary/" + uid(shares, "SMB"), null);

        JsonNode groups = get(SYSTEM + "/fileshares/" + uid(shares, "FTP") + "/mapindex").get("children");
        // Index 2 is the third group of the map index, and its first child must be the store; this
        // depends on the order in which the server returns groups.
        assertEquals(nfs.get("fileStoreName"), groups.get(2).get("children").get(0).get("name"));
        assertEquals(uid(shares, "SMB"), get(SYSTEM + "/fileshares/" + uid(shares, "SMB") + "/fileaccessaudit")
                .get("uid").getTextValue());
        assertEquals(uid(shares, "NFS"), get(SYSTEM + "/fileshares/" + uid(shares, "NFS") + "/fileaccessauditnfs")
                .get("uid").getTextValue());

        String freeIp = SYSTEM + "/virtualfileservers/" + vfs + "/freevip";
        // The virtualIp member must be absent, because Jackson's get returns a NullNode, not null,
        // for an explicit JSON null.
        assertNull(get(freeIp).get("virtualIp"));
        accepted("POST", VFS_PATH + vfs + "/virtualips", "{\"address\":\"192.0.2.20\",\"subnetMask\":\"255.255.255.0\"}");
        // After the POST, the view reports the address just added.
        assertEquals("192.0.2.20", get(freeIp).get("virtualIp").getTextValue());
    }

    @Test
    public void givesTheCreateEditDeleteAndScheduleScanDialogData() throws Exception
    {
        // All three create dialogs carry the systems list and the NFS validate link; only
        // createsmb is also checked for its protocol.
        for (String create : new String[] { "create", "createsmb", "createobject" })
        {
            JsonNode dialog = get(VIEW + "/dialogdata/" + create);
            assertEquals(EAST, dialog.get("systems").get(0).get("systemWWN").getTextValue());
            assertTrue(link(dialog, "validatecreatenfs").endsWith("/fileshares/nfs/validatecreate"));
        }
        assertEquals("SMB", get(VIEW + "/dialogdata/createsmb").get("protocol").getTextValue());

        // The enterprise policy with 5 default days is what the schedule-scan dialog must report
        // further down.
        String vfs = vfs(",\"retentionPolicy\":{\"mode\":\"enterprise\",\"defaultRetentionDays\":5}");
        JsonNode shares = shares(vfs, unique("share"));
        for (String protocol : new String[] { "NFS", "SMB", "OBJECT", "FTP" })
        {
            JsonNode edit = get(SYSTEM + "/fileshares/" + uid(shares, protocol) + "/dialogdata/editshare");
            assertEquals(protocol, edit.get("protocol").getTextValue());
        }
        // The matrix parameter objectUIDs lists two UIDs separated by a comma, so two members come
        // back.
        JsonNode delete = get(VIEW + "/dialogdata/deleteshares;objectUIDs=" + uid(shares, "NFS") + ","
                + uid(shares, "FTP"));
        assertEquals(2, delete.get("members").size());
        // Without objectUIDs the delete dialog is refused with 400 and this message key.
        assertEquals("FileShares.0009", refused(400, "GET", VIEW + "/dialogdata/deleteshares", null));
        JsonNode scan = get(SYSTEM + "/fileshares/" + uid(shares, "SMB") + "/dialogdata/schedulescan");
        // The store was created without a retention policy, so the 5 seen here comes from the
        // server's policy.
        assertEquals(5, scan.get("fileStores").getElements().next().get("defaultRetentionDays").getIntValue());
    }

    /** Validates a create on the server and returns the answer. */
    private static JsonNode validate(String vfs, String protocol, String body) throws Exception
    {
        // The status is not asserted, so both accepted and refused validations return their JSON
        // for the caller to inspect.
        return json(call("POST", SYSTEM + "/virtualfileservers/" + vfs + "/fileshares/" + protocol
                + "/validatecreate", body));
    }

    @Test
    public void validatesCreatesWithoutCreatingAndSaysWhyNot() throws Exception
    {
        String vfs = vfs("");
        String name = unique("share");
        String common = "{\"name\":\"" + name + "\",\"fileStoreUID\":\"" + store(vfs, "") + "\"";
        JsonNode accepted = validate(vfs, "nfs", common + "}");
        assertEquals("NORMAL", accepted.get("overallValidationState").getTextValue());
        assertTrue(link(accepted, "createnfsfileshare").endsWith(vfs + "/fileshares/nfs"));
        // A count of 0 proves that validating did not create the share.
        assertEquals(0, get(VIEW + "/fileshares?query=name%20EQ%20'" + name + "'").get("count").getIntValue());

        // Each row holds the protocol, the members that close the body, and the field name
        // expected as the first message argument; the object row sends no urlPath at all.
        String[][] refusals = {
            { "nfs", ",\"clients\":[\"\"]}", "clients" },
            { "smb", ",\"permissions\":[{\"name\":\"Everyone\",\"type\":\"maybe\",\"value\":\"read\"}]}",
                "permissions.type" },
            { "object", "}", "urlPath" },
            { "ftp", ",\"shareDirectory\":\"../up\"}", "shareDirectory" } };
        for (String[] refusal : refusals)
        {
            JsonNode refused = validate(vfs, refusal[0], common + refusal[1]);
            assertEquals("FAILED", refused.get("overallValidationState").getTextValue());
            assertEquals(refusal[2], refused.get("messageArgs").get(0).getTextValue());
            // A failed validation offers no links, so no create link is given.
            assertEquals(0, refused.get("links").size());
        }
        // An unknown server answers 404 with the object-not-found key instead of a FAILED
        // validation.
        assertEquals("Provisioning.objectNotFound", refused(404, "POST", SYSTEM + "/virtualfileservers/novfs"
                + "/fileshares/ftp/validatecreate", common + "}"));
    }
}
