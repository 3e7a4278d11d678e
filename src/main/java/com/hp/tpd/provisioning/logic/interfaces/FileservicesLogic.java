/*
 * Declares the file services operations of a system: installing, configuring, starting, stopping
 * and removing the service and its nodes. It also covers the network settings (node IPs, DNS,
 * gateway, MTU and bond mode), authentication (Active Directory, LDAP, providers, RFC 2307, the
 * NFSv4 domain and the object profile), local users and groups, antivirus scan engines, and user
 * mapping. Most settings come as a pair, a getter that returns a V1 wrapper and a configure or set
 * call that returns an ApplicationTaskResponse. Only some of the write calls also take a request
 * path, and that varies from method to method.
 */
package com.hp.tpd.provisioning.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanEngineV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusServiceV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.ConfigureVirusScanEnginesV1;
import com.hp.tpd.provisioning.web.v1.model.base.FileservicesSystemV1;
import com.hp.tpd.provisioning.web.v1.model.base.FileservicesV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ActiveDirectoryAuthSetV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ActiveDirectoryAuthV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.AuthenticationProvidersV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ConfigureAuthenticationProvidersV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ConfigureFsBondModeV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ConfigureFsNodeIpV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ConfigureLocalGroupsV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ConfigureLocalUsersV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ConfigureMTUSettingsV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ConfigureNfsV4DomainV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ConfigureObjectProfileV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ConfigureProtocolSettingsV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ConfigureRfc2307SettingV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.EditUserMapingV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceBondModeV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceConfigureV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceGatewayV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceInstallV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceNodeIpV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceNodeV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceRemoveV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceStartStopV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServicesDnsSettingsV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServicesGatewayConfigureV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FsMTUSettingsV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.LdapAuthSetV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.LdapAuthV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.LocalGroupV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.LocalUserV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.NfsV4DomainV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ObjectProfileV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.Rfc2307SettingV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.SetFsDnsV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;

import java.net.URI;
import java.util.List;

import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

public interface FileservicesLogic
{
    /**
     * Lists file services per system for all systems, with the FileservicesSystemV1 type and not
     * the FileservicesV1 type of the next call.
     */
    List<FileservicesSystemV1> getFileservicesSystemWrappers(URI baseUri, String sessionToken) throws BaseException;

    List<FileservicesV1> getFileservicesWrappers(URI baseUri, String sessionToken) throws BaseException;

    /** The file services of the system, or null when it has none. */
    FileservicesV1 getFileservicesWrapper(URI baseUri, String sessionToken, String systemWWN) throws BaseException;

    /**
     * Nodes of every system, while the next two calls narrow to one system or to one node.
     */
    List<FileServiceNodeV1> getFileServiceNodeWrappers(URI baseUri, String sessionToken) throws BaseException;

    List<FileServiceNodeV1> getFileServiceNodeWrappersBySystem(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * nodeId is a String here, but getFileServiceNodeIp below takes an Integer nodeId, so callers
     * may need to convert between the two.
     */
    FileServiceNodeV1 getFileServiceNodeWrapper(URI baseUri, String sessionToken, String systemWWN, String nodeId)
            throws BaseException;

    /**
     * Installation takes a FileServiceInstallV1 body and is distinct from configureFileServices,
     * which works per node.
     */
    ApplicationTaskResponse installFileServices(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<FileServiceInstallV1> parameters, URI requestPath) throws BaseException;

    /**
     * Configuration is per node, addressed by system WWN and nodeId.
     */
    ApplicationTaskResponse configureFileServices(URI baseUri, String sessionToken, String systemWWN, String nodeId,
            JsonActionParameters<FileServiceConfigureV1> parameters, URI requestPath) throws BaseException;

    /**
     * Protocol settings apply to the whole system and take no node ID.
     */
    ApplicationTaskResponse configureProtocolSettings(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<ConfigureProtocolSettingsV1> parameters, URI requestPath) throws BaseException;

    /**
     * Start and stop take the same FileServiceStartStopV1 body type and the same arguments, and
     * differ only by the method called.
     */
    ApplicationTaskResponse startFileServices(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<FileServiceStartStopV1> parameters, URI requestPath) throws BaseException;

    ApplicationTaskResponse stopFileServices(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<FileServiceStartStopV1> parameters, URI requestPath) throws BaseException;

    /**
     * Removes file services from the whole system using a body, while the call below removes them
     * from listed nodes with no body.
     */
    ApplicationTaskResponse removeFileServices(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<FileServiceRemoveV1> parameters, URI requestPath) throws BaseException;

    /** Removes file services from the nodes of the UIDs, a comma-separated list. */
    ApplicationTaskResponse removeMultipleFileServicesNodes(URI baseUri, String sessionToken, String systemWWN,
            String nodeUIDs) throws BaseException;

    /**
     * Returns the antivirus scan engines of one system.
     */
    List<AntivirusScanEngineV1> getVseWrappers(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * Configures the scan engines, unlike the next group of configure calls, with a request path.
     */
    ApplicationTaskResponse configureVirusScanEngines(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<ConfigureVirusScanEnginesV1> parameters, URI requestPath) throws BaseException;

    /**
     * This and the four configure calls after it take only a body and no request path.
     */
    ApplicationTaskResponse configureFileservicesDNSSettings(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<SetFsDnsV1> parameters) throws BaseException;

    ApplicationTaskResponse configureAuthenticationProviders(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<ConfigureAuthenticationProvidersV1> parameters) throws BaseException;

    ApplicationTaskResponse configureRfc2307Setting(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<ConfigureRfc2307SettingV1> parameters) throws BaseException;

    ApplicationTaskResponse configureObjectProfile(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<ConfigureObjectProfileV1> parameters) throws BaseException;

    ApplicationTaskResponse configureNfsV4Domain(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<ConfigureNfsV4DomainV1> parameters) throws BaseException;

    /**
     * The gateway configuration takes a request path, unlike the DNS and authentication configure
     * calls above.
     */
    ApplicationTaskResponse configureGateway(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<FileServicesGatewayConfigureV1> parameters, URI requestPath) throws BaseException;

    /**
     * Returns the status of the antivirus service for one system.
     */
    AntivirusServiceV1 getAvSvcStatusWrapper(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    ActiveDirectoryAuthV1 getAdAuth(URI baseUri, String sessionToken, String systemWWN) throws BaseException;

    /**
     * In setAdAuth and setLdapAuth the request path comes before the parameters, the reverse of
     * the other write methods. The two have different types, so swapped arguments fail to compile.
     */
    ApplicationTaskResponse setAdAuth(URI baseUri, String sessionToken, String systemWWN, URI requestPath,
            JsonActionParameters<ActiveDirectoryAuthSetV1> parameters) throws BaseException;

    LdapAuthV1 getLdapAuth(URI baseUri, String sessionToken, String systemWWN) throws BaseException;

    ApplicationTaskResponse setLdapAuth(URI baseUri, String sessionToken, String systemWWN, URI requestPath,
            JsonActionParameters<LdapAuthSetV1> parameters) throws BaseException;

    /**
     * Getter that reads back what configureAuthenticationProviders sets.
     */
    AuthenticationProvidersV1 getAuthenticationProviders(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * This getter and the next two read back what configureRfc2307Setting, configureNfsV4Domain
     * and configureObjectProfile set.
     */
    Rfc2307SettingV1 getRfc2307Setting(URI baseUri, String sessionToken, String systemWWN) throws BaseException;

    NfsV4DomainV1 getNfsV4Domain(URI baseUri, String sessionToken, String systemWWN) throws BaseException;

    ObjectProfileV1 getObjectProfile(URI baseUri, String sessionToken, String systemWWN) throws BaseException;

    List<LocalUserV1> getLocalUsers(URI baseUri, String sessionToken, String systemWWN) throws BaseException;

    /**
     * A local user is looked up by name, not by UID.
     */
    LocalUserV1 getLocalUser(URI baseUri, String sessionToken, String systemWWN, String userName)
            throws BaseException;

    /**
     * Users are changed in bulk through one ConfigureLocalUsersV1 body, with no separate add or
     * remove calls.
     */
    ApplicationTaskResponse configureLocalUsers(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<ConfigureLocalUsersV1> parameters) throws BaseException;

    List<LocalGroupV1> getLocalGroups(URI baseUri, String sessionToken, String systemWWN) throws BaseException;

    /**
     * A local group is looked up by name, just as local users are.
     */
    LocalGroupV1 getLocalGroup(URI baseUri, String sessionToken, String systemWWN, String groupName)
            throws BaseException;

    /**
     * Groups are changed in bulk, just as local users are.
     */
    ApplicationTaskResponse configureLocalGroups(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<ConfigureLocalGroupsV1> parameters) throws BaseException;

    /**
     * Takes a String nodeId and a request path, while the matching getter below takes an Integer
     * nodeId.
     */
    ApplicationTaskResponse configureNodeIp(URI baseUri, String sessionToken, String systemWWN, String nodeId,
            JsonActionParameters<ConfigureFsNodeIpV1> parameters, URI requestPath) throws BaseException;

    FileServiceNodeIpV1 getFileServiceNodeIp(URI baseUri, String sessionToken, String systemWWN, Integer nodeId)
            throws BaseException;

    /**
     * Reads back the DNS settings that configureFileservicesDNSSettings sets, through the
     * SetFsDnsV1 body.
     */
    FileServicesDnsSettingsV1 getFileServiceDnsSettings(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * Reads back what configureGateway sets.
     */
    FileServiceGatewayV1 getFileServiceGateway(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * MTU settings come as a configure call with a request path and a system-wide getter.
     */
    ApplicationTaskResponse configureMTUSettings(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<ConfigureMTUSettingsV1> parameters, URI requestPath) throws BaseException;

    FsMTUSettingsV1 getMTUSettings(URI baseUri, String sessionToken, String systemWWN) throws BaseException;

    /**
     * Bond mode follows the same pairing of a configure call with a request path and a system-wide
     * getter.
     */
    ApplicationTaskResponse configureFsBondMode(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<ConfigureFsBondModeV1> parameters, URI requestPath) throws BaseException;

    FileServiceBondModeV1 getFileServiceBondMode(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * Starts an update of the scan engine definitions with no body, only the system WWN.
     */
    ApplicationTaskResponse triggerVseDefinitionsUpdate(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * Export takes no body and returns a task response, not the mapping data itself.
     */
    ApplicationTaskResponse exportUserMapping(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * The body type is spelled EditUserMapingV1, and it must be referenced as spelled.
     */
    ApplicationTaskResponse editUserMappingInfo(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<EditUserMapingV1> parameters, URI requestPath) throws BaseException;

    /**
     * Takes a multipart upload but, unlike the manageRetention upload overloads, does not declare
     * IOException.
     */
    ApplicationTaskResponse uploadUserMappingFile(URI baseUri, String sessionToken, String systemWWN,
            MultipartFormDataInput upload) throws BaseException;
}
