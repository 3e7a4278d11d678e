/*
 * Declares the reads behind the file services screens of a system. These cover virus scan engines,
 * DNS, node combos, grid rows, and the node pause, resume and delete dialogs. They also cover
 * authentication settings and dialogs for Active Directory, LDAP, RFC 2307, NFSv4 domain,
 * protocol, gateway, node IP, MTU, bond mode, local users and groups, routes, user mappings, and
 * starting or editing file services. Nearly every call is keyed by systemWWN; a few add nodeId or
 * an excludeListUID, and some take no system at all. Some calls take UriInfo and the rest a base
 * URI or a request URI.
 */
package com.hp.tpd.provisioning.uiview.logic.interfaces;

import com.hp.tpd.provisioning.uiview.v1.model.antivirus.ConfigureVirusScanEnginesDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.base.FileStorageDeleteViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.AuthenticationSettingsSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServiceGridViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServiceNodeSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServiceResumeNodesDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FsDnsViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.VseVendorCombosViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ActiveDirectoryAuthenticationDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ConfigureAuthenticationServicesDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ConfigureFSBondModeDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ConfigureFSGatewayDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ConfigureFSNodeIpDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ConfigureFileServicesDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ConfigureLocalGroupsDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ConfigureLocalUsersDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ConfigureMTUSettingsDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ConfigureNfsV4DomainDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ConfigureProtocolSettingsDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ConfigureRfc2307SettingDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.ExportUserMappingDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.FSNodeCombosViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.FsSystemSelectorViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.LdapAuthenticationDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.StartFileServicesDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.StartFsNodePairsAndCpgDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservices.UserMapObjectV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanEngineDetailsV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanEngineV1;
import com.hp.tpd.provisioning.web.v1.model.base.FileservicesSystemV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FsRouteViewV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.collections.FilterableViewCollection;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.UriInfo;

public interface FileservicesViewLogic
{
    /**
     * Vse vendor combo entries for one systemWWN.
     */
    List<VseVendorCombosViewV1> getVseVendorWrappers(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * DNS settings for one systemWWN, returned as a single view.
     */
    FsDnsViewV1 getFileservicesDNSSettings(URI baseUri, String sessionToken, String systemWWN) throws BaseException;

    /**
     * Returns node combo entries, not the grid rows that the methods below return.
     */
    List<FSNodeCombosViewV1> getFileservicesNodeCombo(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /** The systems with file services, filtered by the request's query. */
    FilterableViewCollection<FileservicesSystemV1> getVirusScanEngineConfigureDialogData(UriInfo uriInfo,
            String sessionToken) throws BaseException;

    /**
     * Takes no systemWWN and returns a list. The next method narrows to one node of one system,
     * and the one after it to all nodes of one system.
     */
    List<FileServiceGridViewV1> getFileServiceGridViewWrappers(URI baseUri, String sessionToken)
            throws BaseException;

    /**
     * nodeId is a String here and in getEditFileServicesDialogData, but an Integer in the node
     * summary, node IP and delete dialog calls, so callers convert between the two forms.
     */
    FileServiceGridViewV1 getFileServiceGridViewWrapper(URI baseUri, String sessionToken, String systemWWN,
            String nodeId) throws BaseException;

    List<FileServiceGridViewV1> getFileServiceGridViewWrappersForSystem(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException;

    /**
     * The delete, pause and resume node dialogs each return grid rows for one system.
     */
    List<FileServiceGridViewV1> getFileServiceNodesDeleteDialogdata(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException;

    List<FileServiceGridViewV1> getDialogueDataForFSNodesPause(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    List<FileServiceGridViewV1> getDialogueDataForFSNodesResume(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * Overloads the method above with no systemWWN and a different return type; Java permits this
     * because the parameter lists differ.
     */
    FileServiceResumeNodesDialogDataViewV1 getDialogueDataForFSNodesResume(URI baseUri, String sessionToken)
            throws BaseException;

    /**
     * nodeId is a boxed Integer and may be null.
     */
    FileServiceNodeSummaryViewV1 getFileServiceNodeSummaryViewWrapper(URI baseUri, String sessionToken,
            String systemWWN, Integer nodeId) throws BaseException;

    AuthenticationSettingsSummaryViewV1 getAuthenticationSettingsSummaryViewWrapper(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException;

    /**
     * Takes the request URI and returns one dialog view for a system, whereas
     * getVirusScanEngineConfigureDialogData returns a filtered collection of systems.
     */
    ConfigureVirusScanEnginesDialogDataViewV1 getVirusScanEngineConfigureDialogDataForSystem(URI requestUri,
            String sessionToken, String systemWWN) throws BaseException;

    /**
     * The engine list and the engine details for one system come from separate calls.
     */
    List<AntivirusScanEngineV1> getVirusScanEnginesViewForSystem(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    AntivirusScanEngineDetailsV1 getVirusScanEngineDetailsViewForSystem(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException;

    /**
     * Routes come back as FsRouteViewV1, a type from the web model package rather than the uiview
     * one.
     */
    List<FsRouteViewV1> getFsRoutesViewForSystem(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * The authentication, RFC 2307, NFSv4 domain and protocol dialogs take UriInfo with systemWWN.
     * The Active Directory, LDAP, gateway, node IP, local user, group, MTU and bond mode dialogs
     * take a base URI instead.
     */
    ConfigureAuthenticationServicesDialogDataViewV1 getConfigureAuthenticationServicesDialogData(UriInfo uriInfo,
            String sessionToken, String systemWWN) throws BaseException;

    ConfigureRfc2307SettingDialogDataViewV1 getConfigureRfc2307SettingsDialogData(UriInfo uriInfo,
            String sessionToken, String systemWWN) throws BaseException;

    ConfigureNfsV4DomainDialogDataViewV1 getConfigureNfsV4DomainDialogData(UriInfo uriInfo, String sessionToken,
            String systemWWN) throws BaseException;

    ConfigureProtocolSettingsDialogDataViewV1 getConfigureProtocolSettingsDialogData(UriInfo uriInfo,
            String sessionToken, String systemWWN) throws BaseException;

    /**
     * Takes no systemWWN; getEditFileServicesDialogData returns the same view type for one node of
     * one system.
     */
    StartFileServicesDialogDataViewV1 getStartFileServicesDialogData(UriInfo uriInfo, String sessionToken)
            throws BaseException;

    /** The system's nodes and the CPGs of no domain, less those of the stored list excludeListUID. */
    ConfigureFileServicesDialogDataViewV1 getConfigureFileServicesDialogData(UriInfo uriInfo, String sessionToken,
            String systemWWN, String excludeListUID) throws BaseException;

    StartFileServicesDialogDataViewV1 getEditFileServicesDialogData(UriInfo uriInfo, String sessionToken,
            String systemWWN, String nodeId) throws BaseException;

    /**
     * The configure and unconfigure Active Directory calls share their parameters and return type
     * and differ only by name.
     */
    ActiveDirectoryAuthenticationDialogDataViewV1 getConfigureActiveDirectoryAuthDialogData(URI baseUri,
            String sessionToken, String systemWWN) throws BaseException;

    ActiveDirectoryAuthenticationDialogDataViewV1 getUnconfigureActiveDirectoryAuthDialogData(URI baseUri,
            String sessionToken, String systemWWN) throws BaseException;

    LdapAuthenticationDialogDataViewV1 getConfigureLdapAuthDialogData(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException;

    ConfigureFSGatewayDialogDataViewV1 getFSGatewayConfigureDialogData(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException;

    ConfigureFSNodeIpDialogDataViewV1 getFSNodeIpDialogData(URI baseUri, String sessionToken, String systemWWN,
            Integer nodeId) throws BaseException;

    /**
     * Local users and local groups each have their own dialog call, both keyed by systemWWN.
     */
    ConfigureLocalUsersDialogDataViewV1 getConfigureLocalUsersDialogData(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException;

    ConfigureLocalGroupsDialogDataViewV1 getConfigureLocalGroupsDialogData(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException;

    ConfigureMTUSettingsDialogDataViewV1 getMTUSettings(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    ConfigureFSBondModeDialogDataViewV1 getConfigureFsBondModeDialogData(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException;

    /**
     * System selector for starting file services; it and the start dialog data both take no
     * systemWWN.
     */
    FsSystemSelectorViewV1 getStartFsSystemSelector(UriInfo uriInfo, String sessionToken) throws BaseException;

    /** The system's nodes without file services and the CPGs of no domain, less those of excludeListUID. */
    StartFsNodePairsAndCpgDialogDataViewV1 getStartFsNodePairsAndCpgDialogData(UriInfo uriInfo, String sessionToken,
            String systemWWN, String excludeListUID) throws BaseException;

    /**
     * Takes nodeId as an Integer and returns FileStorageDeleteViewV1, the same type the file store
     * and pool delete dialogs use.
     */
    FileStorageDeleteViewV1 getFileServicesDeleteDialogData(URI baseUri, String sessionToken, String systemWWN,
            Integer nodeId) throws BaseException;

    /**
     * This method and getEditUserMappingDialogData have identical parameter lists and both return
     * UserMapObjectV1, so only their names tell them apart.
     */
    UserMapObjectV1 getUserMappedListViewForSystem(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    UserMapObjectV1 getEditUserMappingDialogData(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * Returns its own dialog view type, unlike the two UserMapObjectV1 methods above.
     */
    ExportUserMappingDialogDataViewV1 getExportUserMappingDialogData(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException;
}
