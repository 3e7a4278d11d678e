/*
 * Supplies the UI view data for storage containers: listings, a single container, permission
 * checks, data for the create dialog and information for deleting several containers. Containers
 * come from VvolUtil, scoped by session and an optional system. Whether an array supports
 * containers is decided by supports, which turns the version check's exception into a boolean.
 * creatableOn combines that check with the session's right to create a volume set. Both the
 * create-permission check and the create dialog use creatableOn, so they always agree on the same
 * arrays.
 */
package com.hp.tpd.provisioning.uiview.logic.tpd;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.HostUtil;
import com.hp.tpd.provisioning.logic.util.StorageContainerActionValidator;
import com.hp.tpd.provisioning.logic.util.VvolUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.StorageContainerViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.storagecontainer.StorageContainerMultipleDeleteInfoV1;
import com.hp.tpd.provisioning.uiview.v1.model.storagecontainer.StorageContainerViewV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.set.VolumeSetCreateEditDialogDataViewWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.objset.TPDObjectSet;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class StorageContainerViewLogicImpl implements StorageContainerViewLogic
{
    @Override
    public List<StorageContainerViewV1> getStorageContainerWrappers(URI baseUri, String sessionToken,
            CapacityUnit unit) throws BaseException
    {
        // Delegates with a null system WWN, which leaves the scoping to VvolUtil.containers.
        return getStorageContainerWrappers(baseUri, sessionToken, null, unit);
    }

    @Override
    public List<StorageContainerViewV1> getStorageContainerWrappers(URI baseUri, String sessionToken,
            String systemWWN, CapacityUnit unit) throws BaseException
    {
        // Each container is wrapped with the requested capacity unit, and the order from VvolUtil
        // is kept.
        return VvolUtil.containers(baseUri, sessionToken, systemWWN).stream()
                .map(container -> new StorageContainerViewV1(container, unit)).collect(Collectors.toList());
    }

    @Override
    public StorageContainerViewV1 getStorageContainerWrapper(URI baseUri, String sessionToken, String systemWWN,
            String scUID, CapacityUnit unit) throws BaseException
    {
        return new StorageContainerViewV1(VvolUtil.container(baseUri, sessionToken, systemWWN, scUID), unit);
    }

    @Override
    public Boolean isCreateStorageContainerAuthorized(URI baseUri, String sessionToken) throws BaseException
    {
        // Creation is allowed when at least one array passes creatableOn, so an empty array list
        // gives false.
        return !creatableOn(baseUri, sessionToken).isEmpty();
    }

    @Override
    public Boolean isOpStorageContainerAuthorized(URI baseUri, String sessionToken, String systemWWN, String scUID,
            TPDOperation operation) throws BaseException
    {
        // The returned container is not used. The lookup runs first so that any BaseException it
        // throws is raised before the permission checks.
        VvolUtil.container(baseUri, sessionToken, systemWWN, scUID);
        // Both the operation right on the system and container support are required. Because &&
        // short-circuits, the array is fetched only when the session is authorized.
        return SessionCommunicator.isOperationAuthorized(baseUri, sessionToken, systemWWN, operation)
                && supports(ArrayObjectUtil.array(baseUri, sessionToken, systemWWN));
    }

    /** The systems, with their domains, that the session may create a container on. */
    @Override
    public VolumeSetCreateEditDialogDataViewWrapperV1 getDialogDataForCreateStorageContainer(URI baseUri,
            String sessionToken) throws BaseException
    {
        List<StorageSystemViewV1> systems = new ArrayList<>();
        for (TPDStorageArray array : creatableOn(baseUri, sessionToken))
        {
            systems.add(HostUtil.withDomains(new StorageSystemViewV1(array.getUid(), array.getName()), array));
        }
        // The volume-set create/edit dialog wrapper is reused, and only its systems list is filled
        // here.
        VolumeSetCreateEditDialogDataViewWrapperV1 data = new VolumeSetCreateEditDialogDataViewWrapperV1();
        data.setSystems(systems);
        return data;
    }

    /** The session's containers among the UIDs; the others are left out. */
    @Override
    public StorageContainerMultipleDeleteInfoV1 getMultiStorageContainerDeleteInfo(URI baseUri, String sessionToken,
            List<String> scUIDs) throws BaseException
    {
        // The unit is read from the user's volume capacity preference, with GiB passed as the
        // fallback, and it is applied to every container row.
        CapacityUnit unit = UserPreferences.getUserCapacityUnit("dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
        List<StorageContainerViewV1> containers = new ArrayList<>();
        // The null system WWN lists containers across the session's systems. The result keeps
        // VvolUtil's order, and a repeated UID does not repeat a container.
        for (TPDObjectSet container : VvolUtil.containers(baseUri, sessionToken, null))
        {
            if (scUIDs.contains(container.getUid()))
            {
                containers.add(new StorageContainerViewV1(container, unit));
            }
        }
        return new StorageContainerMultipleDeleteInfoV1(containers);
    }

    /** The session's arrays that support containers and on which it may create a volume set. */
    private static List<TPDStorageArray> creatableOn(URI baseUri, String sessionToken) throws BaseException
    {
        // supports is evaluated first, so the authorization query runs only for arrays that
        // support containers.
        return SystemUtil.getAccessibleArrays(baseUri, sessionToken).stream()
                .filter(array -> supports(array) && SessionCommunicator.isOperationAuthorized(baseUri, sessionToken,
                        array.getUid(), TPDOperation.VOLUME_SET_CREATE))
                .collect(Collectors.toList());
    }

    private static boolean supports(TPDStorageArray array)
    {
        // validateVersion reports an unsupported array by throwing. Any BaseException means false,
        // while other exception types still propagate.
        try
        {
            StorageContainerActionValidator.validateVersion(array);
            return true;
        }
        catch (BaseException e)
        {
            return false;
        }
    }
}
