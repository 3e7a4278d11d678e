/*
 * Builds a container's retention details once, in the constructor. It copies the retention policy,
 * collects the retained files under the container, and counts them along with how many are on
 * legal hold. A file store counts only its own files, while any other container gathers them from
 * each of its child file stores. The totals do not change afterwards.
 */
package com.hp.tpd.provisioning.uiview.v1.wrappers.worm;

import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.uiview.v1.model.base.FileObjectViewV1;
import com.hp.tpd.provisioning.web.v1.model.worm.RetentionPolicyV1;
import com.tpd.inform.data.file.TPDFileContainer;
import com.tpd.inform.data.file.TPDFileStore;
import com.tpd.inform.data.file.TPDRetainedFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The data-retention details of a virtual file server or file store: its policy, and how many files of its stores
 * (or its own) are retained and how many of those are under a legal hold.
 */
public class RetentionPolicyDetailViewWrapperV1 extends FileObjectViewV1
{
    private final RetentionPolicyV1 retentionPolicy;
    private final int retainedFiles;
    private final long legalHolds;

    public RetentionPolicyDetailViewWrapperV1(TPDFileContainer container)
    {
        super(container);
        retentionPolicy = new RetentionPolicyV1(container.getRetentionPolicy());
        List<TPDRetainedFile> files = new ArrayList<>();
        // A file store is wrapped in a one-element list, so the same loop serves both cases.
        // Otherwise the loop walks the container's file store children. Example: a server with two
        // stores holding 3 and 2 retained files gives 5.
        for (TPDFileStore store : container instanceof TPDFileStore ? Arrays.asList((TPDFileStore) container)
                : FileObjectUtil.children(TPDFileStore.class, container))
        {
            files.addAll(FileObjectUtil.children(TPDRetainedFile.class, store));
        }
        retainedFiles = files.size();
        // Counted from the same collected list, so legalHolds is never more than retainedFiles. A
        // container with no stores or no retained files gives 0 and 0.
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
