/*
 * Declares the reads behind the file storage pool screens. These are grid rows, the summary and
 * Vvs views, unallocated pool combos, and create, edit, activate, deactivate, upgrade, delete,
 * unmount and recover dialog data. Remote copy groups and a device map index complete the set.
 * Calls about one pool take systemWWN plus fileStoragePoolUID, and capacity views follow the
 * caller's CapacityUnit.
 */
package com.hp.tpd.provisioning.uiview.logic.interfaces;

import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.provisioning.uiview.v1.model.base.FileStorageDeleteViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestoragepool.FileStoragePoolCombosViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestoragepool.FileStoragePoolCreateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestoragepool.FileStoragePoolEditDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestoragepool.FileStoragePoolGridViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestoragepool.FileStoragePoolRecoverViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestoragepool.FileStoragePoolSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestoragepool.FileStoragePoolVvsViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestoragepool.FileStorePoolUnmountViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.filestoragepool.RemoteCopyGroupsViewV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.UriInfo;

public interface FileStoragePoolViewLogic
{
    List<FileStoragePoolGridViewV1> getFileStoragePoolGridViewWrappers(URI baseUri, String sessionToken,
            CapacityUnit unit) throws BaseException;

    /**
     * Takes unit before systemWWN, while the summary and Vvs methods put unit last; the types
     * differ, so a misordered call does not compile.
     */
    FileStoragePoolGridViewV1 getFileStoragePoolGridViewWrapper(URI baseUri, String sessionToken, CapacityUnit unit,
            String systemWWN, String fileStoragePoolUID) throws BaseException;

    /**
     * Takes UriInfo rather than a base URI, like the edit dialog, remote copy groups and map index
     * calls.
     */
    FileStoragePoolSummaryViewV1 getFileStoragePoolSummaryViewWrapper(UriInfo uriInfo, String sessionToken,
            String systemWWN, String fileStoragePoolUID, CapacityUnit unit) throws BaseException;

    FileStoragePoolVvsViewV1 getFileStoragePoolVvsViewWrapper(URI baseUri, String sessionToken, String systemWWN,
            String fileStoragePoolUID, CapacityUnit unit) throws BaseException;

    /**
     * Takes both a base URI and the UriInfo, along with an excludeListUID, and returns a list of
     * combo entries for one system.
     */
    List<FileStoragePoolCombosViewV1> getUnallocatedFileStoragePoolViewWrapper(URI baseUri, String sessionToken,
            String systemWWN, CapacityUnit unit, String excludeListUID, UriInfo uriInfo) throws BaseException;

    FileStoragePoolCreateDialogDataViewV1 getFileStoragePoolCreateDialogData(URI baseUri, String sessionToken)
            throws BaseException;

    /**
     * Same return type as the method above, narrowed to one systemWWN.
     */
    FileStoragePoolCreateDialogDataViewV1 getFileStoragePoolCreateDialogDataOnFS(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException;

    /**
     * action is a free string handed to the implementation; activate, deactivate and upgrade also
     * have dedicated methods that return the same view type.
     */
    FileStoragePoolEditDialogDataViewV1 getFileStoragePoolEditDialogData(UriInfo uriInfo, String sessionToken,
            String systemWWN, String fileStoragePoolUID, String action) throws BaseException;

    FileStoragePoolEditDialogDataViewV1 getFileStoragePoolDeactivateDialogData(URI baseUri, String sessionToken,
            String systemWWN, String fileStoragePoolUID) throws BaseException;

    FileStoragePoolEditDialogDataViewV1 getFileStoragePoolActivateDialogData(URI baseUri, String sessionToken,
            String systemWWN, String fileStoragePoolUID) throws BaseException;

    FileStoragePoolEditDialogDataViewV1 getFileStoragePoolUpgradeDialogData(URI baseUri, String sessionToken,
            String systemWWN, String fileStoragePoolUID) throws BaseException;

    /**
     * selectedFsps is one string, not a list, so how several pools are packed into it is settled
     * by the implementation.
     */
    FileStorageDeleteViewV1 getFileStoragePoolDeleteViewWrapper(URI baseUri, String sessionToken,
            String selectedFsps) throws BaseException;

    FileStorePoolUnmountViewV1 getUnmountDialogData(URI baseUri, String sessionToken, String systemWWN,
            String fileStoragePoolUID) throws BaseException;

    RemoteCopyGroupsViewV1 getRemoteCopyGroups(UriInfo uriInfo, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * Takes no systemWWN; the next method takes one and returns the same view type.
     */
    FileStoragePoolRecoverViewV1 getRecoverDialogData(URI baseUri, String sessionToken) throws BaseException;

    FileStoragePoolRecoverViewV1 getRecoverDialogDataForFs(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * childLimit is a boxed Integer and may be null.
     */
    DeviceMapIndex getFilePoolMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN,
            String fileStoragePoolUID, Integer childLimit, CapacityUnit unit) throws BaseException;
}
