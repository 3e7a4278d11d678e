/*
 * Builds the file services views of storage systems for the UI on top of the inherited
 * FileservicesViewLogicImpl: grid rows, summaries, network and protocol settings, dialog data and
 * a device map. Most methods pass a model constructor such as
 * FileServiceSystemsGridViewWrapperV1::new to the inherited systemModels or systemModel helpers,
 * which build the model from a system. Per-system views call the inherited config first, and the
 * network view and the map keep only nodes that FileservicesLogicImpl.installed accepts.
 */
package com.hp.tpd.provisioning.uiview.logic.tpd;

import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.provisioning.logic.tpd.FileservicesLogicImpl;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.FileServicesSystemsViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServiceSystemsGridViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServiceSystemsNetworkSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServiceSystemsProtocolSettingsViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServiceSystemsSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServicesSystemDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.fileservices.FileServiceSystemsGridViewWrapperV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceNodeIpV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.file.TPDFileStoragePool;
import com.tpd.inform.data.file.TPDVirtualFileServer;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.core.UriInfo;

public class FileServicesSystemsViewLogicImpl extends FileservicesViewLogicImpl implements FileServicesSystemsViewLogic
{
    @Override
    public List<FileServiceSystemsGridViewV1> getFileServiceSystemsGridViewWrappers(URI baseUri, String sessionToken)
            throws BaseException
    {
        // One grid row for each system that the inherited systemModels yields, built by the row
        // constructor.
        return systemModels(baseUri, sessionToken, FileServiceSystemsGridViewWrapperV1::new);
    }

    /** A system with file services; 404 for any other. */
    private static <T> T system(URI baseUri, String sessionToken, String systemWWN, SystemModel<T> model)
            throws BaseException
    {
        // config is called first and its result dropped, so whatever it raises for this system
        // comes before the array lookup and the model build.
        config(baseUri, sessionToken, systemWWN);
        return systemModel(baseUri, sessionToken, ArrayObjectUtil.array(baseUri, sessionToken, systemWWN), model);
    }

    @Override
    public FileServiceSystemsGridViewV1 getFileServiceSystemsGridViewWrapper(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException
    {
        return system(baseUri, sessionToken, systemWWN, FileServiceSystemsGridViewWrapperV1::new);
    }

    @Override
    public FileServiceSystemsSummaryViewV1 getFileServiceSummaryViewWrapper(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException
    {
        return system(baseUri, sessionToken, systemWWN, FileServiceSystemsSummaryViewV1::new);
    }

    @Override
    public FileServiceSystemsNetworkSummaryViewV1 getFileServiceNetworkSummaryViewWrapper(URI baseUri,
            String sessionToken, String systemWWN) throws BaseException
    {
        // Node addresses are taken only from nodes that FileservicesLogicImpl.installed accepts,
        // in the order nodes returns them.
        return new FileServiceSystemsNetworkSummaryViewV1(config(baseUri, sessionToken, systemWWN),
                nodes(baseUri, sessionToken, systemWWN).stream().filter(FileservicesLogicImpl::installed)
                        .map(FileServiceNodeIpV1::new).collect(Collectors.toList()));
    }

    @Override
    public FileServiceSystemsProtocolSettingsViewV1 getFileServiceProtocolSettingsViewWrapper(URI baseUri,
            String sessionToken, String systemWWN) throws BaseException
    {
        // Protocol settings are built from the configuration alone; no node data is read.
        return new FileServiceSystemsProtocolSettingsViewV1(config(baseUri, sessionToken, systemWWN));
    }

    /** The session's systems that have file service nodes. */
    @Override
    public FileServicesSystemDialogDataViewV1 getFileServicesSystemDialogData(URI baseUri, String sessionToken)
            throws BaseException
    {
        // No route data is passed for this dialog, unlike getFsRouteDialogData.
        return new FileServicesSystemDialogDataViewV1(getFileservicesSystemWrappers(baseUri, sessionToken), null);
    }

    @Override
    public FileServicesSystemDialogDataViewV1 getFsRouteDialogData(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException
    {
        // A one-system list with the system's summary, paired with that system's file service
        // routes; the array lookup runs before the route lookup.
        return new FileServicesSystemDialogDataViewV1(Collections.singletonList(systemSummary(
                ArrayObjectUtil.array(baseUri, sessionToken, systemWWN))),
                getFsRoutesViewForSystem(baseUri, sessionToken, systemWWN));
    }

    /** The system with its file service nodes, file storage pools and virtual file servers. */
    @Override
    public DeviceMapIndex getFilePersonaMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN,
            Integer childLimit, CapacityUnit capacityUnit) throws BaseException
    {
        // The system is resolved first, so an unknown system fails before any group is built;
        // pools and servers come straight from the store by system UID.
        TPDStorageArray array = ArrayObjectUtil.array(uriInfo.getBaseUri(), sessionToken, systemWWN);
        DeviceMapIndex index = new DeviceMapIndex("file-services", array.getUid(), array.getName());
        index.addGroup("file-nodes", entries("file-node", nodes(uriInfo.getBaseUri(), sessionToken, systemWWN)
                .stream().filter(FileservicesLogicImpl::installed).collect(Collectors.toList())), childLimit);
        index.addGroup("file-storage-pools", entries("file-storage-pool",
                TPDDataStore.getInstance().list(TPDFileStoragePool.class, systemWWN)), childLimit);
        index.addGroup("virtual-file-servers", entries("virtual-file-server",
                TPDDataStore.getInstance().list(TPDVirtualFileServer.class, systemWWN)), childLimit);
        return index;
    }

    /**
     * Maps each object to a map entry of the given category by UID and name, keeping the input
     * order.
     */
    private static List<DeviceMapIndex> entries(String category, List<? extends TPDBaseObject> objects)
    {
        return objects.stream().map(object -> new DeviceMapIndex(category, object.getUid(), object.getName()))
                .collect(Collectors.toList());
    }
}
