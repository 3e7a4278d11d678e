/*
 * Summarises a virtual file server's quotas by counting the given quota list by type at
 * construction. It also keeps the server's grace time.
 */
package com.hp.tpd.provisioning.uiview.v1.model.virtualfileserver;

import com.hp.tpd.provisioning.uiview.v1.model.base.FileObjectViewV1;
import com.tpd.inform.data.file.TPDFileQuota;
import com.tpd.inform.data.file.TPDVirtualFileServer;

import java.util.List;

/**
 * The quota details of a virtual file server: how many USER, GROUP and file store (FSTORE) quotas it has, and its
 * grace time in minutes.
 */
public class QuotaDetailsViewV1 extends FileObjectViewV1
{
    private final int graceTime;
    private final long userQuotas;
    private final long groupQuotas;
    private final long fileStoreQuotas;

    public QuotaDetailsViewV1(TPDVirtualFileServer vfs, List<TPDFileQuota> quotas)
    {
        super(vfs);
        graceTime = vfs.getGraceTime();
        // Exact, case-sensitive match on the type string; a null type is not counted here.
        userQuotas = quotas.stream().filter(quota -> "USER".equals(quota.getType())).count();
        groupQuotas = quotas.stream().filter(quota -> "GROUP".equals(quota.getType())).count();
        // Everything that is not USER or GROUP counts as file store, any other or null type
        // included. For example, 5 quotas with 2 USER and 1 GROUP give 2.
        fileStoreQuotas = quotas.size() - userQuotas - groupQuotas;
    }

    public int getGraceTime()
    {
        return graceTime;
    }

    public long getUserQuotas()
    {
        return userQuotas;
    }

    public long getGroupQuotas()
    {
        return groupQuotas;
    }

    public long getFileStoreQuotas()
    {
        return fileStoreQuotas;
    }
}
