/*
 * Declares the reads behind the file-service systems screens. These are grid rows for all systems
 * or for one, the summary, network and protocol panels, dialog data and a device map index.
 * Per-system calls are keyed by systemWWN, and all failures surface as BaseException.
 */
package com.hp.tpd.provisioning.uiview.logic.interfaces;

import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServiceSystemsGridViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServiceSystemsNetworkSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServiceSystemsProtocolSettingsViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServiceSystemsSummaryViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServicesSystemDialogDataViewV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.UriInfo;

public interface FileServicesSystemsViewLogic
{
    /**
     * Takes no systemWWN and returns a list; the next method returns the single row for a given
     * systemWWN.
     */
    List<FileServiceSystemsGridViewV1> getFileServiceSystemsGridViewWrappers(URI baseUri, String sessionToken)
            throws BaseException;

    FileServiceSystemsGridViewV1 getFileServiceSystemsGridViewWrapper(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException;

    FileServiceSystemsSummaryViewV1 getFileServiceSummaryViewWrapper(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException;

    FileServiceSystemsNetworkSummaryViewV1 getFileServiceNetworkSummaryViewWrapper(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException;

    FileServiceSystemsProtocolSettingsViewV1 getFileServiceProtocolSettingsViewWrapper(URI baseUri,
            String sessionToken, String systemWWN) throws BaseException;

    /**
     * Takes no systemWWN, unlike getFsRouteDialogData, which returns the same view type for one
     * system.
     */
    FileServicesSystemDialogDataViewV1 getFileServicesSystemDialogData(URI baseUri, String sessionToken)
            throws BaseException;

    FileServicesSystemDialogDataViewV1 getFsRouteDialogData(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * Uses the UriInfo rather than a base URI, and childLimit is a boxed Integer that may be null.
     */
    DeviceMapIndex getFilePersonaMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN,
            Integer childLimit, CapacityUnit capacityUnit) throws BaseException;
}
