/*
 * Declares virtual file server operations and those of the objects inside a server: quotas,
 * virtual IPs, antivirus policy, scans and quarantine, and retention. Reads answer V1 models, and
 * changes answer an ApplicationTaskResponse. Objects inside a server are addressed by systemWWN
 * and vfsUID, then by their own UID. Every method takes a base URI and a session token and may
 * throw BaseException, and the upload form of manageRetention may also throw IOException.
 */
package com.hp.tpd.provisioning.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusPolicyV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusQuarantineManageV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanSetV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanV1;
import com.hp.tpd.provisioning.web.v1.model.base.ScheduleV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.QuotaAdminV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.QuotaSetV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.QuotaV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.VirtualFileServerCreateV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.VirtualFileServerModifyV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.VirtualFileServerV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.VirtualIpCreateV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.VirtualIpModifyV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.VirtualIpV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.io.IOException;
import java.net.URI;
import java.util.List;

import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

public interface VirtualFileServerLogic
{
    /**
     * Differs from the next overload only in lacking systemWWN.
     */
    List<VirtualFileServerV1> getVirtualFileServerWrappers(URI baseUri, String sessionToken) throws BaseException;

    List<VirtualFileServerV1> getVirtualFileServerWrappers(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * Names the server by vfsUID alone, unlike getVirtualFileServerWrapper below.
     */
    VirtualFileServerV1 getVirtualFileServerWrapperByUID(URI baseUri, String sessionToken, String vfsUID)
            throws BaseException;

    VirtualFileServerV1 getVirtualFileServerWrapper(URI baseUri, String sessionToken, String systemWWN, String vfsUID)
            throws BaseException;

    /**
     * A virtual IP is read through its server: systemWWN and vfsUID come before virtualIpUID.
     */
    VirtualIpV1 getVirtualIpWrapperByVfs(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            String virtualIpUID) throws BaseException;

    ApplicationTaskResponse createVirtualFileServer(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<VirtualFileServerCreateV1> parameters, URI requestPath) throws BaseException;

    ApplicationTaskResponse modifyVirtualFileServer(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            JsonActionParameters<VirtualFileServerModifyV1> parameters, URI requestPath) throws BaseException;

    /**
     * Single removal names systemWWN and vfsUID, while the bulk form below takes UIDs alone.
     */
    ApplicationTaskResponse removeVirtualFileServer(URI baseUri, String sessionToken, String systemWWN, String vfsUID)
            throws BaseException;

    ApplicationTaskResponse removeMultipleVirtualFileServers(URI baseUri, String sessionToken, List<String> vfsUIDs)
            throws BaseException;

    List<QuotaV1> getQuotaWrappers(URI baseUri, String sessionToken, String systemWWN, String vfsUID)
            throws BaseException;

    QuotaV1 getQuotaWrapper(URI baseUri, String sessionToken, String systemWWN, String vfsUID, String quotaUID)
            throws BaseException;

    AntivirusPolicyV1 getVirtualFileServerAntivirusPolicy(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID) throws BaseException;

    /**
     * Besides the body, quota creation takes a CapacityUnit and a number of decimal places for
     * file capacity. modifyQuota takes the same pair but no request path.
     */
    ApplicationTaskResponse createQuota(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            JsonActionParameters<QuotaSetV1> parameters, URI requestPath, CapacityUnit fileCapacityUnit,
            int fileCapacityDecimalPlaces) throws BaseException;

    ApplicationTaskResponse modifyQuota(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            String quotaUID, JsonActionParameters<QuotaSetV1> parameters, CapacityUnit fileCapacityUnit,
            int fileCapacityDecimalPlaces) throws BaseException;

    ApplicationTaskResponse removeQuota(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            String quotaUID) throws BaseException;

    /**
     * Takes two unit and decimal-place pairs, quota capacity first and file capacity second. Both
     * pairs have the same types, so swapping them still compiles.
     */
    ApplicationTaskResponse administerQuotas(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            JsonActionParameters<QuotaAdminV1> parameters, URI requestPath, CapacityUnit quotaCapacityUnit,
            int quotaCapacityDecimalPlaces, CapacityUnit fileCapacityUnit, int fileCapacityDecimalPlaces)
            throws BaseException;

    ApplicationTaskResponse createVirtualIp(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            JsonActionParameters<VirtualIpCreateV1> parameters, URI requestPath) throws BaseException;

    /**
     * The body comes before virtualIpUID here, unlike the UID-first order of modifyQuota and
     * modifyVirtualFileServer.
     */
    ApplicationTaskResponse modifyVirtualIp(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            JsonActionParameters<VirtualIpModifyV1> parameters, String virtualIpUID, URI requestPath)
            throws BaseException;

    /**
     * Takes a request path, which removeQuota does not.
     */
    ApplicationTaskResponse removeVirtualIp(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            String virtualIpUID, URI requestPath) throws BaseException;

    /**
     * Acts on one scan named by scanUID, whereas startVirtualFileServerAvScan names only the
     * server.
     */
    ApplicationTaskResponse setVirtualFileServerAvScanState(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID, String scanUID, JsonActionParameters<AntivirusScanSetV1> parameters) throws BaseException;

    ApplicationTaskResponse startVirtualFileServerAvScan(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID) throws BaseException;

    AntivirusScanV1 getVirtualFileServerAvScan(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            String scanUID) throws BaseException;

    List<AntivirusScanV1> getVirtualFileServerAvScans(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID) throws BaseException;

    /**
     * The schedule arrives as a ScheduleV1 body, with the request path.
     */
    ApplicationTaskResponse scheduleStartAntivirusScan(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID, JsonActionParameters<ScheduleV1> parameters, URI requestPath) throws BaseException;

    ApplicationTaskResponse manageVfsQuarantine(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            JsonActionParameters<AntivirusQuarantineManageV1> parameters) throws BaseException;

    /**
     * Names only the server, with no body.
     */
    ApplicationTaskResponse clearAvQuarCounters(URI baseUri, String sessionToken, String systemWWN, String vfsUID)
            throws BaseException;

    /**
     * One of two retention forms: this one takes a multipart upload and may throw IOException,
     * while the next names a fileName instead. Both take action and expDate as plain Strings.
     */
    ApplicationTaskResponse manageRetention(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            String action, String expDate, MultipartFormDataInput upload, URI requestPath)
            throws BaseException, IOException;

    ApplicationTaskResponse manageRetention(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            String action, String expDate, String fileName, URI requestPath) throws BaseException;
}
