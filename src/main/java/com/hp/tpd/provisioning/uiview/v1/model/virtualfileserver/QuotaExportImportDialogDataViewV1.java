/*
 * Data for a virtual file server's quota import and export dialog: the server's fields from
 * FileObjectViewV1 and the directory passed in, both fixed at construction.
 */
package com.hp.tpd.provisioning.uiview.v1.model.virtualfileserver;

import com.hp.tpd.provisioning.uiview.v1.model.base.FileObjectViewV1;
import com.tpd.inform.data.file.TPDVirtualFileServer;

/**
 * The data of the quota import and export dialog of a virtual file server: the directory its quota files are
 * exported to and imported from.
 */
public class QuotaExportImportDialogDataViewV1 extends FileObjectViewV1
{
    private final String exportDirectory;

    public QuotaExportImportDialogDataViewV1(TPDVirtualFileServer vfs, String exportDirectory)
    {
        super(vfs);
        this.exportDirectory = exportDirectory;
    }

    public String getExportDirectory()
    {
        return exportDirectory;
    }
}
