/*
 * Declares read-only lookups of capability wrappers. A caller can ask for every system, for one
 * system by WWN, for all volumes of a system, or for one volume by its UID alone.
 */
package com.hp.tpd.provisioning.logic.interfaces;

import com.hp.tpd.provisioning.web.v1.model.capability.SystemCapabilityV1;
import com.hp.tpd.provisioning.web.v1.model.capability.VolumeCapabilityV1;
import com.hp.tpd.share.BaseException;

import java.net.URI;
import java.util.List;

public interface CapabilityLogic
{
    List<SystemCapabilityV1> getSystemCapabilityWrappers(URI baseUri, String sessionToken) throws BaseException;

    SystemCapabilityV1 getSystemCapabilityWrapperWithWwn(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    List<VolumeCapabilityV1> getVolumeCapabilityWrappers(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * Unlike the list call above, this finds a volume by UID with no system WWN.
     */
    VolumeCapabilityV1 getVolumeCapabilityWrapperWithUID(URI baseUri, String sessionToken, String volumeUID)
            throws BaseException;
}
