/*
 * Declares the lookups that return vVol views for the UI, each with capacities in the caller's
 * CapacityUnit: all vVols of the session, those of one system, those under one owner, a single
 * vVol by UID, and the snapshots of a vVol. Every call takes the session token and may throw
 * BaseException.
 */
package com.hp.tpd.provisioning.uiview.logic.interfaces;

import com.hp.tpd.provisioning.uiview.v1.model.vvol.VvolViewV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.net.URI;
import java.util.List;

public interface VvolViewLogic
{
    List<VvolViewV1> getVvolWrappers(URI baseUri, String sessionToken, CapacityUnit unit) throws BaseException;

    List<VvolViewV1> getVvolWrappers(URI baseUri, String sessionToken, String systemWWN, CapacityUnit unit)
            throws BaseException;

    /** The vVols of the storage container or virtual machine with this UID (all when it is null). */
    List<VvolViewV1> getVvolWrappers(URI baseUri, String sessionToken, String systemWWN, String ownerUID,
            CapacityUnit unit) throws BaseException;

    VvolViewV1 getVvolWrapper(URI baseUri, String sessionToken, String systemWWN, String vvolUID, CapacityUnit unit)
            throws BaseException;

    List<VvolViewV1> getSnapWrappers(URI baseUri, String sessionToken, String systemWWN, String vvolUID,
            CapacityUnit unit) throws BaseException;
}
