/*
 * Builds what the file store screens show: grid and summary rows, features, create, edit and
 * delete dialog data, antivirus and data retention dialogs, and a device map. Single-store methods
 * resolve the store through store() and wrap it in a view model. No state is kept between calls.
 * The create, delete and map methods reuse the static helpers of the file storage pool view logic,
 * so they share its system filtering, selection parsing and group naming.
 */
package com.hp.tpd.provisioning.uiview.logic.tpd;

import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.FileStoreViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.antivirus.AntivirusDetailViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.antivirus.AntivirusQuarantineDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.antivirus.AntivirusScanScheduleCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.base.FileStorageDeleteViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestore.FileStoreCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestore.FileStoreEditDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestore.FileStoreFeaturesViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestore.FileStoreGridViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestore.FileStoreRetentionScanDetailViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestore.FileStoreSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.worm.ManageDataRetentionDialogDataViewV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.file.TPDFileShare;
import com.tpd.inform.data.file.TPDFileSnapshot;
import com.tpd.inform.data.file.TPDFileStore;
import com.tpd.inform.data.file.TPDVirtualFileServer;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.core.UriInfo;

public class FileStoreViewLogicImpl implements FileStoreViewLogic
{
    /**
     * Resolves one file store by UID on the given system. All single-store views below start here.
     */
    private static TPDFileStore store(URI baseUri, String sessionToken, String systemWWN, String fileStoreUID)
            throws BaseException
    {
        return ArrayObjectUtil.get(TPDFileStore.class, baseUri, sessionToken, systemWWN, fileStoreUID);
    }

    @Override
    public List<FileStoreGridViewV1> getFileStoreGridViewWrappers(URI baseUri, String sessionToken,
            CapacityUnit unit) throws BaseException
    {
        // Lists stores with no system WWN, and formats every row in the same capacity unit.
        return ArrayObjectUtil.list(TPDFileStore.class, baseUri, sessionToken, null, null).stream()
                .map(store -> new FileStoreGridViewV1(store, unit)).collect(Collectors.toList());
    }

    @Override
    public FileStoreGridViewV1 getSingleFileStoreGridViewWrapper(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID, CapacityUnit unit) throws BaseException
    {
        return new FileStoreGridViewV1(store(baseUri, sessionToken, systemWWN, fileStoreUID), unit);
    }

    @Override
    public FileStoreSummaryViewV1 getFileStoreSummaryViewWrapper(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID, CapacityUnit unit) throws BaseException
    {
        return new FileStoreSummaryViewV1(store(baseUri, sessionToken, systemWWN, fileStoreUID), unit);
    }

    @Override
    public FileStoreFeaturesViewV1 getFileStoreFeatures(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        // Features are read from the file manager for the array that ArrayObjectUtil resolves from
        // the session and WWN. They describe the system, not any single store.
        return new FileStoreFeaturesViewV1(TPDApi.getInstance().getFileManager()
                .getFileServiceFeatures(ArrayObjectUtil.array(baseUri, sessionToken, systemWWN)));
    }

    @Override
    public FileStoreCreateDialogDataViewV1 getFileStoreCreateDialogData(URI baseUri, String sessionToken)
            throws BaseException
    {
        // Only systems that have file service nodes are offered. The pool logic's filter is reused
        // with no WWN, so every qualifying system of the session is included.
        return new FileStoreCreateDialogDataViewV1(FileStoragePoolViewLogicImpl.fileSystems(baseUri, sessionToken,
                null));
    }

    @Override
    public FileStoreEditDialogDataViewV1 getFileStoreEditDialogData(URI baseUri, String sessionToken,
            String systemWWN, String fileStoreUID, CapacityUnit unit) throws BaseException
    {
        return new FileStoreEditDialogDataViewV1(store(baseUri, sessionToken, systemWWN, fileStoreUID), unit);
    }

    @Override
    public FileStoreEditDialogDataViewV1 getFileStoreEditDialogDataFromAV(URI baseUri, String sessionToken,
            String systemWWN, String fileStoreUID, CapacityUnit unit) throws BaseException
    {
        // The antivirus entry point returns exactly the data of the ordinary edit dialog.
        return getFileStoreEditDialogData(baseUri, sessionToken, systemWWN, fileStoreUID, unit);
    }

    @Override
    public FileStorageDeleteViewV1 getFileStoreDeleteDialogData(URI baseUri, String sessionToken,
            String selectedFsts) throws BaseException
    {
        // selectedFsts is a comma-separated UID selection. It is parsed and looked up by the
        // shared delete view builder.
        return FileStoragePoolViewLogicImpl.deleteView(TPDFileStore.class, baseUri, sessionToken, selectedFsts);
    }

    @Override
    public FileStorageDeleteViewV1 getFileStoreSingleDeleteDialogData(URI baseUri, String sessionToken,
            String fileStoreUID) throws BaseException
    {
        // The single store is looked up without a system WWN and wrapped in a one-element list.
        // The dialog therefore gets the same view as a multi-store delete.
        return new FileStorageDeleteViewV1(Collections.singletonList(store(baseUri, sessionToken, null,
                fileStoreUID)));
    }

    @Override
    public AntivirusDetailViewV1 getAntivirusDetails(UriInfo uriInfo, String sessionToken, String systemWWN,
            String fileStoreUID, CapacityUnit unit) throws BaseException
    {
        return new AntivirusDetailViewV1(store(uriInfo.getBaseUri(), sessionToken, systemWWN, fileStoreUID));
    }

    @Override
    public AntivirusQuarantineDialogDataViewV1 getDialogDataForFileStoreManageQuarantine(URI requestUri,
            String sessionToken, String systemWWN, String fileStoreUID) throws BaseException
    {
        // The request URI is passed where the lookup takes its base URI. The same holds for the
        // other requestUri methods below.
        return new AntivirusQuarantineDialogDataViewV1(store(requestUri, sessionToken, systemWWN, fileStoreUID));
    }

    @Override
    public AntivirusScanScheduleCreateDialogDataViewV1 getDialogDataForFileStoreCreateAVScanSchedule(URI requestUri,
            String sessionToken, String systemWWN, String fileStoreUID) throws BaseException
    {
        return new AntivirusScanScheduleCreateDialogDataViewV1(store(requestUri, sessionToken, systemWWN,
                fileStoreUID));
    }

    @Override
    public DeviceMapIndex getFileStoreMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN,
            String fileStoreUID, Integer childLimit, CapacityUnit unit) throws BaseException
    {
        // Builds a map rooted at the store, with these groups in order: its system, its parent
        // virtual file server, its file shares and its snapshots. childLimit is unboxed by
        // addGroup, so a null value throws NullPointerException.
        TPDFileStore store = store(uriInfo.getBaseUri(), sessionToken, systemWWN, fileStoreUID);
        DeviceMapIndex index = new DeviceMapIndex("file-store", store.getUid(), store.getName());
        FileStoragePoolViewLogicImpl.addGroup(index, "system",
                Collections.singletonList(TPDDataStore.getInstance().get(store.getArrayUID())), childLimit);
        // A store has a single parent server, so that group is built from a one-element list.
        FileStoragePoolViewLogicImpl.addGroup(index, "virtual-file-server",
                Collections.singletonList(FileObjectUtil.parent(TPDVirtualFileServer.class, store)), childLimit);
        FileStoragePoolViewLogicImpl.addGroup(index, "file-share", FileObjectUtil.children(TPDFileShare.class, store),
                childLimit);
        FileStoragePoolViewLogicImpl.addGroup(index, "file-snapshot",
                FileObjectUtil.children(TPDFileSnapshot.class, store), childLimit);
        return index;
    }

    @Override
    public FileStoreRetentionScanDetailViewV1 getRetentionPolicyAndScanDetails(UriInfo uriInfo, String sessionToken,
            String systemWWN, String fileStoreUID) throws BaseException
    {
        return new FileStoreRetentionScanDetailViewV1(store(uriInfo.getBaseUri(), sessionToken, systemWWN,
                fileStoreUID));
    }

    @Override
    public ManageDataRetentionDialogDataViewV1 getDialogDataForDataRetentionDialog(URI requestUri,
            String sessionToken, String systemWWN, String fileStoreUID) throws BaseException
    {
        // The retention dialog model takes a list, so the single store is wrapped in a one-element
        // list.
        return new ManageDataRetentionDialogDataViewV1(Collections.singletonList(store(requestUri, sessionToken,
                systemWWN, fileStoreUID)));
    }

    @Override
    public ManageDataRetentionDialogDataViewV1 getDialogDataForScheduleDataRetentionScan(URI requestUri,
            String sessionToken, String systemWWN, String fileStoreUID) throws BaseException
    {
        // Scheduling a retention scan shows the same dialog data as managing retention.
        return getDialogDataForDataRetentionDialog(requestUri, sessionToken, systemWWN, fileStoreUID);
    }
}
