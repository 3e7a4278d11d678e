/*
 * Declares the storage container view operations: list and single reads, authorization checks, the
 * create dialog data and the data shown before deleting several containers. It extends no other
 * logic interface, and every call takes a base URI and session token and may throw BaseException.
 */
package com.hp.tpd.provisioning.uiview.logic.interfaces;

import com.hp.tpd.provisioning.uiview.v1.model.storagecontainer.StorageContainerMultipleDeleteInfoV1;
import com.hp.tpd.provisioning.uiview.v1.model.storagecontainer.StorageContainerViewV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.set.VolumeSetCreateEditDialogDataViewWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDOperation;

import java.net.URI;
import java.util.List;

public interface StorageContainerViewLogic
{
    List<StorageContainerViewV1> getStorageContainerWrappers(URI baseUri, String sessionToken, CapacityUnit unit)
            throws BaseException;

    List<StorageContainerViewV1> getStorageContainerWrappers(URI baseUri, String sessionToken, String systemWWN,
            CapacityUnit unit) throws BaseException;

    StorageContainerViewV1 getStorageContainerWrapper(URI baseUri, String sessionToken, String systemWWN,
            String scUID, CapacityUnit unit) throws BaseException;

    /**
     * Returns a boxed Boolean rather than boolean; the create check names no system, while the
     * operation check below names a system, a container and a TPDOperation.
     */
    Boolean isCreateStorageContainerAuthorized(URI baseUri, String sessionToken) throws BaseException;

    Boolean isOpStorageContainerAuthorized(URI baseUri, String sessionToken, String systemWWN, String scUID,
            TPDOperation operation) throws BaseException;

    /**
     * Create dialog data comes back as the volume set create/edit dialog wrapper type.
     */
    VolumeSetCreateEditDialogDataViewWrapperV1 getDialogDataForCreateStorageContainer(URI baseUri,
            String sessionToken) throws BaseException;

    StorageContainerMultipleDeleteInfoV1 getMultiStorageContainerDeleteInfo(URI baseUri, String sessionToken,
            List<String> scUIDs) throws BaseException;
}
