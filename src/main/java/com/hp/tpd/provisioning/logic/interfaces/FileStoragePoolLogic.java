/*
 * Declares the file storage pool operations. Reads return FileStoragePoolV1 wrappers, for all
 * systems, for one system, or for one pool by UID with or without the WWN. Changes return an
 * ApplicationTaskResponse. Creation and recovery share one body type.
 */
package com.hp.tpd.provisioning.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.provisioning.web.v1.model.filestoragepool.FileStoragePoolCreateV1;
import com.hp.tpd.provisioning.web.v1.model.filestoragepool.FileStoragePoolModifyV1;
import com.hp.tpd.provisioning.web.v1.model.filestoragepool.FileStoragePoolV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;

import java.net.URI;
import java.util.List;

public interface FileStoragePoolLogic
{
    List<FileStoragePoolV1> getFileStoragePoolWrappers(URI baseUri, String sessionToken) throws BaseException;

    /**
     * Narrows the list to one system, and is named separately instead of overloading the call
     * above.
     */
    List<FileStoragePoolV1> getFileStoragePoolWrappersBySystem(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    FileStoragePoolV1 getFileStoragePoolWrapperByUID(URI baseUri, String sessionToken, String fileStoragePoolUID)
            throws BaseException;

    FileStoragePoolV1 getFileStoragePoolWrapper(URI baseUri, String sessionToken, String systemWWN,
            String fileStoragePoolUID) throws BaseException;

    /**
     * Unmounting takes no body, only the system WWN and the pool UID.
     */
    ApplicationTaskResponse unmountFileStoragePool(URI baseUri, String sessionToken, String systemWWN,
            String fileStoragePoolUID) throws BaseException;

    /**
     * Bulk removal takes a list of UIDs and no system WWN.
     */
    ApplicationTaskResponse removeFileStoragePools(URI baseUri, String sessionToken, List<String> fileStoragePoolUIDs)
            throws BaseException;

    /**
     * Recovery takes the same FileStoragePoolCreateV1 body as createFileStoragePool below.
     */
    ApplicationTaskResponse recoverFileStoragePool(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<FileStoragePoolCreateV1> parameters, URI requestPath) throws BaseException;

    ApplicationTaskResponse createFileStoragePool(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<FileStoragePoolCreateV1> parameters, URI requestPath) throws BaseException;

    /**
     * Modification takes no request path, unlike create and recover.
     */
    ApplicationTaskResponse modifyFileStoragePool(URI baseUri, String sessionToken, String systemWWN,
            String fileStoragePoolUID, JsonActionParameters<FileStoragePoolModifyV1> parameters) throws BaseException;
}
