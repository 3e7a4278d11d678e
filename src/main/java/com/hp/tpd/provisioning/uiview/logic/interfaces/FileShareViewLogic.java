/*
 * Declares the reads behind the file share screens across the NFS, SMB, Object and FTP protocols.
 * These are grid rows, per-protocol summaries, create dialog data and create validations, edit and
 * delete dialog data, free VIPs for an FTP share, retention-scan and audit dialogs, and a device
 * map index. Calls about one share are keyed by systemWWN plus fileShareUID. Create validations
 * and free-VIP lookups are keyed by systemWWN plus vfsUID instead.
 */
package com.hp.tpd.provisioning.uiview.logic.interfaces;

import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.CreateFileShareValidationV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.FileShareAuditDataView;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.FileShareDeleteDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.FileShareGridViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.FtpFreeIpViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.FtpSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.NfsFileShareCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.NfsSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.ObjectFileShareCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.ObjectSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.SmbFileShareCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileshare.SmbSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.worm.ManageDataRetentionDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.fileshare.NfsFileShareAuditDataViewWrapperV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.FtpFileShareCreateV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.NfsFileShareCreateV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.ObjectFileShareCreateV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.SmbFileShareCreateV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.UriInfo;

public interface FileShareViewLogic
{
    /**
     * Takes no systemWWN and returns a list; the next method returns one share's row for a given
     * systemWWN and fileShareUID.
     */
    List<FileShareGridViewV1> getFileShareGridViewWrappers(URI baseUri, String sessionToken) throws BaseException;

    FileShareGridViewV1 getFileShareGridViewWrapper(URI baseUri, String sessionToken, String systemWWN,
            String fileShareUID) throws BaseException;

    /**
     * The four summary methods share one shape: one share, identified by systemWWN and
     * fileShareUID, yields that protocol's single summary view.
     */
    NfsSummaryViewV1 getNfsSummaryViewWrappers(URI baseUri, String sessionToken, String systemWWN,
            String fileShareUID) throws BaseException;

    SmbSummaryViewV1 getSmbSummaryViewWrappers(URI baseUri, String sessionToken, String systemWWN,
            String fileShareUID) throws BaseException;

    ObjectSummaryViewV1 getObjectSummaryViewWrappers(URI baseUri, String sessionToken, String systemWWN,
            String fileShareUID) throws BaseException;

    FtpSummaryViewV1 getFtpSummaryViewWrappers(URI baseUri, String sessionToken, String systemWWN,
            String fileShareUID) throws BaseException;

    /** The edit dialog data of the share's protocol. */
    Object getFileShareEditDialogData(URI baseUri, String sessionToken, String systemWWN, String fileShareUID)
            throws BaseException;

    /**
     * Takes a list of share UIDs and no systemWWN, so one dialog can cover several shares.
     */
    FileShareDeleteDialogDataViewV1 getFileShareDeleteViewWrapper(URI baseUri, String sessionToken,
            List<String> fileShareUIDs) throws BaseException;

    /**
     * The create dialog data methods take only the base URI and session token, with no system
     * narrowing.
     */
    NfsFileShareCreateDialogDataViewV1 getNfsFileShareCreateDialogData(URI baseUri, String sessionToken)
            throws BaseException;

    ObjectFileShareCreateDialogDataViewV1 getObjectFileShareCreateDialogData(URI baseUri, String sessionToken)
            throws BaseException;

    SmbFileShareCreateDialogDataViewV1 getSmbFileShareCreateDialogData(URI baseUri, String sessionToken)
            throws BaseException;

    /**
     * Each validation takes its protocol's own create payload inside JsonActionParameters, so the
     * four cannot be swapped; systemWWN and vfsUID are passed alongside it.
     */
    CreateFileShareValidationV1 getCreateSmbFileShareValidations(URI baseUri, String sessionToken,
            JsonActionParameters<SmbFileShareCreateV1> parameters, String systemWWN, String vfsUID)
            throws BaseException;

    CreateFileShareValidationV1 getCreateNfsFileShareValidations(URI baseUri, String sessionToken,
            JsonActionParameters<NfsFileShareCreateV1> parameters, String systemWWN, String vfsUID)
            throws BaseException;

    CreateFileShareValidationV1 getCreateObjectFileShareValidations(URI baseUri, String sessionToken,
            JsonActionParameters<ObjectFileShareCreateV1> parameters, String systemWWN, String vfsUID)
            throws BaseException;

    CreateFileShareValidationV1 getCreateFtpFileShareValidations(URI baseUri, String sessionToken,
            JsonActionParameters<FtpFileShareCreateV1> parameters, String systemWWN, String vfsUID)
            throws BaseException;

    /**
     * Keyed by systemWWN and vfsUID, not by a share UID.
     */
    FtpFreeIpViewV1 getFreeVipForFtpShare(URI baseUri, String sessionToken, String systemWWN, String vfsUID)
            throws BaseException;

    /**
     * Uses UriInfo rather than a base URI; childLimit is a boxed Integer and may be null.
     */
    DeviceMapIndex getFileShareMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN, String fileShareUID,
            Integer childLimit, CapacityUnit unit) throws BaseException;

    /**
     * FileStoreViewLogic declares a method with the same name, parameter types and return type, so
     * a class implementing both interfaces provides one method that serves both.
     */
    ManageDataRetentionDialogDataViewV1 getDialogDataForScheduleDataRetentionScan(URI requestUri,
            String sessionToken, String systemWWN, String fileShareUID) throws BaseException;

    /**
     * Takes the request URI and returns FileShareAuditDataView. The NFS variant below takes a base
     * URI and returns a type from the wrappers package.
     */
    FileShareAuditDataView getFsAuditOperationDetails(URI requestUri, String sessionToken, String systemWWN,
            String fileShareUID) throws BaseException;

    NfsFileShareAuditDataViewWrapperV1 getNFSAuditOperationDetails(URI baseUri, String sessionToken,
            String systemWWN, String fileShareUID) throws BaseException;
}
