/*
 * Declares the volume set view operations, on the generic object-set view logic typed to volume
 * views: the export relation check, the create dialog data, update validation, the consistency
 * group VCopy dialog data, the exports and the map index. Calls take a base URI or a UriInfo with
 * a session token and may throw BaseException.
 */
package com.hp.tpd.provisioning.uiview.logic.interfaces;

import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.objectset.uiview.v1.base.ObjectSetViewLogic;
import com.hp.tpd.objectset.web.v1.model.ObjectSetUpdateV1;
import com.hp.tpd.provisioning.uiview.v1.model.set.VolumeSetCreateConsistencyGroupVCopyDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeExportViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.volume.VolumeViewV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.set.VolumeSetValidateWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.UriInfo;

/**
 * The volume set views' logic; the sets it lists hold their volumes' views.
 */
public interface VolumeSetViewLogic extends ObjectSetViewLogic<VolumeViewV1>
{
    /**
     * Gives one boolean for the whole list of set UIDs, with no system WWN.
     */
    boolean volumeSetsHaveRelationsToExports(URI baseUri, String sessionToken, List<String> volumeSetUIDs)
            throws BaseException;

    List<StorageSystemViewV1> getDialogDataForVolumeSetCreate(URI baseUri, String sessionToken)
            throws BaseException;

    /**
     * Takes ObjectSetUpdateV1 JSON action parameters for one set of one system and returns a
     * validate wrapper.
     */
    VolumeSetValidateWrapperV1 validateUpdateVolumeSet(URI baseUri, String sessionToken, String systemWWN,
            String volumeSetUID, JsonActionParameters<ObjectSetUpdateV1> parameters) throws BaseException;

    /** uids: the selected sets, comma-separated, or null. */
    VolumeSetCreateConsistencyGroupVCopyDialogDataViewV1 getCreateConsistencyGroupVCopyDialogData(URI baseUri,
            String sessionToken, String uids) throws BaseException;

    /**
     * Set exports take no capacity unit, unlike the map index below.
     */
    List<VolumeExportViewV1> getVolumeSetExports(URI baseUri, String sessionToken, String systemWWN,
            String volumeSetUID) throws BaseException;

    /**
     * childLimit is a boxed Integer, so a caller may pass null for it.
     */
    DeviceMapIndex getVolumeSetMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN, String volumeSetUID,
            Integer childLimit, CapacityUnit unit) throws BaseException;
}
