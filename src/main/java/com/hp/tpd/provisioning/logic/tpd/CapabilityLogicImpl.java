/*
 * Builds capability views of storage systems and their volumes for one session. Each volume view
 * is paired with the view of its own system, which comes from getSystemCapabilityWrapperWithWwn.
 */
package com.hp.tpd.provisioning.logic.tpd;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.logic.interfaces.CapabilityLogic;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.web.v1.model.capability.SystemCapabilityV1;
import com.hp.tpd.provisioning.web.v1.model.capability.VolumeCapabilityV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.provisioning.TPDVolume;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class CapabilityLogicImpl implements CapabilityLogic
{
    @Override
    public List<SystemCapabilityV1> getSystemCapabilityWrappers(URI baseUri, String sessionToken)
            throws BaseException
    {
        List<SystemCapabilityV1> capabilities = new ArrayList<>();
        // Only the arrays this session can reach are wrapped, so an empty result gives an empty
        // list.
        for (TPDStorageArray array : SystemUtil.getAccessibleArrays(baseUri, sessionToken))
        {
            capabilities.add(new SystemCapabilityV1(array));
        }
        return capabilities;
    }

    @Override
    public SystemCapabilityV1 getSystemCapabilityWrapperWithWwn(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        return new SystemCapabilityV1(ArrayObjectUtil.array(baseUri, sessionToken, systemWWN));
    }

    @Override
    public List<VolumeCapabilityV1> getVolumeCapabilityWrappers(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        // One system view is built first and shared by every volume view in the list, so there is
        // one system lookup rather than one per volume.
        SystemCapabilityV1 system = getSystemCapabilityWrapperWithWwn(baseUri, sessionToken, systemWWN);
        List<VolumeCapabilityV1> capabilities = new ArrayList<>();
        for (TPDVolume volume : ArrayObjectUtil.list(TPDVolume.class, baseUri, sessionToken, systemWWN, null))
        {
            capabilities.add(new VolumeCapabilityV1(volume, system));
        }
        return capabilities;
    }

    @Override
    public VolumeCapabilityV1 getVolumeCapabilityWrapperWithUID(URI baseUri, String sessionToken, String volumeUID)
            throws BaseException
    {
        // No system is given, so the volume is found by its UID alone. Its array UID then names
        // the system for the paired view, which costs a second lookup.
        TPDVolume volume = ArrayObjectUtil.get(TPDVolume.class, baseUri, sessionToken, null, volumeUID);
        return new VolumeCapabilityV1(volume,
                getSystemCapabilityWrapperWithWwn(baseUri, sessionToken, volume.getArrayUID()));
    }
}
