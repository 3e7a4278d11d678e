/*
 * Computes each flag once from one volume and the SystemCapabilityV1 already built for its system,
 * so the licence is not read again per volume. The adaptive-optimization and flash-cache flags
 * also look up the volume's user CPG and its system's flash cache while the record is built.
 */
package com.hp.tpd.provisioning.web.v1.model.capability;

import com.hp.tpd.provisioning.logic.tpd.CpgLogicImpl;
import com.hp.tpd.provisioning.logic.tpd.FlashCacheLogicImpl;
import com.hp.tpd.provisioning.uiview.v1.model.flashcache.FlashCachePolicy;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.array.TPDFlashCache;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDTpType;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.provisioning.TPDVolumeType;
import com.tpd.inform.datastore.TPDDataStore;

/**
 * What can be done with a volume, by the rules of its actions: tune or convert it (it is no virtual
 * copy), deduplicate or compress it (it is thinly provisioned), promote it (it is a copy), restart
 * or roll back its tune (the tune is interrupted). Adaptive optimization moves its data when its
 * system is licensed for it and its user CPG is a tier of a configuration; the flash cache serves it
 * when its system's flash cache policy is enabled.
 */
public class VolumeCapabilityV1 extends DeviceGet
{
    private final boolean tunable;
    private final boolean dataReduction;
    private final boolean promotable;
    private final boolean tuneResumable;
    private final boolean adaptiveOptimization;
    private final boolean flashCache;

    public VolumeCapabilityV1(TPDVolume volume, SystemCapabilityV1 system)
    {
        setUID(volume.getUid());
        setSystemWWN(volume.getArrayUID());
        setId(volume.getId());
        setName(volume.getName());
        tunable = volume.getType() != TPDVolumeType.VIRT_COPY;
        dataReduction = volume.getProvisioning() == TPDTpType.TPVV;
        // Any volume with a copy-of UID set, whatever its type, counts as promotable.
        promotable = volume.getCopyOfUID() != null;
        tuneResumable = volume.getTuneState() == TPDVolume.TuneState.INTERRUPTED;
        // The licence is checked first, so the CPG is fetched from the data store only when the
        // system is licensed. The fetched object is cast to TPDCpg, and the flag is true only when
        // aoConfigUsing returns a configuration.
        adaptiveOptimization = system.isAdaptiveOptimization()
                && CpgLogicImpl.aoConfigUsing((TPDCpg) TPDDataStore.getInstance().get(volume.getUserCpgUID())) != null;
        // No flash cache on the system gives false; otherwise the system policy must equal the
        // name of the ENABLED constant exactly.
        TPDFlashCache cache = FlashCacheLogicImpl.flashCache(volume.getArrayUID());
        flashCache = cache != null && FlashCachePolicy.ENABLED.name().equals(cache.getSystemPolicy());
    }

    public boolean isTunable()
    {
        return tunable;
    }

    public boolean isDataReduction()
    {
        return dataReduction;
    }

    public boolean isPromotable()
    {
        return promotable;
    }

    public boolean isTuneResumable()
    {
        return tuneResumable;
    }

    public boolean isAdaptiveOptimization()
    {
        return adaptiveOptimization;
    }

    public boolean isFlashCache()
    {
        return flashCache;
    }
}
