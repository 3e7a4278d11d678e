/*
 * Walks one file store through its lifecycle on EAST. A virtual file server is made with an
 * enterprise retention policy, and under it a store in legacy security mode with soft and hard
 * limits. The test reads the store back by server listing, by uid query and through its quotas. It
 * then applies one valid edit and one invalid edit, and deletes both stores in two URL forms.
 */
package com.hp.tpd.provisioning.web.v1.service;

import static com.hp.tpd.provisioning.FileRestSupport.EAST;
import static com.hp.tpd.provisioning.FileRestSupport.STORE_PATH;
import static com.hp.tpd.provisioning.FileRestSupport.accepted;
import static com.hp.tpd.provisioning.FileRestSupport.get;
import static com.hp.tpd.provisioning.FileRestSupport.refused;
import static com.hp.tpd.provisioning.FileRestSupport.store;
import static com.hp.tpd.provisioning.FileRestSupport.vfs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

public class FileStoreRestTest
{
    @Test
    public void listsCreatesEditsAndRemovesStores() throws Exception
    {
        // The extra JSON fragment gives the server a retention policy with 7 default days, which
        // the store reports too.
        String vfs = vfs(",\"retentionPolicy\":{\"mode\":\"enterprise\",\"defaultRetentionDays\":7}");
        // Limits are sent in GiB; the quotas report them in MiB, so hard limit 2 reads 2048 and
        // later 3 reads 3072.
        String uid = store(vfs, ",\"securityMode\":\"legacy\",\"softLimit\":1,\"hardLimit\":2");
        String inVfs = "/filestoreservice/systems/" + EAST + "/virtualfileservers/" + vfs + "/filestores";
        JsonNode store = get(inVfs).get("members").get(0);
        assertTrue(store.get("links").get(0).get("href").getTextValue().endsWith(STORE_PATH + uid));
        assertEquals("LEGACY", store.get("securityMode").getTextValue());
        assertEquals(7, store.get("retentionPolicy").get("defaultRetentionDays").getIntValue());
        assertEquals(1, get("/filestoreservice/filestores?query=uid%20EQ%20'" + uid + "'").get("count")
                .getIntValue());
        assertEquals(2048, get(STORE_PATH + uid + "/quotas").get("hardLimitMiB").getIntValue());

        accepted("PUT", STORE_PATH + uid, "{\"comment\":\"edited\",\"hardLimit\":3}");
        assertEquals("edited", get(STORE_PATH + uid).get("comment").getTextValue());
        assertEquals(3072, get(STORE_PATH + uid + "/quotas").get("hardLimitMiB").getIntValue());
        // A soft limit of 4 above the hard limit of 3 rejects the whole PUT, so the comment stays
        // "edited".
        refused(400, "PUT", STORE_PATH + uid, "{\"comment\":\"no\",\"softLimit\":4}");
        assertEquals("edited", get(STORE_PATH + uid).get("comment").getTextValue());

        String other = store(vfs, "");
        accepted("DELETE", STORE_PATH + uid, null);
        // objectUIDs also accepts a single-quoted uid.
        accepted("DELETE", "/filestoreservice/filestores;objectUIDs='" + other + "'", null);
        assertEquals(0, get(inVfs).get("count").getIntValue());
    }
}
