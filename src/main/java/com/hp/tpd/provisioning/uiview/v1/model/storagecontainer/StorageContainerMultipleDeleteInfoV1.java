/*
 * Wraps the storage containers picked for deletion and works out which of them can go.
 */
package com.hp.tpd.provisioning.uiview.v1.model.storagecontainer;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.List;
import java.util.stream.Collectors;

/** The storage containers chosen for deletion; those that hold no vVols can be deleted. */
public class StorageContainerMultipleDeleteInfoV1 extends BaseHypermedia
{
    private final List<StorageContainerViewV1> storageContainerDeleteInfo;

    public StorageContainerMultipleDeleteInfoV1(List<StorageContainerViewV1> containers)
    {
        storageContainerDeleteInfo = containers;
    }

    public List<StorageContainerViewV1> getStorageContainerDeleteInfo()
    {
        return storageContainerDeleteInfo;
    }

    /**
     * Keeps, in list order, the UIDs of the containers that hold no vVols. For example, containers
     * holding 0, 3 and 0 vVols give the first and third UIDs. The list is recomputed on every
     * call.
     */
    public List<String> getDeletableIdsList()
    {
        return storageContainerDeleteInfo.stream().filter(container -> container.getNumVvols() == 0)
                .map(StorageContainerViewV1::getUID).collect(Collectors.toList());
    }
}
