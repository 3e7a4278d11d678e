/*
 * Declares the VLUN view operations, on top of the VLUN logic: the create dialog data, the free
 * LUN IDs, the LUN ID checks, the VLUN templates for a host or host set and a check on exporting a
 * volume set. Calls take a base URI and session token and may throw BaseException.
 */
package com.hp.tpd.provisioning.uiview.logic.interfaces;

import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.provisioning.logic.interfaces.VlunLogic;
import com.hp.tpd.provisioning.uiview.v1.model.vlun.VlunLunIdViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.vlun.VlunTemplateViewV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.exception.TPDException;

import java.net.URI;
import java.util.List;

/**
 * The VLUN views' logic: the export dialogs' data and checks, and the templates to a host or host
 * set. Volumes are given as UIDs of volumes or volume sets (or only their count), hosts as UIDs of
 * hosts or host sets (or a port's name instead).
 */
public interface VlunViewLogic extends VlunLogic
{
    /**
     * Unlike the LUN ID calls, this one takes no system WWN and no volume or host lists, and
     * returns a list of storage system views.
     */
    List<StorageSystemViewV1> getDialogDataForVlunCreate(URI baseUri, String sessionToken) throws BaseException;

    /** The free LUN IDs; an unknown volume or host is left out and told in exceptions. */
    VlunLunIdViewV1 getDialogDataForVlunCreateLunIds(URI baseUri, String sessionToken, String systemWWN,
            List<String> volumeUIDs, int numberOfVolumes, List<String> hostUIDs, String portName,
            List<TPDException> exceptions) throws BaseException;

    /** Those of the LUN IDs (a comma-separated list, continued one by one for each further volume) in use. */
    List<Long> validateLunIds(URI baseUri, String sessionToken, String systemWWN, List<String> volumeUIDs,
            int numberOfVolumes, List<String> hostUIDs, String portName, String lunIds) throws BaseException;

    /**
     * The host and host set forms differ only in the UID they take; exportsFromVolSet is a plain
     * boolean, so a caller must pass it to both.
     */
    List<VlunTemplateViewV1> getVlunTemplatesForHost(URI baseUri, String sessionToken, String systemWWN,
            String hostUID, boolean exportsFromVolSet) throws BaseException;

    List<VlunTemplateViewV1> getVlunTemplatesForHostSet(URI baseUri, String sessionToken, String systemWWN,
            String hostSetUID, boolean exportsFromVolSet) throws BaseException;

    /** Refuses an export of the volume set to the hosts and host sets that its creation would refuse. */
    void validateVolumeSetExportToHostOrSet(URI baseUri, String sessionToken, String systemWWN, String volumeSetUID,
            List<String> exportToUIDs) throws BaseException;
}
