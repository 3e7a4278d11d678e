/*
 * Adds a URI to the store's snapshot summary. The URI is null until setUri is called, because the
 * constructor does not set it.
 */
package com.hp.tpd.provisioning.uiview.v1.wrappers.filesnapshot;

import com.hp.tpd.provisioning.uiview.v1.model.filesnapshot.FstoreFileSnapshotsSummaryViewV1;
import com.tpd.inform.data.file.TPDFileStore;

/**
 * A file store's snapshot summary with the URI of the store's view.
 */
public class FstoreFileSnapshotsSummaryViewWrapperV1 extends FstoreFileSnapshotsSummaryViewV1
{
    private String uri;

    public FstoreFileSnapshotsSummaryViewWrapperV1(TPDFileStore store)
    {
        super(store);
    }

    public String getUri()
    {
        return uri;
    }

    public void setUri(String uri)
    {
        this.uri = uri;
    }
}
