/*
 * Builds what the file storage pool screens show: grid rows, summary and volume views, combo
 * choices, dialog data, delete and recover lists, and a device map. Most single-pool methods go
 * through pool(). The list methods call ArrayObjectUtil.list, passing null for the system WWN when
 * none is given. No state is kept between calls. The public static helpers fileSystems, deleteView
 * and addGroup are also called by the file store view logic, so a change to them alters both sets
 * of screens.
 */
package com.hp.tpd.provisioning.uiview.logic.tpd;

import com.hp.tpd.foundation.intercomm.ListCommunicator;
import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.foundation.web.v1.model.lists.ListV1;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.FileStoragePoolViewLogic;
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
import com.hp.tpd.provisioning.web.v1.model.filestoragepool.FileStoragePoolV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.list.WrappersListUtil;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.file.TPDFileObject;
import com.tpd.inform.data.file.TPDFileServiceNode;
import com.tpd.inform.data.file.TPDFileStoragePool;
import com.tpd.inform.data.file.TPDVirtualFileServer;
import com.tpd.inform.data.remotecopy.TPDRemoteCopyGroup;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.core.UriInfo;

public class FileStoragePoolViewLogicImpl implements FileStoragePoolViewLogic
{
    /**
     * Resolves one pool by UID on the given system. Nearly every single-pool view below starts
     * here.
     */
    private static TPDFileStoragePool pool(URI baseUri, String sessionToken, String systemWWN,
            String fileStoragePoolUID) throws BaseException
    {
        return ArrayObjectUtil.get(TPDFileStoragePool.class, baseUri, sessionToken, systemWWN, fileStoragePoolUID);
    }

    @Override
    public List<FileStoragePoolGridViewV1> getFileStoragePoolGridViewWrappers(URI baseUri, String sessionToken,
            CapacityUnit unit) throws BaseException
    {
        // Lists pools with a null system WWN, so no single system is named. Each row is formatted
        // with the same capacity unit.
        return ArrayObjectUtil.list(TPDFileStoragePool.class, baseUri, sessionToken, null, null).stream()
                .map(pool -> new FileStoragePoolGridViewV1(pool, unit)).collect(Collectors.toList());
    }

    @Override
    public FileStoragePoolGridViewV1 getFileStoragePoolGridViewWrapper(URI baseUri, String sessionToken,
            CapacityUnit unit, String systemWWN, String fileStoragePoolUID) throws BaseException
    {
        return new FileStoragePoolGridViewV1(pool(baseUri, sessionToken, systemWWN, fileStoragePoolUID), unit);
    }

    @Override
    public FileStoragePoolSummaryViewV1 getFileStoragePoolSummaryViewWrapper(UriInfo uriInfo, String sessionToken,
            String systemWWN, String fileStoragePoolUID, CapacityUnit unit) throws BaseException
    {
        // Resolves the pool against the base URI taken from the request context, then follows the
        // same lookup as the URI-based methods.
        return new FileStoragePoolSummaryViewV1(pool(uriInfo.getBaseUri(), sessionToken, systemWWN,
                fileStoragePoolUID), unit);
    }

    @Override
    public FileStoragePoolVvsViewV1 getFileStoragePoolVvsViewWrapper(URI baseUri, String sessionToken,
            String systemWWN, String fileStoragePoolUID, CapacityUnit unit) throws BaseException
    {
        return new FileStoragePoolVvsViewV1(pool(baseUri, sessionToken, systemWWN, fileStoragePoolUID), unit);
    }

    /** The system's pools that hold no virtual file server, less the members of the stored list excludeListUID. */
    @Override
    public List<FileStoragePoolCombosViewV1> getUnallocatedFileStoragePoolViewWrapper(URI baseUri,
            String sessionToken, String systemWWN, CapacityUnit unit, String excludeListUID, UriInfo uriInfo)
            throws BaseException
    {
        // The exclusion list is fetched by excludeListUID relative to the request URI. The code
        // allows it to be null, and then no pool is excluded by it.
        ListV1 excluded = ListCommunicator.getList(uriInfo.getRequestUri(), excludeListUID);
        // A pool survives only if it has no virtual file server child and its UID is not among the
        // list's members. For example, take P1 with no server, P2 with one server, and P3 with no
        // server but listed: only P1 is offered.
        return ArrayObjectUtil.list(TPDFileStoragePool.class, baseUri, sessionToken, systemWWN, null).stream()
                .filter(pool -> FileObjectUtil.children(TPDVirtualFileServer.class, pool).isEmpty()
                        && (excluded == null || !excluded.getMembers().contains(pool.getUid())))
                .map(pool -> new FileStoragePoolCombosViewV1(pool, unit)).collect(Collectors.toList());
    }

    @Override
    public FileStoragePoolCreateDialogDataViewV1 getFileStoragePoolCreateDialogData(URI baseUri,
            String sessionToken) throws BaseException
    {
        // The create dialog offers every qualifying system of the session, because no WWN is
        // passed.
        return new FileStoragePoolCreateDialogDataViewV1(fileSystems(baseUri, sessionToken, null));
    }

    @Override
    public FileStoragePoolCreateDialogDataViewV1 getFileStoragePoolCreateDialogDataOnFS(URI baseUri,
            String sessionToken, String systemWWN) throws BaseException
    {
        // This variant limits the choices to the one system, so the list holds that system or
        // nothing.
        return new FileStoragePoolCreateDialogDataViewV1(fileSystems(baseUri, sessionToken, systemWWN));
    }

    /** The session's systems (or systemWWN) that have file service nodes, which serve file storage pools. */
    public static List<StorageSystemViewV1> fileSystems(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        // Arrays are filtered by the shared data store instance, not by a session-scoped lookup.
        // An array stays if it has at least one TPDFileServiceNode under its UID. For arrays A
        // with two nodes and B with none, the result is one entry, A's UID and name.
        return ArrayObjectUtil.list(TPDStorageArray.class, baseUri, sessionToken, systemWWN, null).stream()
                .filter(array -> !TPDDataStore.getInstance().list(TPDFileServiceNode.class, array.getUid()).isEmpty())
                .map(array -> new StorageSystemViewV1(array.getUid(), array.getName())).collect(Collectors.toList());
    }

    @Override
    public FileStoragePoolEditDialogDataViewV1 getFileStoragePoolEditDialogData(UriInfo uriInfo, String sessionToken,
            String systemWWN, String fileStoragePoolUID, String action) throws BaseException
    {
        // The action string is passed through unchanged. The three methods below fix it to
        // Deactivate, Activate or Upgrade, so one dialog model serves all four cases.
        return new FileStoragePoolEditDialogDataViewV1(pool(uriInfo.getBaseUri(), sessionToken, systemWWN,
                fileStoragePoolUID), action);
    }

    @Override
    public FileStoragePoolEditDialogDataViewV1 getFileStoragePoolDeactivateDialogData(URI baseUri,
            String sessionToken, String systemWWN, String fileStoragePoolUID) throws BaseException
    {
        return new FileStoragePoolEditDialogDataViewV1(pool(baseUri, sessionToken, systemWWN, fileStoragePoolUID),
                "Deactivate");
    }

    @Override
    public FileStoragePoolEditDialogDataViewV1 getFileStoragePoolActivateDialogData(URI baseUri,
            String sessionToken, String systemWWN, String fileStoragePoolUID) throws BaseException
    {
        return new FileStoragePoolEditDialogDataViewV1(pool(baseUri, sessionToken, systemWWN, fileStoragePoolUID),
                "Activate");
    }

    @Override
    public FileStoragePoolEditDialogDataViewV1 getFileStoragePoolUpgradeDialogData(URI baseUri,
            String sessionToken, String systemWWN, String fileStoragePoolUID) throws BaseException
    {
        return new FileStoragePoolEditDialogDataViewV1(pool(baseUri, sessionToken, systemWWN, fileStoragePoolUID),
                "Upgrade");
    }

    @Override
    public FileStorageDeleteViewV1 getFileStoragePoolDeleteViewWrapper(URI baseUri, String sessionToken,
            String selectedFsps) throws BaseException
    {
        // selectedFsps is the comma-separated pool selection sent by the client.
        return deleteView(TPDFileStoragePool.class, baseUri, sessionToken, selectedFsps);
    }

    /** The delete view of the objects of a type whose UIDs the comma-separated selection names; 404 for any other. */
    public static FileStorageDeleteViewV1 deleteView(Class<? extends TPDFileObject> type, URI baseUri,
            String sessionToken, String selection) throws BaseException
    {
        List<TPDFileObject> objects = new ArrayList<>();
        // Each UID from the split is looked up without a system WWN, so the UID alone identifies
        // the object. Selection order and any repeats are kept. The first failing lookup throws
        // before a view is built.
        for (String uid : WrappersListUtil.asListWithQuotesStripped(selection, ","))
        {
            objects.add(ArrayObjectUtil.get(type, baseUri, sessionToken, null, uid));
        }
        return new FileStorageDeleteViewV1(objects);
    }

    @Override
    public FileStorePoolUnmountViewV1 getUnmountDialogData(URI baseUri, String sessionToken, String systemWWN,
            String fileStoragePoolUID) throws BaseException
    {
        return new FileStorePoolUnmountViewV1(pool(baseUri, sessionToken, systemWWN, fileStoragePoolUID));
    }

    @Override
    public RemoteCopyGroupsViewV1 getRemoteCopyGroups(UriInfo uriInfo, String sessionToken, String systemWWN)
            throws BaseException
    {
        // The view receives the system WWN along with every remote copy group on that system. The
        // dialog can then tie the groups back to the system.
        return new RemoteCopyGroupsViewV1(systemWWN, ArrayObjectUtil.list(TPDRemoteCopyGroup.class,
                uriInfo.getBaseUri(), sessionToken, systemWWN, null));
    }

    @Override
    public FileStoragePoolRecoverViewV1 getRecoverDialogData(URI baseUri, String sessionToken) throws BaseException
    {
        // A null system WWN widens the recovery list beyond a single system.
        return getRecoverDialogDataForFs(baseUri, sessionToken, null);
    }

    /** The unmounted pools, which a recovery mounts again. */
    @Override
    public FileStoragePoolRecoverViewV1 getRecoverDialogDataForFs(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException
    {
        // Each unmounted pool is converted to the web model. The order is that of the listing.
        return new FileStoragePoolRecoverViewV1(ArrayObjectUtil.list(TPDFileStoragePool.class, baseUri,
                sessionToken, systemWWN, null).stream().filter(pool -> !pool.isMounted())
                .map(FileStoragePoolV1::new).collect(Collectors.toList()));
    }

    @Override
    public DeviceMapIndex getFilePoolMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN,
            String fileStoragePoolUID, Integer childLimit, CapacityUnit unit) throws BaseException
    {
        // Builds a map rooted at the pool, with groups added in this order: system, cpg, then
        // virtual file servers. childLimit is unboxed when passed to addGroup, so a null value
        // throws NullPointerException.
        TPDFileStoragePool pool = pool(uriInfo.getBaseUri(), sessionToken, systemWWN, fileStoragePoolUID);
        TPDBaseObject cpg = TPDDataStore.getInstance().get(pool.getCpgUID());
        DeviceMapIndex index = new DeviceMapIndex("file-storage-pool", pool.getUid(), pool.getName());
        addGroup(index, "system", Collections.singletonList(TPDDataStore.getInstance().get(pool.getArrayUID())),
                childLimit);
        // When the data store has no object for the pool's CPG UID, an empty cpg group is added.
        // The map then still shows the category instead of failing on a null member.
        addGroup(index, "cpg", cpg == null ? Collections.emptyList() : Collections.singletonList(cpg), childLimit);
        addGroup(index, "virtual-file-server", FileObjectUtil.children(TPDVirtualFileServer.class, pool),
                childLimit);
        return index;
    }

    /** Adds to a map index the group of related objects of a category (the group's category is its plural). */
    public static void addGroup(DeviceMapIndex index, String category, List<? extends TPDBaseObject> members,
            int childLimit)
    {
        // The plural is formed by adding an s. For example, system becomes systems and
        // virtual-file-server becomes virtual-file-servers. Each member becomes a child node
        // carrying the singular category, its UID and its name, and childLimit is handed to the
        // index.
        index.addGroup(category + "s", members.stream().map(member -> new DeviceMapIndex(category, member.getUid(),
                member.getName())).collect(Collectors.toList()), childLimit);
    }
}
