/*
 * Drives the overview view service over REST against two arrays. It checks health counts, capacity
 * panels and grids, reserved capacity, capacity histories, and performance means and histories.
 * Most tests read a value, change the west array through the volume, host or VLUN services, then
 * read again and expect the difference. This keeps them independent of whatever the arrays already
 * hold. Links in responses are followed by cutting off their leading prefix. Error cases go
 * through refused, which checks both the HTTP status and the messageKey of the error body.
 */
package com.hp.tpd.provisioning.web.v1.service;

import static com.hp.tpd.provisioning.RestTestSupport.accepted;
import static com.hp.tpd.provisioning.RestTestSupport.call;
import static com.hp.tpd.provisioning.RestTestSupport.get;
import static com.hp.tpd.provisioning.RestTestSupport.json;
import static com.hp.tpd.provisioning.RestTestSupport.link;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.codehaus.jackson.JsonNode;
import org.jboss.resteasy.mock.MockHttpResponse;
import org.junit.Test;

public class OverviewRestTest
{
    private static final String EAST = "2FF70002AC01A2B3";
    private static final String WEST = "2FF70002AC01C4D5";
    private static final String OVERVIEW = "/viewservice/overview";


    /**
     * Always creates on WEST. The size of 2048 MiB is reported by the capacity endpoints as 2.0,
     * so their values are in GiB (2048 / 1024).
     */
    private static void volume(String name, String cpg, String provisioning) throws Exception
    {
        accepted("POST", "/volumeservice/systems/" + WEST + "/volumes", "{\"name\":\"" + name + "\",\"userCpgName\":\""
                + cpg + "\",\"sizeMiB\":2048,\"provisioning\":\"" + provisioning + "\"}");
    }

    /** The last value of a chart's series. */
    private static double last(JsonNode chart, String series)
    {
        // The series node is keyed by series name, and each series is an array of points. The
        // series must hold at least one point, since index size() - 1 is read.
        JsonNode points = chart.get("series").get(series);
        return points.get(points.size() - 1).get("value").getDoubleValue();
    }

    private static JsonNode follow(JsonNode row, String rel) throws Exception
    {
        // Links are absolute under /provisioning/REST, while get takes a path below it, so that
        // 18-character prefix is cut off. A link from any other root would be cut wrongly.
        return get(link(row, rel).substring("/provisioning/REST".length()));
    }

    private static void refused(int status, String key, String path) throws Exception
    {
        // Uses call rather than get because the raw status of an error response is needed.
        MockHttpResponse response = call("GET", OVERVIEW + path, null);
        // The body serves as the assertion message, so a wrong status shows the server's error
        // text.
        assertEquals(response.getContentAsString(), status, response.getStatus());
        assertEquals(key, json(response).get("messageKey").getTextValue());
    }

    @Test
    public void healthCountsTheSystemsAndTheirObjectsByState() throws Exception
    {
        JsonNode before = get(OVERVIEW + "/health?selectedSystems=" + WEST);
        volume("ov-health", "FC_r1", "TPVV");
        JsonNode after = get(OVERVIEW + "/health?selectedSystems=" + WEST);
        // Uses path rather than get on before. If no NORMAL volume was counted yet, path yields a
        // missing node whose getIntValue is 0, so the expected count becomes 1.
        assertEquals(before.get("objects").path("Volume").path("NORMAL").getIntValue() + 1,
                after.get("objects").get("Volume").get("NORMAL").getIntValue());
        // Selecting WEST alone sums to one system. Without selectedSystems both arrays are
        // counted, giving 2.
        assertEquals(1, systems(after));
        assertEquals(2, systems(get(OVERVIEW + "/health")));
    }

    private static int systems(JsonNode health)
    {
        int systems = 0;
        // Iterating an object node visits its values, so this adds up the per-state system counts
        // whichever states appear.
        for (JsonNode count : health.get("systems"))
        {
            systems += count.getIntValue();
        }
        return systems;
    }

    @Test
    public void capacityPanelShowsTheSelectedObjectsAndOffersItsSelectors() throws Exception
    {
        JsonNode selectors = get(OVERVIEW + "/capacity/selectors").get("storageObjects");
        // Hosts offer RESERVED first among their capacity options. CPGs have no performance entry,
        // which matches the Provisioning.0029 refusal further down.
        assertEquals("RESERVED", selectors.get("host").get("capacity").get(0).getTextValue());
        assertNull(selectors.get("cpg").get("performance"));

        // West: 6 FC disks of 558 chunklets of 1 GiB.
        JsonNode west = get(OVERVIEW + "/capacity?selectedSystems=" + WEST + "&storageObject=system").get("rows")
                .get(0);
        assertEquals("array-west", west.get("name").getTextValue());
        // 6 × 558 chunklets of 1 GiB each gives 3348, so TOTAL is in GiB.
        assertEquals(3348.0, west.get("values").get("TOTAL").getDoubleValue(), 0);
        JsonNode hosts = get(OVERVIEW + "/capacity?selectedSystems=" + EAST
                + "&storageObject=host&display=performance&dataType=WRITE_IOPS&timeRange=ONE_DAY").get("rows");
        // No I/O runs against the arrays, so the one-day write IOPS of the first host row is 0.
        assertEquals(0.0, hosts.get(0).get("values").get("WRITE_IOPS").getDoubleValue(), 0);

        // Leaving out either selectedSystems or storageObject gives the same Overview.0001 key.
        refused(400, "Overview.0001", "/capacity?storageObject=system");
        refused(400, "Overview.0001", "/capacity?selectedSystems=" + EAST);
        refused(400, "Provisioning.0029", "/capacity?selectedSystems=" + EAST
                + "&storageObject=cpg&display=performance");
        // An unknown CPG in a history request is a 404, not an empty series.
        refused(404, "Provisioning.objectNotFound", "/capacity/history?selectedSystems=" + EAST
                + "&system=" + EAST + "&objectType=cpg&objectName=no-such-cpg");
    }

    @Test
    public void reservedCapacityIsTheSizeOfTheVolumesExportedToEachHost() throws Exception
    {
        // The host exists before any export, so its reserved row starts at zero.
        accepted("POST", "/hostservice/systems/" + WEST + "/hosts",
                "{\"name\":\"ov-reserved\",\"persona\":\"Generic\"}");
        volume("ov-exported", "FC_r1", "TPVV");
        // Read before the VLUN is made, so the later check only needs the +2 difference.
        double overall = get(OVERVIEW + "/capacity/reserved?selectedSystems=" + WEST).get("reservedCapacity")
                .getDoubleValue();
        String host = get("/hostservice/hosts?query=name%20EQ%20'ov-reserved'").get("members").get(0).get("uid")
                .getTextValue();
        String uid = get("/volumeservice/volumes?query=name%20EQ%20'ov-exported'").get("members").get(0).get("uid")
                .getTextValue();
        accepted("POST", "/vlunservice/systems/" + WEST + "/vluns", "{\"volumeUIDs\":[\"" + uid
                + "\"],\"hostUIDs\":[\"" + host + "\"]}");
        JsonNode row = null;
        // Scans every host row. The last row named ov-reserved wins, and row stays null if none
        // matches.
        for (JsonNode hostRow : get(OVERVIEW + "/host/capacity/prov-hostsreservedcapacity?selectedSystems=" + WEST
                + "&timeRange=ONE_DAY").get("data"))
        {
            row = "ov-reserved".equals(hostRow.get("hostName").getTextValue()) ? hostRow : row;
        }
        // The exported 2048 MiB volume makes 2.0 GiB reserved on this host.
        assertEquals(2.0, row.get("reservedCapacity").getDoubleValue(), 0);
        JsonNode history = follow(row, "historyURI").get("series").get("RESERVED");
        // The second-to-last point is from before the export and the last is from after it, so
        // creating the VLUN adds a history point.
        assertEquals(0.0, history.get(history.size() - 2).get("value").getDoubleValue(), 0);
        assertEquals(2.0, history.get(history.size() - 1).get("value").getDoubleValue(), 0);
        assertEquals(overall + 2, get(OVERVIEW + "/capacity/reserved?selectedSystems=" + WEST)
                .get("reservedCapacity").getDoubleValue(), 0);

        // Growing the exported volume to 4096 MiB moves the last reserved point to 4.0. Reserved
        // capacity therefore follows the current volume size, not the size at export.
        accepted("PUT", "/volumeservice/volumes/" + uid, "{\"sizeMiB\":4096}");
        assertEquals(4.0, last(follow(row, "historyURI"), "RESERVED"), 0);
    }

    @Test
    public void capacityHistoriesPerCpgAndDeviceTypeFollowTheVolumes() throws Exception
    {
        accepted("POST", "/cpgservice/systems/" + WEST + "/cpgs", "{\"name\":\"ov-cpg\"}");
        // Shared query suffix for both FC device-type histories. Both are read before the volume
        // exists, so only the 2 GiB rise is asserted.
        String fc = "&deviceType=FC&datatype=ALLOCATED&timeRange=ONE_DAY";
        double deviceType = last(get(OVERVIEW + "/capacity/devicetypehistory?selectedSystem=" + WEST + fc),
                "ALLOCATED");
        double aggregate = last(get(OVERVIEW + "/capacity/devicetypehistoryaggregate?selectedSystems=" + EAST + ","
                + WEST + fc), "ALLOCATED");
        // BASE provisioning in ov-cpg counts the whole 2.0 GiB as allocated.
        volume("ov-full", "ov-cpg", "BASE");

        JsonNode cpgs = get(OVERVIEW + "/capacity/cpg?selectedSystems=" + WEST + "&dataType=ALLOCATED").get("rows");
        boolean listed = false;
        for (JsonNode cpg : cpgs)
        {
            // The |= keeps listed true once any row matches both the name and 2.0 allocated.
            listed |= "ov-cpg".equals(cpg.get("name").getTextValue()) && cpg.get("values").get("ALLOCATED")
                    .getDoubleValue() == 2.0;
        }
        assertTrue(listed);
        JsonNode history = get(OVERVIEW + "/capacity/cpg/history?selectedSystem=" + WEST
                + "&objectName=ov-cpg&timeRange=ONE_HOUR&dataType=ALLOCATED").get("series").get("ALLOCATED");
        // The CPG is new, so within the hour its first point is 0 and its last is the 2.0 just
        // allocated.
        assertEquals(0.0, history.get(0).get("value").getDoubleValue(), 0);
        assertEquals(2.0, history.get(history.size() - 1).get("value").getDoubleValue(), 0);
        assertEquals(deviceType + 2, last(get(OVERVIEW + "/capacity/devicetypehistory?selectedSystem=" + WEST + fc),
                "ALLOCATED"), 0);
        // The aggregate over both arrays rises by the same 2, since EAST is unchanged.
        assertEquals(aggregate + 2, last(get(OVERVIEW + "/capacity/devicetypehistoryaggregate?selectedSystems="
                + EAST + "," + WEST + fc), "ALLOCATED"), 0);
        JsonNode current = get(OVERVIEW + "/capacity/devicetype?selectedSystems=" + WEST).get("rows").get(0);
        // The current device-type row agrees with the last history point: both are deviceType + 2.
        assertEquals(deviceType + 2, current.get("values").get("ALLOCATED").getDoubleValue(), 0);
    }

    @Test
    public void serviceTimesAndIopsAreTheMeansAndHistoriesOfIdleSamples() throws Exception
    {
        // Each row gives the mean endpoint, the history endpoint, the series key and the expected
        // unit.
        String[][] endpoints = { { "readservicetime", "readservicetimehistory", "READ_SERVICE_TIME", "ms" },
                { "writeservicetime", "writeservicetimehistory", "WRITE_SERVICE_TIME", "ms" },
                { "readiops", "readiopshistory", "READ_IOPS", "IOPS" },
                { "writeiops", "writeiopshistory", "WRITE_IOPS", "IOPS" } };
        for (String[] endpoint : endpoints)
        {
            JsonNode average = get(OVERVIEW + "/performance/" + endpoint[0] + "?selectedSystems=" + EAST + "," + WEST);
            assertEquals(endpoint[3], average.get("unit").getTextValue());
            // Idle arrays give a mean of 0. The systems array holds one entry per selected array.
            assertEquals(0.0, average.get("average").getDoubleValue(), 0);
            assertEquals(2, average.get("systems").size());
            assertEquals(0.0, last(get(OVERVIEW + "/performance/" + endpoint[1] + "?selectedSystems=" + EAST
                    + "&system=" + EAST + "&period=ONE_HOUR"), endpoint[2]), 0);
        }
        // With overview=true and a host filter, no system entries come back for esx-01.
        assertEquals(0, get(OVERVIEW + "/performance/readiops?selectedSystems=" + EAST
                + "&overview=true&objectType=host&objectName=esx-01").get("systems").size());
        // As with the capacity panel, writeiops without selectedSystems is refused with
        // Overview.0001.
        refused(400, "Overview.0001", "/performance/writeiops");
        refused(404, "Provisioning.objectNotFound", "/performance/readiopshistory?selectedSystems=" + EAST
                + "&system=" + EAST + "&objectType=host&objectName=no-such-host");
    }

    @Test
    public void hostPerformanceGridsLinkEachRowToItsHistories() throws Exception
    {
        JsonNode one = get(OVERVIEW + "/host/performance/prov-hostsreadiops?selectedSystems=" + EAST
                + "&metric=READ_IOPS&timeRange=ONE_HOUR").get("data").get(0).get(0);
        // history1URI points at the grid's own history, and history2URI leads to a WRITE_IOPS
        // series.
        assertTrue(link(one, "history1URI").contains("/history/prov-hostsreadiops?"));
        assertEquals(0.0, last(follow(one, "history2URI"), "WRITE_IOPS"), 0);
        JsonNode total = get(OVERVIEW + "/host/performance/prov-hoststotal?selectedSystems=" + EAST
                + "&metric=READ_IOPS&timeRange=ONE_HOUR").get("data").get(0).get(0);
        // The total grid offers no second history, so link returns null there.
        assertNull(link(total, "history2URI"));

        JsonNode two = get(OVERVIEW + "/host/performance/overview/prov-hostsservicetimeoverview?selectedSystems="
                + EAST + "&metric=READ_SERVICE_TIME&timeRange=ONE_DAY");
        // The service-time overview lists READ then WRITE. Data group 1 lines up with
        // WRITE_SERVICE_TIME, so its history link returns that series.
        assertEquals("WRITE_SERVICE_TIME", two.get("metrics").get(1).getTextValue());
        JsonNode second = two.get("data").get(1).get(0);
        assertEquals(0.0, last(follow(second, "history1URI"), "WRITE_SERVICE_TIME"), 0);
        // Without a metric parameter the grid is refused with Provisioning.0020.
        refused(400, "Provisioning.0020", "/host/performance/prov-hostswriteiops?selectedSystems=" + EAST
                + "&timeRange=ONE_DAY");
    }
}
