/*
 * Keeps, in input order, the retention policy of every store whose mode is not "NONE", keyed by
 * store name. Because the literal comes first in the comparison, a null mode counts as not NONE
 * and is kept. If two stores share a name, the later one replaces the earlier.
 */
package com.hp.tpd.provisioning.uiview.v1.model.worm;

import com.hp.tpd.provisioning.web.v1.model.worm.RetentionPolicyV1;
import com.tpd.inform.data.file.TPDFileStore;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data of the dialog that retains, holds and releases files: the retention policy of each file store, by
 * name, whose files may be retained (its mode is not NONE).
 */
public class ManageDataRetentionDialogDataViewV1
{
    private final Map<String, RetentionPolicyV1> fileStores = new LinkedHashMap<>();

    public ManageDataRetentionDialogDataViewV1(List<TPDFileStore> stores)
    {
        for (TPDFileStore store : stores)
        {
            if (!"NONE".equals(store.getRetentionPolicy().getMode()))
            {
                fileStores.put(store.getName(), new RetentionPolicyV1(store.getRetentionPolicy()));
            }
        }
    }

    public Map<String, RetentionPolicyV1> getFileStores()
    {
        return fileStores;
    }
}
