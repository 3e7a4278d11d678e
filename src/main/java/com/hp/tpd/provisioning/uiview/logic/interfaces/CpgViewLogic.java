/*
 * Declares the reads a CPG user interface needs: grid rows, single CPGs, AO CPG combos, create,
 * edit and compact dialog data, space estimates, chunklet cage grids and a device map index. Most
 * calls take a base URI and a session token, narrowed by systemWWN and a CPG UID or name. Capacity
 * values follow the CapacityUnit the caller passes.
 */
package com.hp.tpd.provisioning.uiview.logic.interfaces;

import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.provisioning.uiview.v1.model.cpg.AoCpgsCombosViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.cpg.CompactCpgViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.cpg.CpgCreateViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.cpg.CpgViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.cpg.EditCpgDialogDataV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.DeviceTypeAndSpeed;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.uiview.v1.model.chunklets.ChunkletGridViewV1;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.UriInfo;

public interface CpgViewLogic
{
    /**
     * This overload has no systemWWN or domain filter; the next one narrows by both.
     */
    List<CpgViewV1> getCpgs(URI baseUri, String sessionToken, CapacityUnit unit) throws BaseException;

    List<CpgViewV1> getCpgs(URI baseUri, String sessionToken, String systemWWN, String domain, CapacityUnit unit)
            throws BaseException;

    CpgViewV1 getCpg(URI baseUri, String sessionToken, String systemWWN, String cpgUID, CapacityUnit unit)
            throws BaseException;

    /**
     * Takes both a base URI and the UriInfo, plus cpgsOnly, an excludeListUID and a provisioning
     * string, all passed through as given.
     */
    List<AoCpgsCombosViewV1> getAoCpgs(URI baseUri, String sessionToken, String systemWWN, boolean cpgsOnly,
            String excludeListUID, String provisioning, UriInfo uriInfo) throws BaseException;

    List<AoCpgsCombosViewV1> getAoCpgsForCpg(URI baseUri, String sessionToken, String systemWWN, String cpgName)
            throws BaseException;

    List<CpgCreateViewV1> getDialogDataForCpgCreate(URI baseUri, String sessionToken) throws BaseException;

    EditCpgDialogDataV1 getEditCpgDialogData(URI baseUri, String sessionToken, String cpgUID) throws BaseException;

    List<StorageSystemViewV1> getDialogDataForCompactCpgs(URI baseUri, String sessionToken) throws BaseException;

    /**
     * trimOnly is a boxed Boolean, so callers may pass null, and the implementation decides what
     * that means.
     */
    CompactCpgViewV1 checkCompactCpg(URI baseUri, String sessionToken, String systemWWN, List<String> cpgUIDs,
            Boolean trimOnly) throws BaseException;

    /**
     * Returns Object, so the caller must know the concrete type produced; the geometry values
     * arrive as primitive ints and cannot be null.
     */
    Object getEstimatedSpace(URI baseUri, String sessionToken, String systemWWN, DeviceTypeAndSpeed deviceTypeAndSpeed,
            String raidType, int setSize, int stepSize, int ha, int chunkletPosPref, CapacityUnit unit)
            throws BaseException;

    ChunkletGridViewV1 getCpgChunkletCageGrid(URI baseUri, String sessionToken, String systemWWN, String cpgUID)
            throws BaseException;

    /**
     * Same as the four-argument overload, with an added cageName.
     */
    ChunkletGridViewV1 getCpgChunkletCageGrid(URI baseUri, String sessionToken, String systemWWN, String cpgUID,
            String cageName) throws BaseException;

    DeviceMapIndex getCpgMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN, String cpgUID,
            Integer childLimit, CapacityUnit unit) throws BaseException;
}
