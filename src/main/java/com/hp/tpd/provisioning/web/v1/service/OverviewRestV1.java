/*
 * Serves the JSON data behind the overview dashboard under /viewservice/overview: health, capacity
 * and performance panels, host reserved capacity and host performance grids, service time and IOPS
 * figures, CPG capacity, and device-type capacity with their histories. Every handler follows the
 * same path: it checks required query parameters with InputValidationUtil, resolves the
 * OverviewLogic module named by the X-API-Version header, passes it the base URI and the
 * Authorization token, wraps the result in an ObjectRepresentation and returns that object through
 * okResponse. The host endpoints also add history links to each row they return. They build those
 * links by rewriting the current request path, so the listing @Path values and the history @Path
 * values must stay in step. The class holds no fields, and nothing is shared between requests.
 */
package com.hp.tpd.provisioning.web.v1.service;

import com.hp.tpd.foundation.intercomm.PreferencesCommunicator;
import com.hp.tpd.metrics.TimeRange;
import com.hp.tpd.provisioning.logic.interfaces.OverviewLogic;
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
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.view.charts.ChartDataBaseV1;
import com.hp.tpd.share.view.performance.PerformanceV1;
import com.hp.tpd.share.web.InputValidationUtil;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.net.URI;
import java.util.Iterator;
import java.util.List;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * REST view service for the overview dashboard. Every response is wrapped in an
 * ObjectRepresentation and returned as JSON.
 */
@Path("/viewservice/overview")
@RegisterService("overviewviewservice")
public class OverviewRestV1 extends ServerResource {

    /**
     * Holds no state. The logic module is looked up on every request instead of being kept here,
     * so each call gets the implementation for the API version it names.
     */
    public OverviewRestV1() throws LogicModuleNotFoundException
    {
    }

    /**
     * Resolves the logic module for the X-API-Version header on every call: the implementation
     * registered for OverviewLogic.class.
     */
    private OverviewLogic getLogicModule(String resourceVersion) throws BaseException {
        // A lookup failure is raised as BaseException, and every endpoint passes it on unchanged.
        return ServerResource.getLogicModule(resourceVersion,
                OverviewLogic.class);
    }

    /**
     * Builds the absolute request path, without the query string, from the base URI path and the
     * path relative to it. The history links are derived from this value by string replacement.
     */
    private String getFullPath(UriInfo uriInfo)
    {
        URI uri = uriInfo.getBaseUri();
        // substring(1) drops the first character of the relative path, which the code treats as a
        // slash that the base path already ends with. For example, base path "/rest/" and relative
        // path "/viewservice/overview/health" give "/rest/viewservice/overview/health".
        return uri.getPath() + uriInfo.getPath().substring(1);
    }
    // **************************************************************************
    //
    //                       HEALTH PANEL
    //
    //**************************************************************************

    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("health")
    @Path("/health")
    public Response getHealthPanelData(
            @HeaderParam("X-API-Version") String resourceVersion,
            @HeaderParam("Authorization") String sessionToken,
            @QueryParam("selectedSystems") String selectedSystems,
            @Context UriInfo uriInfo) throws BaseException {
      
        // selectedSystems is optional here and goes to the logic module as received, possibly
        // null. The /capacity endpoints require it.
        HealthPanelDataV1 data =
                getLogicModule(resourceVersion).getHealthPanel(uriInfo.getBaseUri(), sessionToken, selectedSystems);
        // Only the object returned by getObject() is handed to okResponse, not the representation
        // wrapper. Every endpoint below follows the same pattern.
        ObjectRepresentation<HealthPanelDataV1> representation = new ObjectRepresentation<HealthPanelDataV1>(data, uriInfo);
        return okResponse(representation.getObject());
    }


   /**
    * Panel data for one storage object across the selected systems. display, dataType and
    * timeRange stay raw strings and are passed through without checks.
    */
   @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/capacity")
    public Response getCapacityPerformancePanelData(
            @HeaderParam("X-API-Version") String resourceVersion,
            @HeaderParam("Authorization") String sessionToken,
            @QueryParam("selectedSystems") String selectedSystems,
            @QueryParam("storageObject") String selectedStorageObject,
            @QueryParam("display") String selectedDisplay,
            @QueryParam("dataType") String selectedDataType,
            @QueryParam("timeRange") String selectedTimeRange,
            @Context UriInfo uriInfo) throws BaseException {

        // Both checks run before the logic module is resolved, so a missing value is rejected
        // without touching the versioned logic. Each check here reports error code "Overview.0001"
        // with the field name as its last argument.
        InputValidationUtil.validateNotNullOrEmpty(selectedSystems, "Overview.0001", "selectedSystems must be specified", "selectedSystems");
        InputValidationUtil.validateNotNullOrEmpty(selectedStorageObject, "Overview.0001", "selectedStorageObject must be specified", "selectedStorageObject");
        
        // The five filter arguments are all Strings in a fixed order. Swapping two of them would
        // still compile, so any edit must follow the OverviewLogic signature position by position.
        CapacityPerformancePanelDataV1 data = getLogicModule(resourceVersion).getCapacityPerformancePanelData(
                uriInfo.getBaseUri(), sessionToken,selectedSystems,selectedStorageObject,selectedDisplay,selectedDataType,selectedTimeRange);
        ObjectRepresentation<CapacityPerformancePanelDataV1> representation = new ObjectRepresentation<CapacityPerformancePanelDataV1>(data, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Returns the choices the capacity/performance panel offers. It takes no filters, only the
     * version and the session token.
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/capacity/selectors")
    public Response getCapacityPerformancePanelSelectors(
            @HeaderParam("X-API-Version") String resourceVersion,
            @HeaderParam("Authorization") String sessionToken,
            @Context UriInfo uriInfo) throws BaseException {

        CapacityPerformanceSelectorDataV1 data = getLogicModule(resourceVersion).getCapacityPerformanceSelectors(
                uriInfo.getBaseUri(), sessionToken);
        ObjectRepresentation<CapacityPerformanceSelectorDataV1> representation = new ObjectRepresentation<CapacityPerformanceSelectorDataV1>(data, uriInfo);
        return okResponse(representation.getObject());
    }

    
    /**
     * Lists reserved capacity per host. It then adds to each host row a link to that host's
     * capacity history. timeRange is converted by JAX-RS into the TimeRange type before the method
     * runs.
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/host/capacity/prov-hostsreservedcapacity")
    public Response getHostReservedCapacity(
            @HeaderParam("X-API-Version") String resourceVersion,
            @HeaderParam("Authorization") String sessionToken,
            @QueryParam("selectedSystems") String selectedSystems,
            @QueryParam("timeRange") TimeRange timeRange,
            @QueryParam("datatype") String datatype,
            @Context UriInfo uriInfo) throws BaseException {
        // Only selectedSystems is required. timeRange and datatype are forwarded as given and
        // reused in every history link.
        InputValidationUtil.validateNotNullOrEmpty(selectedSystems, "Overview.0001", "selectedSystems must be specified", "selectedSystems");

        ReservedCapacityV1 resp = getLogicModule(resourceVersion).getHostReservedCapacity(
                uriInfo.getBaseUri(), sessionToken, selectedSystems, timeRange,
                datatype);

        // Turns the listing path into the history path. For example,
        // ".../viewservice/overview/host/capacity/prov-hostsreservedcapacity" becomes
        // ".../viewservice/overview/host/capacity/history/prov-hostsreservedcapacity", which is
        // the @Path of getHostCapacityHistory. Renaming either path segment breaks every generated
        // link.
        String historyPath = getFullPath(uriInfo).replace("/capacity/prov-", "/capacity/history/prov-");
        // Each row supplies the system WWN and host name that the history endpoint later requires.
        // Rows are changed in place before they are wrapped.
        for (ReservedCapacityV1.Data aHost : resp.getData())
        {

            // The same timeRange and datatype from this request go into every row's link, so the
            // history chart opens with the filters of the listing.
            String historyURI = getCapacityHistoryURI(historyPath, aHost.getSystemWWN(), aHost.getHostName(), timeRange, datatype);

            aHost.addLink("historyURI", historyURI);
        }
        ObjectRepresentation<ReservedCapacityV1> representation = new ObjectRepresentation<ReservedCapacityV1>(resp, uriInfo);
        return okResponse(representation.getObject());
    }

    private String getCapacityHistoryURI(String resourcePath, String systemWWN, String entityName, TimeRange timeRange, String dataType)
    {
        return resourcePath + "?systemWWN=" + systemWWN + "&host=" + entityName +
                "&timeRange=" + timeRange.toString()+
                "&datatype="+dataType;

    }

   
    /**
     * Target of the historyURI links built above. systemWWN and host are both required; timeRange
     * and datatype are forwarded unchanged.
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/host/capacity/history/prov-hostsreservedcapacity")
    public Response getHostCapacityHistory(
            @HeaderParam("X-API-Version") String resourceVersion,
            @HeaderParam("Authorization") String sessionToken,
            @QueryParam("systemWWN") String systemWWN,
            @QueryParam("host") String host,
            @QueryParam("timeRange") TimeRange timeRange,
            @QueryParam("datatype") String datatype,
            @Context UriInfo uriInfo) throws BaseException {
        // The checks run in order, so a request missing both parameters reports systemWWN first.
        InputValidationUtil.validateNotNullOrEmpty(systemWWN, "Overview.0001", "systemWWN must be specified", "systemWWN");
        InputValidationUtil.validateNotNullOrEmpty(host, "Overview.0001", "host must be specified", "host");

        ChartDataBaseV1 data = getLogicModule(resourceVersion).getHostCapacityHistory(
                uriInfo.getBaseUri(), sessionToken, systemWWN, host, timeRange,
                datatype);
        ObjectRepresentation<ChartDataBaseV1> representation = new ObjectRepresentation<ChartDataBaseV1>(data, uriInfo);
        return okResponse(representation.getObject());
    }

    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/host/performance/{view:prov-hostsreadiops|prov-hostsreadservicetime|prov-hostswriteiops|prov-hostswriteservicetime|prov-hoststotal}")
    public Response getHostPerformance(
            @HeaderParam("X-API-Version") String resourceVersion,
            @HeaderParam("Authorization") String sessionToken,
            @QueryParam("metric") PerformanceMetrics metric,
            @QueryParam("selectedSystems") String selectedSystems,
            @QueryParam("timeRange") TimeRange timeRange,
            @Context UriInfo uriInfo) throws BaseException {

        // metric arrives as a PerformanceMetrics enum converted by JAX-RS from the query string.
        // The same value is later used for every row's first history link.
        PerformanceV1 resp = getLogicModule(resourceVersion).getHostPerformanceOneGrid(
                uriInfo.getBaseUri(), sessionToken,
                selectedSystems,metric, timeRange);

        // Rewrites ".../host/performance/prov-hostsreadiops" to
        // ".../host/performance/history/prov-hostsreadiops". That path matches the view list of
        // getHostPerformanceHistory, which accepts all five one-grid view names.
        String historyPath = getFullPath(uriInfo).replace("/performance/prov-", "/performance/history/prov-");
        // The data is a list of grids, and each grid is a list of host rows. When it is null, no
        // links are added and the response is returned as the logic module built it.
        List<List<PerformanceV1.Data>> data = resp.getData();
        if ( data != null)
        {
            for (List<PerformanceV1.Data> hList : data)
            {
                for (PerformanceV1.Data aHost : hList)
                {
                    // The first link charts the requested metric for this host.
                    String history1URI = getPerformanceHistoryURI(historyPath, aHost.getSystemWWN(), aHost.getEntityName(), metric, timeRange);
                    aHost.addLink("history1URI", history1URI);
                    // The check depends only on the request path, so it gives the same answer for
                    // every row. In the prov-hoststotal view rows get a single link; every other
                    // view also gets a link for the opposite metric.
                    if ( ! getFullPath( uriInfo ).contains("prov-hoststotal"))
                    {
                        // For example, a request with metric READ_IOPS gives history1URI with
                        // metric=READ_IOPS and history2URI with metric=WRITE_IOPS.
                        String history2URI = getPerformanceHistoryURI(historyPath, aHost.getSystemWWN(), aHost.getEntityName(), getComplementaryPerformanceMetric(metric), timeRange);
                        aHost.addLink("history2URI", history2URI);
                    }

                }
            }
        }

        ObjectRepresentation<PerformanceV1> representation = new ObjectRepresentation<PerformanceV1>(resp, uriInfo);
        return okResponse(representation.getObject());
    }

    private String getPerformanceHistoryURI(String resourcePath, String systemWWN, String entityName, PerformanceMetrics metric, TimeRange timeRange)
    {
        return resourcePath + "?systemWWN=" + systemWWN + "&host=" + entityName +
                "&metric=" + metric.toString() +
                "&timeRange=" + timeRange.toString();

    }

    /**
     * Returns the corresponding complementing Performance Metric.
     */
    private PerformanceMetrics getComplementaryPerformanceMetric(PerformanceMetrics metric) {

        // Pairs the read and write versions of IOPS and of service time in both directions. Any
        // other metric maps to itself, so both of its links chart the same metric.
        switch (metric) {
        case WRITE_IOPS:
            return PerformanceMetrics.READ_IOPS;
        case READ_IOPS:
            return PerformanceMetrics.WRITE_IOPS;
        case WRITE_SERVICE_TIME:
            return PerformanceMetrics.READ_SERVICE_TIME;
        case READ_SERVICE_TIME:
            return PerformanceMetrics.WRITE_SERVICE_TIME;
        default:
            return metric;
        }
    }
    
    /**
     * Two-grid host overview for the IOPS and service-time views. The rows of each grid get two
     * history links, in opposite order for the two grids.
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/host/performance/overview/{view:prov-hostsiopsoverview|prov-hostsservicetimeoverview}")
    public Response getHostPerformanceOverview(
            @HeaderParam("X-API-Version") String resourceVersion,
            @HeaderParam("Authorization") String sessionToken, 
            @QueryParam("metric") PerformanceMetrics metric,
            @QueryParam("selectedSystems") String selectedSystems,
            @QueryParam("timeRange") TimeRange timeRange,
            @Context UriInfo uriInfo) throws BaseException {
           
        // Rows come from getHostPerformanceTwoGrid rather than the one-grid call used by
        // getHostPerformance.
        PerformanceV1 resp = getLogicModule(resourceVersion).getHostPerformanceTwoGrid(
                uriInfo.getBaseUri(), sessionToken,
                selectedSystems,metric, timeRange);
        
        // Rewrites ".../host/performance/overview/prov-hostsiopsoverview" to
        // ".../host/performance/history/prov-hostsiopsoverview". Both overview view names appear
        // in getHostPerformanceHistory's view list.
        String historyPath = getFullPath(uriInfo).replace("/overview/prov-", "/history/prov-");
        // The result must hold at least two grids. Each next() below takes one, and a missing grid
        // ends the request with NoSuchElementException. Any grid after the second is returned
        // without links.
        Iterator<List<PerformanceV1.Data>> grid = resp.getData().iterator();
        {
            // First grid: history1URI uses the requested metric and history2URI its complement.
            // For example, READ_SERVICE_TIME gives READ then WRITE service time.
            List<PerformanceV1.Data> firstGrid = grid.next();
            for (PerformanceV1.Data aHost : firstGrid)
            {
                String history1URI = getPerformanceHistoryURI(historyPath, aHost.getSystemWWN(), aHost.getEntityName(), metric, timeRange);
                aHost.addLink("history1URI", history1URI);
                String history2URI = getPerformanceHistoryURI(historyPath, aHost.getSystemWWN(), aHost.getEntityName(), getComplementaryPerformanceMetric(metric), timeRange);
                aHost.addLink("history2URI", history2URI);
            }
        }
        {
            // Second grid: the order is swapped, so history1URI uses the complement. With
            // READ_SERVICE_TIME these rows link WRITE then READ service time.
            List<PerformanceV1.Data> secondGrid = grid.next();
            for (PerformanceV1.Data aHost : secondGrid)
            {
                String history1URI = getPerformanceHistoryURI(historyPath, aHost.getSystemWWN(), aHost.getEntityName(), getComplementaryPerformanceMetric(metric), timeRange);
                aHost.addLink("history1URI", history1URI);
                String history2URI = getPerformanceHistoryURI(historyPath, aHost.getSystemWWN(), aHost.getEntityName(), metric, timeRange);
                aHost.addLink("history2URI", history2URI);
            }
        }
       

        ObjectRepresentation<PerformanceV1> representation = new ObjectRepresentation<PerformanceV1>(resp, uriInfo);
        return okResponse(representation.getObject());
    }

   
    /**
     * Shared history target for all seven host performance views, so links from both the one-grid
     * and the two-grid endpoints resolve here. The view name does not affect the call.
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/host/performance/history/{view:prov-hostsreadiops|prov-hostsreadservicetime|prov-hostswriteiops|prov-hostswriteservicetime|prov-hostsiopsoverview|prov-hostsservicetimeoverview|prov-hoststotal}")
    public Response getHostPerformanceHistory(
            @HeaderParam("X-API-Version") String resourceVersion,
            @HeaderParam("Authorization") String sessionToken,
            @QueryParam("systemWWN") String systemWWN,
            @QueryParam("host") String hostName,
            @QueryParam("metric") PerformanceMetrics metric,
            @QueryParam("timeRange") TimeRange timeRange,
            @Context UriInfo uriInfo) throws BaseException {
       
        // systemWWN, hostName, metric and timeRange are passed straight to the logic module. This
        // endpoint has no required-field checks, unlike the host capacity history.
        ChartDataBaseV1 data = getLogicModule(resourceVersion).getHostPerformanceHistory(
                uriInfo.getBaseUri(), sessionToken, systemWWN, hostName,metric, timeRange);
        ObjectRepresentation<ChartDataBaseV1> representation = new ObjectRepresentation<ChartDataBaseV1>(data, uriInfo);
        return okResponse(representation.getObject());
    }



    // **************************************************************************
    //
    //                       CAPACITY PANEL
    //
    //**************************************************************************
  
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("reservedcapacity")
    @Path("/capacity/reserved")
    public Response getReservedCapacity(
            @HeaderParam("X-API-Version") String resourceVersion,
            @HeaderParam("Authorization") String sessionToken,   
            @QueryParam("selectedSystems") String selectedSystems,   
            @QueryParam("period") @DefaultValue("ONE_DAY") String period,
            @QueryParam("datatype") String datatype,
            @QueryParam("system") String system,
            @QueryParam("objectType") String objectType,
            @QueryParam("objectName") String objectName,
            @Context UriInfo uriInfo) throws BaseException {
        // period defaults to the string "ONE_DAY" when it is absent and is passed on as text, not
        // as a TimeRange.
        InputValidationUtil.validateNotNullOrEmpty(selectedSystems, "Overview.0001", "selectedSystems must be specified", "selectedSystems");

        // The logic call takes objectType and objectName before period and datatype. All are
        // Strings, so the order is checked only by position.
        ReservedCapacityDataV1 data = getLogicModule(resourceVersion).getReservedCapacity(uriInfo.getBaseUri(), sessionToken, selectedSystems, objectType, objectName, period,datatype);
        ObjectRepresentation<ReservedCapacityDataV1> representation = new ObjectRepresentation<ReservedCapacityDataV1>(data, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Capacity history for a single object. The query parameters are the same as for reserved
     * capacity.
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("historicalcapacity")
    @Path("/capacity/history")
    public Response getCapacityHistory(
            @HeaderParam("X-API-Version") String resourceVersion,
            @HeaderParam("Authorization") String sessionToken,   
            @QueryParam("selectedSystems") String selectedSystems,  
            @QueryParam("period") @DefaultValue("ONE_DAY") String period, 
            @QueryParam("datatype") String datatype,
            @QueryParam("system") String system,
            @QueryParam("objectType") String objectType,
            @QueryParam("objectName") String objectName,
            @Context UriInfo uriInfo) throws BaseException {
        // selectedSystems must be present, but the history below is requested for the single
        // system parameter.
        InputValidationUtil.validateNotNullOrEmpty(selectedSystems, "Overview.0001", "selectedSystems must be specified", "selectedSystems");

        // Passes system, not selectedSystems, followed by the object filters, period and datatype.
        ChartDataBaseV1 data = getLogicModule(resourceVersion).getCapacityHistory(uriInfo.getBaseUri(), sessionToken, system, objectType, objectName, period,datatype);
        ObjectRepresentation<ChartDataBaseV1> representation = new ObjectRepresentation<ChartDataBaseV1>(data, uriInfo);
        return okResponse(representation.getObject());
    }

// **************************************************************************
//
//          PERFORMANCE PANEL
//
//**************************************************************************


    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("readservicetime")
    @Path("/performance/readservicetime")
    public Response getAverageReadTime(
            @HeaderParam("X-API-Version") String resourceVersion,
            @HeaderParam("Authorization") String sessionToken,  
            @QueryParam("selectedSystems") String selectedSystems,   
            @QueryParam("period") @DefaultValue("ONE_DAY") String period,
            @QueryParam("datatype") String datatype,
            @QueryParam("system") String system,
            @QueryParam("objectType") String objectType,
            @QueryParam("objectName") String objectName,
            @QueryParam("overview") @DefaultValue("false") Boolean overview,
            @Context UriInfo uriInfo) throws BaseException {
        // The overview flag defaults to false and is the only extra parameter compared with the
        // history endpoints. It goes last in the logic call.
        InputValidationUtil.validateNotNullOrEmpty(selectedSystems, "Overview.0001", "selectedSystems must be specified", "selectedSystems");

        // Returns a ServiceTimeV1 summary for reads across selectedSystems.
        ServiceTimeV1 data = getLogicModule(resourceVersion).getAverageReadTime(
        		uriInfo.getBaseUri(), sessionToken, selectedSystems, objectType, objectName, period,datatype,overview);
        ObjectRepresentation<ServiceTimeV1> representation = new ObjectRepresentation<ServiceTimeV1>(data, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Read service-time history. Like the capacity history, it checks selectedSystems but charts
     * the single system parameter.
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("readservicehistory")
    @Path("/performance/readservicetimehistory")
    public Response getReadServiceTimeHistory(
            @HeaderParam("X-API-Version") String resourceVersion,
            @HeaderParam("Authorization") String sessionToken,   
            @QueryParam("selectedSystems") String selectedSystems,  
            @QueryParam("period") @DefaultValue("ONE_DAY") String period, 
            @QueryParam("datatype") String datatype,
            @QueryParam("system") String system, 
            @QueryParam("objectType") String objectType,
            @QueryParam("objectName") String objectName,
            @Context UriInfo uriInfo) throws BaseException {
        InputValidationUtil.validateNotNullOrEmpty(selectedSystems, "Overview.0001", "selectedSystems must be specified", "selectedSystems");

        // The argument order is system, objectType, objectName, period, datatype, the same as the
        // other history calls in this panel.
        ChartDataBaseV1 data = getLogicModule(resourceVersion).getReadServiceHistory(uriInfo.getBaseUri(), sessionToken, system, objectType, objectName, period,datatype);
        ObjectRepresentation<ChartDataBaseV1> representation = new ObjectRepresentation<ChartDataBaseV1>(data, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Write counterpart of getAverageReadTime, with the same parameters and defaults and the same
     * ServiceTimeV1 result.
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("writeservicetime")
    @Path("/performance/writeservicetime")
    public Response getAverageWriteTime(
            @HeaderParam("X-API-Version") String resourceVersion,
            @HeaderParam("Authorization") String sessionToken,   
            @QueryParam("selectedSystems") String selectedSystems,  
            @QueryParam("period") @DefaultValue("ONE_DAY") String period, 
            @QueryParam("datatype") String datatype,
            @QueryParam("system") String system,
            @QueryParam("objectType") String objectType,
            @QueryParam("objectName") String objectName,
            @QueryParam("overview") @DefaultValue("false") Boolean overview,
            @Context UriInfo uriInfo) throws BaseException {
        InputValidationUtil.validateNotNullOrEmpty(selectedSystems, "Overview.0001", "selectedSystems must be specified", "selectedSystems");

        // selectedSystems, not system, goes to the logic module for the summary values.
        ServiceTimeV1 data = getLogicModule(resourceVersion).getAverageWriteTime(
                uriInfo.getBaseUri(), sessionToken,selectedSystems, objectType, objectName, period,datatype,overview);
        ObjectRepresentation<ServiceTimeV1> representation = new ObjectRepresentation<ServiceTimeV1>(data, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Write service-time history. It is scoped by system, while selectedSystems is only checked
     * for presence.
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("writeservicehistory")
    @Path("/performance/writeservicetimehistory")
    public Response getWriteServiceTimeHistory(
            @HeaderParam("X-API-Version") String resourceVersion,
            @HeaderParam("Authorization") String sessionToken,   
            @QueryParam("selectedSystems") String selectedSystems,  
            @QueryParam("period") @DefaultValue("ONE_DAY") String period, 
            @QueryParam("datatype") String datatype,
            @QueryParam("system") String system,
            @QueryParam("objectType") String objectType,
            @QueryParam("objectName") String objectName,
            @Context UriInfo uriInfo) throws BaseException {
        InputValidationUtil.validateNotNullOrEmpty(selectedSystems, "Overview.0001", "selectedSystems must be specified", "selectedSystems");

        // Calls getWriteServiceHistory with the same argument order as getReadServiceHistory.
        ChartDataBaseV1 data = getLogicModule(resourceVersion).getWriteServiceHistory(uriInfo.getBaseUri(), sessionToken, system,objectType,objectName,period,datatype);
        ObjectRepresentation<ChartDataBaseV1> representation = new ObjectRepresentation<ChartDataBaseV1>(data, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Read IOPS summary. It returns IOPSV1 rather than ServiceTimeV1 but otherwise mirrors the
     * service-time endpoints, including the overview flag.
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("readiops")
    @Path("/performance/readiops")
    public Response getAverageReadIOPS(
            @HeaderParam("X-API-Version") String resourceVersion,
            @HeaderParam("Authorization") String sessionToken,  
            @QueryParam("selectedSystems") String selectedSystems,   
            @QueryParam("period") @DefaultValue("ONE_DAY") String period, 
            @QueryParam("datatype") String datatype,
            @QueryParam("system") String system,
            @QueryParam("objectType") String objectType,
            @QueryParam("objectName") String objectName,
            @QueryParam("overview") @DefaultValue("false") Boolean overview,
            @Context UriInfo uriInfo) throws BaseException {
        InputValidationUtil.validateNotNullOrEmpty(selectedSystems, "Overview.0001", "selectedSystems must be specified", "selectedSystems");

        // The overview flag is passed last, after period and datatype.
        IOPSV1 data = getLogicModule(resourceVersion).getAverageReadIOPS(
                uriInfo.getBaseUri(), sessionToken, selectedSystems, objectType, objectName, period,datatype,overview);
        ObjectRepresentation<IOPSV1>representation = new ObjectRepresentation<IOPSV1>(data, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Read IOPS history for the single system parameter, using the same validation rule as the
     * other history endpoints.
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("readiopshistory")
    @Path("/performance/readiopshistory")
    public Response getReadIOPSHistory(
            @HeaderParam("X-API-Version") String resourceVersion,
            @HeaderParam("Authorization") String sessionToken,   
            @QueryParam("selectedSystems") String selectedSystems,  
            @QueryParam("period") @DefaultValue("ONE_DAY") String period, 
            @QueryParam("datatype") String datatype,
            @QueryParam("system") String system,
            @QueryParam("objectType") String objectType,
            @QueryParam("objectName") String objectName,
            @Context UriInfo uriInfo) throws BaseException {
        InputValidationUtil.validateNotNullOrEmpty(selectedSystems, "Overview.0001", "selectedSystems must be specified", "selectedSystems");

        // Calls getReadIOPSHistory with the shared history argument order.
        ChartDataBaseV1 data = getLogicModule(resourceVersion).getReadIOPSHistory(uriInfo.getBaseUri(), sessionToken, system,objectType,objectName, period,datatype);
        ObjectRepresentation<ChartDataBaseV1> representation = new ObjectRepresentation<ChartDataBaseV1>(data, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Write IOPS summary across selectedSystems, with the same defaults as the read IOPS summary.
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("writeiops")
    @Path("/performance/writeiops")
    public Response getAverageWriteIOPS(
            @HeaderParam("X-API-Version") String resourceVersion,
            @HeaderParam("Authorization") String sessionToken,  
            @QueryParam("selectedSystems") String selectedSystems,   
            @QueryParam("period") @DefaultValue("ONE_DAY") String period, 
            @QueryParam("datatype") String datatype,
            @QueryParam("system") String system,
            @QueryParam("objectType") String objectType,
            @QueryParam("objectName") String objectName,
            @QueryParam("overview") @DefaultValue("false") Boolean overview,
            @Context UriInfo uriInfo) throws BaseException {
        InputValidationUtil.validateNotNullOrEmpty(selectedSystems, "Overview.0001", "selectedSystems must be specified", "selectedSystems");

        // Passes the same arguments as getAverageReadIOPS, so the read and write responses are
        // built from matching filters.
        IOPSV1 data = getLogicModule(resourceVersion).getAverageWriteIOPS(
                uriInfo.getBaseUri(), sessionToken, selectedSystems, objectType, objectName, period,datatype,overview);
        ObjectRepresentation<IOPSV1>representation = new ObjectRepresentation<IOPSV1>(data, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Write IOPS history; it closes the set of four summary/history pairs in this panel.
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("writeiopshistory")
    @Path("/performance/writeiopshistory")
    public Response getWriteIOPSHistory(
            @HeaderParam("X-API-Version") String resourceVersion,
            @HeaderParam("Authorization") String sessionToken,
            @QueryParam("selectedSystems") String selectedSystems,
            @QueryParam("period") @DefaultValue("ONE_DAY") String period, 
            @QueryParam("datatype") String datatype,
            @QueryParam("system") String system,
            @QueryParam("objectType") String objectType,
            @QueryParam("objectName") String objectName,
            @Context UriInfo uriInfo) throws BaseException {
        InputValidationUtil.validateNotNullOrEmpty(selectedSystems, "Overview.0001", "selectedSystems must be specified", "selectedSystems");

        // system again takes the place of selectedSystems in the logic call.
        ChartDataBaseV1 data = getLogicModule(resourceVersion).getWriteIOPSHistory(uriInfo.getBaseUri(), sessionToken, system, objectType, objectName, period,datatype);
        ObjectRepresentation<ChartDataBaseV1> representation = new ObjectRepresentation<ChartDataBaseV1>(data, uriInfo);
        return okResponse(representation.getObject());
    }


    /***********************************
     * Overview Capacity Panel
     ***********************************/

    /**
     * Gets the current CPG capacity data for the selected systems.
     *
     * @param selectedSystems The selected StorageSystems
     * @param timeRange The time period that will be displayed in the chart control uiview
     * @param dataType The type of CpgCapacityData that will be retrieved
     * @return the CPG capacity data for the selected systems.
     *
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/capacity/cpg")
    public Response getCpgCapacity(
            @HeaderParam("X-API-Version") String resourceVersion,
            @HeaderParam("Authorization") String sessionToken,
            @QueryParam("selectedSystems") String selectedSystems,
            @QueryParam("timeRange") TimeRange timeRange,
            @QueryParam("dataType") String dataType,
            @Context UriInfo uriInfo) throws BaseException {

        // timeRange is a converted TimeRange here, unlike the string period of the panels above.
        InputValidationUtil.validateNotNullOrEmpty(selectedSystems, "Overview.0001", "selectedSystems must be specified", "selectedSystems");

        // The logic call takes dataType before timeRange, the reverse of the query parameter
        // order.
        CpgCapacityDataV1 data = getLogicModule(resourceVersion).getCpgCapacityData(uriInfo.getBaseUri(), sessionToken, selectedSystems, dataType, timeRange);
        ObjectRepresentation<CpgCapacityDataV1> representation = new ObjectRepresentation<CpgCapacityDataV1>(data, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Gets historical capacity data for the requested storage system object and data type.
     *
     * @param selectedSystem the storage system from which data will be retrieved
     * @param timeRange the historical range from which data will be retrieved
     * @param dataType the type of data that will be retrieved
     * @param objectType the type of storage system object to drill down into
     * @param objectName the name of the entity of the given <code>objectType</code>
     * @return the historical capacity data for the requested storage system object and data type.
     *
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/capacity/cpg/history")
    public Response getCpgHistoricalCapacity(
            @HeaderParam("X-API-Version") String resourceVersion,
            @HeaderParam("Authorization") String sessionToken,
            @QueryParam("selectedSystem") String selectedSystem,
            @QueryParam("timeRange") TimeRange timeRange,
            @QueryParam("dataType") String dataType,
            @QueryParam("objectType") String objectType,
            @QueryParam("objectName") String objectName,
            @Context UriInfo uriInfo) throws BaseException {

        // The required parameter is the single selectedSystem. The check's message and field name
        // are the same as for the plural form.
        InputValidationUtil.validateNotNullOrEmpty(selectedSystem, "Overview.0001", "selectedSystems must be specified", "selectedSystems");
        // This is the only endpoint here that reads a user preference. It looks up the key
        // "dataformat-capacitydisplay-cpgs" with the session token and request URI, with
        // CapacityUnit.GiB as the default argument, and passes the resulting unit as the last
        // argument of the logic call.
        CapacityUnit capacityUnit = PreferencesCommunicator.getUserCapacityUnit(sessionToken, uriInfo, "dataformat-capacitydisplay-cpgs", CapacityUnit.GiB);
        // The argument order is selectedSystem, dataType, timeRange, objectType, objectName,
        // capacityUnit.
        CpgHistoricalCapacityDataV1 data = getLogicModule(resourceVersion).getCpgHistoricalCapacityData(uriInfo.getBaseUri(), sessionToken, selectedSystem, dataType, timeRange, objectType, objectName, capacityUnit);
        ObjectRepresentation<CpgHistoricalCapacityDataV1> representation = new ObjectRepresentation<CpgHistoricalCapacityDataV1>(data, uriInfo);
        return okResponse(representation.getObject());
    }
    
    
    /**
     * Device-type capacity across selectedSystems. The timeRange query parameter is bound to a
     * variable named period. This endpoint registers the same "reservedcapacity" link relation
     * name as getReservedCapacity.
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("reservedcapacity")
    @Path("/capacity/devicetype")
    public Response getDeviceTypeCapacity(
            @HeaderParam("X-API-Version") String resourceVersion,
            @HeaderParam("Authorization") String sessionToken, 
            @QueryParam("selectedSystems") String selectedSystems,
            @QueryParam("timeRange") TimeRange period,
            @QueryParam("datatype") String datatype,
            @Context UriInfo uriInfo) throws BaseException {

        
        InputValidationUtil.validateNotNullOrEmpty(selectedSystems, "Overview.0001", "selectedSystems must be specified", "selectedSystems");
        // Passes selectedSystems, period, datatype in that order.
        CapacityPanelDataV1 data = getLogicModule(resourceVersion).getDeviceTypeCapacity(uriInfo.getBaseUri(), sessionToken,selectedSystems, period,datatype);
        ObjectRepresentation<CapacityPanelDataV1> representation = new ObjectRepresentation<CapacityPanelDataV1>(data, uriInfo);
        return okResponse(representation.getObject());
    }
    
    
    /**
     * Device-type history for one system and one deviceType. It registers the same
     * "historicalcapacity" relation name as getCapacityHistory.
     */
    @GET
    @Produces("application/json;charset=UTF-8")  
    @RegisterLinkRelation("historicalcapacity")
    @Path("/capacity/devicetypehistory")
    public Response getDeviceTypeCapacityHistory(
            @HeaderParam("X-API-Version") String resourceVersion,
            @HeaderParam("Authorization") String sessionToken, 
            @QueryParam("selectedSystem") String selectedSystem,
            @QueryParam("timeRange") TimeRange period,
            @QueryParam("datatype") String datatype,
            @QueryParam("deviceType") String devType,
            @Context UriInfo uriInfo) throws BaseException {
        InputValidationUtil.validateNotNullOrEmpty(selectedSystem, "Overview.0001", "selectedSystems must be specified", "selectedSystems");
        // deviceType is forwarded last as devType and is not checked.
        ChartDataBaseV1 data = getLogicModule(resourceVersion).getDeviceTypeCapacityHistory(uriInfo.getBaseUri(), sessionToken, selectedSystem,period,datatype,devType);
        ObjectRepresentation<ChartDataBaseV1> representation = new ObjectRepresentation<ChartDataBaseV1>(data, uriInfo);
        return okResponse(representation.getObject());
    }
    
    
    /**
     * Aggregated device-type history across all selectedSystems instead of a single system. It
     * shares the "historicalcapacity" relation name.
     */
    @GET
    @Produces("application/json;charset=UTF-8")  
    @RegisterLinkRelation("historicalcapacity")
    @Path("/capacity/devicetypehistoryaggregate")
    public Response getDeviceTypeCapacityHistoryAggregate(
            @HeaderParam("X-API-Version") String resourceVersion,
            @HeaderParam("Authorization") String sessionToken, 
            @QueryParam("selectedSystems") String selectedSystems,
            @QueryParam("timeRange") TimeRange period,
            @QueryParam("datatype") String datatype,
            @QueryParam("deviceType") String devType,
            @Context UriInfo uriInfo) throws BaseException {
        InputValidationUtil.validateNotNullOrEmpty(selectedSystems, "Overview.0001", "selectedSystems must be specified", "selectedSystems");
        // The order here is devType, selectedSystems, datatype, period, unlike the query order.
        // The first three are Strings, so a swap would still compile and would only show up in the
        // returned data.
        ChartDataBaseV1 data = getLogicModule(resourceVersion).getDeviceTypeAggregatedHistoricalData(uriInfo.getBaseUri(), sessionToken, devType, selectedSystems,datatype,period);
        ObjectRepresentation<ChartDataBaseV1> representation = new ObjectRepresentation<ChartDataBaseV1>(data, uriInfo);
        return okResponse(representation.getObject());
    }
   
}
