/*
 * Lists VLUN templates, each followed by its active VLUNs, finds one entry by UID, and creates or
 * deletes templates in the shared TPDDataStore. Creation runs in a fixed order: resolve the
 * volumes and targets, check exportability and domains, check permission per volume, choose a
 * starting LUN ID from the IDs used on the targets, and only then store anything. It writes one
 * template per volume and target pair, and moves the LUN on by each volume's slot count. Deletion
 * loads and permission-checks every UID before it removes any, so a refusal part way through
 * stores no removal.
 */
package com.hp.tpd.provisioning.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.provisioning.logic.interfaces.VlunLogic;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.HostUtil;
import com.hp.tpd.provisioning.logic.util.SetUtils;
import com.hp.tpd.provisioning.web.v1.model.vlun.VlunCreateV1;
import com.hp.tpd.provisioning.web.v1.model.vlun.VlunV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDPort;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.provisioning.TPDVlun;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * The VLUNs: the templates the store keeps, each followed by its active VLUNs. An export makes a
 * template for each volume or volume set and each host or host set (or one to a port), all at LUN
 * IDs free on every chosen host.
 */
public class VlunLogicImpl implements VlunLogic
{
    /**
     * Highest LUN ID an export may reach: the last ID of a run, lun + slots - 1, must not pass it.
     */
    protected static final long MAX_LUN = 16383;

    /** The model of a VLUN; the views give theirs. */
    protected VlunV1 wrap(TPDVlun vlun)
    {
        return new VlunV1(vlun);
    }

    @Override
    public List<VlunV1> getVlunWrappers(URI baseUri, String sessionToken) throws BaseException
    {
        // Passes a null system through, so ArrayObjectUtil.list alone decides which systems are
        // covered.
        return getVlunWrappers(baseUri, sessionToken, null);
    }

    @Override
    public List<VlunV1> getVlunWrappers(URI baseUri, String sessionToken, String systemWWN) throws BaseException
    {
        List<VlunV1> vluns = new ArrayList<>();
        // Each template is followed at once by its active VLUNs, so the list keeps that grouping.
        for (TPDVlun template : ArrayObjectUtil.list(TPDVlun.class, baseUri, sessionToken, systemWWN, null))
        {
            vluns.add(wrap(template));
            for (TPDVlun active : HostUtil.activeVluns(template))
            {
                vluns.add(wrap(active));
            }
        }
        return vluns;
    }

    @Override
    public VlunV1 getVlunWrapper(URI baseUri, String sessionToken, String systemWWN, String vlunUID)
            throws BaseException
    {
        // The search runs over templates and active VLUNs alike, so the UID may name either; the
        // first match wins, and no match ends in not-found.
        for (VlunV1 vlun : getVlunWrappers(baseUri, sessionToken, systemWWN))
        {
            if (vlun.getUID().equals(vlunUID))
            {
                return vlun;
            }
        }
        throw ArrayObjectUtil.notFound("VLUN", vlunUID);
    }

    @Override
    public List<VlunV1> getActiveVluns(URI baseUri, String sessionToken, String systemWWN) throws BaseException
    {
        // Keeps only the entries whose model reports them active.
        return getVlunWrappers(baseUri, sessionToken, systemWWN).stream().filter(VlunV1::isActive)
                .collect(Collectors.toList());
    }

    @Override
    public ApplicationTaskResponse createVlun(URI baseUri, String sessionToken,
            JsonActionParameters<VlunCreateV1> parameters, URI requestPath) throws BaseException
    {
        // The system is read from the raw parameters by key, and the value is cast, so a
        // non-String value fails with ClassCastException.
        return createVlun(baseUri, sessionToken, (String) parameters.getValue("systemWWN"), parameters, requestPath);
    }

    @Override
    public ApplicationTaskResponse createVlun(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<VlunCreateV1> parameters, URI requestPath) throws BaseException
    {
        VlunCreateV1 create = parameters.convert(VlunCreateV1.class);
        // Its result is not used; the call is made before any lookup for the checks it makes on
        // the session and system.
        ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        List<TPDBaseObject> volumes = volumes(baseUri, sessionToken, systemWWN, create.getVolumeUIDs());
        List<TPDBaseObject> targets = targets(baseUri, sessionToken, systemWWN, create.getHostUIDs(),
                create.getPortName());
        check(volumes, targets);
        for (TPDBaseObject volume : volumes)
        {
            // Permission is checked for each volume in its own domain, with its UID as the only
            // object.
            SessionCommunicator.checkUserPermissions(baseUri, sessionToken, systemWWN, volume.getDomain(),
                    Collections.singletonList(volume.getUid()), TPDOperation.VLUN_CREATE);
        }
        // Counts the IDs of all volumes together: a volume plus a set of three members needs 4
        // consecutive IDs.
        int slots = slots(volumes);
        // The union of IDs in use on every targeted host (or on the port), so the run chosen is
        // free on all of them.
        Set<Long> used = usedLuns(systemWWN, targets, create.getPortName());
        long lun = create.getLun() == null ? firstFree(used, slots) : create.getLun();
        // Example: lun 16382 with 2 slots ends at 16383 and passes, while 3 slots would end at
        // 16384 and be rejected.
        if (lun < 0 || lun + slots - 1 > MAX_LUN)
        {
            throw ArrayObjectUtil.invalid("lun", lun);
        }
        // A computed lun is free by construction; this loop matters for a given one, where any
        // taken ID in the run is a 409.
        for (long id = lun; id < lun + slots; id++)
        {
            if (used.contains(id))
            {
                throw ArrayObjectUtil.conflict("LUN ID " + id + " is in use", String.valueOf(id));
            }
        }
        for (TPDBaseObject volume : volumes)
        {
            // For a port export there are no targets, so a single null target makes exactly one
            // template per volume, with no host UID.
            for (TPDBaseObject target : targets.isEmpty() ? Collections.<TPDBaseObject>singletonList(null) : targets)
            {
                TPDVlun vlun = new TPDVlun();
                vlun.setUid(UUID.randomUUID().toString());
                vlun.setArrayUID(systemWWN);
                vlun.setDomain(volume.getDomain());
                vlun.setVolumeUID(volume.getUid());
                vlun.setHostUID(target == null ? null : target.getUid());
                vlun.setPortPos(create.getPortName());
                // lun is at most MAX_LUN here, so the int cast keeps its value.
                vlun.setLun((int) lun);
                TPDDataStore.getInstance().put(vlun);
            }
            // Each volume starts where the last one's IDs end: at lun 10, a volume and then a set
            // of three get 10 and 11, and the set covers 11 to 13.
            lun += slots(Collections.singletonList(volume));
        }
        return new ApplicationTaskResponse(baseUri, "Export " + names(volumes) + " to "
                + (targets.isEmpty() ? "port " + create.getPortName() : names(targets)));
    }

    /** Removes VLUN templates, and so their active VLUNs. */
    @Override
    public ApplicationTaskResponse deleteMultipleVluns(URI baseUri, String sessionToken, List<String> vlunUIDs,
            boolean notify) throws BaseException
    {
        // Every UID is loaded and checked first, so a refused or unknown UID stops the call before
        // any removal.
        List<TPDVlun> vluns = new ArrayList<>();
        for (String uid : vlunUIDs)
        {
            // With no system given, the UID alone selects the VLUN.
            TPDVlun vlun = ArrayObjectUtil.get(TPDVlun.class, baseUri, sessionToken, null, uid);
            SessionCommunicator.checkUserPermissions(baseUri, sessionToken, vlun.getArrayUID(), vlun.getDomain(),
                    Collections.singletonList(uid), TPDOperation.VLUN_REMOVE);
            vluns.add(vlun);
        }
        List<String> removed = new ArrayList<>();
        for (TPDVlun vlun : vluns)
        {
            // The text is built before removal, from the names the VLUN reports; a VLUN with no
            // host is described by its port.
            removed.add(vlun.getVolumeName() + " at LUN " + vlun.getLun() + " to "
                    + (vlun.getHostUID() == null ? "port " + vlun.getPortPos() : vlun.getHostName()));
            TPDDataStore.getInstance().remove(vlun.getUid());
        }
        return new ApplicationTaskResponse(baseUri, "Unexport " + String.join(", ", removed));
    }

    /** The volumes and volume sets of the system with these UIDs; 404 for another. */
    protected static List<TPDBaseObject> volumes(URI baseUri, String sessionToken, String systemWWN,
            List<String> uids) throws BaseException
    {
        // A null or empty list is a missing-field error.
        if (uids == null || uids.isEmpty())
        {
            throw ArrayObjectUtil.missing("volumeUIDs");
        }
        List<TPDBaseObject> volumes = new ArrayList<>();
        for (String uid : uids)
        {
            volumes.add(volume(baseUri, sessionToken, systemWWN, uid));
        }
        return volumes;
    }

    protected static TPDBaseObject volume(URI baseUri, String sessionToken, String systemWWN, String uid)
            throws BaseException
    {
        // The store's type for the UID chooses the lookup: a set goes through the volume-set
        // lookup, anything else through the volume lookup, which reports its own errors.
        return TPDDataStore.getInstance().get(uid) instanceof TPDObjectSet
                ? SetUtils.set(SetUtils.VOLUME_SET, baseUri, sessionToken, systemWWN, uid)
                : ArrayObjectUtil.get(TPDVolume.class, baseUri, sessionToken, systemWWN, uid);
    }

    /**
     * The hosts and host sets of the system with these UIDs (404 for another); none for an export to
     * the port, which must then be one of the system's. 400 Vlun.0032 when neither is given.
     */
    protected static List<TPDBaseObject> targets(URI baseUri, String sessionToken, String systemWWN,
            List<String> uids, String portName) throws BaseException
    {
        List<TPDBaseObject> targets = new ArrayList<>();
        // A null list counts as no hosts.
        for (String uid : uids == null ? Collections.<String>emptyList() : uids)
        {
            targets.add(target(baseUri, sessionToken, systemWWN, uid));
        }
        // Hosts and a port may both be given; each template then carries the host UID and the port
        // name.
        if (targets.isEmpty() && portName == null)
        {
            throw new BaseException("No hosts or host set uids were found.", 400).setExtendedErrorMessage(
                    "Vlun.0032");
        }
        // The port must exist by name on this system.
        if (portName != null && TPDDataStore.getInstance().getS(TPDPort.class, systemWWN, "getName", portName) == null)
        {
            throw ArrayObjectUtil.notFound("Port", portName);
        }
        return targets;
    }

    protected static TPDBaseObject target(URI baseUri, String sessionToken, String systemWWN, String uid)
            throws BaseException
    {
        // As in volume: a set UID is read as a host set, anything else as a host.
        return TPDDataStore.getInstance().get(uid) instanceof TPDObjectSet
                ? HostUtil.hostSet(baseUri, sessionToken, systemWWN, uid)
                : ArrayObjectUtil.get(TPDHost.class, baseUri, sessionToken, systemWWN, uid);
    }

    /** 409 for a volume or set that cannot be exported, or for a host or host set in another domain. */
    protected static void check(List<TPDBaseObject> volumes, List<TPDBaseObject> targets) throws BaseException
    {
        for (TPDBaseObject volume : volumes)
        {
            // Exportability is checked before domains, and the first failure is thrown.
            if (!HostUtil.exportable(volume))
            {
                throw ArrayObjectUtil.conflict(volume.getName() + " cannot be exported", volume.getName());
            }
            for (TPDBaseObject target : targets)
            {
                // Objects.equals makes two null domains match.
                if (!Objects.equals(volume.getDomain(), target.getDomain()))
                {
                    throw ArrayObjectUtil.conflict(target.getName() + " is not in the domain of "
                            + volume.getName(), target.getName(), volume.getName());
                }
            }
        }
    }

    /** How many LUN IDs the volumes take: one for a volume, one for each volume of a set (at least one). */
    protected static int slots(List<TPDBaseObject> volumes)
    {
        int slots = 0;
        for (TPDBaseObject volume : volumes)
        {
            // An empty set still counts as 1, so it keeps an ID of its own.
            slots += volume instanceof TPDObjectSet
                    ? Math.max(1, ((TPDObjectSet) volume).getMemberNames().size()) : 1;
        }
        return slots;
    }

    /** The LUN IDs that the VLUNs to the hosts (and the hosts of the sets) take, or without any, those to the port. */
    protected static Set<Long> usedLuns(String systemWWN, List<TPDBaseObject> targets, String portName)
    {
        // Host sets are expanded into their member hosts, so a set export is checked against each
        // member's VLUNs.
        List<TPDVlun> vluns = new ArrayList<>();
        for (TPDBaseObject target : targets)
        {
            for (TPDBaseObject host : target instanceof TPDObjectSet ? HostUtil.members((TPDObjectSet) target)
                    : Collections.singletonList(target))
            {
                vluns.addAll(TPDVlun.exportedTo(host));
            }
        }
        // Only when there are no hosts are the port's VLUNs used; with hosts given, port VLUNs are
        // not counted.
        if (targets.isEmpty())
        {
            vluns = TPDDataStore.getInstance().list(TPDVlun.class, systemWWN).stream()
                    .filter(vlun -> vlun.getPortPos() != null && vlun.getPortPos().equals(portName))
                    .collect(Collectors.toList());
        }
        // A set, so IDs repeated across hosts are counted once.
        Set<Long> used = new TreeSet<>();
        for (TPDVlun vlun : vluns)
        {
            // A VLUN takes its lun plus as many IDs as its volume needs: a set of three exported
            // at 5 takes 5, 6 and 7. When the store has no such object, the null counts as one
            // slot.
            TPDBaseObject volume = TPDDataStore.getInstance().get(vlun.getVolumeUID());
            for (int i = 0; i < slots(Collections.singletonList(volume)); i++)
            {
                used.add((long) vlun.getLun() + i);
            }
        }
        return used;
    }

    /** The lowest LUN ID that starts a run of free ones as long as slots. */
    protected static long firstFree(Set<Long> used, int slots)
    {
        // The scan walks IDs from 0; each used ID moves the run start just past it, and the bound
        // first + slots moves with it. Example: used {0,1,3}, slots 2: first becomes 1, then 2,
        // then 4, and 4 and 5 are free, so 4 is returned.
        long first = 0;
        for (long id = 0; id < first + slots; id++)
        {
            if (used.contains(id))
            {
                first = id + 1;
            }
        }
        return first;
    }

    private static String names(List<TPDBaseObject> objects)
    {
        return objects.stream().map(TPDBaseObject::getName).collect(Collectors.joining(", "));
    }
}
