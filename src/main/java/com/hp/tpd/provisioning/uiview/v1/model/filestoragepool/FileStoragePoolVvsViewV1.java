/*
 * Gathers, at construction, the pool's CPG, the adaptive optimization configuration that uses it,
 * and the volume set with its volumes, each turned into a view object. The lists hold at most one
 * CPG and one set. They are left empty when the CPG or the set cannot be found, so callers get
 * empty lists rather than nulls. Everything is read once, and the getters return the lists
 * themselves.
 */
package com.hp.tpd.provisioning.uiview.v1.model.filestoragepool;

import com.hp.tpd.provisioning.logic.tpd.CpgLogicImpl;
import com.hp.tpd.provisioning.logic.tpd.FileStoragePoolLogicImpl;
import com.hp.tpd.provisioning.logic.util.SetUtils;
import com.hp.tpd.provisioning.web.v1.model.cpg.CpgV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeV1;
import com.hp.tpd.share.web.model.base.BaseGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.file.TPDFileStoragePool;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.provisioning.TPDAOConfig;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the space of a file storage pool is: its CPG (listed, unless it is gone), the adaptive optimization
 * configuration that has that CPG as a tier, and the pool's volumes and their volume set, named as the pool.
 */
public class FileStoragePoolVvsViewV1 extends BaseGet
{
    private CapacityUnit capacityUnit;
    private int fileDecimals;
    private final String cpgUID;
    private final String aoUID;
    private final List<CpgV1> cpgList = new ArrayList<>();
    private final List<VolumeV1> vvList = new ArrayList<>();
    private final List<VVSetInfoV1> vvSetListInfo = new ArrayList<>();

    public FileStoragePoolVvsViewV1(TPDFileStoragePool pool, CapacityUnit unit)
    {
        setUID(pool.getUid());
        setSystemWWN(pool.getArrayUID());
        capacityUnit = unit;
        // Kept even when the lookup below finds nothing, so the UID still shows for a CPG that is
        // gone.
        cpgUID = pool.getCpgUID();
        TPDBaseObject cpg = TPDDataStore.getInstance().get(cpgUID);
        TPDAOConfig aoConfig = null;
        // instanceof is also false for null, so a missing UID and an object of another type both
        // skip the CPG, leaving cpgList empty and aoUID null.
        if (cpg instanceof TPDCpg)
        {
            cpgList.add(new CpgV1((TPDCpg) cpg, unit));
            aoConfig = CpgLogicImpl.aoConfigUsing((TPDCpg) cpg);
        }
        aoUID = aoConfig == null ? null : aoConfig.getUid();
        TPDObjectSet set = FileStoragePoolLogicImpl.set(pool);
        if (set != null)
        {
            vvSetListInfo.add(new VVSetInfoV1(set));
            // Each volume is converted with the unit given to the constructor, in the order
            // SetUtils.members returns them.
            SetUtils.members(set, TPDVolume.class).forEach(volume -> vvList.add(new VolumeV1(volume, unit)));
        }
    }

    public CapacityUnit getCapacityUnit()
    {
        return capacityUnit;
    }

    /**
     * Changing the unit later does not convert the CPG and volume views again; they keep the unit
     * passed to the constructor.
     */
    public void setCapacityUnit(CapacityUnit capacityUnit)
    {
        this.capacityUnit = capacityUnit;
    }

    public int getFileDecimals()
    {
        return fileDecimals;
    }

    public void setFileDecimals(int fileDecimals)
    {
        this.fileDecimals = fileDecimals;
    }

    public String getCpgUID()
    {
        return cpgUID;
    }

    public String getAOUID()
    {
        return aoUID;
    }

    public List<CpgV1> getCpgList()
    {
        return cpgList;
    }

    public List<VolumeV1> getVvList()
    {
        return vvList;
    }

    public List<VVSetInfoV1> getVvSetListInfo()
    {
        return vvSetListInfo;
    }

    /**
     * Keeps only the UID and name of the pool's volume set, copied when it is built.
     */
    public static class VVSetInfoV1
    {
        private final String uid;
        private final String name;

        public VVSetInfoV1(TPDObjectSet set)
        {
            uid = set.getUid();
            name = set.getName();
        }

        public String getUid()
        {
            return uid;
        }

        public String getName()
        {
            return name;
        }
    }
}
