/*
 * Declares the volume view operations, on top of the volume logic: filtered volume lists,
 * conversion and tuning data, and the dialog data for create, create-similar, edit,
 * save-as-template, VCopy, PCopy, promote and resync. It also covers the multi-volume estimate and
 * delete data, set membership, create and edit checks, future dates, exports, copy maps, chunklet
 * grids and the map index. Most calls take a base URI and session token and may throw
 * BaseException; the lists and several reads also take a capacity unit.
 */
package com.hp.tpd.provisioning.uiview.logic.interfaces;

import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.provisioning.logic.interfaces.VolumeLogic;
import com.hp.tpd.provisioning.uiview.v1.model.template.TemplateVolumeDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.AddVolumeToSetDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.ConvertVirtualVolumeInfoV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.ConvertVolumeDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.CopyPromoteDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.CopyResyncDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.CreateMenuValidationV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.PCopyDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.TuneVolumeDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VCopyDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeCopySelectorDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeEditCreateSimilarDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeExportViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeMultipleCompressionEstimateInfoV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeMultipleDedupEstimateInfoV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeMultipleDeleteInfoV1;
import com.hp.tpd.provisioning.web.v1.model.volume.FutureDateV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeCopyMapV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeCreateV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.uiview.v1.model.chunklets.ChunkletGridViewV1;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.UriInfo;

/**
 * The volume views' logic: the volume logic, whose lists and reads give volume views, and the
 * views' lists, dialog data and checks.
 */
public interface VolumeViewLogic extends VolumeLogic
{
    /** The volumes of a volume set. */
    List<VolumeV1> getVolumeWrappers(URI baseUri, String sessionToken, String systemWWN, String volumeSetUID,
            CapacityUnit unit) throws BaseException;

    /**
     * Narrows a system's volumes by a domain string, while the list above takes a volume set UID.
     */
    List<VolumeV1> getVolumesByDomain(URI baseUri, String sessionToken, String systemWWN, String domain,
            CapacityUnit unit) throws BaseException;

    /**
     * Overloaded: this form takes only a system, and the next adds a host UID.
     */
    List<VolumeV1> getExportedVolumeWrappers(URI baseUri, String sessionToken, String systemWWN, CapacityUnit unit)
            throws BaseException;

    List<VolumeV1> getExportedVolumeWrappers(URI baseUri, String sessionToken, String systemWWN, String hostUID,
            CapacityUnit unit) throws BaseException;

    /**
     * Filters by host port UID, the same filter the host view logic offers for hosts.
     */
    List<VolumeV1> getVolumeWrappersForHostPort(URI baseUri, String sessionToken, String systemWWN, String portUID,
            CapacityUnit unit) throws BaseException;

    /**
     * Takes an excludeListUID, a convertType string, boxed Boolean isDeduped and isCompressed,
     * which a caller may pass as null, and a retention string; it returns a list of
     * ConvertVirtualVolumeInfoV1.
     */
    List<ConvertVirtualVolumeInfoV1> getAllViewVolumesByConvertParams(URI baseUri, String sessionToken,
            String systemWWN, String excludeListUID, CapacityUnit unit, String convertType, Boolean isDeduped,
            Boolean isCompressed, String retention) throws BaseException;

    /**
     * Convert and tune dialog data both take the capacity unit before a list of volume UIDs, an
     * order that differs from the list calls above.
     */
    ConvertVolumeDialogDataV1 getDialogDataForConvertVolume(URI baseUri, String sessionToken, CapacityUnit unit,
            List<String> volumeUIDs) throws BaseException;

    TuneVolumeDialogDataV1 getDialogDataForTuneVolume(URI baseUri, String sessionToken, CapacityUnit unit,
            List<String> volumeUIDs) throws BaseException;

    /**
     * The create, create-similar, edit and save-as-template dialog data each take one volume UID
     * and no system WWN.
     */
    VolumeDialogDataV1 getCreateVolumeDialogData(URI baseUri, String sessionToken, String volumeUID)
            throws BaseException;

    /**
     * Create-similar and edit share one result type.
     */
    VolumeEditCreateSimilarDialogDataV1 getCreateSimilarVolumeDialogData(URI baseUri, String sessionToken,
            String volumeUID) throws BaseException;

    VolumeEditCreateSimilarDialogDataV1 getEditVolumeDialogData(URI baseUri, String sessionToken, String volumeUID)
            throws BaseException;

    TemplateVolumeDialogDataV1 getSaveAsTemplateDialogData(URI baseUri, String sessionToken, String volumeUID)
            throws BaseException;

    /**
     * VCopy create and edit dialog data share VCopyDialogDataV1 and are keyed by volume UID alone.
     */
    VCopyDialogDataV1 getCreateVolumeVCopyDialogData(URI baseUri, String sessionToken, String volumeUID)
            throws BaseException;

    VCopyDialogDataV1 getEditVolumeVCopyDialogData(URI baseUri, String sessionToken, String volumeUID)
            throws BaseException;

    PCopyDialogDataV1 getCreateVolumePCopyDialogData(URI baseUri, String sessionToken, String volumeUID)
            throws BaseException;

    /** The volumes that can take a physical copy of the parent. */
    List<VolumeCopySelectorDataV1> getCopyDestinationSelector(URI baseUri, String sessionToken,
            String parentVolumeUID) throws BaseException;

    /**
     * Promote and resync take one volume UID and no system WWN.
     */
    CopyPromoteDialogDataV1 getPromoteVolumeCopyDialogData(URI baseUri, String sessionToken, String volumeUID)
            throws BaseException;

    CopyResyncDialogDataV1 getResyncPCopyDialogData(URI baseUri, String sessionToken, String volumeUID)
            throws BaseException;

    /**
     * The dedup, compression and delete info calls take a list of volume UIDs and no system WWN,
     * and each returns one result object.
     */
    VolumeMultipleDedupEstimateInfoV1 getMultiVolumeDedupEstimateInfo(URI baseUri, String sessionToken,
            List<String> volumeUIDs) throws BaseException;

    VolumeMultipleCompressionEstimateInfoV1 getMultiVolumeCompressionEstimateInfo(URI baseUri, String sessionToken,
            List<String> volumeUIDs) throws BaseException;

    VolumeMultipleDeleteInfoV1 getMultiVolumeDeleteInfo(URI baseUri, String sessionToken, List<String> volumeUIDs)
            throws BaseException;

    /** The volume sets the volumes (of one system and domain) can be added to. */
    AddVolumeToSetDialogDataV1 getAddVolumeToSetInfo(URI baseUri, String sessionToken, List<String> volumeUIDs)
            throws BaseException;

    /** The volume sets of a system in a domain (all without one). */
    AddVolumeToSetDialogDataV1 getVolumeSets(URI baseUri, String sessionToken, String systemWWN, String domain)
            throws BaseException;

    /**
     * Create checks take a system WWN with VolumeCreateV1 JSON parameters, while the edit check
     * below takes only those parameters.
     */
    CreateMenuValidationV1 getCreateVolumeValidations(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<VolumeCreateV1> parameters) throws BaseException;

    /** Checks an edit of the volume named by the parameter editVolumeUID. */
    CreateMenuValidationV1 getEditVolumeValidations(URI baseUri, String sessionToken,
            JsonActionParameters<VolumeCreateV1> parameters) throws BaseException;

    /**
     * Takes a field name and a primitive long futureSeconds for one volume, and returns a
     * FutureDateV1.
     */
    FutureDateV1 getFutureDate(URI baseUri, String sessionToken, String systemWWN, String volumeUID,
            String fieldName, long futureSeconds) throws BaseException;

    /**
     * Exports and the copy map take a capacity unit; the volume set export call takes none.
     */
    List<VolumeExportViewV1> getVolumeExports(URI baseUri, String sessionToken, String systemWWN, String volumeUID,
            CapacityUnit unit) throws BaseException;

    VolumeCopyMapV1 getVolumeCopyMap(URI baseUri, String sessionToken, String systemWWN, String volumeUID,
            CapacityUnit unit) throws BaseException;

    /**
     * Overloaded: this form takes a volume alone, and the next adds a cageName; both return a
     * ChunkletGridViewV1.
     */
    ChunkletGridViewV1 getVvChunkletCageGrid(URI baseUri, String sessionToken, String systemWWN, String volumeUID)
            throws BaseException;

    ChunkletGridViewV1 getVvChunkletCageGrid(URI baseUri, String sessionToken, String systemWWN, String volumeUID,
            String cageName) throws BaseException;

    /**
     * childLimit is a boxed Integer, so a caller may pass null; the map index takes UriInfo rather
     * than a base URI.
     */
    DeviceMapIndex getVolumeMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN, String volumeUID,
            Integer childLimit, CapacityUnit unit) throws BaseException;
}
