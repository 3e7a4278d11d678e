/*
 * Each selected UID must be a volume set, on any system since none is given. exportRefusal then
 * gives the message for a set holding a volume that cannot be exported, and a set with no members
 * passes.
 */
package com.hp.tpd.provisioning.logic.util;

import com.hp.tpd.share.BaseException;

import java.util.List;

import javax.ws.rs.core.UriInfo;

/**
 * Keeps the volume sets that may be exported: those holding no system volume or physical copy.
 */
public class VolumeSetVlunCreateValidator extends SelectionValidator
{
    public VolumeSetVlunCreateValidator(UriInfo uriInfo, String sessionToken, List<String> uids)
    {
        super(uriInfo.getBaseUri(), sessionToken, uids);
    }

    @Override
    protected String refusal(String uid) throws BaseException
    {
        return exportRefusal(SetUtils.set(SetUtils.VOLUME_SET, baseUri, sessionToken, null, uid));
    }
}
