/*
 * Combines the pool's grid row with a FileStoragePoolVvsViewV1 built from the same pool and unit,
 * so both show capacities in the same unit.
 */
package com.hp.tpd.provisioning.uiview.v1.model.filestoragepool;

import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.file.TPDFileStoragePool;

/**
 * The summary of a file storage pool: its grid row, where its space is, and the decimals its capacities show.
 */
public class FileStoragePoolSummaryViewV1 extends FileStoragePoolGridViewV1
{
    private final FileStoragePoolVvsViewV1 volumeDetails;
    /**
     * Stays 0 until set. It is separate from the fileDecimals of volumeDetails, so setting one
     * leaves the other unchanged.
     */
    private int fileDecimals;

    public FileStoragePoolSummaryViewV1(TPDFileStoragePool pool, CapacityUnit unit)
    {
        super(pool, unit);
        volumeDetails = new FileStoragePoolVvsViewV1(pool, unit);
    }

    public FileStoragePoolVvsViewV1 getVolumeDetails()
    {
        return volumeDetails;
    }

    /** The remote copy group of the pool: none, as no pool joins one in this program. */
    public RemoteCopyGroupsViewV1.Group getRcGroupDetails()
    {
        return null;
    }

    public int getFileDecimals()
    {
        return fileDecimals;
    }

    public void setFileDecimals(int fileDecimals)
    {
        this.fileDecimals = fileDecimals;
    }
}
