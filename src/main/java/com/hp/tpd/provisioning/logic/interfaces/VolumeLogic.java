/*
 * Declares volume operations: reads of volume models, exports, copy counts, health, domain and
 * summary counts, allocation and remote copy candidates; name and ID existence checks; and changes
 * such as create, edit, removal, estimates, copies, tuning and conversion, each answering an
 * ApplicationTaskResponse. Every method takes a base URI and a session token and may throw
 * BaseException. Reads that carry capacities take a CapacityUnit, and most changes take their body
 * as JsonActionParameters typed by its model.
 */
package com.hp.tpd.provisioning.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.provisioning.logic.aggregators.ExportedIDs;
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

import java.net.URI;
import java.util.List;
import java.util.Map;

public interface VolumeLogic
{
    /**
     * Differs from the next overload only in lacking systemWWN.
     */
    List<VolumeV1> getVolumeWrappers(URI baseUri, String sessionToken, CapacityUnit unit) throws BaseException;

    List<VolumeV1> getVolumeWrappers(URI baseUri, String sessionToken, String systemWWN, CapacityUnit unit)
            throws BaseException;

    /**
     * Names the volume by volumeUID alone, unlike getVolumeWrapper below.
     */
    VolumeV1 getVolumeWrapperWithUID(URI baseUri, String sessionToken, String volumeUID, CapacityUnit unit)
            throws BaseException;

    VolumeV1 getVolumeWrapper(URI baseUri, String sessionToken, String systemWWN, String volumeUID,
            CapacityUnit unit) throws BaseException;

    /** Fills in the descendants of each volume, and theirs. */
    List<VolumeV1> addSnapshots(URI baseUri, String sessionToken, CapacityUnit unit, List<VolumeV1> volumes)
            throws BaseException;

    /**
     * Unlike the host form of getExportedIDs, this takes no CapacityUnit.
     */
    ExportedIDs getExportedIDs(URI baseUri, String sessionToken, String systemWWN, String volumeUID)
            throws BaseException;

    /**
     * Answers a primitive int, whereas getDomainCount answers a boxed Integer.
     */
    int getCopiesCount(URI baseUri, String sessionToken, String systemWWN, String volumeUID) throws BaseException;

    ApplicationTaskResponse createVolume(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<VolumeCreateV1> parameters, URI requestPath) throws BaseException;

    /**
     * Names the volume by volumeUID alone and reuses VolumeCreateV1 as its body.
     */
    ApplicationTaskResponse editVolume(URI baseUri, String sessionToken, String volumeUID,
            JsonActionParameters<VolumeCreateV1> parameters, URI requestPath) throws BaseException;

    /**
     * Removal and the dedup and compression estimates take only a list of volume UIDs, with no
     * systemWWN or request path.
     */
    ApplicationTaskResponse removeVolumes(URI baseUri, String sessionToken, List<String> volumeUIDs)
            throws BaseException;

    ApplicationTaskResponse dedupEstimateVolumes(URI baseUri, String sessionToken, List<String> volumeUIDs)
            throws BaseException;

    ApplicationTaskResponse compressionEstimateVolumes(URI baseUri, String sessionToken, List<String> volumeUIDs)
            throws BaseException;

    /**
     * The copy operations take no systemWWN or volume UID argument. What they act on travels in
     * their bodies.
     */
    ApplicationTaskResponse createVCopy(URI baseUri, String sessionToken,
            JsonActionParameters<VCopyCreateV1> parameters, URI requestPath) throws BaseException;

    ApplicationTaskResponse createPCopy(URI baseUri, String sessionToken,
            JsonActionParameters<PCopyCreateV1> parameters, URI requestPath) throws BaseException;

    ApplicationTaskResponse stopPCopy(URI baseUri, String sessionToken, JsonActionParameters<PCopyStopV1> parameters,
            URI requestPath) throws BaseException;

    ApplicationTaskResponse resyncPCopy(URI baseUri, String sessionToken,
            JsonActionParameters<PCopyResyncV1> parameters, URI requestPath) throws BaseException;

    ApplicationTaskResponse promoteCopy(URI baseUri, String sessionToken,
            JsonActionParameters<CopyPromoteV1> parameters, URI requestPath) throws BaseException;

    HealthCountsV1 getHealthCounts(URI baseUri, String sessionToken, String systemWWN) throws BaseException;

    /** The number of volumes in each domain of the session's systems (DOMAIN_###_NONE for none). */
    Map<String, Integer> getDomainCounts(URI baseUri, String sessionToken) throws BaseException;

    /**
     * Counts one domain of one system, where getDomainCounts answers a map.
     */
    Integer getDomainCount(URI baseUri, String sessionToken, String systemWWN, String domain) throws BaseException;

    /** The worst volume state of each system named (comma-separated), or of each of the session's. */
    Map<String, OverallState> getWorstVolumeStates(URI baseUri, String sessionToken, String selectedSystems)
            throws BaseException;

    SummaryCountsV1 getSummaryCounts(URI baseUri, String sessionToken) throws BaseException;

    SummaryCountsV1 getSummaryCounts(URI baseUri, String sessionToken, String systemWWN) throws BaseException;

    /**
     * thinOnly is a Boolean object, so it can be passed as null as well as true or false.
     */
    List<VolumeAllocationV1> getVolumeAllocationByRaid(URI baseUri, String sessionToken, String systemWWN,
            Boolean thinOnly) throws BaseException;

    List<VolumeAllocationByDeviceTypeV1> getVolumeAllocationByDeviceType(URI baseUri, String sessionToken,
            String systemWWN, Boolean thinOnly) throws BaseException;

    /**
     * The existence checks answer a primitive boolean.
     */
    boolean isScheduleNameExisting(URI baseUri, String sessionToken, String systemWWN, String scheduleName)
            throws BaseException;

    boolean isVolumeNameExisting(URI baseUri, String sessionToken, String systemWWN, String volumeName)
            throws BaseException;

    /** Whether a volume of the system has an ID from id to id + count - 1 (count 1 when not given). */
    boolean isVolumeIdRangeExisting(URI baseUri, String sessionToken, String systemWWN, Long id, Integer count)
            throws BaseException;

    List<RemoteCopyAllowedVolumesV1> getRCAllowedVolumeWrappers(URI baseUri, String sessionToken, String systemWWN,
            CapacityUnit unit, JsonActionParameters<RCAllowedVolumesParamsV1> parameters) throws BaseException;

    /**
     * Takes no systemWWN, unlike getRCAllowedVolumeWrappers, and puts the unit before the body.
     */
    List<RemoteCopyVolumesV1> getRCVolumeWrappers(URI baseUri, String sessionToken, CapacityUnit unit,
            JsonActionParameters<RCVolumesParamsV1> parameters) throws BaseException;

    CopyNameValidationV1 validateCopyNameTemplate(URI baseUri, String sessionToken, String nameTemplate)
            throws BaseException;

    ApplicationTaskResponse tuneVV(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<TuneVolumeV1> parameters, URI requestPath) throws BaseException;

    ApplicationTaskResponse convertVV(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<ConvertVolumeV1> parameters, URI requestPath) throws BaseException;

    /**
     * Restart and rollback take only volumeUID, with no body or request path.
     */
    ApplicationTaskResponse restartTuneVolume(URI baseUri, String sessionToken, String volumeUID)
            throws BaseException;

    ApplicationTaskResponse rollbackTuneVolume(URI baseUri, String sessionToken, String volumeUID)
            throws BaseException;
}
