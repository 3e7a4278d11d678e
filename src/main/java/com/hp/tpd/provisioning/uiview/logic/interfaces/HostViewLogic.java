/*
 * Declares the host view operations, adding to the host logic the lookups that return host models,
 * path and detail views, the host map index and the dialog data for creating, updating, editing
 * connections and unexporting. Host lists can be narrowed by host set, volume, port or domain;
 * each filter has its own method, with the same base URI, session token, system WWN and capacity
 * unit around it. Every call may throw BaseException.
 */
package com.hp.tpd.provisioning.uiview.logic.interfaces;

import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.provisioning.logic.interfaces.HostLogic;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostAEViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostActivePathViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostConnectionEditDialogDataPortsV1;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostConnectionEditDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostCreateConnectionsDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostCreateStorageSystemDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostDetailsViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostUpdateHostDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.host.HostUnexportHostDialogDataViewWrapperV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.UriInfo;

/**
 * The host views' logic; its hosts are HostViewWrapperV1s.
 */
public interface HostViewLogic extends HostLogic
{
    /**
     * Selects a system's hosts by host set UID; the sibling methods below swap this filter for a
     * volume UID, a port UID or none at all.
     */
    List<HostV1> getHostWrappers(URI baseUri, String sessionToken, String systemWWN, String hostSetUID,
            CapacityUnit unit) throws BaseException;

    List<HostV1> getActiveHostWrappers(URI baseUri, String sessionToken, String systemWWN, String volumeUID,
            CapacityUnit unit) throws BaseException;

    List<HostV1> getHostWrappersForPort(URI baseUri, String sessionToken, String systemWWN, String portUID,
            CapacityUnit unit) throws BaseException;

    /**
     * Takes no filter beyond the system WWN, unlike the list methods above.
     */
    List<HostV1> getHostWrappersWithPaths(URI baseUri, String sessionToken, String systemWWN, CapacityUnit unit)
            throws BaseException;

    /**
     * Returns HostAEViewV1 views rather than HostV1 models, narrowed by a domain string.
     */
    List<HostAEViewV1> getHostAEViewWrappers(URI baseUri, String sessionToken, String systemWWN, String domain,
            CapacityUnit unit) throws BaseException;

    List<HostActivePathViewV1> getHostActivePaths(URI baseUri, String sessionToken, String systemWWN, String hostUID,
            CapacityUnit unit) throws BaseException;

    /**
     * The details view takes no capacity unit, unlike the list and path calls around it.
     */
    HostDetailsViewV1 getHostDetailsView(URI baseUri, String sessionToken, String systemWWN, String hostUID)
            throws BaseException;

    DeviceMapIndex getHostMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN, String hostUID,
            Integer childLimit, CapacityUnit unit) throws BaseException;

    /**
     * Gives one boolean for the whole list of host UIDs and takes no system WWN; it covers
     * relations to both exports and sets.
     */
    boolean hostsHaveRelationsToExportsOrSets(URI baseUri, String sessionToken, List<String> hostUIDs)
            throws BaseException;

    /**
     * Needs neither a base URI nor a session token, only the system WWN and the candidate name.
     */
    boolean isExistingHostName(String systemWWN, String name) throws BaseException;

    /**
     * The first create call needs no system and returns a list of per-system views; the
     * connections call below takes one system WWN.
     */
    List<HostCreateStorageSystemDialogDataViewV1> getDialogDataForHostCreate(URI baseUri, String sessionToken)
            throws BaseException;

    HostCreateConnectionsDialogDataViewV1 getDialogDataForHostCreateConnections(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException;

    HostUpdateHostDialogDataViewV1 getDialogDataForHostUpdate(URI baseUri, String sessionToken, String systemWWN,
            String hostUID) throws BaseException;

    /**
     * This call and the next take a pathName rather than a host UID; this one returns the edit
     * dialog data, the next a list of port entries for adding a system port.
     */
    HostConnectionEditDialogDataViewV1 getDialogDataForHostConnectionEdit(URI baseUri, String sessionToken,
            String systemWWN, String pathName) throws BaseException;

    List<HostConnectionEditDialogDataPortsV1> getDialogDataHostCreateAddSystemPort(URI baseUri, String sessionToken,
            String systemWWN, String pathName) throws BaseException;

    HostUnexportHostDialogDataViewWrapperV1 getDialogDataForHostUnexport(URI baseUri, String sessionToken,
            String systemWWN, String hostUID) throws BaseException;
}
