/*
 * Declares the file share operations. Reads return FileShareV1 wrappers, and changes return an
 * ApplicationTaskResponse. A share is created under a virtual file server, named by its vfsUID
 * within a system WWN. There is one create method for each protocol, NFS, object, FTP and SMB, and
 * each takes its own body type. Retention can be managed either with an uploaded multipart file or
 * with a file name given as text.
 */
package com.hp.tpd.provisioning.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.provisioning.web.v1.model.fileshare.FileShareModifyV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.FileShareV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.FtpFileShareCreateV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.NfsFileShareCreateV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.ObjectFileShareCreateV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.SmbFileShareCreateV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;

import java.io.IOException;
import java.net.URI;
import java.util.List;

import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

public interface FileShareLogic
{
    /**
     * Takes no system WWN, so the result is not narrowed to one system.
     */
    List<FileShareV1> getFileShareWrappers(URI baseUri, String sessionToken) throws BaseException;

    /**
     * Finds a share by UID alone, while getFileShare below also needs the system WWN.
     */
    FileShareV1 getFileShareWrapperByUID(URI baseUri, String sessionToken, String fileShareUID) throws BaseException;

    FileShareV1 getFileShare(URI baseUri, String sessionToken, String systemWWN, String fileShareUID)
            throws BaseException;

    /**
     * The four create methods share one shape and differ only in their body type, so adding a
     * protocol means adding another method of the same form.
     */
    ApplicationTaskResponse createNfsFileShare(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            JsonActionParameters<NfsFileShareCreateV1> parameters, URI requestPath) throws BaseException;

    ApplicationTaskResponse createObjectFileShare(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            JsonActionParameters<ObjectFileShareCreateV1> parameters, URI requestPath) throws BaseException;

    ApplicationTaskResponse createFtpFileShare(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            JsonActionParameters<FtpFileShareCreateV1> parameters, URI requestPath) throws BaseException;

    ApplicationTaskResponse createSmbFileShare(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            JsonActionParameters<SmbFileShareCreateV1> parameters, URI requestPath) throws BaseException;

    /**
     * Editing uses one FileShareModifyV1 body whatever protocol the share was created with.
     */
    ApplicationTaskResponse editFileShare(URI baseUri, String sessionToken, String systemWWN, String fileShareUID,
            JsonActionParameters<FileShareModifyV1> parameters, URI requestPath) throws BaseException;

    /**
     * Removes a single share by system WWN and UID, unlike the bulk form below, which takes the
     * UIDs as text.
     */
    ApplicationTaskResponse removeFileShare(URI baseUri, String sessionToken, String systemWWN, String fileShareUID)
            throws BaseException;

    /** The UIDs come as one comma-separated string. */
    ApplicationTaskResponse removeFileShares(URI baseUri, String sessionToken, String objectUIDs) throws BaseException;

    /**
     * This overload reads a multipart upload and so also declares IOException, which the file-name
     * overload below does not.
     */
    ApplicationTaskResponse manageRetention(URI baseUri, String sessionToken, String systemWWN, String fileShareUID,
            String action, String expDate, MultipartFormDataInput upload, URI requestPath)
            throws BaseException, IOException;

    /**
     * Same operation as above, but the file is named by a string instead of uploaded.
     */
    ApplicationTaskResponse manageRetention(URI baseUri, String sessionToken, String systemWWN, String fileShareUID,
            String action, String expDate, String fileName, URI requestPath) throws BaseException;

    /**
     * Starting a retention scan needs no body, only the share's address and the request path.
     */
    ApplicationTaskResponse startRetentionScan(URI baseUri, String sessionToken, String systemWWN,
            String fileShareUID, URI requestPath) throws BaseException;
}
