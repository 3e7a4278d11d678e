/*
 * Serves the volume views and dialog data of the UI on top of the inherited volume logic. The
 * volume lists, whether by set, domain, export, host or port, all end in views. views wraps each
 * volume through the overridden wrapper as a VolumeViewV1 in the caller's unit, while
 * single-volume dialogs use view with the user's preferred unit. Multi-volume dialogs gather what
 * the session sees and attach a refusal text to each volume through info. The create and edit
 * checks run the inherited create and edit without acting, and turn a thrown error into a result.
 * Copy trees and maps follow the copy links held in the shared data store.
 */
package com.hp.tpd.provisioning.uiview.logic.tpd;

import com.hp.tpd.foundation.intercomm.ListCommunicator;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.DomainViewV1;
import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.foundation.web.v1.model.lists.ListV1;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.logic.tpd.VolumeLogicImpl;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.HostUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.VolumeViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.template.TemplateVolumeDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.AddVolumeToSetDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.ConvertVirtualVolumeInfoV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.ConvertVolumeDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.CopyPromoteDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.CopyResyncDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.CreateMenuValidationV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.PCopyDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.SelectorDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.TuneVirtualVolumeInfoV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.TuneVolumeDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VCopyDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeCopySelectorDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeEditCreateSimilarDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeExportViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeMultipleCompressionEstimateInfoV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeMultipleDedupEstimateInfoV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeMultipleDeleteInfoV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeMultipleInfoV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeViewV1;
import com.hp.tpd.provisioning.web.v1.model.volume.FutureDateV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeCopyMapEntryV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeCopyMapV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeCreateV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.uiview.v1.model.chunklets.ChunkletGridViewV1;
import com.tpd.inform.data.array.TPDPort;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDTpType;
import com.tpd.inform.data.provisioning.TPDVlun;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.provisioning.TPDVolumeType;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.ws.rs.core.UriInfo;

public class VolumeViewLogicImpl extends VolumeLogicImpl implements VolumeViewLogic
{
    @Override
    protected VolumeV1 wrapper(TPDVolume volume, CapacityUnit unit)
    {
        // This override makes every wrapping in the inherited logic, and both views and view here,
        // produce the UI view type.
        return new VolumeViewV1(volume, unit);
    }

    @Override
    public List<VolumeV1> getVolumeWrappers(URI baseUri, String sessionToken, String systemWWN, String volumeSetUID,
            CapacityUnit unit) throws BaseException
    {
        TPDObjectSet set = ArrayObjectUtil.get(TPDObjectSet.class, baseUri, sessionToken, systemWWN, volumeSetUID);
        // A set of another type is reported as not found, the same as a missing set.
        if (!"VOLUME".equals(set.getType()))
        {
            throw ArrayObjectUtil.notFound("Volume set", volumeSetUID);
        }
        // Members are matched by name against every volume the store holds for the system, with no
        // domain narrowing. The result follows the store's list order, not the set's member order.
        return views(TPDDataStore.getInstance().list(TPDVolume.class, systemWWN).stream()
                .filter(volume -> set.getMemberNames().contains(volume.getName())).collect(Collectors.toList()), unit);
    }

    @Override
    public List<VolumeV1> getVolumesByDomain(URI baseUri, String sessionToken, String systemWWN, String domain,
            CapacityUnit unit) throws BaseException
    {
        // The domain, null included, is passed unchanged to the list helper.
        return views(ArrayObjectUtil.list(TPDVolume.class, baseUri, sessionToken, systemWWN, domain), unit);
    }

    @Override
    public List<VolumeV1> getExportedVolumeWrappers(URI baseUri, String sessionToken, String systemWWN,
            CapacityUnit unit) throws BaseException
    {
        // Only volumes whose export flag is set are kept, across all domains of the system.
        return views(ArrayObjectUtil.list(TPDVolume.class, baseUri, sessionToken, systemWWN, null).stream()
                .filter(TPDVolume::isExported).collect(Collectors.toList()), unit);
    }

    /** The volumes exported to the host, itself or through its sets. */
    @Override
    public List<VolumeV1> getExportedVolumeWrappers(URI baseUri, String sessionToken, String systemWWN,
            String hostUID, CapacityUnit unit) throws BaseException
    {
        // The host is looked up first, so an unknown host UID fails before any export is read.
        return views(HostUtil.exportedVolumes(ArrayObjectUtil.get(TPDHost.class, baseUri, sessionToken, systemWWN,
                hostUID)), unit);
    }

    /** The volumes of the active VLUNs on the port. */
    @Override
    public List<VolumeV1> getVolumeWrappersForHostPort(URI baseUri, String sessionToken, String systemWWN,
            String portUID, CapacityUnit unit) throws BaseException
    {
        TPDPort port = ArrayObjectUtil.get(TPDPort.class, baseUri, sessionToken, systemWWN, portUID);
        // The linked set keeps each volume once, in first-seen order, even when several VLUNs on
        // the port reach it.
        Set<TPDVolume> volumes = new LinkedHashSet<>();
        for (TPDVlun template : TPDDataStore.getInstance().list(TPDVlun.class, systemWWN))
        {
            // Every VLUN template of the system is expanded to its active VLUNs. A VLUN counts for
            // this port when its port position text equals the port's name.
            for (TPDVlun vlun : HostUtil.activeVluns(template))
            {
                if (vlun.getPortPos().equals(port.getName()))
                {
                    volumes.add((TPDVolume) TPDDataStore.getInstance().get(vlun.getVolumeUID()));
                }
            }
        }
        return views(new ArrayList<>(volumes), unit);
    }

    /**
     * The volumes of the system that a conversion to the provisioning (with or without dedup and
     * compression) would change, less those of the exclude list; virtual copies are not converted.
     * Volumes hold no retention times, so retention leaves none out.
     */
    @Override
    public List<ConvertVirtualVolumeInfoV1> getAllViewVolumesByConvertParams(URI baseUri, String sessionToken,
            String systemWWN, String excludeListUID, CapacityUnit unit, String convertType, Boolean isDeduped,
            Boolean isCompressed, String retention) throws BaseException
    {
        TPDTpType provisioning = provisioning(convertType);
        // Null flags count as false. The inherited checkThin checks the provisioning and flag
        // combination before any volume is read, so a bad combination fails without a listing.
        boolean dedup = Boolean.TRUE.equals(isDeduped);
        boolean compression = Boolean.TRUE.equals(isCompressed);
        checkThin(provisioning, dedup, compression);
        // When no list is found, excluded is null and nothing is left out.
        ListV1 excluded = ListCommunicator.getList(baseUri, excludeListUID);
        List<ConvertVirtualVolumeInfoV1> volumes = new ArrayList<>();
        for (TPDVolume volume : ArrayObjectUtil.list(TPDVolume.class, baseUri, sessionToken, systemWWN, null))
        {
            // A volume is kept when any of the three settings differs from the target. Take target
            // P with dedup on and compression off. A volume of P without dedup is kept, but one of
            // P with dedup and no compression is not.
            if (volume.getType() != TPDVolumeType.VIRT_COPY
                    && (excluded == null || !excluded.getMembers().contains(volume.getUid()))
                    && (volume.getProvisioning() != provisioning || volume.isDedup() != dedup
                            || volume.isCompression() != compression))
            {
                volumes.add(new ConvertVirtualVolumeInfoV1(volume, unit));
            }
        }
        return volumes;
    }

    @Override
    public ConvertVolumeDialogDataV1 getDialogDataForConvertVolume(URI baseUri, String sessionToken,
            CapacityUnit unit, List<String> volumeUIDs) throws BaseException
    {
        // The dialog offers only the systems and domains of the selected volumes, or all of them
        // when none are selected.
        List<TPDVolume> selected = selected(baseUri, sessionToken, volumeUIDs);
        return new ConvertVolumeDialogDataV1(systems(baseUri, sessionToken, selected),
                wrap(selected, volume -> new ConvertVirtualVolumeInfoV1(volume, unit)));
    }

    @Override
    public TuneVolumeDialogDataV1 getDialogDataForTuneVolume(URI baseUri, String sessionToken, CapacityUnit unit,
            List<String> volumeUIDs) throws BaseException
    {
        List<TPDVolume> selected = selected(baseUri, sessionToken, volumeUIDs);
        return new TuneVolumeDialogDataV1(systems(baseUri, sessionToken, selected),
                wrap(selected, volume -> new TuneVirtualVolumeInfoV1(volume, unit)));
    }

    private static List<TPDVolume> selected(URI baseUri, String sessionToken, List<String> volumeUIDs)
            throws BaseException
    {
        // An empty selection gives an empty list without any lookup. Otherwise the volumes are
        // looked up with no system given.
        return volumeUIDs.isEmpty() ? new ArrayList<>() : volumes(baseUri, sessionToken, null, volumeUIDs);
    }

    /**
     * The session's systems, each with its domains (DOMAIN_###_NONE for none); with volumes given,
     * only their systems and domains.
     */
    static List<StorageSystemViewV1> systems(URI baseUri, String sessionToken, List<TPDVolume> volumes)
            throws BaseException
    {
        List<StorageSystemViewV1> systems = new ArrayList<>();
        for (TPDStorageArray array : SystemUtil.getAccessibleArrays(baseUri, sessionToken))
        {
            Set<String> domains = new LinkedHashSet<>();
            // With no volumes, each array gets NO_DOMAIN plus all of its domains. With volumes,
            // each array gets only the domains of its own volumes, and a null domain counts as
            // NO_DOMAIN. For volumes on A with no domain and in domain D, A lists NO_DOMAIN, then
            // D.
            if (volumes.isEmpty())
            {
                domains.add(ArrayObjectUtil.NO_DOMAIN);
                domains.addAll(array.getDomains());
            }
            for (TPDVolume volume : volumes)
            {
                if (volume.getArrayUID().equals(array.getUid()))
                {
                    domains.add(volume.getDomain() == null ? ArrayObjectUtil.NO_DOMAIN : volume.getDomain());
                }
            }
            // An array that holds none of the given volumes ends with an empty set and is left
            // out.
            if (!domains.isEmpty())
            {
                StorageSystemViewV1 system = new StorageSystemViewV1(array.getUid(), array.getName());
                domains.forEach(domain -> system.getDomains().add(new DomainViewV1(domain)));
                systems.add(system);
            }
        }
        return systems;
    }

    @Override
    public VolumeDialogDataV1 getCreateVolumeDialogData(URI baseUri, String sessionToken, String volumeUID)
            throws BaseException
    {
        // With no volume UID nothing is preselected. The system and domain lists are always the
        // full ones.
        TPDVolume volume = volumeUID == null ? null : volume(baseUri, sessionToken, null, volumeUID);
        return new VolumeDialogDataV1(systems(baseUri, sessionToken, Collections.emptyList()),
                volume == null ? null : volume.getArrayUID(), volume == null ? null : volume.getDomain());
    }

    @Override
    public VolumeEditCreateSimilarDialogDataV1 getCreateSimilarVolumeDialogData(URI baseUri, String sessionToken,
            String volumeUID) throws BaseException
    {
        // Create-similar uses exactly the edit dialog's data.
        return getEditVolumeDialogData(baseUri, sessionToken, volumeUID);
    }

    @Override
    public VolumeEditCreateSimilarDialogDataV1 getEditVolumeDialogData(URI baseUri, String sessionToken,
            String volumeUID) throws BaseException
    {
        TPDVolume volume = volume(baseUri, sessionToken, null, volumeUID);
        List<String> cpgNames = new ArrayList<>();
        // The CPGs offered are those of the volume's system that the inherited sameDomain test
        // matches to the volume's domain.
        for (TPDCpg cpg : TPDDataStore.getInstance().list(TPDCpg.class, volume.getArrayUID()))
        {
            if (sameDomain(cpg, volume.getDomain()))
            {
                cpgNames.add(cpg.getName());
            }
        }
        // The volume is shown in the user's preferred unit, because this method takes no unit.
        return new VolumeEditCreateSimilarDialogDataV1(view(volume), cpgNames);
    }

    @Override
    public TemplateVolumeDialogDataV1 getSaveAsTemplateDialogData(URI baseUri, String sessionToken,
            String volumeUID) throws BaseException
    {
        return new TemplateVolumeDialogDataV1(view(volume(baseUri, sessionToken, null, volumeUID)));
    }

    @Override
    public VCopyDialogDataV1 getCreateVolumeVCopyDialogData(URI baseUri, String sessionToken, String volumeUID)
            throws BaseException
    {
        return new VCopyDialogDataV1(view(volume(baseUri, sessionToken, null, volumeUID)));
    }

    /** 400 for a volume that is not a virtual copy. */
    @Override
    public VCopyDialogDataV1 getEditVolumeVCopyDialogData(URI baseUri, String sessionToken, String volumeUID)
            throws BaseException
    {
        return new VCopyDialogDataV1(view(copy(baseUri, sessionToken, volumeUID,
                volume -> volume.getType() == TPDVolumeType.VIRT_COPY)));
    }

    @Override
    public PCopyDialogDataV1 getCreateVolumePCopyDialogData(URI baseUri, String sessionToken, String volumeUID)
            throws BaseException
    {
        return new PCopyDialogDataV1(view(volume(baseUri, sessionToken, null, volumeUID)));
    }

    @Override
    public List<VolumeCopySelectorDataV1> getCopyDestinationSelector(URI baseUri, String sessionToken,
            String parentVolumeUID) throws BaseException
    {
        TPDVolume parent = volume(baseUri, sessionToken, null, parentVolumeUID);
        // Candidates are the volumes of the parent's system for which the inherited pcopyRefusal
        // gives no reason. Any refusal text leaves a volume out.
        return TPDDataStore.getInstance().list(TPDVolume.class, parent.getArrayUID()).stream()
                .filter(volume -> pcopyRefusal(parent, volume) == null).map(VolumeCopySelectorDataV1::new)
                .collect(Collectors.toList());
    }

    /** 400 for a volume that is no copy. */
    @Override
    public CopyPromoteDialogDataV1 getPromoteVolumeCopyDialogData(URI baseUri, String sessionToken,
            String volumeUID) throws BaseException
    {
        return new CopyPromoteDialogDataV1(view(copy(baseUri, sessionToken, volumeUID,
                volume -> volume.getCopyOfUID() != null)));
    }

    /** 400 for a volume that is not a physical copy. */
    @Override
    public CopyResyncDialogDataV1 getResyncPCopyDialogData(URI baseUri, String sessionToken, String volumeUID)
            throws BaseException
    {
        return new CopyResyncDialogDataV1(view(copy(baseUri, sessionToken, volumeUID,
                volume -> volume.getType() == TPDVolumeType.PHYS_COPY)));
    }

    /** The volume, which must be a copy of the kind asked for (else 400). */
    private static TPDVolume copy(URI baseUri, String sessionToken, String volumeUID,
            Predicate<TPDVolume> kind) throws BaseException
    {
        TPDVolume volume = volume(baseUri, sessionToken, null, volumeUID);
        if (!kind.test(volume))
        {
            // The error carries the volume's name, not its UID.
            throw ArrayObjectUtil.invalid("volumeUID", volume.getName());
        }
        return volume;
    }

    /** A virtual copy has no data of its own to estimate, nor does a volume already deduplicated. */
    @Override
    public VolumeMultipleDedupEstimateInfoV1 getMultiVolumeDedupEstimateInfo(URI baseUri, String sessionToken,
            List<String> volumeUIDs) throws BaseException
    {
        // The virtual copy test comes first, so a deduplicated virtual copy gets the virtual copy
        // text. A null text means the volume may be estimated.
        return info(new VolumeMultipleDedupEstimateInfoV1(), baseUri, sessionToken, volumeUIDs,
                volume -> volume.getType() == TPDVolumeType.VIRT_COPY ? "A virtual copy has no data of its own"
                        : volume.isDedup() ? "The volume is deduplicated" : null);
    }

    /** A virtual copy has no data of its own to estimate, nor does a volume already compressed. */
    @Override
    public VolumeMultipleCompressionEstimateInfoV1 getMultiVolumeCompressionEstimateInfo(URI baseUri,
            String sessionToken, List<String> volumeUIDs) throws BaseException
    {
        // The tests run in the same order as the dedup estimate, with compression in place of
        // dedup.
        return info(new VolumeMultipleCompressionEstimateInfoV1(), baseUri, sessionToken, volumeUIDs,
                volume -> volume.getType() == TPDVolumeType.VIRT_COPY ? "A virtual copy has no data of its own"
                        : volume.isCompression() ? "The volume is compressed" : null);
    }

    /** A volume is removed only with all its copies. */
    @Override
    public VolumeMultipleDeleteInfoV1 getMultiVolumeDeleteInfo(URI baseUri, String sessionToken,
            List<String> volumeUIDs) throws BaseException
    {
        // allMatch is true for a volume without copies, so such a volume goes on to the export
        // check. If A is selected but its copy B is not, A gets the copies text.
        return info(new VolumeMultipleDeleteInfoV1(), baseUri, sessionToken, volumeUIDs,
                volume -> !volume.getCopies().stream().allMatch(copy -> volumeUIDs.contains(copy.getUid()))
                        ? "The volume has copies that are not selected"
                        : volume.isExported() ? "Volume " + volume.getName() + " is exported" : null);
    }

    /** Adds each of the volumes that the session sees (others are left out) with the refusal of the action. */
    private static <T extends VolumeMultipleInfoV1> T info(T info, URI baseUri, String sessionToken,
            List<String> volumeUIDs, Function<TPDVolume, String> refusal) throws BaseException
    {
        // The selected volumes are picked out of everything the session sees on every system. The
        // result follows the listing order, not the order of volumeUIDs, and a UID repeated in
        // volumeUIDs adds its volume only once.
        for (TPDVolume volume : ArrayObjectUtil.list(TPDVolume.class, baseUri, sessionToken, null, null))
        {
            if (volumeUIDs.contains(volume.getUid()))
            {
                info.add(volume, refusal.apply(volume));
            }
        }
        return info;
    }

    @Override
    public AddVolumeToSetDialogDataV1 getAddVolumeToSetInfo(URI baseUri, String sessionToken,
            List<String> volumeUIDs) throws BaseException
    {
        // An empty selection gives dialog data with no system and no sets.
        if (volumeUIDs.isEmpty())
        {
            return new AddVolumeToSetDialogDataV1(null, null);
        }
        // Only the first volume decides the system and domain, and the other UIDs are not looked
        // up. A null domain becomes NO_DOMAIN, which is then passed as the domain filter.
        TPDVolume first = volume(baseUri, sessionToken, null, volumeUIDs.get(0));
        return getVolumeSets(baseUri, sessionToken, first.getArrayUID(),
                first.getDomain() == null ? ArrayObjectUtil.NO_DOMAIN : first.getDomain());
    }

    @Override
    public AddVolumeToSetDialogDataV1 getVolumeSets(URI baseUri, String sessionToken, String systemWWN,
            String domain) throws BaseException
    {
        List<SelectorDataV1> sets = new ArrayList<>();
        for (TPDObjectSet set : ArrayObjectUtil.list(TPDObjectSet.class, baseUri, sessionToken, systemWWN, domain))
        {
            // Only object sets typed VOLUME are offered, each by UID and name.
            if ("VOLUME".equals(set.getType()))
            {
                sets.add(new SelectorDataV1(set.getUid(), set.getName()));
            }
        }
        return new AddVolumeToSetDialogDataV1(systemWWN, sets);
    }

    /** The checks of the creation, without creating anything. */
    @Override
    public CreateMenuValidationV1 getCreateVolumeValidations(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<VolumeCreateV1> parameters) throws BaseException
    {
        // The session is checked outside the try, so a session failure is thrown rather than
        // returned as a validation result.
        SessionCommunicator.getSessionContext(baseUri, sessionToken);
        try
        {
            // Any BaseException from the inherited checks becomes the result's error. A null error
            // means the input passed.
            create(baseUri, sessionToken, systemWWN, parameters.convert(VolumeCreateV1.class), false);
            return new CreateMenuValidationV1(null);
        }
        catch (BaseException e)
        {
            return new CreateMenuValidationV1(e);
        }
    }

    /** The checks of the edit, without changing anything. */
    @Override
    public CreateMenuValidationV1 getEditVolumeValidations(URI baseUri, String sessionToken,
            JsonActionParameters<VolumeCreateV1> parameters) throws BaseException
    {
        SessionCommunicator.getSessionContext(baseUri, sessionToken);
        try
        {
            // The volume to edit is read from the editVolumeUID entry of the raw parameters, apart
            // from the converted body.
            edit(baseUri, sessionToken, (String) parameters.getValue("editVolumeUID"),
                    parameters.convert(VolumeCreateV1.class), false);
            return new CreateMenuValidationV1(null);
        }
        catch (BaseException e)
        {
            return new CreateMenuValidationV1(e);
        }
    }

    /** The time futureSeconds from now, as local text in the default locale and time zone. */
    @Override
    public FutureDateV1 getFutureDate(URI baseUri, String sessionToken, String systemWWN, String volumeUID,
            String fieldName, long futureSeconds) throws BaseException
    {
        SessionCommunicator.getSessionContext(baseUri, sessionToken);
        // The system and volume lookups only check that each exists for the session, and their
        // results are not used.
        if (systemWWN != null)
        {
            ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        }
        if (volumeUID != null)
        {
            volume(baseUri, sessionToken, systemWWN, volumeUID);
        }
        // The seconds become milliseconds added to the current time. 3600 gives a time one hour
        // from now, and a negative count gives a time in the past.
        long time = System.currentTimeMillis() + futureSeconds * 1000;
        // The epoch milliseconds are returned alongside the text, which is formatted in the MEDIUM
        // localized style.
        return new FutureDateV1(fieldName, time, DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM)
                .withZone(ZoneId.systemDefault()).format(Instant.ofEpochMilli(time)));
    }

    /** The exports of the volume, itself or through its sets. */
    @Override
    public List<VolumeExportViewV1> getVolumeExports(URI baseUri, String sessionToken, String systemWWN,
            String volumeUID, CapacityUnit unit) throws BaseException
    {
        return VolumeExportViewV1.of(volume(baseUri, sessionToken, systemWWN, volumeUID));
    }

    @Override
    public VolumeCopyMapV1 getVolumeCopyMap(URI baseUri, String sessionToken, String systemWWN, String volumeUID,
            CapacityUnit unit) throws BaseException
    {
        TPDVolume volume = volume(baseUri, sessionToken, systemWWN, volumeUID);
        List<VolumeCopyMapEntryV1> parents = new ArrayList<>();
        // The loop walks up the copy links, nearest parent first, until the store returns no
        // volume. For C, a copy of B, which is a copy of A, the parents are B and then A.
        for (TPDVolume parent = parent(volume); parent != null; parent = parent(parent))
        {
            parents.add(new VolumeCopyMapEntryV1(wrapper(parent, unit)));
        }
        List<VolumeCopyMapEntryV1> copies = new ArrayList<>();
        // Copies are gathered depth-first across all generations, not only the direct copies.
        addCopies(volume, copies, unit);
        return new VolumeCopyMapV1(new VolumeCopyMapEntryV1(wrapper(volume, unit)), parents, copies);
    }

    private static TPDVolume parent(TPDVolume volume)
    {
        // The volume this one copies is read from the data store. A null result ends the parent
        // walk in getVolumeCopyMap.
        return (TPDVolume) TPDDataStore.getInstance().get(volume.getCopyOfUID());
    }

    private void addCopies(TPDVolume volume, List<VolumeCopyMapEntryV1> entries, CapacityUnit unit)
    {
        // Each copy is added before its own copies, so a copy's subtree follows it directly. If A
        // has copies B and C, and B has copy B1, the order is B, B1, C.
        for (TPDVolume copy : volume.getCopies())
        {
            entries.add(new VolumeCopyMapEntryV1(wrapper(copy, unit)));
            addCopies(copy, entries, unit);
        }
    }

    /** The chunklets of the disks that its user CPG takes space from, by cage. */
    @Override
    public ChunkletGridViewV1 getVvChunkletCageGrid(URI baseUri, String sessionToken, String systemWWN,
            String volumeUID) throws BaseException
    {
        // Only the volume's user CPG is passed to the CPG grid, not its copy CPG.
        return new CpgViewLogicImpl().getCpgChunkletCageGrid(baseUri, sessionToken, systemWWN,
                volume(baseUri, sessionToken, systemWWN, volumeUID).getUserCpgUID());
    }

    /** The chunklets of the disks of one cage that its user CPG takes space from, by disk. */
    @Override
    public ChunkletGridViewV1 getVvChunkletCageGrid(URI baseUri, String sessionToken, String systemWWN,
            String volumeUID, String cageName) throws BaseException
    {
        return new CpgViewLogicImpl().getCpgChunkletCageGrid(baseUri, sessionToken, systemWWN,
                volume(baseUri, sessionToken, systemWWN, volumeUID).getUserCpgUID(), cageName);
    }

    /** The volume with its system, its domain, its CPGs, the volume sets that hold it and its copies. */
    @Override
    public DeviceMapIndex getVolumeMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN,
            String volumeUID, Integer childLimit, CapacityUnit unit) throws BaseException
    {
        TPDVolume volume = volume(uriInfo.getBaseUri(), sessionToken, systemWWN, volumeUID);
        TPDStorageArray array = ArrayObjectUtil.array(uriInfo.getBaseUri(), sessionToken, systemWWN);
        List<DeviceMapIndex> domains = new ArrayList<>();
        // A volume with no domain gets an empty domains group.
        if (volume.getDomain() != null)
        {
            domains.add(new DeviceMapIndex("domain", null, volume.getDomain()));
        }
        List<DeviceMapIndex> cpgs = new ArrayList<>();
        // The linked set keeps the user CPG first and drops the copy CPG when it is the same UID,
        // so a shared CPG appears once.
        for (String uid : new LinkedHashSet<>(Arrays.asList(volume.getUserCpgUID(), volume.getCopyCpgUID())))
        {
            TPDCpg cpg = (TPDCpg) TPDDataStore.getInstance().get(uid);
            cpgs.add(new DeviceMapIndex("cpg", cpg.getUid(), cpg.getName()));
        }
        DeviceMapIndex index = new DeviceMapIndex("volume", volume.getUid(), volume.getName());
        index.addGroup("systems", Collections.singletonList(new DeviceMapIndex("system", array.getUid(),
                array.getName())), childLimit);
        index.addGroup("domains", domains, childLimit);
        index.addGroup("cpgs", cpgs, childLimit);
        index.addGroup("volume-sets", sets(volume).stream().map(set -> new DeviceMapIndex("volume-set",
                set.getUid(), set.getName())).collect(Collectors.toList()), childLimit);
        // Only direct copies appear here, unlike the full tree in the copy map.
        index.addGroup("volumes", volume.getCopies().stream().map(copy -> new DeviceMapIndex("volume",
                copy.getUid(), copy.getName())).collect(Collectors.toList()), childLimit);
        return index;
    }

    private List<VolumeV1> views(List<TPDVolume> volumes, CapacityUnit unit)
    {
        // Every volume goes through the overridden wrapper in the caller's unit, in input order.
        return wrap(volumes, volume -> wrapper(volume, unit));
    }

    /** The volume's view in the user's volume capacity unit. */
    private VolumeV1 view(TPDVolume volume)
    {
        // GiB is passed to the preference lookup as the fallback unit.
        return wrapper(volume, UserPreferences.getUserCapacityUnit("dataformat-capacitydisplay-volumes",
                CapacityUnit.GiB));
    }
}
