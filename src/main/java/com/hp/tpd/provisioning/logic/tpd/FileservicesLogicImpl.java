/*
 * Manages file services per storage system: which controller nodes have them and run them, the
 * nodes' addresses, and the settings all nodes of a system share. Shared settings include network,
 * protocol, directory services, local users and groups, object access, virus scan engines and user
 * mapping. Each TPDFileServiceNode carries a state string, and state() derives a system's state
 * from its nodes. The shared settings live in the TPDFileServicesConfig that
 * TPDFileServicesConfig.of returns for the system. Reads go through config(), which rejects a
 * system with no installed node. Writes go through edit(), which adds FileObjectUtil.check for the
 * operation. Setters check every member before writing any, and a null member keeps the current
 * value. Narrow endpoints reuse a wide setter by copying only their own members into the wide
 * model with subset().
 */
package com.hp.tpd.provisioning.logic.tpd;

import com.google.common.net.InetAddresses;
import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.logic.interfaces.FileservicesLogic;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.ExportFiles;
import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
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
import com.hp.tpd.share.web.wrappers.list.WrappersListUtil;
import com.hp.tpd.share.web.wrappers.util.WebUtil;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDPort;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.file.TPDFileServiceNode;
import com.tpd.inform.data.file.TPDFileServicesConfig;
import com.tpd.inform.data.file.TPDFileServicesConfig.Account;
import com.tpd.inform.data.file.TPDFileServicesConfig.ScanEngine;
import com.tpd.inform.data.file.TPDFileStoragePool;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.datastore.TPDDataStore;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.IntPredicate;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

/**
 * The file services of the arrays: their nodes, which run them or not, and the configuration that the nodes of an
 * array share. A system has file services while one of its nodes has them.
 */
public class FileservicesLogicImpl implements FileservicesLogic
{
    /**
     * Node states stored on TPDFileServiceNode and compared by equals. Any state other than
     * NOT_INSTALLED counts as installed.
     */
    protected static final String RUNNING = "RUNNING";
    protected static final String STOPPED = "STOPPED";
    protected static final String NOT_INSTALLED = "NOT_INSTALLED";
    /**
     * Provider names that configureAuthenticationProviders compares against the results of oneOf,
     * and that directory() looks for in the configured providers.
     */
    private static final String AD = "ACTIVE_DIRECTORY";
    private static final String LDAP = "LDAP";

    /** Builds a node's model from the node, its system's name, its file ports and those of its node pair. */
    protected interface NodeModel<T>
    {
        /**
         * nic holds only this node's file ports. nspPair holds those of both nodes whose IDs share
         * id / 2, so node 3 gets the ports of nodes 2 and 3.
         */
        T make(TPDFileServiceNode node, String systemName, String nic, String nspPair);
    }

    /** Builds a system's model from the array, its state, its nodes and its configuration. */
    protected interface SystemModel<T>
    {
        /**
         * state is the text from FileServiceNodeV1.statusText, not the raw RUNNING, STOPPED or
         * NOT_INSTALLED constant.
         */
        T make(TPDStorageArray array, String state, List<FileServiceNodeV1> nodes, TPDFileServicesConfig config);
    }

    /** The nodes of the system, or of all the session's systems when it is null, by system and node ID. */
    protected static List<TPDFileServiceNode> nodes(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        // A null system WWN is passed through unchanged, so the list is as broad as
        // ArrayObjectUtil.list makes it for the session.
        List<TPDFileServiceNode> nodes = ArrayObjectUtil.list(TPDFileServiceNode.class, baseUri, sessionToken,
                systemWWN, null);
        // Sorting in place by system and then node ID gives every listing, and startStop, the same
        // node order.
        nodes.sort(Comparator.comparing(TPDFileServiceNode::getArrayUID)
                .thenComparingInt(TPDFileServiceNode::getNodeId));
        return nodes;
    }

    protected static boolean installed(TPDFileServiceNode node)
    {
        // A null state also counts as installed, because NOT_INSTALLED.equals(null) is false.
        return !NOT_INSTALLED.equals(node.getState());
    }

    /** RUNNING while a node of the system runs file services, STOPPED while one has them, else NOT_INSTALLED. */
    protected static String state(String systemWWN)
    {
        // With no nodes the loop never runs and the result stays NOT_INSTALLED.
        String state = NOT_INSTALLED;
        // Reads the data store directly with no session check. Callers that take a WWN from a
        // request run ArrayObjectUtil.array first.
        for (TPDFileServiceNode node : TPDDataStore.getInstance().list(TPDFileServiceNode.class, systemWWN))
        {
            // Once RUNNING is reached it is never lowered. For example, nodes in states STOPPED,
            // NOT_INSTALLED, RUNNING give STOPPED, STOPPED, RUNNING. Nodes STOPPED and
            // NOT_INSTALLED end at STOPPED.
            state = RUNNING.equals(node.getState()) || RUNNING.equals(state) ? RUNNING
                    : installed(node) ? STOPPED : state;
        }
        return state;
    }

    /** The configuration of a system that has file services; 404 for any other. */
    protected static TPDFileServicesConfig config(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        // Called only for its checks on the system and session. The array it returns is not kept.
        ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        // A system whose nodes are all NOT_INSTALLED, or that has none, is reported as a missing
        // FileServices object.
        if (NOT_INSTALLED.equals(state(systemWWN)))
        {
            throw ArrayObjectUtil.notFound("FileServices", systemWWN);
        }
        // The configuration object is fetched only after the state check, so a system without file
        // services never reaches it through here.
        return TPDFileServicesConfig.of(systemWWN);
    }

    /** The configuration, for a session that may do the operation on the system. */
    private static TPDFileServicesConfig edit(URI baseUri, String sessionToken, String systemWWN,
            TPDOperation operation) throws BaseException
    {
        // Resolving the config first means a system without file services fails with not-found
        // before the permission check runs.
        TPDFileServicesConfig config = config(baseUri, sessionToken, systemWWN);
        // The check is on the config object, so every shared-setting write needs this operation on
        // it.
        FileObjectUtil.check(baseUri, sessionToken, config, operation);
        return config;
    }

    /** The node with this ID on the system; 404 for none, and 409 when file services are wanted and it has none. */
    protected static TPDFileServiceNode node(URI baseUri, String sessionToken, String systemWWN, Object nodeId,
            boolean withFileServices) throws BaseException
    {
        // The array check comes first, so an unknown or inaccessible system fails before any node
        // lookup.
        ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        // The ID is matched as text against getNodeId, so Integer 3 and the string "3" both find
        // node 3.
        TPDFileServiceNode node = (TPDFileServiceNode) TPDDataStore.getInstance().getS(TPDFileServiceNode.class,
                systemWWN, "getNodeId", String.valueOf(nodeId));
        // This is the only place a missing node is reported, and that happens before the
        // file-services check.
        if (node == null)
        {
            throw ArrayObjectUtil.notFound("FileServiceNode", String.valueOf(nodeId));
        }
        // Reads pass false so that nodes without file services can still be shown. Changes pass
        // true to refuse them.
        if (withFileServices && !installed(node))
        {
            throw ArrayObjectUtil.conflict("Node " + nodeId + " has no file services", String.valueOf(nodeId));
        }
        return node;
    }

    protected static <T> T nodeModel(TPDFileServiceNode node, NodeModel<T> model)
    {
        // Builds the node's model from the store's data for the node's system, with no session
        // check of its own.
        String systemWWN = node.getArrayUID();
        // Node pairs come from integer division: IDs 4 and 5 both give 2.
        int id = node.getNodeId();
        // Two port filters: the node's own ID, and any ID in the same pair. For node 5, the pair
        // string lists FILE ports on nodes 4 and 5.
        return model.make(node, TPDDataStore.getInstance().get(systemWWN).getName(),
                ports(systemWWN, portNode -> portNode == id), ports(systemWWN, portNode -> portNode / 2 == id / 2));
    }

    /** The models of the nodes of the system (all the session's systems when null) that the filter keeps. */
    protected static <T> List<T> nodeModels(URI baseUri, String sessionToken, String systemWWN,
            Predicate<TPDFileServiceNode> filter, NodeModel<T> model) throws BaseException
    {
        // Results follow the system-then-node-ID order of nodes(). A filter that keeps nothing
        // gives an empty list.
        return nodes(baseUri, sessionToken, systemWWN).stream().filter(filter).map(node -> nodeModel(node, model))
                .collect(Collectors.toList());
    }

    /** The file ports (node:slot:port) of the nodes whose IDs the filter keeps, comma-separated. */
    private static String ports(String systemWWN, IntPredicate nodes)
    {
        // The protocol is tested first, so only FILE ports have their names parsed. A name such as
        // "2:3:1" counts as node 2. No match gives an empty string.
        return TPDDataStore.getInstance().list(TPDPort.class, systemWWN).stream()
                .filter(port -> "FILE".equals(port.getProtocol())
                        && nodes.test(Integer.parseInt(port.getName().split(":")[0])))
                .map(TPDBaseObject::getName).collect(Collectors.joining(","));
    }

    /** The model of a system with file services, or null for a system without. */
    protected static <T> T systemModel(URI baseUri, String sessionToken, TPDStorageArray array,
            SystemModel<T> model) throws BaseException
    {
        // The state is computed once and used both to decide null and as the status text.
        String state = state(array.getUid());
        // Every node of the system goes into the model, including nodes with no file services.
        return NOT_INSTALLED.equals(state) ? null
                : model.make(array, FileServiceNodeV1.statusText(state), nodeModels(baseUri, sessionToken,
                        array.getUid(), node -> true, FileServiceNodeV1::new), TPDFileServicesConfig.of(array.getUid()));
    }

    /** The models of the session's systems that have file services. */
    protected static <T> List<T> systemModels(URI baseUri, String sessionToken, SystemModel<T> model)
            throws BaseException
    {
        // Each accessible system with nodes is modelled in turn.
        List<T> systems = new ArrayList<>();
        for (TPDStorageArray array : fileSystems(baseUri, sessionToken))
        {
            // systemModel returns null for a system whose nodes are all NOT_INSTALLED.
            systems.add(systemModel(baseUri, sessionToken, array, model));
        }
        // The nulls just added are dropped here, so only systems with an installed node remain.
        systems.removeIf(Objects::isNull);
        return systems;
    }

    /** The session's systems that have file service nodes. */
    protected static List<TPDStorageArray> fileSystems(URI baseUri, String sessionToken) throws BaseException
    {
        // Keeps a system with at least one node record of any state, so a system whose nodes are
        // all NOT_INSTALLED is still listed. getFileservicesSystemWrappers shows it with that
        // status.
        return SystemUtil.getAccessibleArrays(baseUri, sessionToken).stream()
                .filter(array -> !TPDDataStore.getInstance().list(TPDFileServiceNode.class, array.getUid()).isEmpty())
                .collect(Collectors.toList());
    }

    protected static FileservicesSystemV1 systemSummary(TPDStorageArray array)
    {
        // Only the array and its derived status text are used. Neither the nodes nor the config is
        // read for the summary.
        return new FileservicesSystemV1(array, FileServiceNodeV1.statusText(state(array.getUid())));
    }

    /** The value; 400 when it is null, blank or empty. */
    private static <T> T required(String parameter, T value) throws BaseException
    {
        // The Collection test is needed because an empty list's text is "[]", which is not blank.
        // A Map is not a Collection, so an empty map passes. Whitespace such as "  " is rejected.
        // Zero and false pass.
        if (value == null || value.toString().trim().isEmpty()
                || value instanceof Collection && ((Collection<?>) value).isEmpty())
        {
            throw ArrayObjectUtil.missing(parameter);
        }
        return value;
    }

    /** The request's members that its own model has, with the one named required, as the target model. */
    private static <T> T subset(JsonActionParameters<?> parameters, Class<?> model, String required,
            Class<T> target) throws BaseException
    {
        // The body is read as the endpoint's own model, so only members that model declares reach
        // the map.
        Map<String, Object> members = FileObjectUtil.members(parameters.convert(model));
        // Only the one named member is required. The endpoint's other members stay optional.
        required(required, members.get(required));
        // Members absent from the narrow model are null in the wide target, and the setters read
        // null as "keep current". configureGateway therefore never touches a node address or DNS.
        return WebUtil.initResolverObjectMapper().convertValue(members, target);
    }

    /** An IPv4 address; 400 for any other value. */
    private static String ip(String parameter, String value) throws BaseException
    {
        if (!InetAddresses.isInetAddress(value) || value.contains(":"))
        {
            throw ArrayObjectUtil.invalid(parameter, value);
        }
        return value;
    }

    /** A host or domain name; 400 for any other value. */
    private static String domainName(String parameter, String value) throws BaseException
    {
        // Labels of letters, digits and hyphens joined by single dots. "a-1.b" passes. "a..b", a
        // trailing dot, an underscore or an empty string fail.
        if (!value.matches("[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*"))
        {
            throw ArrayObjectUtil.invalid(parameter, value);
        }
        return value;
    }

    private static <T> List<T> orEmpty(List<T> list)
    {
        // Lets an omitted list in a request act as an empty one, so its check loop simply does
        // nothing.
        return list == null ? Collections.emptyList() : list;
    }

    private static <T> void replace(Collection<T> target, Collection<T> values)
    {
        // The values are copied before clearing because callers may pass the target itself, as
        // network does when the request has no DNS list. Clearing first would empty both.
        List<T> copy = new ArrayList<>(values);
        target.clear();
        target.addAll(copy);
    }

    @Override
    public List<FileservicesSystemV1> getFileservicesSystemWrappers(URI baseUri, String sessionToken)
            throws BaseException
    {
        // Systems whose nodes have no file services are included too, because fileSystems only
        // requires node records.
        return fileSystems(baseUri, sessionToken).stream().map(FileservicesLogicImpl::systemSummary)
                .collect(Collectors.toList());
    }

    @Override
    public List<FileservicesV1> getFileservicesWrappers(URI baseUri, String sessionToken) throws BaseException
    {
        // Systems without an installed node are left out here, unlike the summary list.
        return systemModels(baseUri, sessionToken, FileservicesV1::new);
    }

    @Override
    public FileservicesV1 getFileservicesWrapper(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        // Gives null, not an error, for an accessible system without file services, because
        // systemModel returns null.
        return systemModel(baseUri, sessionToken, ArrayObjectUtil.array(baseUri, sessionToken, systemWWN),
                FileservicesV1::new);
    }

    @Override
    public List<FileServiceNodeV1> getFileServiceNodeWrappers(URI baseUri, String sessionToken)
            throws BaseException
    {
        // A null system WWN asks nodes() for the session's nodes on all systems.
        return getFileServiceNodeWrappersBySystem(baseUri, sessionToken, null);
    }

    @Override
    public List<FileServiceNodeV1> getFileServiceNodeWrappersBySystem(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException
    {
        // No filter is applied, so nodes without file services are listed too.
        return nodeModels(baseUri, sessionToken, systemWWN, node -> true, FileServiceNodeV1::new);
    }

    @Override
    public FileServiceNodeV1 getFileServiceNodeWrapper(URI baseUri, String sessionToken, String systemWWN,
            String nodeId) throws BaseException
    {
        // Passes false so that a node without file services can still be read.
        return nodeModel(node(baseUri, sessionToken, systemWWN, nodeId, false), FileServiceNodeV1::new);
    }

    /** The nodes of the file ports named; 400 for a name that is not a file port of the system. */
    private static List<TPDFileServiceNode> nodesOfPorts(URI baseUri, String sessionToken, String systemWWN,
            List<String> nodeSlotPorts) throws BaseException
    {
        // Nodes are listed in the order of their first port in the request.
        List<TPDFileServiceNode> nodes = new ArrayList<>();
        // A null or empty port list is reported as missing nodeSlotPortList.
        for (String nsp : required("nodeSlotPortList", nodeSlotPorts))
        {
            // The port is found by its exact name on the system.
            TPDPort port = (TPDPort) TPDDataStore.getInstance().getS(TPDPort.class, systemWWN, "getName", nsp);
            // A port that does not exist, or that exists with a protocol other than FILE, is
            // reported as an invalid value.
            if (port == null || !"FILE".equals(port.getProtocol()))
            {
                throw ArrayObjectUtil.invalid("nodeSlotPortList", nsp);
            }
            // The node ID is the first part of the port name, so "2:3:1" selects node 2. A node
            // lookup failure reports that node ID.
            TPDFileServiceNode node = node(baseUri, sessionToken, systemWWN, nsp.split(":")[0], false);
            // Several ports on one node add that node only once. For example, "2:3:1" and "2:3:2"
            // give [node 2].
            if (!nodes.contains(node))
            {
                nodes.add(node);
            }
        }
        return nodes;
    }

    /** Installs and starts file services on the nodes of the file ports, from a CPG of no domain. */
    @Override
    public ApplicationTaskResponse installFileServices(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<FileServiceInstallV1> parameters, URI requestPath) throws BaseException
    {
        // Installing needs only the system, not an existing config, so it does not go through
        // edit().
        TPDStorageArray array = ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        // FILE_SERVICES_START is checked on the array, so the same operation covers both
        // installing and starting.
        FileObjectUtil.check(baseUri, sessionToken, array, TPDOperation.FILE_SERVICES_START);
        FileServiceInstallV1 install = parameters.convert(FileServiceInstallV1.class);
        List<TPDFileServiceNode> nodes = nodesOfPorts(baseUri, sessionToken, systemWWN,
                install.getNodeSlotPortList());
        // The CPG UID is required and is resolved on the same system.
        TPDCpg cpg = ArrayObjectUtil.get(TPDCpg.class, baseUri, sessionToken, systemWWN,
                required("cpgUID", install.getCpgUID()));
        // A CPG in any domain is rejected as an invalid cpgUID.
        if (cpg.getDomain() != null)
        {
            throw ArrayObjectUtil.invalid("cpgUID", cpg.getUid());
        }
        // Every node is checked before any is changed, so a single node that already has file
        // services fails the request with no node altered.
        for (TPDFileServiceNode node : nodes)
        {
            if (installed(node))
            {
                throw ArrayObjectUtil.conflict("Node " + node.getNodeId() + " has file services", node.getName());
            }
        }
        // Installed nodes go straight to RUNNING and record the CPG they were given.
        for (TPDFileServiceNode node : nodes)
        {
            node.setState(RUNNING);
            node.setCpgUID(cpg.getUid());
        }
        return new ApplicationTaskResponse(baseUri, "Install file services on " + array.getName(),
                "From CPG " + cpg.getName());
    }

    /**
     * Sets the members given, all checked first: a node's IP address (with the subnet mask it must have), unique
     * among the system's nodes, and the settings all the system's nodes share.
     */
    private static ApplicationTaskResponse network(URI baseUri, String sessionToken, String systemWWN,
            String nodeId, FileServiceConfigureV1 settings, String task) throws BaseException
    {
        // The system must already have file services, and the session must be allowed
        // FILE_SERVICES_EDIT on its config.
        TPDFileServicesConfig config = edit(baseUri, sessionToken, systemWWN, TPDOperation.FILE_SERVICES_EDIT);
        // A null node ID is used by the system-wide endpoints. A node that is given must have file
        // services.
        TPDFileServiceNode node = nodeId == null ? null : node(baseUri, sessionToken, systemWWN, nodeId, true);
        // The address is only staged here. It is written to the node after every check below has
        // passed.
        String address = settings.getIpAddress();
        String mask = settings.getSubnetMask() == null && node != null ? node.getSubnetMask()
                : settings.getSubnetMask();
        // Address checks run only when a new address is given.
        if (address != null)
        {
            // The mask is required once an address is given, and it must be an IPv4 literal.
            ip("subnetMask", required("subnetMask", mask));
            // The system's other nodes are compared by identity with the target node, so
            // re-sending a node's own address is not a conflict.
            for (TPDFileServiceNode other : TPDDataStore.getInstance().list(TPDFileServiceNode.class, systemWWN))
            {
                // The conflict names the node that already holds the address.
                if (other != node && ip("ipAddress", address).equals(other.getIpAddress()))
                {
                    throw ArrayObjectUtil.conflict("Node " + other.getNodeId() + " has " + address, address);
                }
            }
        }
        // A gateway is checked only when given. A null gateway keeps the current one at the write
        // below.
        if (settings.getGateway() != null)
        {
            ip("gateway", settings.getGateway());
        }
        // Accepts 1280 through 9000 inclusive. 1279 and 9001 are invalid.
        if (settings.getMtu() != null && (settings.getMtu() < 1280 || settings.getMtu() > 9000))
        {
            throw ArrayObjectUtil.invalid("mtu", settings.getMtu());
        }
        // A null result leaves the current bond mode in place.
        String bondMode = FileObjectUtil.oneOf("bondMode", settings.getBondMode(), false,
                TPDFileServicesConfig.BOND_MODES.toArray(new String[0]));
        // Each DNS server must be an IPv4 literal.
        for (String server : orEmpty(settings.getDnsServers()))
        {
            ip("dnsServers", server);
        }
        // Each DNS suffix must pass the same host-name rule as domainName.
        for (String suffix : orEmpty(settings.getDnsSuffixes()))
        {
            domainName("dnsSuffixes", suffix);
        }
        // Every check above has passed by now, so no write happens unless all members are valid.
        if (address != null)
        {
            node.setIpAddress(address);
            node.setSubnetMask(mask);
        }
        // Each shared setting keeps its current value when the request member is null.
        config.setGateway(settings.getGateway() == null ? config.getGateway() : settings.getGateway());
        // An MTU member left null keeps the config's current MTU.
        config.setMtu(settings.getMtu() == null ? config.getMtu() : settings.getMtu());
        // The bondMode value written is the one oneOf returned.
        config.setBondMode(bondMode == null ? config.getBondMode() : bondMode);
        // Given lists take the place of the current ones. Absent lists are copied onto themselves,
        // which is why replace copies before clearing.
        replace(config.getDnsServers(), settings.getDnsServers() == null ? config.getDnsServers()
                : settings.getDnsServers());
        replace(config.getDnsSuffixes(), settings.getDnsSuffixes() == null ? config.getDnsSuffixes()
                : settings.getDnsSuffixes());
        return new ApplicationTaskResponse(baseUri, task);
    }

    @Override
    public ApplicationTaskResponse configureFileServices(URI baseUri, String sessionToken, String systemWWN,
            String nodeId, JsonActionParameters<FileServiceConfigureV1> parameters, URI requestPath)
            throws BaseException
    {
        // The full model goes through, so one call may set a node's address and the shared
        // settings together.
        return network(baseUri, sessionToken, systemWWN, nodeId, parameters.convert(FileServiceConfigureV1.class),
                "Configure file services of node " + nodeId);
    }

    @Override
    public ApplicationTaskResponse configureNodeIp(URI baseUri, String sessionToken, String systemWWN, String nodeId,
            JsonActionParameters<ConfigureFsNodeIpV1> parameters, URI requestPath) throws BaseException
    {
        // Only ConfigureFsNodeIpV1 members pass through, with ipAddress required. Shared settings
        // in the body are not applied.
        return network(baseUri, sessionToken, systemWWN, nodeId, subset(parameters, ConfigureFsNodeIpV1.class,
                "ipAddress", FileServiceConfigureV1.class), "Configure IP address of node " + nodeId);
    }

    @Override
    public ApplicationTaskResponse configureGateway(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<FileServicesGatewayConfigureV1> parameters, URI requestPath) throws BaseException
    {
        // No node ID is passed, so only the shared gateway can change.
        return network(baseUri, sessionToken, systemWWN, null, subset(parameters,
                FileServicesGatewayConfigureV1.class, "gateway", FileServiceConfigureV1.class), "Configure gateway");
    }

    @Override
    public ApplicationTaskResponse configureFileservicesDNSSettings(URI baseUri, String sessionToken,
            String systemWWN, JsonActionParameters<SetFsDnsV1> parameters) throws BaseException
    {
        // The dnsServers member is required. An empty list fails required.
        return network(baseUri, sessionToken, systemWWN, null, subset(parameters, SetFsDnsV1.class, "dnsServers",
                FileServiceConfigureV1.class), "Configure DNS");
    }

    @Override
    public ApplicationTaskResponse configureMTUSettings(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<ConfigureMTUSettingsV1> parameters, URI requestPath) throws BaseException
    {
        // The mtu member is required, and the 1280 to 9000 range check still applies in network.
        return network(baseUri, sessionToken, systemWWN, null, subset(parameters, ConfigureMTUSettingsV1.class,
                "mtu", FileServiceConfigureV1.class), "Configure MTU");
    }

    @Override
    public ApplicationTaskResponse configureFsBondMode(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<ConfigureFsBondModeV1> parameters, URI requestPath) throws BaseException
    {
        // The bondMode member is required, and the value is still checked by oneOf in network.
        return network(baseUri, sessionToken, systemWWN, null, subset(parameters, ConfigureFsBondModeV1.class,
                "bondMode", FileServiceConfigureV1.class), "Configure bond mode");
    }

    @Override
    public FileServiceNodeIpV1 getFileServiceNodeIp(URI baseUri, String sessionToken, String systemWWN,
            Integer nodeId) throws BaseException
    {
        // Passes false so that a node without file services can still be read.
        return new FileServiceNodeIpV1(node(baseUri, sessionToken, systemWWN, nodeId, false));
    }

    @Override
    public FileServicesDnsSettingsV1 getFileServiceDnsSettings(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        // Like every config-based reader below, this fails with not-found for a system with no
        // installed node.
        return new FileServicesDnsSettingsV1(config(baseUri, sessionToken, systemWWN));
    }

    @Override
    public FileServiceGatewayV1 getFileServiceGateway(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        return new FileServiceGatewayV1(config(baseUri, sessionToken, systemWWN));
    }

    @Override
    public FsMTUSettingsV1 getMTUSettings(URI baseUri, String sessionToken, String systemWWN) throws BaseException
    {
        return new FsMTUSettingsV1(config(baseUri, sessionToken, systemWWN));
    }

    @Override
    public FileServiceBondModeV1 getFileServiceBondMode(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        return new FileServiceBondModeV1(config(baseUri, sessionToken, systemWWN));
    }

    /** Sets the members given: the NFS v4 domain (an empty one clears it) and RFC 2307. */
    private static ApplicationTaskResponse protocol(URI baseUri, String sessionToken, String systemWWN,
            ConfigureProtocolSettingsV1 settings, String task) throws BaseException
    {
        // Protocol settings are written to the shared config under FILE_SERVICES_EDIT, the same
        // operation network uses.
        TPDFileServicesConfig config = edit(baseUri, sessionToken, systemWWN, TPDOperation.FILE_SERVICES_EDIT);
        // The domain is trimmed first, so "  " becomes empty and clears the domain. A null member
        // leaves it unchanged.
        String domain = settings.getNfsV4Domain() == null ? null : settings.getNfsV4Domain().trim();
        // A null domain member skips this branch and leaves the stored domain alone.
        if (domain != null)
        {
            // A non-empty domain must pass domainName before it is stored.
            config.setNfsV4Domain(domain.isEmpty() ? null : domainName("nfsV4Domain", domain));
        }
        // A null flag keeps the current RFC 2307 setting.
        config.setRfc2307Enabled(settings.getRfc2307Enabled() == null ? config.isRfc2307Enabled()
                : settings.getRfc2307Enabled());
        return new ApplicationTaskResponse(baseUri, task);
    }

    @Override
    public ApplicationTaskResponse configureProtocolSettings(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<ConfigureProtocolSettingsV1> parameters, URI requestPath) throws BaseException
    {
        // The full settings model passes through, so the NFS v4 domain and RFC 2307 may both
        // change.
        return protocol(baseUri, sessionToken, systemWWN, parameters.convert(ConfigureProtocolSettingsV1.class),
                "Configure protocol settings");
    }

    @Override
    public ApplicationTaskResponse configureNfsV4Domain(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<ConfigureNfsV4DomainV1> parameters) throws BaseException
    {
        // Only nfsV4Domain is copied across, and it is required. A whitespace-only value fails
        // required, so it cannot clear the domain this way.
        return protocol(baseUri, sessionToken, systemWWN, subset(parameters, ConfigureNfsV4DomainV1.class,
                "nfsV4Domain", ConfigureProtocolSettingsV1.class), "Configure NFS v4 domain");
    }

    @Override
    public ApplicationTaskResponse configureRfc2307Setting(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<ConfigureRfc2307SettingV1> parameters) throws BaseException
    {
        // Only rfc2307Enabled is copied across. It is required, though false counts as present.
        return protocol(baseUri, sessionToken, systemWWN, subset(parameters, ConfigureRfc2307SettingV1.class,
                "rfc2307Enabled", ConfigureProtocolSettingsV1.class), "Configure RFC 2307");
    }

    @Override
    public Rfc2307SettingV1 getRfc2307Setting(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        return new Rfc2307SettingV1(config(baseUri, sessionToken, systemWWN));
    }

    @Override
    public NfsV4DomainV1 getNfsV4Domain(URI baseUri, String sessionToken, String systemWWN) throws BaseException
    {
        return new NfsV4DomainV1(config(baseUri, sessionToken, systemWWN));
    }

    /** Sets the providers in their order, each once; Active Directory and LDAP only once they are set. */
    @Override
    public ApplicationTaskResponse configureAuthenticationProviders(URI baseUri, String sessionToken,
            String systemWWN, JsonActionParameters<ConfigureAuthenticationProvidersV1> parameters)
            throws BaseException
    {
        // Provider changes need FILE_SERVICES_EDIT on a system that already has file services.
        TPDFileServicesConfig config = edit(baseUri, sessionToken, systemWWN, TPDOperation.FILE_SERVICES_EDIT);
        List<String> providers = new ArrayList<>();
        // A null or empty list is rejected, so at least one provider always remains configured.
        for (String provider : required("providers",
                parameters.convert(ConfigureAuthenticationProvidersV1.class).getProviders()))
        {
            // The name oneOf returns, not the raw text, is what is compared and stored.
            String name = FileObjectUtil.oneOf("providers", provider, true,
                    TPDFileServicesConfig.AUTH_PROVIDERS.toArray(new String[0]));
            // A second occurrence of the same provider fails the whole request. ["LDAP", "LDAP"]
            // is invalid.
            if (providers.contains(name))
            {
                throw ArrayObjectUtil.invalid("providers", provider);
            }
            // && binds tighter than ||. Active Directory needs an AD domain already set, and LDAP
            // needs an LDAP server already set.
            if (AD.equals(name) && config.getAdDomain() == null || LDAP.equals(name) && config.getLdapServer() == null)
            {
                throw ArrayObjectUtil.conflict(name + " is not set", name);
            }
            providers.add(name);
        }
        // The stored list is replaced only after the whole request has passed, in the request's
        // order.
        replace(config.getAuthProviders(), providers);
        return new ApplicationTaskResponse(baseUri, "Configure authentication providers");
    }

    @Override
    public AuthenticationProvidersV1 getAuthenticationProviders(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        return new AuthenticationProvidersV1(config(baseUri, sessionToken, systemWWN));
    }

    /** The directory's name checked, or an empty one for a directory no provider uses. */
    private static String directory(TPDFileServicesConfig config, String provider, String name, String parameter,
            String... required) throws BaseException
    {
        // A null or blank name becomes "", which means the directory is to be removed.
        String trimmed = name == null ? "" : name.trim();
        // A directory still listed among the providers cannot be removed, so the provider must be
        // dropped from the provider list first.
        if (trimmed.isEmpty() && config.getAuthProviders().contains(provider))
        {
            throw ArrayObjectUtil.conflict(provider + " authenticates users", provider);
        }
        // The varargs alternate parameter name and value. ("userName", u, "password", p) requires
        // both, but only when a directory name is given.
        for (int i = 0; !trimmed.isEmpty() && i < required.length; i += 2)
        {
            required(required[i], required[i + 1]);
        }
        // Returns null, not "", when removing, and that null is what the setters store to clear
        // the directory.
        return trimmed.isEmpty() ? null : domainName(parameter, trimmed);
    }

    /** Joins the Active Directory domain given, with its account; leaves the domain when none is given. */
    @Override
    public ApplicationTaskResponse setAdAuth(URI baseUri, String sessionToken, String systemWWN, URI requestPath,
            JsonActionParameters<ActiveDirectoryAuthSetV1> parameters) throws BaseException
    {
        // Changing AD settings needs FILE_SERVICES_EDIT on a system that already has file
        // services.
        TPDFileServicesConfig config = edit(baseUri, sessionToken, systemWWN, TPDOperation.FILE_SERVICES_EDIT);
        ActiveDirectoryAuthSetV1 ad = parameters.convert(ActiveDirectoryAuthSetV1.class);
        // userName and password must be present only when joining. Leaving needs no account.
        String domain = directory(config, AD, ad.getDomainName(), "domainName", "userName", ad.getUserName(),
                "password", ad.getPassword());
        // The checked domain is stored, or null when leaving.
        config.setAdDomain(domain);
        // Leaving clears the user and the organizational unit along with the domain.
        config.setAdUser(domain == null ? null : ad.getUserName());
        config.setAdOrganizationalUnit(domain == null ? null : ad.getOrganizationalUnit());
        return new ApplicationTaskResponse(baseUri,
                domain == null ? "Leave Active Directory" : "Join Active Directory domain " + domain);
    }

    @Override
    public ActiveDirectoryAuthV1 getAdAuth(URI baseUri, String sessionToken, String systemWWN) throws BaseException
    {
        return new ActiveDirectoryAuthV1(config(baseUri, sessionToken, systemWWN));
    }

    /** Sets the LDAP server (a host name or address) and its search base; removes them when no server is given. */
    @Override
    public ApplicationTaskResponse setLdapAuth(URI baseUri, String sessionToken, String systemWWN, URI requestPath,
            JsonActionParameters<LdapAuthSetV1> parameters) throws BaseException
    {
        // Changing LDAP settings needs FILE_SERVICES_EDIT on a system that already has file
        // services.
        TPDFileServicesConfig config = edit(baseUri, sessionToken, systemWWN, TPDOperation.FILE_SERVICES_EDIT);
        LdapAuthSetV1 ldap = parameters.convert(LdapAuthSetV1.class);
        // searchBase is required only when a server is given. The server name goes through the
        // domainName rule.
        String server = directory(config, LDAP, ldap.getServer(), "server", "searchBase", ldap.getSearchBase());
        // The checked server is stored, or null when no server is given.
        config.setLdapServer(server);
        // Removing the server also clears its search base.
        config.setLdapSearchBase(server == null ? null : ldap.getSearchBase());
        return new ApplicationTaskResponse(baseUri, server == null ? "Remove LDAP server" : "Set LDAP server " + server);
    }

    @Override
    public LdapAuthV1 getLdapAuth(URI baseUri, String sessionToken, String systemWWN) throws BaseException
    {
        return new LdapAuthV1(config(baseUri, sessionToken, systemWWN));
    }

    /** The account of this name; 404 for none when it is required. */
    private static Account account(List<Account> accounts, String name, boolean required) throws BaseException
    {
        // Names match exactly and case-sensitively. The first match wins.
        Account found = accounts.stream().filter(account -> account.getName().equals(name)).findFirst().orElse(null);
        // Update paths pass false and treat null as "create new". Reads and removals pass true.
        if (found == null && required)
        {
            throw ArrayObjectUtil.notFound("LocalAccount", name);
        }
        return found;
    }

    private static int nextId(List<Account> accounts)
    {
        // One above the highest ID in the list, or 1000 for an empty list. For example, IDs 1000
        // and 1004 give 1005.
        return accounts.stream().mapToInt(Account::getId).max().orElse(999) + 1;
    }

    /** Removes the users named, then adds or changes the users given: a new one needs a password. */
    @Override
    public ApplicationTaskResponse configureLocalUsers(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<ConfigureLocalUsersV1> parameters) throws BaseException
    {
        // Changing local users needs FILE_SERVICES_EDIT on a system that already has file
        // services.
        TPDFileServicesConfig config = edit(baseUri, sessionToken, systemWWN, TPDOperation.FILE_SERVICES_EDIT);
        ConfigureLocalUsersV1 request = parameters.convert(ConfigureLocalUsersV1.class);
        // Every name to remove must exist, and all are checked before any user changes.
        List<String> removed = orEmpty(request.getRemovedUsers());
        // An unknown name fails the request before anything has been written.
        for (String name : removed)
        {
            account(config.getUsers(), name, true);
        }
        // The first pass only checks the request. The second pass writes.
        for (LocalUserV1 user : orEmpty(request.getUsers()))
        {
            // A new user, or one removed and re-added in the same request, needs a password. An
            // existing user may omit it.
            if (account(config.getUsers(), required("name", user.getName()), false) == null
                    || removed.contains(user.getName()))
            {
                required("password", user.getPassword());
            }
            // A primary group that is given must be an existing local group.
            if (user.getPrimaryGroup() != null)
            {
                account(config.getGroups(), user.getPrimaryGroup(), true);
            }
        }
        // Removals happen before additions, so a removed and re-added user gets a fresh Account
        // with a new ID.
        config.getUsers().removeIf(user -> removed.contains(user.getName()));
        // The second pass applies each user in request order.
        for (LocalUserV1 user : orEmpty(request.getUsers()))
        {
            // A name given twice in one request updates the account the first occurrence created.
            Account account = account(config.getUsers(), user.getName(), false);
            if (account == null)
            {
                account = new Account(user.getName(), nextId(config.getUsers()));
                config.getUsers().add(account);
            }
            // A null password keeps the current one.
            if (user.getPassword() != null)
            {
                account.setPassword(user.getPassword());
            }
            // Null members keep the account's current primary group and enabled flag.
            account.setPrimaryGroup(user.getPrimaryGroup() == null ? account.getPrimaryGroup() : user.getPrimaryGroup());
            account.setEnabled(user.getEnabled() == null ? account.isEnabled() : user.getEnabled());
        }
        return new ApplicationTaskResponse(baseUri, "Configure local users");
    }

    /** Removes the groups named, which must be no user's primary group, then adds the groups given. */
    @Override
    public ApplicationTaskResponse configureLocalGroups(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<ConfigureLocalGroupsV1> parameters) throws BaseException
    {
        // Changing local groups needs FILE_SERVICES_EDIT on a system that already has file
        // services.
        TPDFileServicesConfig config = edit(baseUri, sessionToken, systemWWN, TPDOperation.FILE_SERVICES_EDIT);
        ConfigureLocalGroupsV1 request = parameters.convert(ConfigureLocalGroupsV1.class);
        List<String> removed = orEmpty(request.getRemovedGroups());
        // All removals are checked before any group changes.
        for (String name : removed)
        {
            // The group must exist before its users are checked.
            account(config.getGroups(), name, true);
            // Membership is worked out from the current users' primary groups, so users must be
            // moved off a group before it can be removed.
            if (!members(config, name).isEmpty())
            {
                throw ArrayObjectUtil.conflict("Group " + name + " is the primary group of users", name);
            }
        }
        // Names to add are collected after validation and written only once all checks pass.
        List<String> added = new ArrayList<>();
        for (LocalGroupV1 group : orEmpty(request.getGroups()))
        {
            // Each group to add needs a non-blank name.
            String name = required("name", group.getName());
            // A name repeated in the request, or an existing group not being removed in the same
            // request, is a conflict. Removing and re-adding a group is allowed.
            if (added.contains(name) || account(config.getGroups(), name, false) != null && !removed.contains(name))
            {
                throw ArrayObjectUtil.conflict("Group " + name + " exists", name);
            }
            added.add(name);
        }
        // Removals are applied before additions, so a re-added group gets a new ID.
        config.getGroups().removeIf(group -> removed.contains(group.getName()));
        // Groups are added in request order.
        for (String name : added)
        {
            // nextId is recomputed after each add, so new groups get consecutive IDs. With an
            // empty group list they start at 1000.
            config.getGroups().add(new Account(name, nextId(config.getGroups())));
        }
        return new ApplicationTaskResponse(baseUri, "Configure local groups");
    }

    private static List<String> members(TPDFileServicesConfig config, String group)
    {
        // Groups store no members. A group's members are the users whose primary group has that
        // name.
        return config.getUsers().stream().filter(user -> group.equals(user.getPrimaryGroup())).map(Account::getName)
                .collect(Collectors.toList());
    }

    protected static List<LocalUserV1> users(TPDFileServicesConfig config)
    {
        return config.getUsers().stream().map(LocalUserV1::new).collect(Collectors.toList());
    }

    protected static List<LocalGroupV1> groups(TPDFileServicesConfig config)
    {
        // Members are recomputed from the users for every group on each read.
        return config.getGroups().stream().map(group -> new LocalGroupV1(group, members(config, group.getName())))
                .collect(Collectors.toList());
    }

    @Override
    public List<LocalUserV1> getLocalUsers(URI baseUri, String sessionToken, String systemWWN) throws BaseException
    {
        return users(config(baseUri, sessionToken, systemWWN));
    }

    @Override
    public LocalUserV1 getLocalUser(URI baseUri, String sessionToken, String systemWWN, String userName)
            throws BaseException
    {
        // An unknown user name is reported as a missing LocalAccount.
        return new LocalUserV1(account(config(baseUri, sessionToken, systemWWN).getUsers(), userName, true));
    }

    @Override
    public List<LocalGroupV1> getLocalGroups(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        return groups(config(baseUri, sessionToken, systemWWN));
    }

    @Override
    public LocalGroupV1 getLocalGroup(URI baseUri, String sessionToken, String systemWWN, String groupName)
            throws BaseException
    {
        TPDFileServicesConfig config = config(baseUri, sessionToken, systemWWN);
        // The group must exist. Its members come from the users' primary groups.
        return new LocalGroupV1(account(config.getGroups(), groupName, true), members(config, groupName));
    }

    @Override
    public ApplicationTaskResponse configureObjectProfile(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<ConfigureObjectProfileV1> parameters) throws BaseException
    {
        TPDFileServicesConfig config = edit(baseUri, sessionToken, systemWWN, TPDOperation.FILE_SERVICES_EDIT);
        ConfigureObjectProfileV1 profile = parameters.convert(ConfigureObjectProfileV1.class);
        // A port, when given, must be 1 through 65535. It is checked before either member is
        // written.
        if (profile.getPort() != null && (profile.getPort() < 1 || profile.getPort() > 65535))
        {
            throw ArrayObjectUtil.invalid("port", profile.getPort());
        }
        // Null members keep the current enabled flag and port.
        config.setObjectAccessEnabled(profile.getEnabled() == null ? config.isObjectAccessEnabled()
                : profile.getEnabled());
        config.setObjectPort(profile.getPort() == null ? config.getObjectPort() : profile.getPort());
        return new ApplicationTaskResponse(baseUri, "Configure object profile");
    }

    @Override
    public ObjectProfileV1 getObjectProfile(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        return new ObjectProfileV1(config(baseUri, sessionToken, systemWWN));
    }

    /** Sets the scan engines in place of those there are: each of a known vendor, at its own address and port. */
    @Override
    public ApplicationTaskResponse configureVirusScanEngines(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<ConfigureVirusScanEnginesV1> parameters, URI requestPath) throws BaseException
    {
        // Scan engines are guarded by FILE_AV_VSE_SET rather than FILE_SERVICES_EDIT.
        TPDFileServicesConfig config = edit(baseUri, sessionToken, systemWWN, TPDOperation.FILE_AV_VSE_SET);
        List<ScanEngine> engines = new ArrayList<>();
        List<String> addresses = new ArrayList<>();
        // An absent or empty engine list gets through and clears all engines at the replace below.
        for (AntivirusScanEngineV1 engine : orEmpty(parameters.convert(ConfigureVirusScanEnginesV1.class)
                .getEngines()))
        {
            // The vendor is matched case-insensitively and stored in its known spelling. A null
            // vendor is compared as the text "null".
            String vendor = TPDFileServicesConfig.VSE_VENDORS.stream()
                    .filter(known -> known.equalsIgnoreCase(String.valueOf(engine.getVendorName()))).findFirst()
                    .orElseThrow(() -> ArrayObjectUtil.invalid("vendorName", engine.getVendorName()));
            // Without a port, 1344 is used.
            int port = engine.getVendorPort() == null ? 1344 : engine.getVendorPort();
            String address = ip("vendorIPAddr", required("vendorIPAddr", engine.getVendorIPAddr())) + ":" + port;
            // The same address may appear with different ports. A repeated address and port pair,
            // or a port outside 1 to 65535, is reported under vendorPort.
            if (port < 1 || port > 65535 || addresses.contains(address))
            {
                throw ArrayObjectUtil.invalid("vendorPort", address);
            }
            addresses.add(address);
            engines.add(new ScanEngine(vendor, engine.getVendorIPAddr(), port));
        }
        // The engines are replaced only after every engine has passed.
        replace(config.getScanEngines(), engines);
        return new ApplicationTaskResponse(baseUri, "Configure virus scan engines");
    }

    @Override
    public List<AntivirusScanEngineV1> getVseWrappers(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        return AntivirusScanEngineV1.of(config(baseUri, sessionToken, systemWWN));
    }

    @Override
    public AntivirusServiceV1 getAvSvcStatusWrapper(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        // The service counts as running only while the system state is RUNNING. STOPPED nodes
        // report false.
        return new AntivirusServiceV1(config(baseUri, sessionToken, systemWWN), RUNNING.equals(state(systemWWN)));
    }

    /** Takes the next virus definitions from the scan engines; 409 without one. */
    @Override
    public ApplicationTaskResponse triggerVseDefinitionsUpdate(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        TPDFileServicesConfig config = edit(baseUri, sessionToken, systemWWN, TPDOperation.FILE_AV_DEF_UPDATE);
        // Without a scan engine the update is refused, and updateDefinitions is never called.
        if (config.getScanEngines().isEmpty())
        {
            throw ArrayObjectUtil.conflict("No virus scan engine is set", systemWWN);
        }
        // The version in the task text is read after the update.
        config.updateDefinitions();
        return new ApplicationTaskResponse(baseUri, "Update virus definitions",
                "Version " + config.getDefinitionsVersion());
    }

    /** The file of the export directory that a system's user mapping is exported to. */
    protected static String userMappingFile(String systemWWN)
    {
        // The system WWN is part of the file name, so each system has its own export file.
        return "usermapping-" + systemWWN + ".csv";
    }

    /** Writes the user mapping to its file of the export directory, a Windows and a UNIX name a line. */
    @Override
    public ApplicationTaskResponse exportUserMapping(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        TPDFileServicesConfig config = edit(baseUri, sessionToken, systemWWN, TPDOperation.FILE_SERVICES_EDIT);
        StringBuilder lines = new StringBuilder();
        // One "windows,unix" line per mapping, in the map's iteration order. No mappings give
        // empty content.
        config.getUserMappings().forEach((windows, unix) -> lines.append(windows).append(',').append(unix).append('\n'));
        // ExportFiles.write produces the task response. The file name here is the one
        // userMappingFile gives.
        return ExportFiles.write(baseUri, "Export user mapping", userMappingFile(systemWWN), lines.toString());
    }

    /**
     * Sets the mappings given, all checked first: a Windows name (DOMAIN\\user or user) and a UNIX name, or an empty
     * one that removes the mapping.
     */
    private static ApplicationTaskResponse mapUsers(URI baseUri, String sessionToken, String systemWWN,
            Map<String, String> mappings, boolean replace, String task) throws BaseException
    {
        TPDFileServicesConfig config = edit(baseUri, sessionToken, systemWWN, TPDOperation.FILE_SERVICES_EDIT);
        for (Map.Entry<String, String> mapping : mappings.entrySet())
        {
            // Windows names may carry an optional "DOMAIN\\" prefix and may contain spaces. UNIX
            // names start with a lowercase letter or underscore, so "user_1" passes and "1user"
            // fails. Empty and null values pass as removals.
            if (!mapping.getKey().matches("([\\w.-]+\\\\)?[\\w .-]+")
                    || !String.valueOf(mapping.getValue()).matches("([a-z_][\\w.-]*)?|null"))
            {
                throw ArrayObjectUtil.invalid("userMappings", mapping.getKey() + "," + mapping.getValue());
            }
        }
        // In replace mode the map is cleared only after every entry has passed the checks above.
        if (replace)
        {
            config.getUserMappings().clear();
        }
        // Entries given take the place of existing ones with the same Windows name.
        mappings.forEach((windows, unix) -> config.getUserMappings().put(windows, unix));
        // Entries with a null or empty UNIX name are dropped, which is how an empty value deletes
        // a mapping.
        config.getUserMappings().values().removeIf(unix -> unix == null || unix.isEmpty());
        // The count reported is the size after removals.
        return new ApplicationTaskResponse(baseUri, task, config.getUserMappings().size() + " mappings");
    }

    @Override
    public ApplicationTaskResponse editUserMappingInfo(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<EditUserMapingV1> parameters, URI requestPath) throws BaseException
    {
        // An empty map is not a Collection and its text is "{}", so required rejects only null. An
        // empty map changes nothing.
        return mapUsers(baseUri, sessionToken, systemWWN, required("userMappings",
                parameters.convert(EditUserMapingV1.class).getUserMappings()), false, "Edit user mapping");
    }

    /** Sets the mapping of a file that holds a Windows and a UNIX name a line, in place of the one there is. */
    @Override
    public ApplicationTaskResponse uploadUserMappingFile(URI baseUri, String sessionToken, String systemWWN,
            MultipartFormDataInput upload) throws BaseException
    {
        Map<String, String> mappings = new LinkedHashMap<>();
        try
        {
            // Each line that uploadedNames yields is read as one mapping.
            for (String line : FileObjectUtil.uploadedNames(upload))
            {
                String[] names = line.split(",");
                // Only lines with exactly one comma are accepted.
                if (names.length != 2)
                {
                    throw ArrayObjectUtil.invalid("file", line);
                }
                // A blank UNIX name fails here, so the file cannot remove mappings. A Windows name
                // repeated later overwrites the earlier one but keeps its first position.
                mappings.put(names[0].trim(), required("file", names[1].trim()));
            }
        }
        catch (IOException e)
        {
            // A read failure is reported as an invalid file with the exception's message.
            throw ArrayObjectUtil.invalid("file", e.getMessage());
        }
        // The uploaded map takes the place of the whole stored mapping.
        return mapUsers(baseUri, sessionToken, systemWWN, mappings, true, "Upload user mapping");
    }

    /** Starts or stops file services on the nodes given, or on all the system's nodes that have them. */
    private static ApplicationTaskResponse startStop(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<FileServiceStartStopV1> parameters, boolean run) throws BaseException
    {
        // The operation checked follows the direction: FILE_SERVICES_START or FILE_SERVICES_STOP.
        edit(baseUri, sessionToken, systemWWN, run ? TPDOperation.FILE_SERVICES_START : TPDOperation.FILE_SERVICES_STOP);
        FileServiceStartStopV1 request = parameters.convert(FileServiceStartStopV1.class);
        // The running member must be present. The direction comes from the endpoint, not from this
        // value.
        required("running", request.getRunning());
        // By default, every node of the system that has file services is affected.
        List<TPDFileServiceNode> nodes = nodes(baseUri, sessionToken, systemWWN);
        nodes.removeIf(node -> !installed(node));
        // A given ID list takes the place of the default. An empty list changes no node.
        if (request.getNodeIds() != null)
        {
            nodes.clear();
            // Each listed node must exist and have file services, or the request fails before any
            // state changes.
            for (Integer nodeId : request.getNodeIds())
            {
                nodes.add(node(baseUri, sessionToken, systemWWN, nodeId, true));
            }
        }
        // Every chosen node is set, whether or not it was already in that state.
        nodes.forEach(node -> node.setState(run ? RUNNING : STOPPED));
        return new ApplicationTaskResponse(baseUri, (run ? "Start" : "Stop") + " file services");
    }

    @Override
    public ApplicationTaskResponse startFileServices(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<FileServiceStartStopV1> parameters, URI requestPath) throws BaseException
    {
        return startStop(baseUri, sessionToken, systemWWN, parameters, true);
    }

    @Override
    public ApplicationTaskResponse stopFileServices(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<FileServiceStartStopV1> parameters, URI requestPath) throws BaseException
    {
        return startStop(baseUri, sessionToken, systemWWN, parameters, false);
    }

    /** The file storage pools a node serves. */
    protected static List<TPDFileStoragePool> pools(TPDFileServiceNode node)
    {
        // Pools are matched by node ID among the pools of the node's own system.
        return TPDDataStore.getInstance().list(TPDFileStoragePool.class, node.getArrayUID()).stream()
                .filter(pool -> pool.getNodeId() == node.getNodeId()).collect(Collectors.toList());
    }

    /** Removes file services from the nodes, which must have them and serve no file storage pool. */
    private static ApplicationTaskResponse remove(URI baseUri, String sessionToken, String systemWWN,
            List<TPDFileServiceNode> nodes) throws BaseException
    {
        // Removal is guarded by FILE_SERVICES_STOP and needs a system that currently has file
        // services.
        edit(baseUri, sessionToken, systemWWN, TPDOperation.FILE_SERVICES_STOP);
        for (TPDFileServiceNode node : nodes)
        {
            // Each node is looked up again by ID on this system with file services required, so a
            // node without them is a conflict.
            node(baseUri, sessionToken, systemWWN, node.getNodeId(), true);
            // A node that still serves a file storage pool blocks the whole request.
            if (!pools(node).isEmpty())
            {
                throw ArrayObjectUtil.conflict("Node " + node.getNodeId() + " serves file storage pools",
                        node.getName());
            }
        }
        // Changes start only after every node has passed. Address, mask and CPG are cleared along
        // with the state.
        for (TPDFileServiceNode node : nodes)
        {
            node.setState(NOT_INSTALLED);
            node.setIpAddress(null);
            node.setSubnetMask(null);
            node.setCpgUID(null);
        }
        return new ApplicationTaskResponse(baseUri, "Remove file services");
    }

    @Override
    public ApplicationTaskResponse removeFileServices(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<FileServiceRemoveV1> parameters, URI requestPath) throws BaseException
    {
        // Nodes are chosen by their file ports, so several ports on one node remove it once.
        return remove(baseUri, sessionToken, systemWWN, nodesOfPorts(baseUri, sessionToken, systemWWN,
                parameters.convert(FileServiceRemoveV1.class).getNodeSlotPortList()));
    }

    @Override
    public ApplicationTaskResponse removeMultipleFileServicesNodes(URI baseUri, String sessionToken,
            String systemWWN, String nodeUIDs) throws BaseException
    {
        List<TPDFileServiceNode> nodes = new ArrayList<>();
        // The UIDs are split by WrappersListUtil. An empty result is rejected as missing
        // objectUIDs.
        for (String uid : required("objectUIDs", WrappersListUtil.asListWithQuotesStripped(nodeUIDs, ",")))
        {
            // Each UID is resolved on the given system before remove checks any of them.
            nodes.add(ArrayObjectUtil.get(TPDFileServiceNode.class, baseUri, sessionToken, systemWWN, uid));
        }
        return remove(baseUri, sessionToken, systemWWN, nodes);
    }
}
