package com.hp.tpd.provisioning.uiview.v1.wrappers.worm;

import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.uiview.v1.model.base.FileObjectViewV1;
import com.hp.tpd.provisioning.web.v1.model.worm.RetentionPolicyV1;
import com.tpd.inform.data.file.TPDFileContainer;
import com.tpd.inform.data.file.TPDFileStore;
import com.tpd.inform.data.file.TPDRetainedFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The data-retention details of a virtual file server: its policy, and how many files of its stores are retained
 * and how many of those are under a legal hold.
 */
public class RetentionPolicyDetailViewWrapperV1 extends FileObjectViewV1
{
    private final RetentionPolicyV1 retentionPolicy;
    private final int retainedFiles;
    private final long legalHolds;

    public RetentionPolicyDetailViewWrapperV1(TPDFileContainer vfs)
    {
        super(vfs);
        retentionPolicy = new RetentionPolicyV1(vfs.getRetentionPolicy());
        List<TPDRetainedFile> files = new ArrayList<>();
        for (TPDFileStore store : FileObjectUtil.children(TPDFileStore.class, vfs))
        {
            files.addAll(FileObjectUtil.children(TPDRetainedFile.class, store));
        }
        retainedFiles = files.size();
        legalHolds = files.stream().filter(TPDRetainedFile::isLegalHold).count();
    }

    public RetentionPolicyV1 getRetentionPolicy()
    {
        return retentionPolicy;
    }

    public int getRetainedFiles()
    {
        return retainedFiles;
    }

    public long getLegalHolds()
    {
        return legalHolds;
    }
}
