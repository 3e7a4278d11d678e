/*
 * Supplies SelectionValidator with the export check for one selected UID. The volume is fetched
 * for the session, and whatever the inherited exportRefusal reports for it is returned as that
 * UID's refusal. A failed lookup propagates as BaseException.
 */
package com.hp.tpd.provisioning.logic.util;

import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.provisioning.TPDVolume;

import java.util.List;

import javax.ws.rs.core.UriInfo;

/**
 * Keeps the volumes that may be exported: neither system volumes nor physical copies.
 */
public class VolumeVlunCreateValidator extends SelectionValidator
{
    public VolumeVlunCreateValidator(UriInfo uriInfo, String sessionToken, List<String> uids)
    {
        super(uriInfo.getBaseUri(), sessionToken, uids);
    }

    @Override
    protected String refusal(String uid) throws BaseException
    {
        return exportRefusal(ArrayObjectUtil.get(TPDVolume.class, baseUri, sessionToken, null, uid));
    }
}
