/*
 * Supplies SelectionValidator with the VLUN-removal check for one UID. It fetches the volume and
 * returns what the inherited unexportRefusal reports for it.
 */
package com.hp.tpd.provisioning.logic.util;

import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.provisioning.TPDVolume;

import java.util.List;

import javax.ws.rs.core.UriInfo;

/**
 * Keeps the volumes that have VLUN templates of their own (not their sets') to remove.
 */
public class VolumeVlunRemoveValidator extends SelectionValidator
{
    public VolumeVlunRemoveValidator(UriInfo uriInfo, String sessionToken, List<String> uids)
    {
        super(uriInfo.getBaseUri(), sessionToken, uids);
    }

    @Override
    protected String refusal(String uid) throws BaseException
    {
        // Null is passed for systemWWN, so the lookup is not narrowed to one system; a failed
        // lookup propagates as BaseException.
        return unexportRefusal(ArrayObjectUtil.get(TPDVolume.class, baseUri, sessionToken, null, uid));
    }
}
