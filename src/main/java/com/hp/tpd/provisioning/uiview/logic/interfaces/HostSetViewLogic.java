/*
 * Declares the host set operations that a UI view layer calls, on top of the generic object-set
 * view logic typed to host views. Every call is keyed by a base URI or a request UriInfo plus a
 * session token, and most also by a storage system WWN and a host set UID. Callers reach a set's
 * exports, its map index, the relation check and the create, update and unexport dialog data
 * through this one contract, and every call may throw BaseException.
 */
package com.hp.tpd.provisioning.uiview.logic.interfaces;

import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.objectset.uiview.v1.base.ObjectSetViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.set.HostSetActivePathViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.set.HostSetUpdateHostSetDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.set.HostSetUnexportHostSetDialogDataViewWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.UriInfo;

/**
 * The host set views' logic; the sets it lists hold their hosts' views.
 */
public interface HostSetViewLogic extends ObjectSetViewLogic<HostViewV1>
{
    List<HostSetActivePathViewV1> getHostSetExports(URI baseUri, String sessionToken, String systemWWN,
            String hostSetUID, CapacityUnit unit) throws BaseException;

    /**
     * Takes the full UriInfo rather than a base URI, and childLimit is a boxed Integer, so a
     * caller may pass null for it.
     */
    DeviceMapIndex getHostSetMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN, String hostSetUID,
            Integer childLimit, CapacityUnit unit) throws BaseException;

    /**
     * Takes a list of set UIDs and no system WWN, so one call gives a single boolean for a whole
     * batch of host sets.
     */
    boolean hostSetsHaveRelationsToExports(URI baseUri, String sessionToken, List<String> hostSetUIDs)
            throws BaseException;

    /**
     * Create dialog data needs no system or set and returns a list of storage system views, unlike
     * the update and unexport calls below, which name one set.
     */
    List<StorageSystemViewV1> getDialogDataForHostSetCreate(URI baseUri, String sessionToken) throws BaseException;

    HostSetUpdateHostSetDialogDataViewV1 getDialogDataForHostSetUpdate(URI baseUri, String sessionToken,
            String systemWWN, String hostSetUID) throws BaseException;

    HostSetUnexportHostSetDialogDataViewWrapperV1 getDialogDataForHostSetUnexport(URI baseUri, String sessionToken,
            String systemWWN, String hostSetUID) throws BaseException;
}
