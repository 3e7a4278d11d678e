/*
 * Serves the volume set views and dialogs of the UI. It covers lists of sets with their volume
 * views, a check for exports, validation of a set update, domain choices for a consistency group
 * virtual copy, the set's exports, and a device map of the set. Sets are always resolved through
 * the private set helper, which accepts only volume sets. Other objects are read from the shared
 * data store.
 */
package com.hp.tpd.provisioning.uiview.logic.tpd;

import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.objectset.uiview.v1.model.ObjectSetViewV1;
import com.hp.tpd.objectset.web.v1.model.ObjectSetUpdateV1;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.SetUtils;
import com.hp.tpd.provisioning.uiview.logic.interfaces.VolumeSetViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.set.VolumeSetCreateConsistencyGroupVCopyDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.CreateEditVolumeDomainV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeExportViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeViewV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.set.VolumeSetValidateWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.provisioning.TPDVlun;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.core.UriInfo;

public class VolumeSetViewLogicImpl implements VolumeSetViewLogic
{
    @Override
    public List<ObjectSetViewV1<VolumeViewV1>> getObjectSetViews(URI baseUri, String sessionToken, String systemWWN,
            String domain, CapacityUnit unit) throws BaseException
    {
        List<ObjectSetViewV1<VolumeViewV1>> views = new ArrayList<>();
        // Every object set the session sees in the system and domain is listed, and only the
        // volume sets are kept. Each set becomes a view holding its member volumes in the caller's
        // unit.
        for (TPDObjectSet set : ArrayObjectUtil.list(TPDObjectSet.class, baseUri, sessionToken, systemWWN, domain))
        {
            if (SetUtils.VOLUME_SET.equals(set.getType()))
            {
                views.add(new ObjectSetViewV1<>(set, SetUtils.members(set, TPDVolume.class).stream()
                        .map(volume -> new VolumeViewV1(volume, unit)).collect(Collectors.toList())));
            }
        }
        return views;
    }

    @Override
    public boolean volumeSetsHaveRelationsToExports(URI baseUri, String sessionToken, List<String> volumeSetUIDs)
            throws BaseException
    {
        boolean related = false;
        for (String uid : volumeSetUIDs)
        {
            // The OR-assign keeps the loop going after a match. Every UID is therefore still
            // looked up, and an unknown one throws even after the answer is known to be true. No
            // system is given. An empty list returns false.
            related |= !TPDVlun.exporting(set(baseUri, sessionToken, null, uid)).isEmpty();
        }
        return related;
    }

    @Override
    public List<StorageSystemViewV1> getDialogDataForVolumeSetCreate(URI baseUri, String sessionToken)
            throws BaseException
    {
        // A new volume set offers the same systems and domains as a new host set.
        return new HostSetViewLogicImpl().getDialogDataForHostSetCreate(baseUri, sessionToken);
    }

    /**
     * Checks a set's update: a new name of at most 31 characters that no other volume set of the
     * system has, members to add that are volumes of the system in the set's domain, and members to
     * remove that are in the set.
     */
    @Override
    public VolumeSetValidateWrapperV1 validateUpdateVolumeSet(URI baseUri, String sessionToken, String systemWWN,
            String volumeSetUID, JsonActionParameters<ObjectSetUpdateV1> parameters) throws BaseException
    {
        // The set lookup and the parameter conversion sit outside the try. Their failures are
        // thrown to the caller rather than returned inside the wrapper.
        TPDObjectSet set = set(baseUri, sessionToken, systemWWN, volumeSetUID);
        ObjectSetUpdateV1 update = parameters.convert(ObjectSetUpdateV1.class);
        try
        {
            String name = update.getName();
            // A null name means no rename. It skips the length test, and equals(null) never
            // matches in the duplicate search below.
            if (name != null && (name.isEmpty() || name.length() > 31))
            {
                throw ArrayObjectUtil.invalid("name", name);
            }
            for (TPDObjectSet other : TPDDataStore.getInstance().list(TPDObjectSet.class, systemWWN))
            {
                // The set itself is skipped by reference comparison, so keeping the set's own name
                // is not a conflict.
                if (other != set && SetUtils.VOLUME_SET.equals(other.getType()) && other.getName().equals(name))
                {
                    throw ArrayObjectUtil.conflict("A volume set named " + name + " exists", name);
                }
            }
            for (String member : update.getMembersToAdd())
            {
                // Members to add are given as names, and each is looked up through getName among
                // the system's volumes.
                TPDBaseObject volume = (TPDBaseObject) TPDDataStore.getInstance().getS(TPDVolume.class, systemWWN,
                        "getName", member);
                if (volume == null)
                {
                    throw ArrayObjectUtil.notFound("Volume", member);
                }
                // Objects.equals lets two null domains match. A set with no domain therefore takes
                // only volumes that have no domain.
                if (!Objects.equals(volume.getDomain(), set.getDomain()))
                {
                    throw ArrayObjectUtil.invalid("membersToAdd", member);
                }
            }
            for (String member : update.getMembersToRemove())
            {
                // A member to remove must appear among the set's current member names.
                if (!set.getMemberNames().contains(member))
                {
                    throw ArrayObjectUtil.invalid("membersToRemove", member);
                }
            }
            // Only the first failing check is reported. A null error in the wrapper means the
            // update passed.
            return new VolumeSetValidateWrapperV1(null);
        }
        catch (BaseException e)
        {
            return new VolumeSetValidateWrapperV1(e);
        }
    }

    /** The domains of the systems of the selected sets (of all the session's systems when none is selected). */
    @Override
    public VolumeSetCreateConsistencyGroupVCopyDialogDataViewV1 getCreateConsistencyGroupVCopyDialogData(
            URI baseUri, String sessionToken, String uids) throws BaseException
    {
        Set<String> systems = new LinkedHashSet<>();
        // uids is a comma-separated list, and null gives none. A UID that the store does not know,
        // or that names something other than an object set, is skipped rather than reported.
        for (String uid : uids == null ? new String[0] : uids.split(","))
        {
            TPDBaseObject set = TPDDataStore.getInstance().get(uid);
            if (set instanceof TPDObjectSet)
            {
                systems.add(set.getArrayUID());
            }
        }
        Map<String, List<CreateEditVolumeDomainV1>> domains = new LinkedHashMap<>();
        for (TPDStorageArray array : SystemUtil.getAccessibleArrays(baseUri, sessionToken))
        {
            // When no system was found, every accessible array is offered. Two UIDs of sets on
            // system A yield only A's entry.
            if (systems.isEmpty() || systems.contains(array.getUid()))
            {
                List<CreateEditVolumeDomainV1> arrayDomains = new ArrayList<>();
                // NO_DOMAIN always comes first, followed by the array's own domains. The map is
                // keyed by array UID, in the order the arrays come.
                arrayDomains.add(new CreateEditVolumeDomainV1(ArrayObjectUtil.NO_DOMAIN));
                for (String domain : array.getDomains())
                {
                    arrayDomains.add(new CreateEditVolumeDomainV1(domain));
                }
                domains.put(array.getUid(), arrayDomains);
            }
        }
        return new VolumeSetCreateConsistencyGroupVCopyDialogDataViewV1(domains);
    }

    @Override
    public List<VolumeExportViewV1> getVolumeSetExports(URI baseUri, String sessionToken, String systemWWN,
            String volumeSetUID) throws BaseException
    {
        return VolumeExportViewV1.of(set(baseUri, sessionToken, systemWWN, volumeSetUID));
    }

    /** The set with its system, its domain, its volumes and the hosts and host sets it is exported to. */
    @Override
    public DeviceMapIndex getVolumeSetMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN,
            String volumeSetUID, Integer childLimit, CapacityUnit unit) throws BaseException
    {
        TPDObjectSet set = set(uriInfo.getBaseUri(), sessionToken, systemWWN, volumeSetUID);
        DeviceMapIndex index = SetUtils.mapIndex("volume-set", set, childLimit);
        index.addGroup("volumes", SetUtils.members(set, TPDVolume.class).stream().map(volume -> new DeviceMapIndex(
                "volume", volume.getUid(), volume.getName())).collect(Collectors.toList()), childLimit);
        Set<TPDBaseObject> targets = new LinkedHashSet<>();
        // Each VLUN that exports the set gives a host UID, which may name a host or a host set.
        // The linked set keeps first-seen order and holds a target reached by several VLUNs only
        // once.
        for (TPDVlun vlun : TPDVlun.exporting(set))
        {
            targets.add(TPDDataStore.getInstance().get(vlun.getHostUID()));
        }
        // A host UID that the store does not resolve gives null. That null is removed here so the
        // mapping below never meets it.
        targets.remove(null);
        index.addGroup("hosts", targets.stream().map(target -> new DeviceMapIndex(target instanceof TPDObjectSet
                ? "host-set" : "host", target.getUid(), target.getName())).collect(Collectors.toList()), childLimit);
        return index;
    }

    private static TPDObjectSet set(URI baseUri, String sessionToken, String systemWWN, String uid)
            throws BaseException
    {
        // Only volume sets are accepted, so the UID of any other set type fails here.
        return SetUtils.set(SetUtils.VOLUME_SET, baseUri, sessionToken, systemWWN, uid);
    }
}
