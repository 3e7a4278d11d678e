/*
 * Checks that the export-file view finds the file an export task wrote. It starts a quota export
 * on a new server, reads the task UID from the answer, and expects the file's path in the JVM's
 * temporary directory. It then expects a 404 for an unknown task and a 400 with its message key
 * when taskUID is missing.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import static com.hp.tpd.provisioning.FileRestSupport.VFS_PATH;
import static com.hp.tpd.provisioning.FileRestSupport.get;
import static com.hp.tpd.provisioning.FileRestSupport.refused;
import static com.hp.tpd.provisioning.FileRestSupport.unique;
import static com.hp.tpd.provisioning.FileRestSupport.vfs;
import static com.hp.tpd.provisioning.RestTestSupport.call;
import static com.hp.tpd.provisioning.RestTestSupport.json;
import static org.junit.Assert.assertEquals;

import java.nio.file.Paths;

import org.junit.Test;

public class ExportFileViewRestTest
{
    @Test
    public void findsTheFileOfAnExportByItsTask() throws Exception
    {
        String file = unique("quotas") + ".csv";
        // The PUT's status is not asserted; only the uid of the returned task is used.
        String task = json(call("PUT", VFS_PATH + vfs("") + "/quotas", "{\"operation\":\"export\",\"fileName\":\""
                + file + "\"}")).get("uid").getTextValue();
        assertEquals(Paths.get(System.getProperty("java.io.tmpdir"), file).toString(),
                get("/exportfileviewservice/files?taskUID=" + task).get("filePath").getTextValue());
        refused(404, "GET", "/exportfileviewservice/files?taskUID=notask", null);
        assertEquals("Provisioning.0020", refused(400, "GET", "/exportfileviewservice/files", null));
    }
}
