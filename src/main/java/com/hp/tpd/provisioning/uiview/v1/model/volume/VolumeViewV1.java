/*
 * Extends VolumeV1 with three values derived on each call: a RAID and device type text, read from
 * the user CPG looked up in the data store; the set names joined into one string; and the export
 * check that HostUtil makes.
 */
package com.hp.tpd.provisioning.uiview.v1.model.volume;

import com.hp.tpd.provisioning.logic.util.HostUtil;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;

/**
 * A volume as the volume views show it: the RAID and device type of its user CPG, its sets in one
 * text, and whether it can be exported (a system volume or physical copy cannot).
 */
public class VolumeViewV1 extends VolumeV1
{
    public VolumeViewV1(TPDVolume volume, CapacityUnit unit)
    {
        super(volume, unit);
    }

    public String getRaidDeviceTypeText()
    {
        TPDCpg cpg = (TPDCpg) TPDDataStore.getInstance().get(getApiObject().getUserCpgUID());
        return WrapperUtil.getRaidAndDeviceType(cpg.getRaid(), cpg.getDeviceType());
    }

    public String getDelimitedSetNames()
    {
        // Joins with a bare comma, so ["a", "b"] gives "a,b" and no sets give an empty string.
        return String.join(",", getApiObject().getSetNames());
    }

    public boolean isExportable()
    {
        return HostUtil.exportable(getApiObject());
    }
}
