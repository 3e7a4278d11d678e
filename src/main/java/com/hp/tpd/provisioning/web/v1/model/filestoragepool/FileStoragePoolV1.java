/*
 * Builds a read-only view of a file storage pool from a TPDFileStoragePool, copying its values
 * into final fields. The CPG name is found by looking up the pool's CPG UID in the TPDDataStore
 * singleton. The reclaim schedules come from FileObjectUtil.schedules with the RECLAIM_TASK kind.
 */
package com.hp.tpd.provisioning.web.v1.model.filestoragepool;

import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.web.v1.model.base.ScheduleV1;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.file.TPDFileStoragePool;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.List;

/**
 * A file storage pool: its CPG, size in MiB, file service node, state (MOUNTED or UNMOUNTED) and reclaim
 * schedules.
 */
public class FileStoragePoolV1 extends DeviceGet
{
    private final String domain;
    private final String cpgUID;
    private final String cpgName;
    private final long sizeMiB;
    private final int nodeId;
    private final String state;
    private final String comment;
    private final List<ScheduleV1> reclaimSchedules;

    public FileStoragePoolV1(TPDFileStoragePool pool)
    {
        // The object returned here is type-checked before its name is read below.
        TPDBaseObject cpg = TPDDataStore.getInstance().get(pool.getCpgUID());
        setUID(pool.getUid());
        setSystemWWN(pool.getArrayUID());
        setName(pool.getName());
        domain = pool.getDomain();
        cpgUID = pool.getCpgUID();
        // The name is read only when the looked-up object is a TPDCpg. A null result, or an object
        // of another type, gives a null CPG name instead of an exception.
        cpgName = cpg instanceof TPDCpg ? cpg.getName() : null;
        sizeMiB = pool.getSizeMiB();
        nodeId = pool.getNodeId();
        // The mounted flag maps to exactly two state strings: true gives MOUNTED and false gives
        // UNMOUNTED.
        state = pool.isMounted() ? "MOUNTED" : "UNMOUNTED";
        comment = pool.getComment();
        // The schedules are fetched once here, so later schedule changes do not show in this view.
        reclaimSchedules = FileObjectUtil.schedules(pool, FileObjectUtil.RECLAIM_TASK);
    }

    public String getDomain()
    {
        return domain;
    }

    public String getCpgUID()
    {
        return cpgUID;
    }

    public String getCpgName()
    {
        return cpgName;
    }

    public long getSizeMiB()
    {
        return sizeMiB;
    }

    public int getNodeId()
    {
        return nodeId;
    }

    public String getState()
    {
        return state;
    }

    public String getComment()
    {
        return comment;
    }

    public List<ScheduleV1> getReclaimSchedules()
    {
        return reclaimSchedules;
    }
}
