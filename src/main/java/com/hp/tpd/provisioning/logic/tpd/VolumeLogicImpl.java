/*
 * Serves volume reads, counts and name and ID checks over TPDDataStore, and changes volumes and
 * their CPGs in place. Create, edit, remove, tune and convert keep each CPG's used, total and
 * reclaimable MiB in step through use and grownTotal, which grow a CPG by whole increments up to
 * its limit. The changing calls check names, IDs, domains and room first and change the store
 * afterwards; create and edit also have a check-only mode that answers null. A virtual copy is a
 * new volume pointing to its parent. A physical copy turns an existing base volume into a copy
 * whose state moves from started to stopped or resynced, and a promote makes it a base volume
 * again.
 */
package com.hp.tpd.provisioning.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.provisioning.logic.aggregators.ExportedIDs;
import com.hp.tpd.provisioning.logic.interfaces.VolumeLogic;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.HostUtil;
import com.hp.tpd.provisioning.web.v1.model.base.HealthCountsV1;
import com.hp.tpd.provisioning.web.v1.model.base.RCAllowedVolumesParamsV1;
import com.hp.tpd.provisioning.web.v1.model.base.RCVolumesParamsV1;
import com.hp.tpd.provisioning.web.v1.model.base.RemoteCopyAllowedVolumesV1;
import com.hp.tpd.provisioning.web.v1.model.base.RemoteCopyVolumesV1;
import com.hp.tpd.provisioning.web.v1.model.base.allocation.VolumeAllocationByDeviceTypeV1;
import com.hp.tpd.provisioning.web.v1.model.base.allocation.VolumeAllocationV1;
import com.hp.tpd.provisioning.web.v1.model.volume.ConvertVolumeV1;
import com.hp.tpd.provisioning.web.v1.model.volume.CopyNameValidationV1;
import com.hp.tpd.provisioning.web.v1.model.volume.CopyPromoteV1;
import com.hp.tpd.provisioning.web.v1.model.volume.PCopyCreateV1;
import com.hp.tpd.provisioning.web.v1.model.volume.PCopyResyncV1;
import com.hp.tpd.provisioning.web.v1.model.volume.PCopyStopV1;
import com.hp.tpd.provisioning.web.v1.model.volume.SummaryCountsV1;
import com.hp.tpd.provisioning.web.v1.model.volume.TuneVolumeV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VCopyCreateV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeCreateV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDTpType;
import com.tpd.inform.data.provisioning.TPDVlun;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.provisioning.TPDVolume.PhysicalCopyState;
import com.tpd.inform.data.provisioning.TPDVolume.TuneState;
import com.tpd.inform.data.provisioning.TPDVolumeType;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class VolumeLogicImpl implements VolumeLogic
{
    /** The placeholders of a copy-name template: the copied volume's name and ID, and its position in the list. */
    private static final List<String> PLACEHOLDERS = Arrays.asList("@vvname@", "@vvid@", "@count@");
    /**
     * Matches any run between two @ signs with no @ inside, so unknown placeholders are found too;
     * a lone @ is not matched and later fails the character check.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("@[^@]*@");
    /**
     * The longest name newName accepts; the ".i" suffix of a multi-volume create counts toward it.
     */
    private static final int MAX_NAME_LENGTH = 31;

    @Override
    public List<VolumeV1> getVolumeWrappers(URI baseUri, String sessionToken, CapacityUnit unit) throws BaseException
    {
        return getVolumeWrappers(baseUri, sessionToken, null, unit);
    }

    @Override
    public List<VolumeV1> getVolumeWrappers(URI baseUri, String sessionToken, String systemWWN, CapacityUnit unit)
            throws BaseException
    {
        return wrap(ArrayObjectUtil.list(TPDVolume.class, baseUri, sessionToken, systemWWN, null),
                volume -> wrapper(volume, unit));
    }

    @Override
    public VolumeV1 getVolumeWrapperWithUID(URI baseUri, String sessionToken, String volumeUID, CapacityUnit unit)
            throws BaseException
    {
        // With no system given, the UID alone selects the volume.
        return wrapper(volume(baseUri, sessionToken, null, volumeUID), unit);
    }

    @Override
    public VolumeV1 getVolumeWrapper(URI baseUri, String sessionToken, String systemWWN, String volumeUID,
            CapacityUnit unit) throws BaseException
    {
        return wrapper(volume(baseUri, sessionToken, systemWWN, volumeUID), unit);
    }

    /** The model of a volume in the lists and single reads. */
    protected VolumeV1 wrapper(TPDVolume volume, CapacityUnit unit)
    {
        return new VolumeV1(volume, unit);
    }

    @Override
    public List<VolumeV1> addSnapshots(URI baseUri, String sessionToken, CapacityUnit unit, List<VolumeV1> volumes)
            throws BaseException
    {
        for (VolumeV1 volume : volumes)
        {
            // Descendants are filled in on the given models, and the same list is returned.
            addDescendants(volume, unit);
        }
        return volumes;
    }

    /** Fills in the copies of the volume and theirs, and returns how many there are in all. */
    private static int addDescendants(VolumeV1 volume, CapacityUnit unit)
    {
        // Depth-first: the count covers every level, so a volume with two copies, one of which has
        // a copy of its own, reports 3.
        List<VolumeV1> copies = wrap(volume.getApiObject().getCopies(), copy -> new VolumeV1(copy, unit));
        int count = copies.size();
        for (VolumeV1 copy : copies)
        {
            count += addDescendants(copy, unit);
        }
        volume.setDescendants(copies);
        volume.setNumDescendants(count);
        return count;
    }

    /** The hosts the volume is exported to (directly or through host sets), and those host sets. */
    @Override
    public ExportedIDs getExportedIDs(URI baseUri, String sessionToken, String systemWWN, String volumeUID)
            throws BaseException
    {
        // Linked sets drop repeats and keep first-seen order, so a host reached both directly and
        // through a set is listed once.
        Set<Integer> hosts = new LinkedHashSet<>();
        Set<Integer> hostSets = new LinkedHashSet<>();
        for (TPDVlun vlun : TPDVlun.exporting(volume(baseUri, sessionToken, systemWWN, volumeUID)))
        {
            // When the lookup of the host UID yields null, the VLUN adds nothing to either list.
            TPDBaseObject target = TPDDataStore.getInstance().get(vlun.getHostUID());
            if (target instanceof TPDObjectSet)
            {
                hostSets.add(((TPDObjectSet) target).getId());
                // The members of an exported set count as exported hosts as well.
                HostUtil.members((TPDObjectSet) target).forEach(host -> hosts.add(host.getId()));
            }
            else if (target != null)
            {
                hosts.add(((TPDHost) target).getId());
            }
        }
        return new ExportedIDs(new ArrayList<>(hosts), new ArrayList<>(hostSets));
    }

    @Override
    public int getCopiesCount(URI baseUri, String sessionToken, String systemWWN, String volumeUID)
            throws BaseException
    {
        return volume(baseUri, sessionToken, systemWWN, volumeUID).getCopies().size();
    }

    @Override
    public ApplicationTaskResponse createVolume(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<VolumeCreateV1> parameters, URI requestPath) throws BaseException
    {
        // apply is true, so the volumes are stored.
        return create(baseUri, sessionToken, systemWWN, parameters.convert(VolumeCreateV1.class), true);
    }

    /** Checks the new volumes, and creates them when apply is set (else answers null). */
    protected static ApplicationTaskResponse create(URI baseUri, String sessionToken, String systemWWN,
            VolumeCreateV1 create, boolean apply) throws BaseException
    {
        // Checks the system, CPGs, permission, size and thin flags; index 0 is the user CPG, index
        // 1 the copy CPG.
        TPDCpg[] cpgs = settings(baseUri, sessionToken, systemWWN, create, TPDOperation.BASE_VOLUME_CREATE);
        TPDCpg userCpg = cpgs[0];
        TPDCpg copyCpg = cpgs[1];
        TPDTpType provisioning = provisioning(create.getProvisioning());
        // The count defaults to 1; 0 or a negative count is rejected.
        int count = create.getCount() == null ? 1 : create.getCount();
        if (count < 1)
        {
            throw ArrayObjectUtil.invalid("count", count);
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++)
        {
            // With more than one volume each name gets a suffix from 0: "db" with count 3 gives
            // db.0, db.1, db.2. One volume keeps the name as given, and a null name passes on so
            // newName reports it missing.
            String name = count == 1 || create.getName() == null ? create.getName() : create.getName() + "." + i;
            // The names already made are passed as taken, so a clash within the batch is caught as
            // well as one in the store.
            names.add(newName(systemWWN, name, names));
        }
        // Without a given ID the next free one is chosen; the volumes take consecutive IDs from
        // firstId.
        int firstId = create.getId() == null ? ArrayObjectUtil.nextId(TPDVolume.class, systemWWN, TPDVolume::getId)
                : create.getId();
        if (firstId < 0)
        {
            throw ArrayObjectUtil.invalid("id", firstId);
        }
        // The whole range must be free: firstId 10 with count 3 checks 10 to 12.
        if (idRangeTaken(systemWWN, firstId, count))
        {
            throw ArrayObjectUtil.conflict("Volume IDs from " + firstId + " to " + (firstId + count - 1)
                    + " are not all free", String.valueOf(firstId));
        }
        // The same schedules go to every volume, and each schedule name must be new on the system.
        Map<String, String> schedules = create.getSnapshotSchedules() == null ? new LinkedHashMap<>()
                : create.getSnapshotSchedules();
        for (String schedule : schedules.keySet())
        {
            if (scheduleExists(systemWWN, schedule))
            {
                throw ArrayObjectUtil.conflict("A schedule named " + schedule + " exists", schedule);
            }
        }
        // Only fully provisioned volumes take their whole size from the CPG at creation; thin ones
        // start with 0 MiB used. sizeMiB is known non-null because settings checked it.
        long usedMiB = provisioning == TPDTpType.BASE ? create.getSizeMiB() : 0;
        if (!apply)
        {
            // Check-only mode checks room for all the volumes together and stores nothing.
            checkRoom(userCpg, usedMiB * count);
            return null;
        }
        // Space for the whole batch is taken in one call before any volume is stored: three 1024
        // MiB volumes take 3072, and a CPG that cannot grow enough refuses with no volume created.
        use(userCpg, usedMiB * count);
        for (int i = 0; i < count; i++)
        {
            TPDVolume volume = newVolume(systemWWN, firstId + i, names.get(i), TPDVolumeType.BASE, provisioning,
                    userCpg, copyCpg, create.getSizeMiB());
            volume.setUsedMiB(usedMiB);
            // Boolean.TRUE.equals treats a missing flag as false.
            volume.setDedup(Boolean.TRUE.equals(create.getDedup()));
            volume.setCompression(Boolean.TRUE.equals(create.getCompression()));
            volume.getSnapshotSchedules().putAll(schedules);
            TPDDataStore.getInstance().put(volume);
        }
        return new ApplicationTaskResponse(baseUri, "Create volumes " + String.join(", ", names));
    }

    /**
     * Checks the settings that new volumes take, given or from a template: the system, the CPGs (the
     * operation allowed in their domain), size and provisioning. Answers the user and copy CPGs.
     */
    public static TPDCpg[] settings(URI baseUri, String sessionToken, String systemWWN, VolumeCreateV1 create,
            TPDOperation operation) throws BaseException
    {
        // Its result is not used; it is called first for its checks on the session and system.
        ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        if (create.getUserCpgName() == null)
        {
            throw ArrayObjectUtil.missing("userCpgName");
        }
        TPDCpg userCpg = cpg(systemWWN, create.getUserCpgName());
        // Without a copy CPG the user CPG serves as both; a named copy CPG must be in the user
        // CPG's domain.
        TPDCpg copyCpg = create.getCopyCpgName() == null ? userCpg : copyCpg(userCpg.getDomain(), systemWWN,
                create.getCopyCpgName());
        // Permission is checked in the user CPG's domain, which becomes the volumes' domain.
        SessionCommunicator.checkUserPermissions(baseUri, sessionToken, systemWWN, userCpg.getDomain(), null,
                operation);
        if (create.getSizeMiB() == null)
        {
            throw ArrayObjectUtil.missing("sizeMiB");
        }
        if (create.getSizeMiB() <= 0)
        {
            throw ArrayObjectUtil.invalid("sizeMiB", create.getSizeMiB());
        }
        // Parsing the provisioning here also makes it required.
        checkThin(provisioning(create.getProvisioning()), create.getDedup(), create.getCompression());
        return new TPDCpg[] { userCpg, copyCpg };
    }

    /** A volume of the store, not yet stored: its UID is its WWN, made of its ID and the system's. */
    private static TPDVolume newVolume(String systemWWN, int id, String name, TPDVolumeType type,
            TPDTpType provisioning, TPDCpg userCpg, TPDCpg copyCpg, long sizeMiB)
    {
        TPDVolume volume = new TPDVolume();
        // The ID is written as 17 upper-case hex digits padded with zeros (ID 26 ends in ...001A)
        // between a fixed prefix and the system WWN from its ninth character on; a WWN shorter
        // than 8 characters makes substring throw.
        volume.setUid(String.format("60002AC%017X", id) + systemWWN.substring(8));
        volume.setArrayUID(systemWWN);
        volume.setId(id);
        volume.setName(name);
        // A new volume always takes the domain of its user CPG.
        volume.setDomain(userCpg.getDomain());
        volume.setType(type);
        volume.setProvisioning(provisioning);
        volume.setUserCpgUID(userCpg.getUid());
        volume.setCopyCpgUID(copyCpg.getUid());
        volume.setSizeMiB(sizeMiB);
        return volume;
    }

    /** Renames the volume, grows it, or gives it another copy CPG. */
    @Override
    public ApplicationTaskResponse editVolume(URI baseUri, String sessionToken, String volumeUID,
            JsonActionParameters<VolumeCreateV1> parameters, URI requestPath) throws BaseException
    {
        return edit(baseUri, sessionToken, volumeUID, parameters.convert(VolumeCreateV1.class), true);
    }

    /** Checks the changes, and makes them when apply is set (else answers null). */
    protected static ApplicationTaskResponse edit(URI baseUri, String sessionToken, String volumeUID,
            VolumeCreateV1 edit, boolean apply) throws BaseException
    {
        TPDVolume volume = volume(baseUri, sessionToken, null, volumeUID);
        String oldName = volume.getName();
        // A name that is missing or unchanged keeps the old one; a new name must be valid and free
        // on the volume's system.
        String name = edit.getName() == null || edit.getName().equals(oldName) ? oldName
                : newName(volume.getArrayUID(), edit.getName(), new ArrayList<>());
        long sizeMiB = edit.getSizeMiB() == null ? volume.getSizeMiB() : edit.getSizeMiB();
        // Shrinking is rejected; an equal size is allowed.
        if (sizeMiB < volume.getSizeMiB())
        {
            throw ArrayObjectUtil.invalid("sizeMiB", sizeMiB);
        }
        // A new copy CPG must be in the volume's domain.
        TPDCpg copyCpg = edit.getCopyCpgName() == null ? null
                : copyCpg(volume.getDomain(), volume.getArrayUID(), edit.getCopyCpgName());
        if (!apply)
        {
            // Check-only mode: only a fully provisioned volume needs room, and only for the
            // growth, so 1024 to 1536 MiB checks 512.
            checkRoom(userCpg(volume), volume.getProvisioning() == TPDTpType.BASE ? sizeMiB - volume.getSizeMiB() : 0);
            return null;
        }
        if (volume.getProvisioning() == TPDTpType.BASE)
        {
            // The CPG takes the growth, and the used space follows the new full size.
            use(userCpg(volume), sizeMiB - volume.getSizeMiB());
            volume.setUsedMiB(sizeMiB);
        }
        volume.setSizeMiB(sizeMiB);
        if (copyCpg != null)
        {
            volume.setCopyCpgUID(copyCpg.getUid());
        }
        // Sets list their members by name, so each set's entry at the old name is replaced; this
        // relies on every set found listing oldName, because indexOf gives -1 otherwise and set
        // then throws.
        for (TPDObjectSet set : sets(volume))
        {
            set.getMemberNames().set(set.getMemberNames().indexOf(oldName), name);
        }
        volume.setName(name);
        // The volume was changed in place rather than put again, so the store is told the system's
        // objects changed.
        TPDDataStore.getInstance().changed(volume.getArrayUID());
        return new ApplicationTaskResponse(baseUri, "Edit volume " + oldName);
    }

    /** Removes the volumes and gives their space back to their CPGs; a volume goes only with all its copies. */
    @Override
    public ApplicationTaskResponse removeVolumes(URI baseUri, String sessionToken, List<String> volumeUIDs)
            throws BaseException
    {
        // UIDs are deduplicated, in first-seen order, by volumes.
        List<TPDVolume> volumes = volumes(baseUri, sessionToken, null, volumeUIDs);
        for (TPDVolume volume : volumes)
        {
            SessionCommunicator.checkUserPermissions(baseUri, sessionToken, volume.getArrayUID(),
                    volume.getDomain(), null, TPDOperation.VOLUME_REMOVE);
            // A copy must be removed in the same call: removing a parent while leaving one of its
            // copies is a 409.
            for (TPDVolume copy : volume.getCopies())
            {
                if (!volumeUIDs.contains(copy.getUid()))
                {
                    throw ArrayObjectUtil.conflict("Volume " + volume.getName() + " has the copy " + copy.getName(),
                            volume.getName(), copy.getName());
                }
            }
            if (volume.isExported())
            {
                throw ArrayObjectUtil.conflict("Volume " + volume.getName() + " is exported", volume.getName());
            }
        }
        // Reached only when every volume passed the checks above.
        for (TPDVolume volume : volumes)
        {
            // Gives the volume's used space back; the CPG keeps it as reclaimable.
            use(userCpg(volume), -volume.getUsedMiB());
            for (TPDObjectSet set : sets(volume))
            {
                // Membership is by name, so the volume is dropped from each set that holds it.
                set.getMemberNames().remove(volume.getName());
            }
            TPDDataStore.getInstance().remove(volume.getUid());
        }
        return new ApplicationTaskResponse(baseUri, "Remove volumes " + names(volumes));
    }

    @Override
    public ApplicationTaskResponse dedupEstimateVolumes(URI baseUri, String sessionToken, List<String> volumeUIDs)
            throws BaseException
    {
        return estimate(baseUri, sessionToken, volumeUIDs, "dedup");
    }

    @Override
    public ApplicationTaskResponse compressionEstimateVolumes(URI baseUri, String sessionToken,
            List<String> volumeUIDs) throws BaseException
    {
        return estimate(baseUri, sessionToken, volumeUIDs, "compression");
    }

    /** An estimate reads the data the volumes use; the task tells how much that is for each. */
    private static ApplicationTaskResponse estimate(URI baseUri, String sessionToken, List<String> volumeUIDs,
            String kind) throws BaseException
    {
        List<TPDVolume> volumes = volumes(baseUri, sessionToken, null, volumeUIDs);
        List<String> messages = new ArrayList<>();
        for (TPDVolume volume : volumes)
        {
            // Nothing is changed; each message reports only the MiB the volume already uses.
            messages.add(volume.getName() + ": " + volume.getUsedMiB() + " MiB of data estimated");
        }
        return new ApplicationTaskResponse(baseUri, "Estimate " + kind + " of volumes " + names(volumes),
                messages.toArray(new String[0]));
    }

    /** A point-in-time copy of each volume, in its copy CPG, named from the template. */
    @Override
    public ApplicationTaskResponse createVCopy(URI baseUri, String sessionToken,
            JsonActionParameters<VCopyCreateV1> parameters, URI requestPath) throws BaseException
    {
        VCopyCreateV1 create = parameters.convert(VCopyCreateV1.class);
        return vcopies(baseUri, volumes(baseUri, sessionToken, null, create.getVolumeUIDs()), create.getCopyName());
    }

    /** Takes a virtual copy of each volume, named from the copy-name template. */
    public static ApplicationTaskResponse vcopies(URI baseUri, List<TPDVolume> parents, String template)
            throws BaseException
    {
        if (template == null || template.isEmpty())
        {
            throw ArrayObjectUtil.missing("copyName");
        }
        if (templateError(template) != null)
        {
            throw ArrayObjectUtil.invalid("copyName", template);
        }
        // Every name is made and checked before any copy is stored, so one bad name leaves no
        // copies behind.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < parents.size(); i++)
        {
            TPDVolume parent = parents.get(i);
            // Example: "@vvname@.s@count@" on volumes db and log gives db.s0 and log.s1; @vvid@
            // takes the parent's ID. The names made so far count as taken, so two parents yielding
            // one name are a 409.
            names.add(newName(parent.getArrayUID(), template.replace("@vvname@", parent.getName())
                    .replace("@vvid@", String.valueOf(parent.getId())).replace("@count@", String.valueOf(i)), names));
        }
        for (int i = 0; i < parents.size(); i++)
        {
            TPDVolume parent = parents.get(i);
            // The copy lives in the parent's copy CPG, as both its user and copy CPG, is thin and
            // as large as the parent, and takes no CPG space.
            TPDCpg copyCpg = (TPDCpg) TPDDataStore.getInstance().get(parent.getCopyCpgUID());
            // Each ID is asked for after the previous copy has been put.
            TPDVolume copy = newVolume(parent.getArrayUID(), ArrayObjectUtil.nextId(TPDVolume.class,
                    parent.getArrayUID(), TPDVolume::getId), names.get(i), TPDVolumeType.VIRT_COPY, TPDTpType.TPVV,
                    copyCpg, copyCpg, parent.getSizeMiB());
            // The link to the parent is what getCopies and promoteCopy follow.
            copy.setCopyOfUID(parent.getUid());
            TPDDataStore.getInstance().put(copy);
        }
        return new ApplicationTaskResponse(baseUri, "Create virtual copies " + String.join(", ", names));
    }

    /** Copies a volume onto a base volume of its system that is as large and has no copies. */
    @Override
    public ApplicationTaskResponse createPCopy(URI baseUri, String sessionToken,
            JsonActionParameters<PCopyCreateV1> parameters, URI requestPath) throws BaseException
    {
        PCopyCreateV1 create = parameters.convert(PCopyCreateV1.class);
        // The parent is found by UID alone; the destination must then be on the parent's system.
        TPDVolume parent = volume(baseUri, sessionToken, null, create.getParentVolumeUID());
        TPDVolume destination = volume(baseUri, sessionToken, parent.getArrayUID(), create.getDestinationVolumeUID());
        BaseException refusal = pcopyRefusal(parent, destination);
        if (refusal != null)
        {
            throw refusal;
        }
        // The destination is changed in place, with no change to CPG space.
        destination.setType(TPDVolumeType.PHYS_COPY);
        destination.setCopyOfUID(parent.getUid());
        destination.setPhysicalCopyState(PhysicalCopyState.STARTED);
        return new ApplicationTaskResponse(baseUri,
                "Create physical copy of " + parent.getName() + " on " + destination.getName());
    }

    /** Why the destination cannot take a physical copy of the parent, or null. */
    public static BaseException pcopyRefusal(TPDVolume parent, TPDVolume destination)
    {
        // Refused when it is the parent itself, is not a base volume, or is smaller; an equal size
        // is accepted.
        if (destination == parent || destination.getType() != TPDVolumeType.BASE
                || destination.getSizeMiB() < parent.getSizeMiB())
        {
            return ArrayObjectUtil.invalid("destinationVolumeUID", destination.getName());
        }
        if (!destination.getCopies().isEmpty())
        {
            return ArrayObjectUtil.conflict("Volume " + destination.getName() + " has copies", destination.getName());
        }
        return null;
    }

    /** Stops physical copies that are started or resynchronized. */
    @Override
    public ApplicationTaskResponse stopPCopy(URI baseUri, String sessionToken,
            JsonActionParameters<PCopyStopV1> parameters, URI requestPath) throws BaseException
    {
        List<TPDVolume> copies = volumes(baseUri, sessionToken, null,
                parameters.convert(PCopyStopV1.class).getVolumeUIDs());
        // Every copy is checked before any state changes.
        for (TPDVolume copy : copies)
        {
            BaseException refusal = stopRefusal(copy);
            if (refusal != null)
            {
                throw refusal;
            }
        }
        copies.forEach(copy -> copy.setPhysicalCopyState(PhysicalCopyState.STOPPED));
        return new ApplicationTaskResponse(baseUri, "Stop physical copies " + names(copies));
    }

    @Override
    public ApplicationTaskResponse resyncPCopy(URI baseUri, String sessionToken,
            JsonActionParameters<PCopyResyncV1> parameters, URI requestPath) throws BaseException
    {
        // A resync is accepted in any state, stopped included; only the type is checked.
        List<TPDVolume> copies = physicalCopies(baseUri, sessionToken,
                parameters.convert(PCopyResyncV1.class).getVolumeUIDs());
        copies.forEach(copy -> copy.setPhysicalCopyState(PhysicalCopyState.RESYNCED));
        return new ApplicationTaskResponse(baseUri, "Resynchronize physical copies " + names(copies));
    }

    private static List<TPDVolume> physicalCopies(URI baseUri, String sessionToken, List<String> volumeUIDs)
            throws BaseException
    {
        List<TPDVolume> copies = volumes(baseUri, sessionToken, null, volumeUIDs);
        for (TPDVolume copy : copies)
        {
            if (copy.getType() != TPDVolumeType.PHYS_COPY)
            {
                throw ArrayObjectUtil.invalid("volumeUIDs", copy.getName());
            }
        }
        return copies;
    }

    /** Why the physical copy cannot be stopped (it is none, or stopped), or null. */
    public static BaseException stopRefusal(TPDVolume copy)
    {
        // Promoted copies are base volumes again, so they are refused here too.
        if (copy.getType() != TPDVolumeType.PHYS_COPY)
        {
            return ArrayObjectUtil.invalid("volumeUIDs", copy.getName());
        }
        return copy.getPhysicalCopyState() == PhysicalCopyState.STOPPED ? ArrayObjectUtil.conflict(
                "The physical copy " + copy.getName() + " is stopped", copy.getName()) : null;
    }

    /**
     * A physical copy becomes a base volume of its own; a virtual copy gives its data back to the
     * volume it is a copy of, and stays.
     */
    @Override
    public ApplicationTaskResponse promoteCopy(URI baseUri, String sessionToken,
            JsonActionParameters<CopyPromoteV1> parameters, URI requestPath) throws BaseException
    {
        TPDVolume copy = volume(baseUri, sessionToken, null, parameters.convert(CopyPromoteV1.class).getVolumeUID());
        // A volume with no parent in the store, such as a base volume, is rejected as not a copy.
        TPDVolume parent = (TPDVolume) TPDDataStore.getInstance().get(copy.getCopyOfUID());
        if (parent == null)
        {
            throw ArrayObjectUtil.invalid("volumeUID", copy.getName());
        }
        // For a virtual copy nothing in the store changes; only the task is answered.
        if (copy.getType() == TPDVolumeType.PHYS_COPY)
        {
            copy.setType(TPDVolumeType.BASE);
            copy.setCopyOfUID(null);
            copy.setPhysicalCopyState(PhysicalCopyState.PROMOTED);
        }
        return new ApplicationTaskResponse(baseUri, "Promote copy " + copy.getName() + " of " + parent.getName());
    }

    @Override
    public HealthCountsV1 getHealthCounts(URI baseUri, String sessionToken, String systemWWN) throws BaseException
    {
        HealthCountsV1 counts = new HealthCountsV1();
        for (TPDVolume volume : ArrayObjectUtil.list(TPDVolume.class, baseUri, sessionToken, systemWWN, null))
        {
            counts.count(VolumeV1.stateOf(volume));
        }
        return counts;
    }

    @Override
    public Map<String, Integer> getDomainCounts(URI baseUri, String sessionToken) throws BaseException
    {
        Map<String, Integer> counts = new TreeMap<>();
        for (TPDVolume volume : ArrayObjectUtil.list(TPDVolume.class, baseUri, sessionToken, null, null))
        {
            // Volumes without a domain are counted under NO_DOMAIN; the TreeMap keeps domains
            // sorted.
            counts.merge(volume.getDomain() == null ? ArrayObjectUtil.NO_DOMAIN : volume.getDomain(), 1,
                    Integer::sum);
        }
        return counts;
    }

    @Override
    public Integer getDomainCount(URI baseUri, String sessionToken, String systemWWN, String domain)
            throws BaseException
    {
        // Checks access to the domain with no particular operation before counting.
        SessionCommunicator.checkUserPermissions(baseUri, sessionToken, systemWWN, domain, null, null);
        return ArrayObjectUtil.list(TPDVolume.class, baseUri, sessionToken, systemWWN, domain).size();
    }

    /** NORMAL for a system without volumes. */
    @Override
    public Map<String, OverallState> getWorstVolumeStates(URI baseUri, String sessionToken, String selectedSystems)
            throws BaseException
    {
        // A given list is split on commas with the spaces around them dropped: " a , b " gives a
        // and b. Without one, the session's selected systems are used.
        List<String> systems = selectedSystems == null || selectedSystems.trim().isEmpty()
                ? new ArrayList<>(SessionCommunicator.getSessionContext(baseUri, sessionToken).getSelectedSystems())
                : Arrays.asList(selectedSystems.trim().split("\\s*,\\s*"));
        Map<String, OverallState> states = new LinkedHashMap<>();
        for (String systemWWN : systems)
        {
            OverallState worst = OverallState.NORMAL;
            for (TPDVolume volume : ArrayObjectUtil.list(TPDVolume.class, baseUri, sessionToken, systemWWN, null))
            {
                // stateOf must give the name of an OverallState, or valueOf throws; the worst
                // state is the one latest in enum order.
                OverallState state = OverallState.valueOf(VolumeV1.stateOf(volume));
                worst = state.compareTo(worst) > 0 ? state : worst;
            }
            states.put(systemWWN, worst);
        }
        return states;
    }

    @Override
    public SummaryCountsV1 getSummaryCounts(URI baseUri, String sessionToken) throws BaseException
    {
        return getSummaryCounts(baseUri, sessionToken, null);
    }

    @Override
    public SummaryCountsV1 getSummaryCounts(URI baseUri, String sessionToken, String systemWWN) throws BaseException
    {
        SummaryCountsV1 counts = new SummaryCountsV1();
        ArrayObjectUtil.list(TPDVolume.class, baseUri, sessionToken, systemWWN, null).forEach(counts::count);
        return counts;
    }

    @Override
    public List<VolumeAllocationV1> getVolumeAllocationByRaid(URI baseUri, String sessionToken, String systemWWN,
            Boolean thinOnly) throws BaseException
    {
        Map<String, VolumeAllocationV1> allocations = new TreeMap<>();
        for (TPDVolume volume : allocated(baseUri, sessionToken, systemWWN, thinOnly))
        {
            // Groups by the RAID name of each volume's user CPG; the TreeMap sorts the groups by
            // name.
            allocations.computeIfAbsent(userCpg(volume).getRaid().name(), VolumeAllocationV1::new).add(volume);
        }
        return new ArrayList<>(allocations.values());
    }

    @Override
    public List<VolumeAllocationByDeviceTypeV1> getVolumeAllocationByDeviceType(URI baseUri, String sessionToken,
            String systemWWN, Boolean thinOnly) throws BaseException
    {
        Map<String, VolumeAllocationByDeviceTypeV1> allocations = new TreeMap<>();
        for (TPDVolume volume : allocated(baseUri, sessionToken, systemWWN, thinOnly))
        {
            // As above, grouped by the device type of the user CPG.
            allocations.computeIfAbsent(userCpg(volume).getDeviceType().name(), VolumeAllocationByDeviceTypeV1::new)
                    .add(volume);
        }
        return new ArrayList<>(allocations.values());
    }

    private static List<TPDVolume> allocated(URI baseUri, String sessionToken, String systemWWN, Boolean thinOnly)
            throws BaseException
    {
        return ArrayObjectUtil.list(TPDVolume.class, baseUri, sessionToken, systemWWN, null).stream()
                .filter(volume -> !Boolean.TRUE.equals(thinOnly) || volume.getProvisioning() == TPDTpType.TPVV)
                .collect(Collectors.toList());
    }

    @Override
    public boolean isScheduleNameExisting(URI baseUri, String sessionToken, String systemWWN, String scheduleName)
            throws BaseException
    {
        ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        return scheduleExists(systemWWN, scheduleName);
    }

    private static boolean scheduleExists(String systemWWN, String scheduleName)
    {
        // A schedule name counts as taken when any volume of the system holds it.
        return TPDDataStore.getInstance().list(TPDVolume.class, systemWWN).stream()
                .anyMatch(volume -> volume.getSnapshotSchedules().containsKey(scheduleName));
    }

    @Override
    public boolean isVolumeNameExisting(URI baseUri, String sessionToken, String systemWWN, String volumeName)
            throws BaseException
    {
        ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        return TPDDataStore.getInstance().getS(TPDVolume.class, systemWWN, "getName", volumeName) != null;
    }

    @Override
    public boolean isVolumeIdRangeExisting(URI baseUri, String sessionToken, String systemWWN, Long id,
            Integer count) throws BaseException
    {
        ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        if (id == null)
        {
            throw ArrayObjectUtil.missing("id");
        }
        // The count defaults to 1.
        return idRangeTaken(systemWWN, id, count == null ? 1 : count);
    }

    private static boolean idRangeTaken(String systemWWN, long firstId, int count)
    {
        return TPDDataStore.getInstance().list(TPDVolume.class, systemWWN).stream()
                .anyMatch(volume -> volume.getId() >= firstId && volume.getId() < firstId + count);
    }

    /** The base volumes of the system, in the domain when one is given: copies go with their volumes. */
    @Override
    public List<RemoteCopyAllowedVolumesV1> getRCAllowedVolumeWrappers(URI baseUri, String sessionToken,
            String systemWWN, CapacityUnit unit, JsonActionParameters<RCAllowedVolumesParamsV1> parameters)
            throws BaseException
    {
        String domain = parameters.convert(RCAllowedVolumesParamsV1.class).getDomain();
        // Only base volumes are offered, limited to the domain when one is given.
        return wrap(ArrayObjectUtil.list(TPDVolume.class, baseUri, sessionToken, systemWWN, domain).stream()
                .filter(volume -> volume.getType() == TPDVolumeType.BASE).collect(Collectors.toList()),
                volume -> new RemoteCopyAllowedVolumesV1(volume, unit));
    }

    @Override
    public List<RemoteCopyVolumesV1> getRCVolumeWrappers(URI baseUri, String sessionToken, CapacityUnit unit,
            JsonActionParameters<RCVolumesParamsV1> parameters) throws BaseException
    {
        return wrap(volumes(baseUri, sessionToken, null, parameters.convert(RCVolumesParamsV1.class).getVolumeUIDs()),
                volume -> new RemoteCopyVolumesV1(volume, unit));
    }

    @Override
    public CopyNameValidationV1 validateCopyNameTemplate(URI baseUri, String sessionToken, String nameTemplate)
            throws BaseException
    {
        // Called for its session check; the result is not used.
        SessionCommunicator.getSessionContext(baseUri, sessionToken);
        if (nameTemplate == null || nameTemplate.isEmpty())
        {
            throw ArrayObjectUtil.missing("template");
        }
        return new CopyNameValidationV1(nameTemplate, templateError(nameTemplate));
    }

    /** What is wrong with a copy-name template, or null: unknown placeholders, or other characters than a name's. */
    private static String templateError(String template)
    {
        // First each placeholder must be a known one; then, with the placeholders cut out, the
        // rest may hold only name characters. "snap-@vvname@" passes, "@foo@" is an unknown
        // placeholder, and "a b@vvid@" fails on the space.
        Matcher placeholder = PLACEHOLDER.matcher(template);
        while (placeholder.find())
        {
            if (!PLACEHOLDERS.contains(placeholder.group()))
            {
                return "Unknown placeholder " + placeholder.group();
            }
        }
        if (!placeholder.replaceAll("").matches("[A-Za-z0-9_.:-]*"))
        {
            return "A name holds only letters, digits and _ . : -";
        }
        return null;
    }

    /**
     * Moves the volumes to another user CPG, copy CPG or both. A move to a user CPG that cannot grow
     * enough is interrupted: the volume stays where it was until the tune is restarted or rolled back.
     */
    @Override
    public ApplicationTaskResponse tuneVV(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<TuneVolumeV1> parameters, URI requestPath) throws BaseException
    {
        TuneVolumeV1 tune = parameters.convert(TuneVolumeV1.class);
        // Virtual copies are refused here.
        List<TPDVolume> volumes = tunable(baseUri, sessionToken, systemWWN, tune.getVolumeUIDs());
        // At least one CPG must be named; the error names userCpgName.
        if (tune.getUserCpgName() == null && tune.getCopyCpgName() == null)
        {
            throw ArrayObjectUtil.missing("userCpgName");
        }
        TPDCpg userCpg = tune.getUserCpgName() == null ? null : cpg(systemWWN, tune.getUserCpgName());
        TPDCpg copyCpg = tune.getCopyCpgName() == null ? null : cpg(systemWWN, tune.getCopyCpgName());
        for (TPDVolume volume : volumes)
        {
            // Both CPGs are checked against every volume's domain before anything changes. When
            // the same CPG is named for both fields, the error names userCpgName.
            for (TPDCpg cpg : Arrays.asList(userCpg, copyCpg))
            {
                if (cpg != null && !sameDomain(cpg, volume.getDomain()))
                {
                    throw ArrayObjectUtil.invalid(cpg == userCpg ? "userCpgName" : "copyCpgName", cpg.getName());
                }
            }
        }
        List<String> messages = new ArrayList<>();
        for (TPDVolume volume : volumes)
        {
            // The copy CPG moves without any space accounting.
            if (copyCpg != null)
            {
                volume.setCopyCpgUID(copyCpg.getUid());
            }
            // Any earlier interrupted tune is cleared first, so a volume with no user-CPG move
            // ends COMPLETED.
            volume.setTuneState(TuneState.COMPLETED);
            volume.setTuneTargetCpgUID(null);
            // A move that does not fit does not throw: it adds a message, and the other volumes
            // still go on.
            if (userCpg != null && !move(volume, userCpg))
            {
                messages.add("The tune of " + volume.getName() + " is interrupted: CPG " + userCpg.getName()
                        + " cannot grow past its limit");
            }
        }
        return new ApplicationTaskResponse(baseUri, "Tune volumes " + names(volumes),
                messages.toArray(new String[0]));
    }

    /** Moves the volume's used space to the CPG, or marks its tune interrupted when the CPG cannot take it. */
    private static boolean move(TPDVolume volume, TPDCpg target) throws BaseException
    {
        TPDCpg source = userCpg(volume);
        // Moving to the CPG it is already in changes no space, only the tune state.
        if (target != source)
        {
            // The whole used space must fit into the target.
            if (grownTotal(target, volume.getUsedMiB()) < 0)
            {
                volume.setTuneState(TuneState.INTERRUPTED);
                volume.setTuneTargetCpgUID(target.getUid());
                return false;
            }
            // The target takes the space before the source gives it back.
            use(target, volume.getUsedMiB());
            use(source, -volume.getUsedMiB());
            volume.setUserCpgUID(target.getUid());
        }
        volume.setTuneState(TuneState.COMPLETED);
        volume.setTuneTargetCpgUID(null);
        return true;
    }

    /** Converts the volumes to a provisioning; a fully provisioned volume holds its whole size. */
    @Override
    public ApplicationTaskResponse convertVV(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<ConvertVolumeV1> parameters, URI requestPath) throws BaseException
    {
        ConvertVolumeV1 convert = parameters.convert(ConvertVolumeV1.class);
        List<TPDVolume> volumes = tunable(baseUri, sessionToken, systemWWN, convert.getVolumeUIDs());
        TPDTpType provisioning = provisioning(convert.getProvisioning());
        checkThin(provisioning, convert.getDedup(), convert.getCompression());
        // Needs are summed per CPG so volumes that share one are checked together: two volumes of
        // 1000 MiB using 200 each need 1600 more.
        Map<TPDCpg, Long> needed = new LinkedHashMap<>();
        for (TPDVolume volume : volumes)
        {
            // Only a conversion to full provisioning takes space; to thin, nothing is given back
            // and usedMiB stays.
            if (provisioning == TPDTpType.BASE)
            {
                needed.merge(userCpg(volume), volume.getSizeMiB() - volume.getUsedMiB(), Long::sum);
            }
        }
        // Every CPG is checked before any is charged, so one short CPG stops the whole conversion.
        for (Map.Entry<TPDCpg, Long> need : needed.entrySet())
        {
            if (grownTotal(need.getKey(), need.getValue()) < 0)
            {
                throw cannotGrow(need.getKey());
            }
        }
        for (Map.Entry<TPDCpg, Long> need : needed.entrySet())
        {
            use(need.getKey(), need.getValue());
        }
        for (TPDVolume volume : volumes)
        {
            volume.setProvisioning(provisioning);
            volume.setDedup(Boolean.TRUE.equals(convert.getDedup()));
            volume.setCompression(Boolean.TRUE.equals(convert.getCompression()));
            if (provisioning == TPDTpType.BASE)
            {
                volume.setUsedMiB(volume.getSizeMiB());
            }
            volume.setTuneState(TuneState.COMPLETED);
            volume.setTuneTargetCpgUID(null);
        }
        return new ApplicationTaskResponse(baseUri, "Convert volumes " + names(volumes) + " to " + provisioning);
    }

    /** The volumes of the system that can be tuned: base volumes and physical copies. */
    private static List<TPDVolume> tunable(URI baseUri, String sessionToken, String systemWWN,
            List<String> volumeUIDs) throws BaseException
    {
        List<TPDVolume> volumes = volumes(baseUri, sessionToken, systemWWN, volumeUIDs);
        for (TPDVolume volume : volumes)
        {
            if (volume.getType() == TPDVolumeType.VIRT_COPY)
            {
                throw ArrayObjectUtil.invalid("volumeUIDs", volume.getName());
            }
        }
        return volumes;
    }

    /** Moves the volume on to the CPG its interrupted tune was moving it to; 409 while that CPG cannot take it. */
    @Override
    public ApplicationTaskResponse restartTuneVolume(URI baseUri, String sessionToken, String volumeUID)
            throws BaseException
    {
        TPDVolume volume = interrupted(baseUri, sessionToken, volumeUID);
        // The target was saved when the tune was interrupted.
        TPDCpg target = (TPDCpg) TPDDataStore.getInstance().get(volume.getTuneTargetCpgUID());
        // The move is checked again; when it still does not fit the volume stays interrupted, and
        // the call fails with a 409.
        if (!move(volume, target))
        {
            throw cannotGrow(target);
        }
        return new ApplicationTaskResponse(baseUri, "Restart the tune of volume " + volume.getName());
    }

    /** Drops the interrupted tune of the volume: it stays in its CPG. */
    @Override
    public ApplicationTaskResponse rollbackTuneVolume(URI baseUri, String sessionToken, String volumeUID)
            throws BaseException
    {
        TPDVolume volume = interrupted(baseUri, sessionToken, volumeUID);
        volume.setTuneState(TuneState.ROLLED_BACK);
        volume.setTuneTargetCpgUID(null);
        return new ApplicationTaskResponse(baseUri, "Roll back the tune of volume " + volume.getName());
    }

    private static TPDVolume interrupted(URI baseUri, String sessionToken, String volumeUID) throws BaseException
    {
        TPDVolume volume = volume(baseUri, sessionToken, null, volumeUID);
        BaseException refusal = tuneRefusal(volume);
        if (refusal != null)
        {
            throw refusal;
        }
        return volume;
    }

    /** 409 for a volume without an interrupted tune to restart or roll back; else null. */
    public static BaseException tuneRefusal(TPDVolume volume)
    {
        return volume.getTuneState() == TuneState.INTERRUPTED ? null : ArrayObjectUtil.conflict(
                "Volume " + volume.getName() + " has no interrupted tune", volume.getName());
    }

    /** The volumes whose user or copy space comes from the CPG, or that a tune moves to it. */
    public static List<TPDVolume> volumesUsing(TPDCpg cpg)
    {
        // A volume counts when any one of the three CPG references is this CPG.
        return TPDDataStore.getInstance().list(TPDVolume.class, cpg.getArrayUID()).stream()
                .filter(volume -> Arrays.asList(volume.getUserCpgUID(), volume.getCopyCpgUID(),
                        volume.getTuneTargetCpgUID()).contains(cpg.getUid()))
                .collect(Collectors.toList());
    }

    /**
     * Takes miB more of the CPG's space for volumes, or gives it back when miB is negative (what is
     * given back stays in the CPG, reclaimable). The CPG grows by its growth increment as needed, up
     * to its growth limit; 409 past the limit.
     */
    private static void use(TPDCpg cpg, long miB) throws BaseException
    {
        long total = grownTotal(cpg, miB);
        if (total < 0)
        {
            throw cannotGrow(cpg);
        }
        cpg.setUsedMiB(cpg.getUsedMiB() + miB);
        cpg.setTotalMiB(total);
        // Given-back space becomes reclaimable, capped at the free space. Example: total 4096,
        // used 3000, give back 1000: used 2000, reclaimable min(1000, 2096) = 1000. Then taking
        // 1500: used 3500, reclaimable min(1000, 596) = 596.
        cpg.setReclaimableMiB(Math.min(cpg.getReclaimableMiB() + Math.max(0, -miB), total - cpg.getUsedMiB()));
        TPDDataStore.getInstance().changed(cpg.getArrayUID());
    }

    /** The CPG's total size once it holds miB more; -1 when that is past its growth limit. */
    private static long grownTotal(TPDCpg cpg, long miB)
    {
        // Fits without growth: the total stays. Otherwise the shortage is rounded up to whole
        // increments. Example: total 1024, used 1000, miB 100, increment 256: 1100 used is 76
        // short, and the total grows to 1280. With limit 1200, 1280 is cut to 1200 because 1100
        // fits. With 1300 used it answers -1.
        long used = cpg.getUsedMiB() + miB;
        long total = cpg.getTotalMiB();
        if (used <= total)
        {
            return total;
        }
        // At least 1, so an increment of 0 does not divide by zero.
        long increment = Math.max(1, cpg.getGrowthIncrementMiB());
        total += (used - total + increment - 1) / increment * increment;
        // A limit of 0 or less sets no cap.
        long limit = cpg.getGrowthLimitMiB();
        if (limit > 0 && total > limit)
        {
            return used <= limit ? limit : -1;
        }
        return total;
    }

    /** 409 when the CPG cannot take miB more. */
    private static void checkRoom(TPDCpg cpg, long miB) throws BaseException
    {
        if (grownTotal(cpg, miB) < 0)
        {
            throw cannotGrow(cpg);
        }
    }

    private static BaseException cannotGrow(TPDCpg cpg)
    {
        return ArrayObjectUtil.conflict("CPG " + cpg.getName() + " cannot grow past its limit", cpg.getName());
    }

    protected static TPDVolume volume(URI baseUri, String sessionToken, String systemWWN, String volumeUID)
            throws BaseException
    {
        return ArrayObjectUtil.get(TPDVolume.class, baseUri, sessionToken, systemWWN, volumeUID);
    }

    protected static List<TPDVolume> volumes(URI baseUri, String sessionToken, String systemWWN,
            List<String> volumeUIDs) throws BaseException
    {
        if (volumeUIDs == null || volumeUIDs.isEmpty())
        {
            throw ArrayObjectUtil.missing("volumeUIDs");
        }
        List<TPDVolume> volumes = new ArrayList<>();
        // Repeated UIDs are looked up once, in first-seen order.
        for (String uid : new LinkedHashSet<>(volumeUIDs))
        {
            volumes.add(volume(baseUri, sessionToken, systemWWN, uid));
        }
        return volumes;
    }

    private static TPDCpg userCpg(TPDVolume volume)
    {
        return (TPDCpg) TPDDataStore.getInstance().get(volume.getUserCpgUID());
    }

    /** The CPG of the system with this name; 404 when there is none. */
    private static TPDCpg cpg(String systemWWN, String name) throws BaseException
    {
        TPDCpg cpg = (TPDCpg) TPDDataStore.getInstance().getS(TPDCpg.class, systemWWN, "getName", name);
        if (cpg == null)
        {
            throw ArrayObjectUtil.notFound("CPG", name);
        }
        return cpg;
    }

    /** The copy CPG with this name, which must be in the volume's domain. */
    private static TPDCpg copyCpg(String domain, String systemWWN, String name) throws BaseException
    {
        TPDCpg cpg = cpg(systemWWN, name);
        if (!sameDomain(cpg, domain))
        {
            throw ArrayObjectUtil.invalid("copyCpgName", name);
        }
        return cpg;
    }

    protected static boolean sameDomain(TPDCpg cpg, String domain)
    {
        // A null domain matches only a CPG with no domain.
        return domain == null ? cpg.getDomain() == null : domain.equals(cpg.getDomain());
    }

    protected static TPDTpType provisioning(String provisioning) throws BaseException
    {
        if (provisioning == null)
        {
            throw ArrayObjectUtil.missing("provisioning");
        }
        try
        {
            // Case-insensitive: "tpvv" and "TPVV" both parse; Locale.ROOT keeps the upper-casing
            // independent of the default locale.
            return TPDTpType.valueOf(provisioning.toUpperCase(Locale.ROOT));
        }
        catch (IllegalArgumentException e)
        {
            throw ArrayObjectUtil.invalid("provisioning", provisioning);
        }
    }

    /** Dedup and compression need thin provisioning. */
    protected static void checkThin(TPDTpType provisioning, Boolean dedup, Boolean compression) throws BaseException
    {
        if (provisioning != TPDTpType.TPVV && (Boolean.TRUE.equals(dedup) || Boolean.TRUE.equals(compression)))
        {
            // Example: BASE with dedup is refused as "dedup"; when both flags are set, dedup is
            // the one reported.
            throw ArrayObjectUtil.invalid(Boolean.TRUE.equals(dedup) ? "dedup" : "compression", true);
        }
    }

    /** A name for a new volume of the system: given, at most 31 characters, and neither taken nor in taken. */
    private static String newName(String systemWWN, String name, List<String> taken) throws BaseException
    {
        // Blank names are refused; the length and clash checks use the name as given, untrimmed.
        if (name == null || name.trim().isEmpty())
        {
            throw ArrayObjectUtil.missing("name");
        }
        if (name.length() > MAX_NAME_LENGTH)
        {
            throw ArrayObjectUtil.invalid("name", name);
        }
        // taken covers names chosen earlier in the same call, which are not yet in the store.
        if (taken.contains(name)
                || TPDDataStore.getInstance().getS(TPDVolume.class, systemWWN, "getName", name) != null)
        {
            throw ArrayObjectUtil.conflict("A volume named " + name + " exists", name);
        }
        return name;
    }

    /** The volume sets that hold the volume. */
    protected static List<TPDObjectSet> sets(TPDVolume volume)
    {
        // A set qualifies when its type is VOLUME and its name is among the volume's set names.
        return TPDDataStore.getInstance().list(TPDObjectSet.class, volume.getArrayUID()).stream()
                .filter(set -> volume.getSetNames().contains(set.getName()) && "VOLUME".equals(set.getType()))
                .collect(Collectors.toList());
    }

    private static String names(List<TPDVolume> volumes)
    {
        return volumes.stream().map(TPDVolume::getName).collect(Collectors.joining(", "));
    }

    protected static <T> List<T> wrap(List<TPDVolume> volumes, Function<TPDVolume, T> wrapper)
    {
        return volumes.stream().map(wrapper).collect(Collectors.toList());
    }
}
