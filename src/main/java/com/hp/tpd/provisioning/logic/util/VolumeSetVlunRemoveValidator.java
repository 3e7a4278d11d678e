/*
 * Each selected UID must be a volume set; unexportRefusal then passes it only when some VLUN
 * exports that set itself by its UID, not merely one of its volumes.
 */
package com.hp.tpd.provisioning.logic.util;

import com.hp.tpd.share.BaseException;

import java.util.List;

import javax.ws.rs.core.UriInfo;

/**
 * Keeps the volume sets that have VLUN templates to remove.
 */
public class VolumeSetVlunRemoveValidator extends SelectionValidator
{
    public VolumeSetVlunRemoveValidator(UriInfo uriInfo, String sessionToken, List<String> uids)
    {
        super(uriInfo.getBaseUri(), sessionToken, uids);
    }

    @Override
    protected String refusal(String uid) throws BaseException
    {
        return unexportRefusal(SetUtils.set(SetUtils.VOLUME_SET, baseUri, sessionToken, null, uid));
    }
}
