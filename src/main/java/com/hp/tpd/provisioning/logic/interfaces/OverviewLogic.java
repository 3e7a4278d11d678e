/*
 * Declares the reads behind the overview panels: the health panel, the capacity and performance
 * panel and its selectors, host reserved capacity and performance, and per-object reserved
 * capacity, service time and IOPS with matching history charts, plus CPG and device-type capacity.
 * Every method reads. None takes JsonActionParameters or answers an ApplicationTaskResponse. Each
 * takes a base URI and a session token and may throw BaseException. Most filters are plain
 * Strings, while the host, CPG and device-type methods take a TimeRange and the host performance
 * methods a PerformanceMetrics.
 */
package com.hp.tpd.provisioning.logic.interfaces;

import com.hp.tpd.metrics.TimeRange;
import com.hp.tpd.provisioning.logic.tpd.history.PerformanceMetrics;
import com.hp.tpd.provisioning.uiview.v1.model.overview.capacity.CapacityPerformancePanelDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.overview.capacity.CapacityPerformanceSelectorDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.overview.capacity.CpgCapacityDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.overview.capacity.CpgHistoricalCapacityDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.overview.capacity.DeviceType.CapacityPanelDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.overview.capacity.IOPSV1;
import com.hp.tpd.provisioning.uiview.v1.model.overview.capacity.ReservedCapacityDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.overview.capacity.ServiceTimeV1;
import com.hp.tpd.provisioning.uiview.v1.model.overview.health.HealthPanelDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.overview.host.ReservedCapacityV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.view.charts.ChartDataBaseV1;
import com.hp.tpd.share.view.performance.PerformanceV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.net.URI;

public interface OverviewLogic
{
    /**
     * selectedSystems is one String rather than a list, and it is the only filter here.
     */
    HealthPanelDataV1 getHealthPanel(URI baseUri, String sessionToken, String selectedSystems) throws BaseException;

    /**
     * All five filters are Strings, timeRange included, whereas the host, CPG and device-type
     * methods below take a TimeRange object.
     */
    CapacityPerformancePanelDataV1 getCapacityPerformancePanelData(URI baseUri, String sessionToken,
            String selectedSystems, String storageObject, String display, String dataType, String timeRange)
            throws BaseException;

    CapacityPerformanceSelectorDataV1 getCapacityPerformanceSelectors(URI baseUri, String sessionToken)
            throws BaseException;

    /**
     * Pairs with getHostCapacityHistory: this one spans selectedSystems, while the history takes
     * one systemWWN and one host.
     */
    ReservedCapacityV1 getHostReservedCapacity(URI baseUri, String sessionToken, String selectedSystems,
            TimeRange timeRange, String datatype) throws BaseException;

    ChartDataBaseV1 getHostCapacityHistory(URI baseUri, String sessionToken, String systemWWN, String host,
            TimeRange timeRange, String datatype) throws BaseException;

    /**
     * The OneGrid and TwoGrid forms take identical arguments and both answer PerformanceV1, so
     * only the method name tells a caller which one it gets.
     */
    PerformanceV1 getHostPerformanceOneGrid(URI baseUri, String sessionToken, String selectedSystems,
            PerformanceMetrics metric, TimeRange timeRange) throws BaseException;

    PerformanceV1 getHostPerformanceTwoGrid(URI baseUri, String sessionToken, String selectedSystems,
            PerformanceMetrics metric, TimeRange timeRange) throws BaseException;

    ChartDataBaseV1 getHostPerformanceHistory(URI baseUri, String sessionToken, String systemWWN, String host,
            PerformanceMetrics metric, TimeRange timeRange) throws BaseException;

    /**
     * Reserved capacity, service time and IOPS each come as a pair: an aggregate over
     * selectedSystems and a ChartDataBaseV1 history for one system, both keyed by objectType,
     * objectName, period and datatype.
     */
    ReservedCapacityDataV1 getReservedCapacity(URI baseUri, String sessionToken, String selectedSystems,
            String objectType, String objectName, String period, String datatype) throws BaseException;

    ChartDataBaseV1 getCapacityHistory(URI baseUri, String sessionToken, String system, String objectType,
            String objectName, String period, String datatype) throws BaseException;

    /**
     * The service time and IOPS aggregates add a Boolean overview flag, which the history methods
     * and getReservedCapacity lack. Being a Boolean object, it can be passed as null.
     */
    ServiceTimeV1 getAverageReadTime(URI baseUri, String sessionToken, String selectedSystems, String objectType,
            String objectName, String period, String datatype, Boolean overview) throws BaseException;

    ChartDataBaseV1 getReadServiceHistory(URI baseUri, String sessionToken, String system, String objectType,
            String objectName, String period, String datatype) throws BaseException;

    ServiceTimeV1 getAverageWriteTime(URI baseUri, String sessionToken, String selectedSystems, String objectType,
            String objectName, String period, String datatype, Boolean overview) throws BaseException;

    ChartDataBaseV1 getWriteServiceHistory(URI baseUri, String sessionToken, String system, String objectType,
            String objectName, String period, String datatype) throws BaseException;

    IOPSV1 getAverageReadIOPS(URI baseUri, String sessionToken, String selectedSystems, String objectType,
            String objectName, String period, String datatype, Boolean overview) throws BaseException;

    ChartDataBaseV1 getReadIOPSHistory(URI baseUri, String sessionToken, String system, String objectType,
            String objectName, String period, String datatype) throws BaseException;

    IOPSV1 getAverageWriteIOPS(URI baseUri, String sessionToken, String selectedSystems, String objectType,
            String objectName, String period, String datatype, Boolean overview) throws BaseException;

    ChartDataBaseV1 getWriteIOPSHistory(URI baseUri, String sessionToken, String system, String objectType,
            String objectName, String period, String datatype) throws BaseException;

    CpgCapacityDataV1 getCpgCapacityData(URI baseUri, String sessionToken, String selectedSystems, String dataType,
            TimeRange timeRange) throws BaseException;

    /**
     * The only overview read that takes a CapacityUnit. It names one selectedSystem rather than
     * selectedSystems.
     */
    CpgHistoricalCapacityDataV1 getCpgHistoricalCapacityData(URI baseUri, String sessionToken, String selectedSystem,
            String dataType, TimeRange timeRange, String objectType, String objectName, CapacityUnit unit)
            throws BaseException;

    /**
     * Device-type capacity has three views: a panel over selectedSystems, a history for one
     * selectedSystem and deviceType, and an aggregated history over selectedSystems for one
     * deviceType.
     */
    CapacityPanelDataV1 getDeviceTypeCapacity(URI baseUri, String sessionToken, String selectedSystems,
            TimeRange timeRange, String datatype) throws BaseException;

    ChartDataBaseV1 getDeviceTypeCapacityHistory(URI baseUri, String sessionToken, String selectedSystem,
            TimeRange timeRange, String datatype, String deviceType) throws BaseException;

    /**
     * The argument order differs from getDeviceTypeCapacityHistory: deviceType comes before the
     * systems and datatype before timeRange. Calls copied between the two must be reordered.
     */
    ChartDataBaseV1 getDeviceTypeAggregatedHistoricalData(URI baseUri, String sessionToken, String deviceType,
            String selectedSystems, String datatype, TimeRange timeRange) throws BaseException;
}
