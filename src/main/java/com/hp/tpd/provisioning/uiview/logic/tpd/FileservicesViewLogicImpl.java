/*
 * Builds the view models behind the file-services screens and dialogs of storage systems, mostly
 * by loading a system's file-services configuration or its nodes through helpers inherited from
 * FileservicesLogicImpl and handing the result to a view-model constructor. Node lists go through
 * nodeModels, directly or through rows. A predicate on each node picks which nodes are listed, and
 * a constructor reference picks the row type. A few methods derive new data: routes computed from
 * node addresses and masks, the systems that still have nodes without file services, and CPG
 * choices minus an excluded list. The class declares no fields, so every call reads its data
 * afresh and calls can come in any order.
 */
package com.hp.tpd.provisioning.uiview.logic.tpd;

import com.google.common.net.InetAddresses;
import com.hp.tpd.foundation.intercomm.ListCommunicator;
import com.hp.tpd.foundation.web.v1.model.lists.ListV1;
import com.hp.tpd.provisioning.logic.tpd.FileservicesLogicImpl;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.FileservicesViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.antivirus.ConfigureVirusScanEnginesDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.base.FileStorageDeleteViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.cpg.AoCpgsCombosViewV1;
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
import com.hp.tpd.provisioning.uiview.v1.wrappers.fileservices.FileServiceGridViewWrapperV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanEngineDetailsV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanEngineV1;
import com.hp.tpd.provisioning.web.v1.model.base.FileservicesSystemV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceConfigureV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceNodeV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FsRouteViewV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.tpd.inform.data.file.TPDFileServiceNode;
import com.tpd.inform.data.file.TPDFileServicesConfig;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.ws.rs.core.UriInfo;

/**
 * Adds the view-model methods of FileservicesViewLogic on top of the lookups of
 * FileservicesLogicImpl (config, nodes, node, nodeModels, installed, state and the state
 * constants), which every method here relies on.
 */
public class FileservicesViewLogicImpl extends FileservicesLogicImpl implements FileservicesViewLogic
{
    /**
     * Shared path for the grid rows: nodeModels picks the system's nodes that pass the filter and
     * builds a FileServiceGridViewWrapperV1 for each, so callers differ only in the system they
     * pass and the predicate.
     */
    private static List<FileServiceGridViewV1> rows(URI baseUri, String sessionToken, String systemWWN,
            Predicate<TPDFileServiceNode> filter) throws BaseException
    {
        return nodeModels(baseUri, sessionToken, systemWWN, filter, FileServiceGridViewWrapperV1::new);
    }

    @Override
    public List<VseVendorCombosViewV1> getVseVendorWrappers(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        // The array looked up here is not used; the call only runs the system lookup for the given
        // system before the fixed vendor list, which does not depend on the system, is turned into
        // combo entries.
        ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        return TPDFileServicesConfig.VSE_VENDORS.stream().map(VseVendorCombosViewV1::new).collect(Collectors.toList());
    }

    @Override
    public FsDnsViewV1 getFileservicesDNSSettings(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        return new FsDnsViewV1(config(baseUri, sessionToken, systemWWN));
    }

    @Override
    public List<FSNodeCombosViewV1> getFileservicesNodeCombo(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        // The configuration read here is discarded; the call only makes the configuration lookup
        // run before the nodes are read, and just the installed nodes become combo entries.
        config(baseUri, sessionToken, systemWWN);
        return nodes(baseUri, sessionToken, systemWWN).stream().filter(FileservicesLogicImpl::installed)
                .map(FSNodeCombosViewV1::new).collect(Collectors.toList());
    }

    @Override
    public FilterableViewCollection<FileservicesSystemV1> getVirusScanEngineConfigureDialogData(UriInfo uriInfo,
            String sessionToken) throws BaseException
    {
        List<FileservicesSystemV1> systems = getFileservicesSystemWrappers(uriInfo.getBaseUri(), sessionToken);
        // removeIf changes the list returned by getFileservicesSystemWrappers in place, so that
        // list must be modifiable. NOT_INSTALLED.equals(...) is written with the constant first,
        // so a null state keeps the system instead of throwing.
        systems.removeIf(system -> NOT_INSTALLED.equals(state(system.getSystemWWN())));
        // The ChrpFilter built from the request URI is applied after systems without file services
        // are removed, so any filtering, sorting or paging it does only ever sees systems that
        // have them.
        return new FilterableViewCollection<>(systems, FileservicesSystemV1.class).filter(new ChrpFilter(uriInfo));
    }

    @Override
    public List<FileServiceGridViewV1> getFileServiceGridViewWrappers(URI baseUri, String sessionToken)
            throws BaseException
    {
        // Passes null as the system, unlike getFileServiceGridViewWrappersForSystem, with a
        // predicate that keeps every node.
        return rows(baseUri, sessionToken, null, node -> true);
    }

    @Override
    public FileServiceGridViewV1 getFileServiceGridViewWrapper(URI baseUri, String sessionToken, String systemWWN,
            String nodeId) throws BaseException
    {
        // Looks up one node by its string id and turns it into a single grid row through
        // nodeModel, the same wrapper type that rows uses for lists.
        return nodeModel(node(baseUri, sessionToken, systemWWN, nodeId, false), FileServiceGridViewWrapperV1::new);
    }

    @Override
    public List<FileServiceGridViewV1> getFileServiceGridViewWrappersForSystem(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException
    {
        return rows(baseUri, sessionToken, systemWWN, node -> true);
    }

    /** The nodes with file services, which can be removed. */
    @Override
    public List<FileServiceGridViewV1> getFileServiceNodesDeleteDialogdata(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException
    {
        // Only installed nodes are offered, since only those have file services to remove.
        return rows(baseUri, sessionToken, systemWWN, FileservicesLogicImpl::installed);
    }

    @Override
    public List<FileServiceGridViewV1> getDialogueDataForFSNodesPause(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException
    {
        // The pause dialog lists only nodes whose state is RUNNING; the resume variants below use
        // STOPPED, so a node in any other state shows in neither.
        return rows(baseUri, sessionToken, systemWWN, node -> RUNNING.equals(node.getState()));
    }

    @Override
    public List<FileServiceGridViewV1> getDialogueDataForFSNodesResume(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException
    {
        return rows(baseUri, sessionToken, systemWWN, node -> STOPPED.equals(node.getState()));
    }

    @Override
    public FileServiceResumeNodesDialogDataViewV1 getDialogueDataForFSNodesResume(URI baseUri, String sessionToken)
            throws BaseException
    {
        // Same STOPPED filter as the overload above, but with null as the system, and each node
        // becomes a FileServiceNodeV1 instead of a grid row before being wrapped in the dialog
        // view.
        return new FileServiceResumeNodesDialogDataViewV1(nodeModels(baseUri, sessionToken, null,
                node -> STOPPED.equals(node.getState()), FileServiceNodeV1::new));
    }

    @Override
    public FileServiceNodeSummaryViewV1 getFileServiceNodeSummaryViewWrapper(URI baseUri, String sessionToken,
            String systemWWN, Integer nodeId) throws BaseException
    {
        TPDFileServiceNode node = node(baseUri, sessionToken, systemWWN, nodeId, false);
        // Pool names are gathered before nodeModel runs, so the lambda below can hand them to the
        // summary as a fifth argument after the four values nodeModel passes to its factory.
        List<String> pools = pools(node).stream().map(pool -> pool.getName()).collect(Collectors.toList());
        return nodeModel(node, (n, system, nic, pair) -> new FileServiceNodeSummaryViewV1(n, system, nic, pair, pools));
    }

    @Override
    public AuthenticationSettingsSummaryViewV1 getAuthenticationSettingsSummaryViewWrapper(URI baseUri,
            String sessionToken, String systemWWN) throws BaseException
    {
        return new AuthenticationSettingsSummaryViewV1(config(baseUri, sessionToken, systemWWN));
    }

    @Override
    public ConfigureVirusScanEnginesDialogDataViewV1 getVirusScanEngineConfigureDialogDataForSystem(URI requestUri,
            String sessionToken, String systemWWN) throws BaseException
    {
        return new ConfigureVirusScanEnginesDialogDataViewV1(config(requestUri, sessionToken, systemWWN));
    }

    @Override
    public List<AntivirusScanEngineV1> getVirusScanEnginesViewForSystem(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException
    {
        return getVseWrappers(baseUri, sessionToken, systemWWN);
    }

    @Override
    public AntivirusScanEngineDetailsV1 getVirusScanEngineDetailsViewForSystem(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException
    {
        // The details view receives true only when the system's state equals RUNNING; any other
        // state, null included, gives false.
        return new AntivirusScanEngineDetailsV1(config(baseUri, sessionToken, systemWWN),
                RUNNING.equals(state(systemWWN)));
    }

    /** The route of each node's subnet, and the default route through the gateway once it is set. */
    @Override
    public List<FsRouteViewV1> getFsRoutesViewForSystem(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        // The configuration is read once, before the loop, and used only for the gateway after all
        // node routes are added.
        TPDFileServicesConfig config = config(baseUri, sessionToken, systemWWN);
        List<FsRouteViewV1> routes = new ArrayList<>();
        for (TPDFileServiceNode node : nodes(baseUri, sessionToken, systemWWN))
        {
            // Nodes without an address get no subnet route; a node that has an address must also
            // have a mask that InetAddresses.forString can parse, or it throws
            // IllegalArgumentException.
            if (node.getIpAddress() != null)
            {
                int network = InetAddresses.coerceToInteger(InetAddresses.forString(node.getIpAddress()))
                        & InetAddresses.coerceToInteger(InetAddresses.forString(node.getSubnetMask()));
                // fromInteger turns the masked integer back into an address, and getHostAddress
                // gives its dotted text. The route has no gateway and carries the node id, so each
                // node adds one row.
                routes.add(new FsRouteViewV1(InetAddresses.fromInteger(network).getHostAddress(),
                        node.getSubnetMask(), null, node.getNodeId()));
            }
        }
        // The default route is added last and only when a gateway is set, so with no gateway the
        // list holds only subnet routes. With no nodes and no gateway it is empty.
        if (config.getGateway() != null)
        {
            routes.add(new FsRouteViewV1("0.0.0.0", "0.0.0.0", config.getGateway(), null));
        }
        return routes;
    }

    @Override
    public ConfigureAuthenticationServicesDialogDataViewV1 getConfigureAuthenticationServicesDialogData(
            UriInfo uriInfo, String sessionToken, String systemWWN) throws BaseException
    {
        return new ConfigureAuthenticationServicesDialogDataViewV1(config(uriInfo.getBaseUri(), sessionToken,
                systemWWN));
    }

    @Override
    public ConfigureRfc2307SettingDialogDataViewV1 getConfigureRfc2307SettingsDialogData(UriInfo uriInfo,
            String sessionToken, String systemWWN) throws BaseException
    {
        return new ConfigureRfc2307SettingDialogDataViewV1(config(uriInfo.getBaseUri(), sessionToken, systemWWN));
    }

    @Override
    public ConfigureNfsV4DomainDialogDataViewV1 getConfigureNfsV4DomainDialogData(UriInfo uriInfo,
            String sessionToken, String systemWWN) throws BaseException
    {
        return new ConfigureNfsV4DomainDialogDataViewV1(config(uriInfo.getBaseUri(), sessionToken, systemWWN));
    }

    @Override
    public ConfigureProtocolSettingsDialogDataViewV1 getConfigureProtocolSettingsDialogData(UriInfo uriInfo,
            String sessionToken, String systemWWN) throws BaseException
    {
        return new ConfigureProtocolSettingsDialogDataViewV1(config(uriInfo.getBaseUri(), sessionToken, systemWWN));
    }

    /** The session's systems with nodes that have no file services. */
    private static List<FileservicesSystemV1> startable(URI baseUri, String sessionToken) throws BaseException
    {
        // For each file system, the nodes are read from the data store by the array's UID, and the
        // system is kept if at least one node is not installed. anyMatch is false on an empty node
        // list, so a system with no nodes is left out.
        return fileSystems(baseUri, sessionToken).stream().filter(array -> TPDDataStore.getInstance()
                .list(TPDFileServiceNode.class, array.getUid()).stream().anyMatch(node -> !installed(node)))
                .map(FileservicesLogicImpl::systemSummary).collect(Collectors.toList());
    }

    @Override
    public StartFileServicesDialogDataViewV1 getStartFileServicesDialogData(UriInfo uriInfo, String sessionToken)
            throws BaseException
    {
        // The start dialog gets no preset settings (null), unlike the edit dialog below, which
        // passes the current ones.
        return new StartFileServicesDialogDataViewV1(startable(uriInfo.getBaseUri(), sessionToken), null);
    }

    @Override
    public FsSystemSelectorViewV1 getStartFsSystemSelector(UriInfo uriInfo, String sessionToken)
            throws BaseException
    {
        return new FsSystemSelectorViewV1(startable(uriInfo.getBaseUri(), sessionToken));
    }

    @Override
    public StartFileServicesDialogDataViewV1 getEditFileServicesDialogData(UriInfo uriInfo, String sessionToken,
            String systemWWN, String nodeId) throws BaseException
    {
        // Both lookups use the same base URI and system, and node is asked for with true here, as
        // the IP, delete and configure dialogs also do.
        TPDFileServicesConfig config = config(uriInfo.getBaseUri(), sessionToken, systemWWN);
        TPDFileServiceNode node = node(uriInfo.getBaseUri(), sessionToken, systemWWN, nodeId, true);
        // The settings start from the system's configuration; only the IP address and subnet mask
        // are then replaced with the chosen node's values.
        FileServiceConfigureV1 settings = new FileServiceConfigureV1(config);
        settings.setIpAddress(node.getIpAddress());
        settings.setSubnetMask(node.getSubnetMask());
        // The edit dialog offers just this one system, in the same summary form startable produces
        // for the start dialog.
        return new StartFileServicesDialogDataViewV1(Collections.singletonList(systemSummary(
                ArrayObjectUtil.array(uriInfo.getBaseUri(), sessionToken, systemWWN))), settings);
    }

    /** The system's CPGs of no domain, less those of the stored list excludeListUID. */
    private static List<AoCpgsCombosViewV1> cpgs(UriInfo uriInfo, String sessionToken, String systemWWN,
            String excludeListUID) throws BaseException
    {
        // The excluded list is fetched with the request URI, not the base URI. If no list comes
        // back (null), no CPG is excluded.
        ListV1 excluded = ListCommunicator.getList(uriInfo.getRequestUri(), excludeListUID);
        // All CPGs of the system are listed with a null domain argument. Only those whose own
        // domain is null are kept, and then only if their UID is not in the excluded list: with
        // CPG UIDs a, b and c and excluded members [b], the result is a and c.
        return ArrayObjectUtil.list(TPDCpg.class, uriInfo.getBaseUri(), sessionToken, systemWWN, null).stream()
                .filter(cpg -> cpg.getDomain() == null && (excluded == null
                        || !excluded.getMembers().contains(cpg.getUid())))
                .map(cpg -> new AoCpgsCombosViewV1(cpg, null)).collect(Collectors.toList());
    }

    @Override
    public ConfigureFileServicesDialogDataViewV1 getConfigureFileServicesDialogData(UriInfo uriInfo,
            String sessionToken, String systemWWN, String excludeListUID) throws BaseException
    {
        // The configure dialog gets every node of the system, together with the CPG choices.
        return new ConfigureFileServicesDialogDataViewV1(nodeModels(uriInfo.getBaseUri(), sessionToken, systemWWN,
                node -> true, FileServiceNodeV1::new), cpgs(uriInfo, sessionToken, systemWWN, excludeListUID));
    }

    @Override
    public StartFsNodePairsAndCpgDialogDataViewV1 getStartFsNodePairsAndCpgDialogData(UriInfo uriInfo,
            String sessionToken, String systemWWN, String excludeListUID) throws BaseException
    {
        // The start dialog takes only nodes that are not installed, the opposite of the delete
        // dialog, with the same CPG choices as the configure dialog.
        return new StartFsNodePairsAndCpgDialogDataViewV1(nodeModels(uriInfo.getBaseUri(), sessionToken, systemWWN,
                node -> !installed(node), FileServiceNodeV1::new), cpgs(uriInfo, sessionToken, systemWWN,
                excludeListUID));
    }

    @Override
    public ActiveDirectoryAuthenticationDialogDataViewV1 getConfigureActiveDirectoryAuthDialogData(URI baseUri,
            String sessionToken, String systemWWN) throws BaseException
    {
        return new ActiveDirectoryAuthenticationDialogDataViewV1(config(baseUri, sessionToken, systemWWN));
    }

    @Override
    public ActiveDirectoryAuthenticationDialogDataViewV1 getUnconfigureActiveDirectoryAuthDialogData(URI baseUri,
            String sessionToken, String systemWWN) throws BaseException
    {
        // Unconfiguring shows the same Active Directory data as configuring, so any change to the
        // configure data changes both dialogs.
        return getConfigureActiveDirectoryAuthDialogData(baseUri, sessionToken, systemWWN);
    }

    @Override
    public LdapAuthenticationDialogDataViewV1 getConfigureLdapAuthDialogData(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException
    {
        return new LdapAuthenticationDialogDataViewV1(config(baseUri, sessionToken, systemWWN));
    }

    @Override
    public ConfigureFSGatewayDialogDataViewV1 getFSGatewayConfigureDialogData(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException
    {
        return new ConfigureFSGatewayDialogDataViewV1(config(baseUri, sessionToken, systemWWN));
    }

    @Override
    public ConfigureFSNodeIpDialogDataViewV1 getFSNodeIpDialogData(URI baseUri, String sessionToken,
            String systemWWN, Integer nodeId) throws BaseException
    {
        return new ConfigureFSNodeIpDialogDataViewV1(node(baseUri, sessionToken, systemWWN, nodeId, true));
    }

    @Override
    public ConfigureLocalUsersDialogDataViewV1 getConfigureLocalUsersDialogData(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException
    {
        // The configuration is read once and used for both the groups and the users, so both come
        // from the same snapshot.
        TPDFileServicesConfig config = config(baseUri, sessionToken, systemWWN);
        return new ConfigureLocalUsersDialogDataViewV1(groups(config), users(config));
    }

    @Override
    public ConfigureLocalGroupsDialogDataViewV1 getConfigureLocalGroupsDialogData(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException
    {
        return new ConfigureLocalGroupsDialogDataViewV1(groups(config(baseUri, sessionToken, systemWWN)));
    }

    @Override
    public ConfigureMTUSettingsDialogDataViewV1 getMTUSettings(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        return new ConfigureMTUSettingsDialogDataViewV1(config(baseUri, sessionToken, systemWWN));
    }

    @Override
    public ConfigureFSBondModeDialogDataViewV1 getConfigureFsBondModeDialogData(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException
    {
        return new ConfigureFSBondModeDialogDataViewV1(config(baseUri, sessionToken, systemWWN));
    }

    /** The pools that keep file services from being removed from a node, with what is in them. */
    @Override
    public FileStorageDeleteViewV1 getFileServicesDeleteDialogData(URI baseUri, String sessionToken,
            String systemWWN, Integer nodeId) throws BaseException
    {
        // The pools come from the node looked up with true, the same pools helper that feeds the
        // pool names of the node summary.
        return new FileStorageDeleteViewV1(pools(node(baseUri, sessionToken, systemWWN, nodeId, true)));
    }

    @Override
    public UserMapObjectV1 getUserMappedListViewForSystem(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        return new UserMapObjectV1(systemWWN, config(baseUri, sessionToken, systemWWN));
    }

    @Override
    public UserMapObjectV1 getEditUserMappingDialogData(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        // Editing the user mapping shows the same data as the user mapping list.
        return getUserMappedListViewForSystem(baseUri, sessionToken, systemWWN);
    }

    @Override
    public ExportUserMappingDialogDataViewV1 getExportUserMappingDialogData(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException
    {
        // The configuration is read only to count its user mappings; the export dialog gets that
        // count together with the file that userMappingFile gives for the system.
        TPDFileServicesConfig config = config(baseUri, sessionToken, systemWWN);
        return new ExportUserMappingDialogDataViewV1(userMappingFile(systemWWN), config.getUserMappings().size());
    }
}
