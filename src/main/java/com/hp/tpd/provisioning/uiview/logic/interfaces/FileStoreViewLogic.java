/*
 * Declares the reads behind the file store screens. These are grid rows, summary, features, and
 * create, edit and delete dialog data. Antivirus details, quarantine and scan-schedule dialogs,
 * retention policy and scan details, data retention dialogs and a device map index complete the
 * set. Calls about one store take systemWWN plus fileStoreUID, and capacity views follow the
 * caller's CapacityUnit.
 */
package com.hp.tpd.provisioning.uiview.logic.interfaces;

import com.hp.tpd.foundation.map.DeviceMapIndex;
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

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.UriInfo;

public interface FileStoreViewLogic
{
    /**
     * Takes no systemWWN and returns a list; getSingleFileStoreGridViewWrapper returns one row.
     */
    List<FileStoreGridViewV1> getFileStoreGridViewWrappers(URI baseUri, String sessionToken, CapacityUnit unit)
            throws BaseException;

    FileStoreGridViewV1 getSingleFileStoreGridViewWrapper(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID, CapacityUnit unit) throws BaseException;

    FileStoreSummaryViewV1 getFileStoreSummaryViewWrapper(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID, CapacityUnit unit) throws BaseException;

    /**
     * Keyed only by systemWWN, not by a file store.
     */
    FileStoreFeaturesViewV1 getFileStoreFeatures(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    FileStoreCreateDialogDataViewV1 getFileStoreCreateDialogData(URI baseUri, String sessionToken)
            throws BaseException;

    FileStoreEditDialogDataViewV1 getFileStoreEditDialogData(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID, CapacityUnit unit) throws BaseException;

    /**
     * Same parameters and return type as getFileStoreEditDialogData, but offered as its own entry
     * point.
     */
    FileStoreEditDialogDataViewV1 getFileStoreEditDialogDataFromAV(URI baseUri, String sessionToken,
            String systemWWN, String fileStoreUID, CapacityUnit unit) throws BaseException;

    /**
     * selectedFsts is one string rather than a list, while the single-store variant below takes
     * fileStoreUID without systemWWN.
     */
    FileStorageDeleteViewV1 getFileStoreDeleteDialogData(URI baseUri, String sessionToken, String selectedFsts)
            throws BaseException;

    FileStorageDeleteViewV1 getFileStoreSingleDeleteDialogData(URI baseUri, String sessionToken,
            String fileStoreUID) throws BaseException;

    /**
     * Takes UriInfo, like the map index and retention details calls; the quarantine, scan-schedule
     * and data-retention dialogs take a request URI instead.
     */
    AntivirusDetailViewV1 getAntivirusDetails(UriInfo uriInfo, String sessionToken, String systemWWN,
            String fileStoreUID, CapacityUnit unit) throws BaseException;

    AntivirusQuarantineDialogDataViewV1 getDialogDataForFileStoreManageQuarantine(URI requestUri,
            String sessionToken, String systemWWN, String fileStoreUID) throws BaseException;

    AntivirusScanScheduleCreateDialogDataViewV1 getDialogDataForFileStoreCreateAVScanSchedule(URI requestUri,
            String sessionToken, String systemWWN, String fileStoreUID) throws BaseException;

    /**
     * childLimit is a boxed Integer and may be null.
     */
    DeviceMapIndex getFileStoreMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN, String fileStoreUID,
            Integer childLimit, CapacityUnit unit) throws BaseException;

    FileStoreRetentionScanDetailViewV1 getRetentionPolicyAndScanDetails(UriInfo uriInfo, String sessionToken,
            String systemWWN, String fileStoreUID) throws BaseException;

    /**
     * This method and the next share their parameter list and return type; they differ only by
     * name.
     */
    ManageDataRetentionDialogDataViewV1 getDialogDataForDataRetentionDialog(URI requestUri, String sessionToken,
            String systemWWN, String fileStoreUID) throws BaseException;

    /**
     * Matches the FileShareViewLogic method of the same name in parameter and return types, so a
     * class implementing both interfaces has one method that serves both.
     */
    ManageDataRetentionDialogDataViewV1 getDialogDataForScheduleDataRetentionScan(URI requestUri,
            String sessionToken, String systemWWN, String fileStoreUID) throws BaseException;
}
