package com.hp.tpd.provisioning.logic.interfaces;

import com.hp.tpd.provisioning.web.v1.model.volume.VCopyCreateV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;

import java.net.URI;

/**
 * The volume sets' logic.
 */
public interface VolumeSetLogic
{
    /** Virtual copies of the volumes of the sets, taken together; answers the finished task. */
    Object createVolumeSetVCopy(URI baseUri, String sessionToken, JsonActionParameters<VCopyCreateV1> parameters,
            URI requestPath) throws BaseException;
}
