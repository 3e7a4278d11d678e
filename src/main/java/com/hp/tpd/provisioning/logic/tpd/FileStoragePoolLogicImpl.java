/*
 * Serves file storage pool requests: lists and fetches pools as V1 models, and creates, grows,
 * unmounts, recovers and removes them in TPDDataStore. Each pool is backed by a fully provisioned
 * volume and a volume set, both named after the pool. set(pool) finds that set by name and
 * volumes(pool) reads its volume members, so create, modify and remove keep pool, volume and set
 * together through VolumeLogicImpl and SetUtils. A new pool is placed on the running file service
 * node that serves the fewest pools. The mounted flag is cleared by unmount and set again by
 * recover.
 */
package com.hp.tpd.provisioning.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.provisioning.logic.interfaces.FileStoragePoolLogic;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.logic.util.SetUtils;
import com.hp.tpd.provisioning.web.v1.model.filestoragepool.FileStoragePoolCreateV1;
import com.hp.tpd.provisioning.web.v1.model.filestoragepool.FileStoragePoolModifyV1;
import com.hp.tpd.provisioning.web.v1.model.filestoragepool.FileStoragePoolV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeCreateV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.file.TPDFileServiceNode;
import com.tpd.inform.data.file.TPDFileStoragePool;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDTpType;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class FileStoragePoolLogicImpl implements FileStoragePoolLogic
{
    @Override
    public List<FileStoragePoolV1> getFileStoragePoolWrappers(URI baseUri, String sessionToken) throws BaseException
    {
        // Delegates with a null systemWWN, leaving the scope of the listing to
        // ArrayObjectUtil.list.
        return getFileStoragePoolWrappersBySystem(baseUri, sessionToken, null);
    }

    @Override
    public List<FileStoragePoolV1> getFileStoragePoolWrappersBySystem(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException
    {
        return ArrayObjectUtil.list(TPDFileStoragePool.class, baseUri, sessionToken, systemWWN, null).stream()
                .map(FileStoragePoolV1::new).collect(Collectors.toList());
    }

    @Override
    public FileStoragePoolV1 getFileStoragePoolWrapperByUID(URI baseUri, String sessionToken,
            String fileStoragePoolUID) throws BaseException
    {
        // Looks the pool up by UID alone, with a null systemWWN.
        return getFileStoragePoolWrapper(baseUri, sessionToken, null, fileStoragePoolUID);
    }

    @Override
    public FileStoragePoolV1 getFileStoragePoolWrapper(URI baseUri, String sessionToken, String systemWWN,
            String fileStoragePoolUID) throws BaseException
    {
        return new FileStoragePoolV1(ArrayObjectUtil.get(TPDFileStoragePool.class, baseUri, sessionToken, systemWWN,
                fileStoragePoolUID));
    }

    @Override
    public ApplicationTaskResponse unmountFileStoragePool(URI baseUri, String sessionToken, String systemWWN,
            String fileStoragePoolUID) throws BaseException
    {
        TPDFileStoragePool pool = ArrayObjectUtil.get(TPDFileStoragePool.class, baseUri, sessionToken, systemWWN,
                fileStoragePoolUID);
        // Unmounting needs the edit permission, and FileObjectUtil.mountedPool runs on the pool
        // before the flag is cleared.
        FileObjectUtil.check(baseUri, sessionToken, pool, TPDOperation.FILE_STORAGE_POOL_EDIT);
        FileObjectUtil.mountedPool(pool);
        pool.setMounted(false);
        return new ApplicationTaskResponse(baseUri, "Unmount file storage pool " + pool.getName());
    }

    /** Removes the pools with their volumes, whose space goes back to their CPGs, and their volume sets. */
    @Override
    public ApplicationTaskResponse removeFileStoragePools(URI baseUri, String sessionToken,
            List<String> fileStoragePoolUIDs) throws BaseException
    {
        // An empty list is rejected and reported under the field name objectUIDs.
        if (fileStoragePoolUIDs.isEmpty())
        {
            throw ArrayObjectUtil.missing("objectUIDs");
        }
        List<TPDFileStoragePool> pools = new ArrayList<>();
        List<String> volumeUIDs = new ArrayList<>();
        // Every pool is looked up and checked, and its volume UIDs gathered, before anything is
        // removed, so one failing pool leaves all of them intact.
        for (String uid : fileStoragePoolUIDs)
        {
            TPDFileStoragePool pool = ArrayObjectUtil.get(TPDFileStoragePool.class, baseUri, sessionToken, null, uid);
            FileObjectUtil.check(baseUri, sessionToken, pool, TPDOperation.FILE_STORAGE_POOL_REMOVE);
            pools.add(pool);
            volumes(pool).forEach(volume -> volumeUIDs.add(volume.getUid()));
        }
        // VolumeLogicImpl.removeVolumes is called once for all gathered volumes, and only when
        // there is at least one.
        if (!volumeUIDs.isEmpty())
        {
            new VolumeLogicImpl().removeVolumes(baseUri, sessionToken, volumeUIDs);
        }
        List<String> names = new ArrayList<>();
        for (TPDFileStoragePool pool : pools)
        {
            // After the volumes are gone, each pool's volume set is removed by its UID, then the
            // pool with its children.
            TPDDataStore.getInstance().remove(set(pool).getUid());
            FileObjectUtil.removeTree(pool);
            names.add(pool.getName());
        }
        return new ApplicationTaskResponse(baseUri, "Remove file storage pools " + String.join(", ", names));
    }

    /** Mounts again the unmounted pool that the parameters name. */
    @Override
    public ApplicationTaskResponse recoverFileStoragePool(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<FileStoragePoolCreateV1> parameters, URI requestPath) throws BaseException
    {
        FileStoragePoolCreateV1 recover = parameters.convert(FileStoragePoolCreateV1.class);
        ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        if (recover.getName() == null)
        {
            throw ArrayObjectUtil.missing("name");
        }
        // The name is trimmed before the lookup, so " fp1 " finds the pool named fp1 on that
        // system.
        TPDFileStoragePool pool = (TPDFileStoragePool) TPDDataStore.getInstance().getS(TPDFileStoragePool.class,
                systemWWN, "getName", recover.getName().trim());
        if (pool == null)
        {
            throw ArrayObjectUtil.notFound("FileStoragePool", recover.getName());
        }
        // Recovery uses the create permission.
        FileObjectUtil.check(baseUri, sessionToken, pool, TPDOperation.FILE_STORAGE_POOL_CREATE);
        // Only an unmounted pool can be recovered; a mounted one gives a conflict naming it.
        if (pool.isMounted())
        {
            throw ArrayObjectUtil.conflict("File storage pool " + pool.getName() + " is mounted", pool.getName());
        }
        pool.setMounted(true);
        return new ApplicationTaskResponse(baseUri, "Recover file storage pool " + pool.getName());
    }

    /**
     * Creates the pool, and its fully provisioned volume of its size and name on its CPG, in a volume set of that
     * name.
     */
    @Override
    public ApplicationTaskResponse createFileStoragePool(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<FileStoragePoolCreateV1> parameters, URI requestPath) throws BaseException
    {
        FileStoragePoolCreateV1 create = parameters.convert(FileStoragePoolCreateV1.class);
        // Validation runs in order (system, cpgUID, CPG and permission, unique name, sizeMiB,
        // running node), and all of it finishes before the volume is created, so a rejected
        // request creates nothing.
        ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        if (create.getCpgUID() == null)
        {
            throw ArrayObjectUtil.missing("cpgUID");
        }
        TPDCpg cpg = ArrayObjectUtil.get(TPDCpg.class, baseUri, sessionToken, systemWWN, create.getCpgUID());
        FileObjectUtil.check(baseUri, sessionToken, cpg, TPDOperation.FILE_STORAGE_POOL_CREATE);
        String name = FileObjectUtil.uniqueName(create.getName(), TPDFileStoragePool.class, systemWWN, null);
        if (create.getSizeMiB() == null)
        {
            throw ArrayObjectUtil.missing("sizeMiB");
        }
        // sizeMiB must be positive: 0 or -5 is rejected.
        if (create.getSizeMiB() <= 0)
        {
            throw ArrayObjectUtil.invalid("sizeMiB", create.getSizeMiB());
        }
        int nodeId = nodeId(systemWWN);
        // The name is checked against storage containers as well, since the volume and set take
        // this same name.
        StorageContainerLogicImpl.checkName(systemWWN, name, null);
        VolumeCreateV1 volume = new VolumeCreateV1();
        volume.setName(name);
        volume.setUserCpgName(cpg.getName());
        volume.setSizeMiB(create.getSizeMiB());
        // BASE provisioning makes the backing volume fully provisioned, of the pool's size, on the
        // pool's CPG.
        volume.setProvisioning(TPDTpType.BASE.name());
        VolumeLogicImpl.create(baseUri, sessionToken, systemWWN, volume, true);
        // The volume set is created in the CPG's domain and receives the volume as its one member,
        // which is how set(pool) and volumes(pool) find it later.
        SetUtils.add(systemWWN, SetUtils.VOLUME_SET, name, cpg.getDomain()).getMemberNames().add(name);
        // The pool is added as a child of the CPG.
        TPDFileStoragePool pool = FileObjectUtil.add(new TPDFileStoragePool(), name, cpg);
        pool.setCpgUID(cpg.getUid());
        pool.setSizeMiB(create.getSizeMiB());
        pool.setNodeId(nodeId);
        pool.setMounted(true);
        pool.setComment(create.getComment());
        // The detail line reads, for example, "Node 1, 1024 MiB from CPG cpg1".
        return new ApplicationTaskResponse(baseUri, "Create file storage pool " + name,
                "Node " + nodeId + ", " + create.getSizeMiB() + " MiB from CPG " + cpg.getName());
    }

    /** The node running file services that serves the fewest pools; 400 on a system without one. */
    private static int nodeId(String systemWWN) throws BaseException
    {
        // Only nodes whose state is exactly "RUNNING" are candidates.
        List<TPDFileServiceNode> nodes = TPDDataStore.getInstance().list(TPDFileServiceNode.class, systemWWN).stream()
                .filter(node -> "RUNNING".equals(node.getState())).collect(Collectors.toList());
        if (nodes.isEmpty())
        {
            throw ArrayObjectUtil.invalid("systemWWN", systemWWN);
        }
        List<TPDFileStoragePool> pools = TPDDataStore.getInstance().list(TPDFileStoragePool.class, systemWWN);
        // Picks the node with the fewest pools on this system: with node 0 serving two pools and
        // node 1 serving one, node 1 is chosen; on a tie the earlier node in the list wins.
        return nodes.stream().min(Comparator.comparingLong(node -> pools.stream()
                .filter(pool -> pool.getNodeId() == node.getNodeId()).count())).get().getNodeId();
    }

    /** The volume set of the pool, which has the pool's name; null when it is gone. */
    public static TPDObjectSet set(TPDFileStoragePool pool)
    {
        // The set is found by the pool's array UID and name.
        return SetUtils.volumeSet(pool.getArrayUID(), pool.getName());
    }

    private static List<TPDVolume> volumes(TPDFileStoragePool pool)
    {
        // Only the set's members of type TPDVolume are returned.
        return SetUtils.members(set(pool), TPDVolume.class);
    }

    /** Sets the comment, and grows the pool with its volume; a pool never shrinks. */
    @Override
    public ApplicationTaskResponse modifyFileStoragePool(URI baseUri, String sessionToken, String systemWWN,
            String fileStoragePoolUID, JsonActionParameters<FileStoragePoolModifyV1> parameters) throws BaseException
    {
        TPDFileStoragePool pool = ArrayObjectUtil.get(TPDFileStoragePool.class, baseUri, sessionToken, systemWWN,
                fileStoragePoolUID);
        FileStoragePoolModifyV1 modify = parameters.convert(FileStoragePoolModifyV1.class);
        // A request without sizeMiB needs only the edit permission; one with sizeMiB needs the
        // grow permission.
        FileObjectUtil.check(baseUri, sessionToken, pool, modify.getSizeMiB() == null
                ? TPDOperation.FILE_STORAGE_POOL_EDIT : TPDOperation.FILE_STORAGE_POOL_GROW);
        // A smaller size is rejected, while an equal size passes: for a 1024 MiB pool, 512 fails
        // and 1024 is accepted.
        if (modify.getSizeMiB() != null && modify.getSizeMiB() < pool.getSizeMiB())
        {
            throw ArrayObjectUtil.invalid("sizeMiB", modify.getSizeMiB());
        }
        if (modify.getSizeMiB() != null)
        {
            // The request carries only the size, so each volume is edited to the new size and
            // nothing else.
            VolumeCreateV1 grow = new VolumeCreateV1();
            grow.setSizeMiB(modify.getSizeMiB());
            for (TPDVolume volume : volumes(pool))
            {
                VolumeLogicImpl.edit(baseUri, sessionToken, volume.getUid(), grow, true);
            }
            // The pool's recorded size changes only after every volume edit has returned.
            pool.setSizeMiB(modify.getSizeMiB());
        }
        // A null comment leaves the current comment unchanged.
        if (modify.getComment() != null)
        {
            pool.setComment(modify.getComment());
        }
        return new ApplicationTaskResponse(baseUri, "Edit file storage pool " + pool.getName());
    }
}
