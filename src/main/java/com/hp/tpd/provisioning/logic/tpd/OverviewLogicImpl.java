/*
 * Answers the overview dashboard's panels, grids and charts from the per-system sample histories
 * in TPDDataStore. Each public method first checks its parameters with scope, range and required,
 * then picks the systems with systems and hands samples from samples to one of three builders.
 * panel gives a row per object, average gives a pooled mean, and history gives a chart summed
 * across systems at every sample time. SELECTORS is both the table scope validates against and the
 * data sent for the selectors, so an entry added there changes both. A chart or average that finds
 * no data for the named object ends in not found, and the health panel alone reads current objects
 * rather than samples.
 */
package com.hp.tpd.provisioning.logic.tpd;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.metrics.TimeRange;
import com.hp.tpd.provisioning.logic.interfaces.OverviewLogic;
import com.hp.tpd.provisioning.logic.tpd.history.PerformanceMetrics;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.uiview.v1.model.overview.capacity.CapacityPerformancePanelDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.overview.capacity.CapacityPerformanceSelectorDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.overview.capacity.CpgCapacityDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.overview.capacity.CpgHistoricalCapacityDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.overview.capacity.DeviceType.CapacityPanelDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.overview.capacity.IOPSV1;
import com.hp.tpd.provisioning.uiview.v1.model.overview.capacity.PerformanceAverageV1;
import com.hp.tpd.provisioning.uiview.v1.model.overview.capacity.ReservedCapacityDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.overview.capacity.ServiceTimeV1;
import com.hp.tpd.provisioning.uiview.v1.model.overview.health.HealthPanelDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.overview.host.ReservedCapacityV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.CpgV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.view.charts.ChartDataBaseV1;
import com.hp.tpd.share.view.performance.PerformanceV1;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.list.WrappersListUtil;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.history.TPDSystemSample;
import com.tpd.inform.data.history.TPDSystemSample.Capacity;
import com.tpd.inform.data.history.TPDSystemSample.IOStats;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.DoubleStream;

/**
 * The overview dashboard, read from the samples the array keeps of each system's figures. A storage object is a
 * system, a CPG, a device type or a host; its capacity figures are TOTAL, ALLOCATED and FREE (a host's is
 * RESERVED, the size of the volumes exported to it), in the user's CPG capacity unit; a system and a host also
 * have a figure for each performance metric. Without a time range, a history covers every sample.
 */
public class OverviewLogicImpl implements OverviewLogic
{
    /**
     * Storage object keys; they key SELECTORS and are the objectType values that scope accepts.
     */
    private static final String SYSTEM = "system";
    private static final String CPG = "cpg";
    private static final String DEVICE_TYPE = "deviceType";
    private static final String HOST = "host";
    /**
     * The two display keys within each storage object's selector.
     */
    private static final String CAPACITY = "capacity";
    private static final String PERFORMANCE = "performance";
    /**
     * Capacity figure names; they key the maps that capacity returns and become series names in
     * the charts.
     */
    private static final String TOTAL = "TOTAL";
    private static final String ALLOCATED = "ALLOCATED";
    private static final String FREE = "FREE";
    private static final String RESERVED = "RESERVED";

    /** The displays of each storage object, with their data types. */
    private static final Map<String, Map<String, List<String>>> SELECTORS = new LinkedHashMap<>();

    /** The state of each type of object whose model gives one. */
    private static final Map<Class<?>, Function<TPDBaseObject, String>> STATES = new LinkedHashMap<>();

    /**
     * Runs after SELECTORS and STATES are created, since both are declared above it. The order of
     * the selector calls is the order in which the selector data lists the storage objects.
     */
    static
    {
        List<String> capacity = Arrays.asList(TOTAL, ALLOCATED, FREE);
        // Every PerformanceMetrics constant's name becomes a performance data type for systems and
        // hosts.
        List<String> metrics = Arrays.stream(PerformanceMetrics.values()).map(Enum::name).collect(Collectors.toList());
        selector(SYSTEM, capacity, metrics);
        selector(CPG, capacity, null);
        selector(DEVICE_TYPE, capacity, null);
        selector(HOST, Collections.singletonList(RESERVED), metrics);
        // States are looked up by the object's exact class, so objects of any other class,
        // subclasses included, are not counted in the health panel.
        STATES.put(TPDCpg.class, cpg -> CpgV1.stateOf((TPDCpg) cpg));
        STATES.put(TPDVolume.class, volume -> VolumeV1.stateOf((TPDVolume) volume));
        STATES.put(TPDHost.class, host -> HostV1.stateOf((TPDHost) host));
    }

    private static void selector(String storageObject, List<String> capacity, List<String> performance)
    {
        Map<String, List<String>> displays = new LinkedHashMap<>();
        displays.put(CAPACITY, capacity);
        // A null list leaves the performance display out entirely, so scope refuses "performance"
        // for a CPG or a device type.
        if (performance != null)
        {
            displays.put(PERFORMANCE, performance);
        }
        SELECTORS.put(storageObject, displays);
    }

    /** A system counts under the worst state of its objects (NORMAL without any). */
    @Override
    public HealthPanelDataV1 getHealthPanel(URI baseUri, String sessionToken, String selectedSystems)
            throws BaseException
    {
        HealthPanelDataV1 health = new HealthPanelDataV1();
        for (TPDStorageArray array : systems(baseUri, sessionToken, selectedSystems))
        {
            OverallState worst = OverallState.NORMAL;
            // Every stored object under the system is scanned, but only those whose class is in
            // STATES are counted.
            for (TPDBaseObject object : TPDDataStore.getInstance().list(TPDBaseObject.class, array.getUid()))
            {
                Function<TPDBaseObject, String> stateOf = STATES.get(object.getClass());
                if (stateOf != null)
                {
                    OverallState state = OverallState.valueOf(stateOf.apply(object));
                    // The type key is the simple class name without its first three characters, so
                    // TPDVolume counts under "Volume"; the TreeMap keeps each type's state names
                    // sorted.
                    health.getObjects().computeIfAbsent(object.getClass().getSimpleName().substring(3),
                            type -> new TreeMap<>()).merge(state.name(), 1, Integer::sum);
                    // compareTo follows the declaration order of OverallState, so the system
                    // counts under whichever of its objects' states is declared last.
                    worst = state.compareTo(worst) > 0 ? state : worst;
                }
            }
            health.getSystems().merge(worst.name(), 1, Integer::sum);
        }
        return health;
    }

    /** The capacity display (the default) shows the current figures, the performance one their means over the range. */
    @Override
    public CapacityPerformancePanelDataV1 getCapacityPerformancePanelData(URI baseUri, String sessionToken,
            String selectedSystems, String storageObject, String display, String dataType, String timeRange)
            throws BaseException
    {
        // A null display means capacity; scope then refuses a storage object or data type that the
        // display does not offer.
        String shown = display == null ? CAPACITY : display;
        String type = scope(storageObject, shown, dataType);
        TimeRange range = range("timeRange", timeRange);
        // Only the capacity display gets a unit; performance values stay in each metric's own
        // unit.
        return panel(new CapacityPerformancePanelDataV1(CAPACITY.equals(shown) ? unit() : null),
                systems(baseUri, sessionToken, selectedSystems), type, shown, dataType, range);
    }

    @Override
    public CapacityPerformanceSelectorDataV1 getCapacityPerformanceSelectors(URI baseUri, String sessionToken)
            throws BaseException
    {
        // The session context is fetched and dropped; any exception it throws ends the call before
        // the selectors are returned.
        SessionCommunicator.getSessionContext(baseUri, sessionToken);
        return new CapacityPerformanceSelectorDataV1(SELECTORS, Arrays.asList(TimeRange.values()));
    }

    /** A host has one figure, so the data type is not used; the range goes into each row's history link. */
    @Override
    public ReservedCapacityV1 getHostReservedCapacity(URI baseUri, String sessionToken, String selectedSystems,
            TimeRange timeRange, String datatype) throws BaseException
    {
        // The range is required but not used for the figures: samples are read without a range, so
        // each row comes from the latest sample.
        required("timeRange", timeRange);
        ReservedCapacityV1 reserved = new ReservedCapacityV1(unit());
        for (TPDStorageArray array : systems(baseUri, sessionToken, selectedSystems))
        {
            // One row per host found in the latest sample, converted from MiB into the model's
            // unit.
            last(samples(array.getUid(), null)).hostReservedMiB().forEach((host, miB) -> reserved.getData()
                    .add(new ReservedCapacityV1.Data(array.getUid(), host, reserved.getCapacityUnit().fromMiB(miB))));
        }
        return reserved;
    }

    @Override
    public ChartDataBaseV1 getHostCapacityHistory(URI baseUri, String sessionToken, String systemWWN, String host,
            TimeRange timeRange, String datatype) throws BaseException
    {
        CapacityUnit unit = unit();
        // The unit's name labels the chart, and the same unit converts each figure.
        return capacityHistory(new ChartDataBaseV1(unit.name()), unit,
                Collections.singletonList(ArrayObjectUtil.array(baseUri, sessionToken, systemWWN)), timeRange, HOST,
                host, null);
    }

    @Override
    public PerformanceV1 getHostPerformanceOneGrid(URI baseUri, String sessionToken, String selectedSystems,
            PerformanceMetrics metric, TimeRange timeRange) throws BaseException
    {
        PerformanceV1 performance = new PerformanceV1();
        addHostGrid(performance, gridSystems(baseUri, sessionToken, selectedSystems, metric, timeRange), metric,
                timeRange);
        return performance;
    }

    /** The second grid holds the other side of the metric's measure. */
    @Override
    public PerformanceV1 getHostPerformanceTwoGrid(URI baseUri, String sessionToken, String selectedSystems,
            PerformanceMetrics metric, TimeRange timeRange) throws BaseException
    {
        List<TPDStorageArray> systems = gridSystems(baseUri, sessionToken, selectedSystems, metric, timeRange);
        PerformanceV1 performance = new PerformanceV1();
        addHostGrid(performance, systems, metric, timeRange);
        // Both grids use the same systems and range; only the metric differs.
        addHostGrid(performance, systems, metric.complement(), timeRange);
        return performance;
    }

    /** The metric and the range go into each row's history links. */
    private static List<TPDStorageArray> gridSystems(URI baseUri, String sessionToken, String selectedSystems,
            PerformanceMetrics metric, TimeRange timeRange) throws BaseException
    {
        required("metric", metric);
        required("timeRange", timeRange);
        return systems(baseUri, sessionToken, selectedSystems);
    }

    /** A row per host of the systems with the mean of the metric over the range, the busiest first. */
    private static void addHostGrid(PerformanceV1 performance, List<TPDStorageArray> systems,
            PerformanceMetrics metric, TimeRange range)
    {
        List<PerformanceV1.Data> rows = new ArrayList<>();
        for (TPDStorageArray array : systems)
        {
            List<TPDSystemSample> samples = samples(array.getUid(), range);
            // The hosts are those in the latest sample of the range. values skips earlier samples
            // where a host has no stats, so its mean covers only the samples it appears in.
            for (String host : last(samples).hostIO().keySet())
            {
                rows.add(new PerformanceV1.Data(array.getUid(), host,
                        values(samples, HOST, host, metric).average().getAsDouble()));
            }
        }
        // Rows from all systems are sorted together by mean, highest first.
        rows.sort(Comparator.comparingDouble(PerformanceV1.Data::getValue).reversed());
        performance.addGrid(metric.name(), rows);
    }

    @Override
    public ChartDataBaseV1 getHostPerformanceHistory(URI baseUri, String sessionToken, String systemWWN, String host,
            PerformanceMetrics metric, TimeRange timeRange) throws BaseException
    {
        // host and metric are required, while a null range reads every sample.
        required("host", host);
        required("metric", metric);
        return ioHistory(ArrayObjectUtil.array(baseUri, sessionToken, systemWWN), timeRange, HOST, host, metric);
    }

    /** The capacity reserved for all hosts, or for the host objectName names. */
    @Override
    public ReservedCapacityDataV1 getReservedCapacity(URI baseUri, String sessionToken, String selectedSystems,
            String objectType, String objectName, String period, String datatype) throws BaseException
    {
        // Any object type other than host drops objectName, so the figures are the total over all
        // hosts.
        String host = HOST.equals(objectType) ? objectName : null;
        ReservedCapacityDataV1 reserved = new ReservedCapacityDataV1(unit());
        for (TPDStorageArray array : systems(baseUri, sessionToken, selectedSystems))
        {
            // The latest sample of the whole history is read. With no host named, capacity seeds
            // RESERVED with 0; a named host missing from the sample gives an empty map.
            Map<String, Double> values = capacity(last(samples(array.getUid(), null)), HOST, host, null,
                    reserved.getCapacityUnit());
            reserved.getRows().add(new CapacityPerformancePanelDataV1.Row(array.getUid(), array.getName(), values));
            // A system with no RESERVED figure adds 0 to the running total across systems.
            reserved.setReservedCapacity(reserved.getReservedCapacity() + values.getOrDefault(RESERVED, 0.0));
        }
        return reserved;
    }

    @Override
    public ChartDataBaseV1 getCapacityHistory(URI baseUri, String sessionToken, String system, String objectType,
            String objectName, String period, String datatype) throws BaseException
    {
        required("system", system);
        // scope turns a null object type into system and checks datatype against that object's
        // capacity figures.
        String type = scope(objectType, CAPACITY, datatype);
        CapacityUnit unit = unit();
        return capacityHistory(new ChartDataBaseV1(unit.name()), unit,
                Collections.singletonList(ArrayObjectUtil.array(baseUri, sessionToken, system)),
                range("period", period), type, objectName, datatype);
    }

    @Override
    public ServiceTimeV1 getAverageReadTime(URI baseUri, String sessionToken, String selectedSystems,
            String objectType, String objectName, String period, String datatype, Boolean overview)
            throws BaseException
    {
        return average(new ServiceTimeV1(PerformanceMetrics.READ_SERVICE_TIME), baseUri, sessionToken,
                selectedSystems, objectType, objectName, period, overview);
    }

    @Override
    public ChartDataBaseV1 getReadServiceHistory(URI baseUri, String sessionToken, String system,
            String objectType, String objectName, String period, String datatype) throws BaseException
    {
        return ioHistory(baseUri, sessionToken, system, objectType, objectName, period,
                PerformanceMetrics.READ_SERVICE_TIME);
    }

    @Override
    public ServiceTimeV1 getAverageWriteTime(URI baseUri, String sessionToken, String selectedSystems,
            String objectType, String objectName, String period, String datatype, Boolean overview)
            throws BaseException
    {
        return average(new ServiceTimeV1(PerformanceMetrics.WRITE_SERVICE_TIME), baseUri, sessionToken,
                selectedSystems, objectType, objectName, period, overview);
    }

    @Override
    public ChartDataBaseV1 getWriteServiceHistory(URI baseUri, String sessionToken, String system,
            String objectType, String objectName, String period, String datatype) throws BaseException
    {
        return ioHistory(baseUri, sessionToken, system, objectType, objectName, period,
                PerformanceMetrics.WRITE_SERVICE_TIME);
    }

    @Override
    public IOPSV1 getAverageReadIOPS(URI baseUri, String sessionToken, String selectedSystems, String objectType,
            String objectName, String period, String datatype, Boolean overview) throws BaseException
    {
        return average(new IOPSV1(PerformanceMetrics.READ_IOPS), baseUri, sessionToken, selectedSystems, objectType,
                objectName, period, overview);
    }

    @Override
    public ChartDataBaseV1 getReadIOPSHistory(URI baseUri, String sessionToken, String system, String objectType,
            String objectName, String period, String datatype) throws BaseException
    {
        return ioHistory(baseUri, sessionToken, system, objectType, objectName, period, PerformanceMetrics.READ_IOPS);
    }

    @Override
    public IOPSV1 getAverageWriteIOPS(URI baseUri, String sessionToken, String selectedSystems, String objectType,
            String objectName, String period, String datatype, Boolean overview) throws BaseException
    {
        return average(new IOPSV1(PerformanceMetrics.WRITE_IOPS), baseUri, sessionToken, selectedSystems, objectType,
                objectName, period, overview);
    }

    @Override
    public ChartDataBaseV1 getWriteIOPSHistory(URI baseUri, String sessionToken, String system, String objectType,
            String objectName, String period, String datatype) throws BaseException
    {
        return ioHistory(baseUri, sessionToken, system, objectType, objectName, period,
                PerformanceMetrics.WRITE_IOPS);
    }

    /** The mean of the metric's samples over the period, of all the systems and, unless overview, of each. */
    private static <A extends PerformanceAverageV1> A average(A average, URI baseUri, String sessionToken,
            String selectedSystems, String objectType, String objectName, String period, Boolean overview)
            throws BaseException
    {
        // Only system and host offer a performance display, so any other object type is refused
        // here.
        String type = scope(objectType, PERFORMANCE, null);
        TimeRange range = range("period", period);
        List<Double> all = new ArrayList<>();
        for (TPDStorageArray array : systems(baseUri, sessionToken, selectedSystems))
        {
            // A host with no stats in the range gives no values, and a null objectName gives the
            // system's own values.
            double[] values = values(samples(array.getUid(), range), type, objectName, average.getMetric()).toArray();
            Arrays.stream(values).forEach(all::add);
            // A system without values gets no entry, and with overview set no system gets one at
            // all.
            if (values.length > 0 && !Boolean.TRUE.equals(overview))
            {
                average.getSystems().put(array.getUid(), Arrays.stream(values).average().getAsDouble());
            }
        }
        if (all.isEmpty())
        {
            throw ArrayObjectUtil.notFound(type, objectName);
        }
        // The overall mean pools every sample rather than averaging the system means: values 10
        // and 20 on one system and 30 on another give 20, not the 22.5 of the two system means.
        average.setAverage(all.stream().mapToDouble(Double::doubleValue).average().getAsDouble());
        return average;
    }

    private static ChartDataBaseV1 ioHistory(URI baseUri, String sessionToken, String system, String objectType,
            String objectName, String period, PerformanceMetrics metric) throws BaseException
    {
        required("system", system);
        String type = scope(objectType, PERFORMANCE, null);
        return ioHistory(ArrayObjectUtil.array(baseUri, sessionToken, system), range("period", period), type,
                objectName, metric);
    }

    private static ChartDataBaseV1 ioHistory(TPDStorageArray array, TimeRange range, String type, String name,
            PerformanceMetrics metric) throws BaseException
    {
        ChartDataBaseV1 chart = new ChartDataBaseV1(metric.getUnit());
        history(chart, Collections.singletonList(array), range, sample -> {
            IOStats stats = io(sample, type, name);
            // A sample without stats for the object adds no point, so an object missing from every
            // sample leaves the chart empty and found throws.
            return stats == null ? Collections.emptyMap() : Collections.singletonMap(metric.name(), metric.of(stats));
        });
        return found(chart, type, name);
    }

    @Override
    public CpgCapacityDataV1 getCpgCapacityData(URI baseUri, String sessionToken, String selectedSystems,
            String dataType, TimeRange timeRange) throws BaseException
    {
        // Called only to refuse a data type that CPGs do not offer.
        scope(CPG, CAPACITY, dataType);
        return panel(new CpgCapacityDataV1(unit()), systems(baseUri, sessionToken, selectedSystems), CPG, CAPACITY,
                dataType, timeRange);
    }

    /** The capacity of the CPG objectName names (by default objectType is cpg), or of all CPGs without one. */
    @Override
    public CpgHistoricalCapacityDataV1 getCpgHistoricalCapacityData(URI baseUri, String sessionToken,
            String selectedSystem, String dataType, TimeRange timeRange, String objectType, String objectName,
            CapacityUnit unit) throws BaseException
    {
        // A null objectType means cpg here, not system as in scope.
        String type = scope(objectType == null ? CPG : objectType, CAPACITY, dataType);
        // The unit given by the caller is used here, not the user's preference.
        return capacityHistory(new CpgHistoricalCapacityDataV1(unit), unit,
                Collections.singletonList(ArrayObjectUtil.array(baseUri, sessionToken, selectedSystem)), timeRange,
                type, objectName, dataType);
    }

    @Override
    public CapacityPanelDataV1 getDeviceTypeCapacity(URI baseUri, String sessionToken, String selectedSystems,
            TimeRange timeRange, String datatype) throws BaseException
    {
        scope(DEVICE_TYPE, CAPACITY, datatype);
        return panel(new CapacityPanelDataV1(unit()), systems(baseUri, sessionToken, selectedSystems), DEVICE_TYPE,
                CAPACITY, datatype, timeRange);
    }

    @Override
    public ChartDataBaseV1 getDeviceTypeCapacityHistory(URI baseUri, String sessionToken, String selectedSystem,
            TimeRange timeRange, String datatype, String deviceType) throws BaseException
    {
        return getDeviceTypeHistory(Collections.singletonList(ArrayObjectUtil.array(baseUri, sessionToken,
                selectedSystem)), timeRange, datatype, deviceType);
    }

    /** At each sample time of the systems, the sum of the figures each system had then. */
    @Override
    public ChartDataBaseV1 getDeviceTypeAggregatedHistoricalData(URI baseUri, String sessionToken, String deviceType,
            String selectedSystems, String datatype, TimeRange timeRange) throws BaseException
    {
        // history sums the figures of several systems point by point.
        return getDeviceTypeHistory(systems(baseUri, sessionToken, selectedSystems), timeRange, datatype, deviceType);
    }

    /** The capacity of the device type, or of all device types without one. */
    private static ChartDataBaseV1 getDeviceTypeHistory(List<TPDStorageArray> systems, TimeRange range,
            String dataType, String deviceType) throws BaseException
    {
        scope(DEVICE_TYPE, CAPACITY, dataType);
        CapacityUnit unit = unit();
        return capacityHistory(new ChartDataBaseV1(unit.name()), unit, systems, range, DEVICE_TYPE, deviceType,
                dataType);
    }

    /** A row per storage object of each system: its current capacity, or its mean performance over the range. */
    private static <P extends CapacityPerformancePanelDataV1> P panel(P panel, List<TPDStorageArray> systems,
            String type, String display, String dataType, TimeRange range)
    {
        for (TPDStorageArray array : systems)
        {
            List<TPDSystemSample> samples = samples(array.getUid(), range);
            TPDSystemSample now = last(samples);
            // A CPG, device type or host gets a row for each one in the latest sample of the
            // range; a system gets a single row with a null name.
            Collection<String> names = CPG.equals(type) ? now.cpgs().keySet()
                    : DEVICE_TYPE.equals(type) ? now.deviceTypes().keySet()
                    : HOST.equals(type) ? now.hostReservedMiB().keySet() : Collections.singleton(null);
            for (String name : names)
            {
                // For capacity the figures come from the latest sample; for performance the map
                // starts empty and is filled with means.
                Map<String, Double> values = CAPACITY.equals(display)
                        ? capacity(now, type, name, dataType, panel.getCapacityUnit()) : new LinkedHashMap<>();
                for (PerformanceMetrics metric : PerformanceMetrics.values())
                {
                    // Without a data type every metric gets a mean; with one, only that metric
                    // does.
                    if (PERFORMANCE.equals(display) && (dataType == null || dataType.equals(metric.name())))
                    {
                        values.put(metric.name(), values(samples, type, name, metric).average().getAsDouble());
                    }
                }
                panel.getRows().add(new CapacityPerformancePanelDataV1.Row(array.getUid(),
                        name == null ? array.getName() : name, values));
            }
        }
        return panel;
    }

    /**
     * The capacity figures of a storage object in a sample, in the unit: the system's, or a CPG's, a device type's
     * or a host's (those of all of them added up without a name); the data type keeps only its figure. Empty when
     * the sample has no such object.
     */
    private static Map<String, Double> capacity(TPDSystemSample sample, String type, String name, String dataType,
            CapacityUnit unit)
    {
        Map<String, Double> figures = new LinkedHashMap<>();
        if (name == null)
        {
            // Without a name, every figure of the object type starts at 0, so a row keeps all its
            // columns even when the sample lists no such objects; a host type, for example, starts
            // as RESERVED 0.
            SELECTORS.get(type).get(CAPACITY).forEach(figure -> figures.put(figure, 0.0));
        }
        if (HOST.equals(type))
        {
            // With no name every host's reservation is added up; with a name, only that host's.
            sample.hostReservedMiB().forEach((host, miB) -> {
                if (name == null || name.equals(host))
                {
                    figures.merge(RESERVED, unit.fromMiB(miB), Double::sum);
                }
            });
        }
        else
        {
            // The system's own capacity is wrapped in a one-entry map keyed by the requested name,
            // so the name test below always matches it.
            Map<String, Capacity> objects = CPG.equals(type) ? sample.cpgs()
                    : DEVICE_TYPE.equals(type) ? sample.deviceTypes() : Collections.singletonMap(name, sample.system());
            objects.forEach((object, capacity) -> {
                if (name == null || name.equals(object))
                {
                    // The figures of all matching objects are summed after conversion: two CPGs of
                    // 100 and 200 MiB total give TOTAL as the sum of those two sizes, each
                    // converted into the unit.
                    figures.merge(TOTAL, unit.fromMiB(capacity.totalMiB()), Double::sum);
                    figures.merge(ALLOCATED, unit.fromMiB(capacity.allocatedMiB()), Double::sum);
                    figures.merge(FREE, unit.fromMiB(capacity.freeMiB()), Double::sum);
                }
            });
        }
        if (dataType != null)
        {
            // A data type keeps only its figure, so FREE leaves just the FREE entry; a name with
            // no match leaves the map empty.
            figures.keySet().retainAll(Collections.singleton(dataType));
        }
        return figures;
    }

    private static <C extends ChartDataBaseV1> C capacityHistory(C chart, CapacityUnit unit,
            List<TPDStorageArray> systems, TimeRange range, String type, String name, String dataType)
            throws BaseException
    {
        history(chart, systems, range, sample -> capacity(sample, type, name, dataType, unit));
        return found(chart, type, name);
    }

    /** Adds a point at each sample time of the systems: the sum of the figures each system had then. */
    private static void history(ChartDataBaseV1 chart, List<TPDStorageArray> systems, TimeRange range,
            Function<TPDSystemSample, Map<String, Double>> figures)
    {
        List<List<TPDSystemSample>> histories = new ArrayList<>();
        // The sorted set merges the sample times of all systems, counting each time once.
        TreeSet<Long> times = new TreeSet<>();
        for (TPDStorageArray array : systems)
        {
            List<TPDSystemSample> samples = samples(array.getUid(), range);
            histories.add(samples);
            samples.forEach(sample -> times.add(sample.time()));
        }
        for (long time : times)
        {
            Map<String, Double> sum = new LinkedHashMap<>();
            for (List<TPDSystemSample> samples : histories)
            {
                TPDSystemSample then = null;
                for (TPDSystemSample sample : samples)
                {
                    // Picks the latest sample at or before the time, which relies on each history
                    // being in time order.
                    then = sample.time() <= time ? sample : then;
                }
                // A system with no sample yet at that time adds nothing. Example: with system A
                // sampled at 0 and 20 and system B at 10, point 0 has A@0 only, point 10 is A@0
                // plus B@10, and point 20 is A@20 plus B@10.
                if (then != null)
                {
                    figures.apply(then).forEach((figure, value) -> sum.merge(figure, value, Double::sum));
                }
            }
            // Each figure is a series, and its points arrive in ascending time.
            sum.forEach((figure, value) -> chart.addPoint(figure, time, value));
        }
    }

    /** 404 for a chart without points: no sample has the named object. */
    private static <C extends ChartDataBaseV1> C found(C chart, String type, String name) throws BaseException
    {
        // The chart is empty when no sample gave a figure for the object, for example an unknown
        // CPG name.
        if (chart.getSeries().isEmpty())
        {
            throw ArrayObjectUtil.notFound(type, name);
        }
        return chart;
    }

    /** The metric's values in the samples for a storage object: the named host's, or the system's. */
    private static DoubleStream values(List<TPDSystemSample> samples, String type, String name,
            PerformanceMetrics metric)
    {
        // Samples without stats for the object are dropped, so the stream may be empty.
        return samples.stream().map(sample -> io(sample, type, name)).filter(Objects::nonNull).mapToDouble(metric::of);
    }

    private static IOStats io(TPDSystemSample sample, String type, String name)
    {
        // A host type without a name falls back to the system's stats.
        return HOST.equals(type) && name != null ? sample.hostIO().get(name) : sample.io();
    }

    /** The storage object (a system without one), refused with 400 with a display or data type it does not offer. */
    private static String scope(String objectType, String display, String dataType) throws BaseException
    {
        // A null object type means system.
        String type = objectType == null ? SYSTEM : objectType;
        Map<String, List<String>> displays = SELECTORS.get(type);
        if (displays == null)
        {
            throw ArrayObjectUtil.invalid("objectType", type);
        }
        if (!displays.containsKey(display))
        {
            throw ArrayObjectUtil.invalid("display", display);
        }
        if (dataType != null && !displays.get(display).contains(dataType))
        {
            throw ArrayObjectUtil.invalid("dataType", dataType);
        }
        return type;
    }

    /** The session's systems, or those of a comma-separated list of WWNs. */
    private static List<TPDStorageArray> systems(URI baseUri, String sessionToken, String selectedSystems)
            throws BaseException
    {
        // Quotes are stripped from each entry; an empty selection means every system the session
        // can access.
        List<String> wwns = WrappersListUtil.asListWithQuotesStripped(selectedSystems, ",");
        if (wwns.isEmpty())
        {
            return SystemUtil.getAccessibleArrays(baseUri, sessionToken);
        }
        List<TPDStorageArray> arrays = new ArrayList<>();
        for (String wwn : wwns)
        {
            // Each WWN is looked up on its own, in the order given.
            arrays.add(ArrayObjectUtil.array(baseUri, sessionToken, wwn));
        }
        return arrays;
    }

    /** The samples of the system over the range, from the one in force when it begins; all without a range. */
    private static List<TPDSystemSample> samples(String systemWWN, TimeRange range)
    {
        List<TPDSystemSample> all = TPDDataStore.getInstance().history(systemWWN);
        // With MIN_VALUE as the start the loop below never advances, so the full history is
        // returned.
        long start = range == null ? Long.MIN_VALUE : System.currentTimeMillis() - range.getMillis();
        int first = 0;
        // Advances to the last sample at or before the start, so the range keeps the figure in
        // force when it begins: samples at 0, 10, 20 and 30 with start 15 give those at 10, 20 and
        // 30. A non-empty history always keeps at least one sample.
        while (first + 1 < all.size() && all.get(first + 1).time() <= start)
        {
            first++;
        }
        // subList is a view of the list that history returned, not a copy.
        return all.subList(first, all.size());
    }

    private static TPDSystemSample last(List<TPDSystemSample> samples)
    {
        // The final entry, which is the latest when the history is in time order.
        return samples.get(samples.size() - 1);
    }

    private static TimeRange range(String parameter, String value) throws BaseException
    {
        try
        {
            // A null value means no range; a name that TimeRange does not define is refused as
            // invalid for the given parameter.
            return value == null ? null : TimeRange.valueOf(value);
        }
        catch (IllegalArgumentException e)
        {
            throw ArrayObjectUtil.invalid(parameter, value);
        }
    }

    private static void required(String parameter, Object value) throws BaseException
    {
        if (value == null)
        {
            throw ArrayObjectUtil.missing(parameter);
        }
    }

    private static CapacityUnit unit()
    {
        // The user's capacity unit preference for CPG displays, or GiB when none is set.
        return UserPreferences.getUserCapacityUnit("dataformat-capacitydisplay-cpgs", CapacityUnit.GiB);
    }
}
