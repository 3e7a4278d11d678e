/*
 * Adds to the store grid row the number of share and snapshot children the store has, counted once
 * at construction. A store with none has 0 of each, and children added later are not counted.
 */
package com.hp.tpd.provisioning.uiview.v1.model.filestore;

import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.file.TPDFileShare;
import com.tpd.inform.data.file.TPDFileSnapshot;
import com.tpd.inform.data.file.TPDFileStore;

/**
 * The summary of a file store: its view, and how many shares and snapshots it has.
 */
public class FileStoreSummaryViewV1 extends FileStoreGridViewV1
{
    private final int shares;
    private final int snapshots;

    public FileStoreSummaryViewV1(TPDFileStore store, CapacityUnit unit)
    {
        super(store, unit);
        shares = FileObjectUtil.children(TPDFileShare.class, store).size();
        snapshots = FileObjectUtil.children(TPDFileSnapshot.class, store).size();
    }

    public int getShares()
    {
        return shares;
    }

    public int getSnapshots()
    {
        return snapshots;
    }
}
