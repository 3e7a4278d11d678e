/*
 * Holds the storage systems the export dialog offers as a filterable collection, plus a flag for
 * prefilling the dialog. filter runs the base filtering and then returns this with the narrower
 * type, so a caller can keep chaining on this class and still reach the flag.
 */
package com.hp.tpd.provisioning.uiview.v1.wrappers.vlun;

import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableCollection;

import java.util.List;

/**
 * The systems of the export dialog, and whether the dialog may be filled in from the selection.
 */
public class VlunCreateStorageSystemDialogDataViewCollectionV1 extends FilterableCollection<StorageSystemViewV1>
{
    /**
     * Boxed, so it reads null until setPrepopulateExportDialog is called. The setter takes a
     * primitive, so once set the flag can never go back to null.
     */
    private Boolean prepopulateExportDialog;

    public VlunCreateStorageSystemDialogDataViewCollectionV1(List<StorageSystemViewV1> systems)
    {
        super(systems, StorageSystemViewV1.class);
    }

    @Override
    public VlunCreateStorageSystemDialogDataViewCollectionV1 filter(ChrpFilter filter) throws BaseException
    {
        // The base filter is called for its effect on this collection; its return value is ignored
        // in favour of this.
        super.filter(filter);
        return this;
    }

    public Boolean getPrepopulateExportDialog()
    {
        return prepopulateExportDialog;
    }

    public void setPrepopulateExportDialog(boolean prepopulateExportDialog)
    {
        this.prepopulateExportDialog = prepopulateExportDialog;
    }
}
