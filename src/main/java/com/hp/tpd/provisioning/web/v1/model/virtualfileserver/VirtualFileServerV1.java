/*
 * Immutable view of a TPDVirtualFileServer for a JSON response. The constructor gathers everything
 * once through FileObjectUtil: the parent storage pool, the virtual IP children (each wrapped as
 * VirtualIpV1) and the snapshot schedules. It passes the antivirus-scan schedules to the
 * FileContainerV1 base. Nothing is looked up again after construction.
 */
package com.hp.tpd.provisioning.web.v1.model.virtualfileserver;

import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.web.v1.model.base.FileContainerV1;
import com.hp.tpd.provisioning.web.v1.model.base.ScheduleV1;
import com.tpd.inform.data.file.TPDFileStoragePool;
import com.tpd.inform.data.file.TPDVirtualFileServer;
import com.tpd.inform.data.file.TPDVirtualIp;

import java.util.List;
import java.util.stream.Collectors;

/**
 * A virtual file server: its pool, virtual IPs, snapshot schedules and quota grace time (minutes), and what it
 * shares with file stores.
 */
public class VirtualFileServerV1 extends FileContainerV1
{
    private final String fileStoragePoolUID;
    private final String fileStoragePoolName;
    private final List<VirtualIpV1> virtualIps;
    private final List<ScheduleV1> snapshotSchedules;
    private final int graceTime;

    public VirtualFileServerV1(TPDVirtualFileServer vfs)
    {
        // The server and its antivirus-scan task schedules go to the shared base; the snapshot
        // schedules are kept here separately.
        super(vfs, FileObjectUtil.schedules(vfs, FileObjectUtil.ANTIVIRUS_SCAN_TASK));
        // The server must have a storage pool parent, because its UID and name are read right
        // away.
        TPDFileStoragePool pool = FileObjectUtil.parent(TPDFileStoragePool.class, vfs);
        fileStoragePoolUID = pool.getUid();
        fileStoragePoolName = pool.getName();
        // Builds one VirtualIpV1 per virtual IP child, in the order FileObjectUtil returns them.
        virtualIps = FileObjectUtil.children(TPDVirtualIp.class, vfs).stream().map(VirtualIpV1::new)
                .collect(Collectors.toList());
        snapshotSchedules = FileObjectUtil.schedules(vfs, FileObjectUtil.SNAPSHOT_TASK);
        graceTime = vfs.getGraceTime();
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

    public int getGraceTime()
    {
        return graceTime;
    }
}
