package com.hp.tpd.provisioning.web.v1.model.virtualfileserver;

import com.hp.tpd.provisioning.web.v1.model.base.FileContainerV1;
import com.hp.tpd.provisioning.web.v1.model.base.ScheduleV1;
import com.tpd.inform.data.file.TPDFileStoragePool;
import com.tpd.inform.data.file.TPDVirtualFileServer;

import java.util.List;

/**
 * A virtual file server: its pool, virtual IPs and snapshot schedules, and what it shares with file stores.
 */
public class VirtualFileServerV1 extends FileContainerV1
{
    private final String fileStoragePoolUID;
    private final String fileStoragePoolName;
    private final List<VirtualIpV1> virtualIps;
    private final List<ScheduleV1> snapshotSchedules;

    public VirtualFileServerV1(TPDVirtualFileServer vfs, TPDFileStoragePool pool, List<VirtualIpV1> virtualIps,
            List<ScheduleV1> snapshotSchedules, List<ScheduleV1> antivirusScanSchedules)
    {
        super(vfs, antivirusScanSchedules);
        fileStoragePoolUID = pool.getUid();
        fileStoragePoolName = pool.getName();
        this.virtualIps = virtualIps;
        this.snapshotSchedules = snapshotSchedules;
    }

    public String getFileStoragePoolUID()
    {
        return fileStoragePoolUID;
    }

    public String getFileStoragePoolName()
    {
        return fileStoragePoolName;
    }

    public List<VirtualIpV1> getVirtualIps()
    {
        return virtualIps;
    }

    public List<ScheduleV1> getSnapshotSchedules()
    {
        return snapshotSchedules;
    }
}
