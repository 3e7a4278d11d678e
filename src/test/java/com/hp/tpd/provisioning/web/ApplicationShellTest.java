/*
 * Checks the application shell endpoints through mock REST calls: the meta service's build and API
 * versions, the mega-menu flags with and without a session, and the storage-container version
 * check on the east and west arrays.
 */
package com.hp.tpd.provisioning.web;

import static com.hp.tpd.provisioning.RestTestSupport.call;
import static com.hp.tpd.provisioning.RestTestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.provisioning.logic.util.StorageContainerActionValidator;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.api.TPDApi;

import org.codehaus.jackson.JsonNode;
import org.jboss.resteasy.mock.MockHttpResponse;
import org.junit.Test;

public class ApplicationShellTest
{
    @Test
    public void metaServiceAnswersBuildAndApiVersions() throws Exception
    {
        MockHttpResponse build = call("GET", "/metaservice/buildversion", null);
        assertEquals(200, build.getStatus());
        // The build version must start with digits, a dot and digits, such as 1.2 followed by
        // anything.
        assertTrue(json(build).get("buildVersion").getTextValue().matches("\\d+\\.\\d+.*"));

        MockHttpResponse versions = call("GET", "/metaservice/availableversions", null);
        assertEquals("1", json(versions).get("versions").get(0).getTextValue());
    }

    @Test
    public void megaMenusFollowTheSessionsArrays() throws Exception
    {
        JsonNode menus = json(call("GET", "/megamenus", null));
        assertTrue(menus.get("blockPersona").getBooleanValue());
        assertTrue(menus.get("afc").getBooleanValue());
        assertTrue(menus.get("vmware").getBooleanValue());
        // With the seeded session arrays, blockPersona, afc and vmware are on while qos, ao and
        // filePersona are off.
        assertFalse(menus.get("qos").getBooleanValue());
        assertFalse(menus.get("ao").getBooleanValue());
        assertFalse(menus.get("filePersona").getBooleanValue());
    }

    @Test
    public void megaMenusWithoutSessionHideSessionBasedMenus() throws Exception
    {
        // This test treats a null fourth argument as a call without a session; without one, vmware
        // also turns off.
        JsonNode menus = json(call("GET", "/megamenus", null, null));
        assertTrue(menus.get("blockPersona").getBooleanValue());
        assertTrue(menus.get("afc").getBooleanValue());
        for (String key : new String[] { "qos", "ao", "filePersona", "vmware" })
        {
            // The key is the failure message, so a failing assertion names the menu.
            assertFalse(key, menus.get(key).getBooleanValue());
        }
    }

    @Test
    public void storageContainerVersionCheckComparesEachNumber() throws Exception
    {
        // The east array passes the check, and the west array must throw BaseException with HTTP
        // 400. The AssertionError is not a BaseException, so if no exception is thrown it escapes
        // the catch and fails the test.
        StorageContainerActionValidator.validateVersion(TPDApi.getStorageArrayByUID("2FF70002AC01A2B3"));
        try
        {
            StorageContainerActionValidator.validateVersion(TPDApi.getStorageArrayByUID("2FF70002AC01C4D5"));
            throw new AssertionError("3.1.3 must not support storage containers");
        }
        catch (BaseException expected)
        {
            assertEquals(400, expected.getHttpStatusCode());
        }
    }
}
