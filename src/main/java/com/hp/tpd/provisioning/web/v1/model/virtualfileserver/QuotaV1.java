/*
 * Immutable snapshot of a TPDFileQuota for a JSON response. The constructor copies every value
 * once into final fields, so later changes to the quota do not show. The constructor also decides
 * whether the quota belongs to a file store or directly to the virtual file server, by comparing
 * the quota's parent UID with the server's UID.
 */
package com.hp.tpd.provisioning.web.v1.model.virtualfileserver;

import com.hp.tpd.share.web.model.base.BaseGet;
import com.tpd.inform.data.file.TPDFileQuota;

/**
 * A quota of a virtual file server: of a USER or GROUP, or of a file store (FSTORE), named by what it limits. The
 * limits are in MiB and in files; 0 is no limit.
 */
public class QuotaV1 extends BaseGet
{
    private final String type;
    private final String name;
    private final long softLimitMiB;
    private final long hardLimitMiB;
    private final long softFileLimit;
    private final long hardFileLimit;
    private final String virtualFileServerUID;
    private final String fileStoreUID;

    /**
     * The server UID must be non-null, because equals is called on it below.
     */
    public QuotaV1(TPDFileQuota quota, String virtualFileServerUID)
    {
        setUID(quota.getUid());
        setSystemWWN(quota.getArrayUID());
        type = quota.getType();
        name = quota.getName();
        // Limits are kept in MiB as delivered. A value of 0 means no limit, not a zero allowance.
        softLimitMiB = quota.getSoftLimitMiB();
        hardLimitMiB = quota.getHardLimitMiB();
        softFileLimit = quota.getSoftFileLimit();
        hardFileLimit = quota.getHardFileLimit();
        this.virtualFileServerUID = virtualFileServerUID;
        // A quota whose parent is the server itself has no file store, so the field is null. Any
        // other parent is taken to be the file store. For example, with server UID "v1", a parent
        // of "v1" gives null and a parent of "f7" gives "f7".
        fileStoreUID = virtualFileServerUID.equals(quota.getParentUID()) ? null : quota.getParentUID();
    }

    public String getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }

    public long getSoftLimitMiB()
    {
        return softLimitMiB;
    }

    public long getHardLimitMiB()
    {
        return hardLimitMiB;
    }

    public long getSoftFileLimit()
    {
        return softFileLimit;
    }

    public long getHardFileLimit()
    {
        return hardFileLimit;
    }

    public String getVirtualFileServerUID()
    {
        return virtualFileServerUID;
    }

    public String getFileStoreUID()
    {
        return fileStoreUID;
    }
}
