/*
 * Adds to a store's retention policy details the first retention scan that FileObjectUtil.scans
 * returns for it. The scan is chosen once at construction. Every scan getter returns null when
 * there is no scan, so the view still works for a store that was never scanned.
 */
package com.hp.tpd.provisioning.uiview.v1.model.filestore;

import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.uiview.v1.wrappers.worm.RetentionPolicyDetailViewWrapperV1;
import com.tpd.inform.data.file.TPDFileScan;
import com.tpd.inform.data.file.TPDFileStore;

import java.util.List;

/**
 * The data-retention details of a file store, with its latest retention scan (none before the first): its state,
 * times in milliseconds since 1970, the retained files it scanned and the expired ones it released.
 */
public class FileStoreRetentionScanDetailViewV1 extends RetentionPolicyDetailViewWrapperV1
{
    private final TPDFileScan scan;

    public FileStoreRetentionScanDetailViewV1(TPDFileStore store)
    {
        super(store);
        List<TPDFileScan> scans = FileObjectUtil.scans(store, TPDFileScan.RETENTION);
        // An empty list leaves scan null, and each getter below checks for that before reading it.
        scan = scans.isEmpty() ? null : scans.get(0);
    }

    public String getScanState()
    {
        return scan == null ? null : scan.getState();
    }

    public Long getScanStartTime()
    {
        return scan == null ? null : scan.getStartTime();
    }

    public Long getScanEndTime()
    {
        return scan == null ? null : scan.getEndTime();
    }

    public Long getFilesScanned()
    {
        return scan == null ? null : scan.getFilesScanned();
    }

    public Long getFilesReleased()
    {
        return scan == null ? null : scan.getFilesFound();
    }
}
