/*
 * Declares the file store operations, which are scoped under a system WWN and a virtual file
 * server. Reads return FileStoreV1 wrappers, a quota, or antivirus scan records. Changes return an
 * ApplicationTaskResponse. The methods fall into four groups: create, edit and remove, antivirus
 * scanning and quarantine, and retention management. Create and edit also take a capacity unit and
 * a decimal-place count, which set how file capacity figures are expressed.
 */
package com.hp.tpd.provisioning.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusQuarantineManageV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanScheduleCreateV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanSetV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanStartV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanV1;
import com.hp.tpd.provisioning.web.v1.model.filestore.FileStoreCreateV1;
import com.hp.tpd.provisioning.web.v1.model.filestore.FileStoreModifyV1;
import com.hp.tpd.provisioning.web.v1.model.filestore.FileStoreV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.QuotaV1;
import com.hp.tpd.provisioning.web.v1.model.worm.RetentionScanV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.io.IOException;
import java.net.URI;
import java.util.List;

import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

public interface FileStoreLogic
{
    /**
     * Takes no system WWN, so it returns file stores from every system.
     */
    List<FileStoreV1> getFileStoreWrappers(URI baseUri, String sessionToken) throws BaseException;

    FileStoreV1 getFileStoreWrapper(URI baseUri, String sessionToken, String systemWWN, String fileStoreUID)
            throws BaseException;

    /**
     * Narrows the list to one virtual file server within the system.
     */
    List<FileStoreV1> getFileStoreWrappersForSystemVirtualFileServer(URI baseUri, String sessionToken,
            String systemWWN, String vfsUID) throws BaseException;

    /**
     * fileCapacityDecimalPlaces is a primitive int, so a value must always be given. Both it and
     * the unit go alongside the body rather than inside it.
     */
    ApplicationTaskResponse createFileStore(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            JsonActionParameters<FileStoreCreateV1> parameters, URI requestPath, CapacityUnit fileCapacityUnit,
            int fileCapacityDecimalPlaces) throws BaseException;

    /**
     * Editing takes the same extra capacity unit and decimal-place arguments as create.
     */
    ApplicationTaskResponse editFileStore(URI baseUri, String sessionToken, String systemWWN, String fileStoreUID,
            JsonActionParameters<FileStoreModifyV1> parameters, URI requestPath, CapacityUnit fileCapacityUnit,
            int fileCapacityDecimalPlaces) throws BaseException;

    /** The UIDs come as one comma-separated string. */
    ApplicationTaskResponse removeFileStores(URI baseUri, String sessionToken, String objectUIDs) throws BaseException;

    /**
     * Removes a single store by system WWN and UID, unlike the bulk form above, which takes the
     * UIDs as text.
     */
    ApplicationTaskResponse removeFileStore(URI baseUri, String sessionToken, String systemWWN, String fileStoreUID)
            throws BaseException;

    /**
     * Returns the store's quota as the QuotaV1 type from the virtual file server model package.
     */
    QuotaV1 getFileStoreQuota(URI baseUri, String sessionToken, String systemWWN, String fileStoreUID)
            throws BaseException;

    /**
     * Addresses one scan by scanUID under the file store and changes its state from the
     * AntivirusScanSetV1 body.
     */
    ApplicationTaskResponse setFileStoreAvScanState(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID, String scanUID, JsonActionParameters<AntivirusScanSetV1> parameters,
            URI requestPath) throws BaseException;

    /**
     * Starting a scan takes no request path, unlike setting, quarantining or scheduling.
     */
    ApplicationTaskResponse startFileStoreAvScan(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID, JsonActionParameters<AntivirusScanStartV1> parameters) throws BaseException;

    /**
     * Fetches one scan by scanUID, while the call below lists every scan of the store.
     */
    AntivirusScanV1 getFileStoreAvScan(URI baseUri, String sessionToken, String systemWWN, String fileStoreUID,
            String scanUID) throws BaseException;

    List<AntivirusScanV1> getFileStoreAvScans(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID) throws BaseException;

    /**
     * Quarantine handling for a file store, driven by an AntivirusQuarantineManageV1 body.
     */
    ApplicationTaskResponse manageFileStoreQuarantine(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID, JsonActionParameters<AntivirusQuarantineManageV1> parameters, URI requestPath)
            throws BaseException;

    /**
     * Schedules a scan rather than starting one now, using its own AntivirusScanScheduleCreateV1
     * body.
     */
    ApplicationTaskResponse scheduleStartAntivirusScan(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID, JsonActionParameters<AntivirusScanScheduleCreateV1> parameters, URI requestPath)
            throws BaseException;

    /**
     * Matches the FileShareLogic overload: it reads a multipart upload and so also declares
     * IOException.
     */
    ApplicationTaskResponse manageRetention(URI baseUri, String sessionToken, String systemWWN, String fileStoreUID,
            String action, String expDate, MultipartFormDataInput upload, URI requestPath)
            throws BaseException, IOException;

    /**
     * Same operation as above, with the file named as a string instead of uploaded.
     */
    ApplicationTaskResponse manageRetention(URI baseUri, String sessionToken, String systemWWN, String fileStoreUID,
            String action, String expDate, String fileName, URI requestPath) throws BaseException;

    ApplicationTaskResponse startRetentionScan(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID, URI requestPath) throws BaseException;

    /**
     * Pausing and resuming go through one method, and the RetentionScanV1 body decides which
     * happens.
     */
    ApplicationTaskResponse pauseResumeRetentionScan(URI baseUri, String sessionToken, String systemWWN,
            String fileStoreUID, JsonActionParameters<RetentionScanV1> parameters, URI requestPath)
            throws BaseException;
}
