/*
 * Creates, renames and deletes storage containers, which are volume sets of type
 * VvolUtil.STORAGE_CONTAINER. Every action first checks that the array's version supports
 * containers, then the session's rights. Editing and deleting go through checkAction(), which
 * loads the container and applies both checks to its own array and domain. Creating and renaming
 * share checkName(), which trims the name and rejects one already used by a volume set or
 * container on the same system.
 */
package com.hp.tpd.provisioning.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.objectset.web.v1.model.ObjectSetCreateV1;
import com.hp.tpd.objectset.web.v1.model.ObjectSetUpdateV1;
import com.hp.tpd.provisioning.logic.interfaces.StorageContainerLogic;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.SetUtils;
import com.hp.tpd.provisioning.logic.util.StorageContainerActionValidator;
import com.hp.tpd.provisioning.logic.util.VvolUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates, renames and deletes storage containers, each only on an array whose version supports
 * them.
 */
public class StorageContainerLogicImpl implements StorageContainerLogic
{
    @Override
    public ApplicationTaskResponse createStorageContainer(URI baseUri, String sessionToken,
            JsonActionParameters<ObjectSetCreateV1> parameters) throws BaseException
    {
        ObjectSetCreateV1 create = parameters.convert(ObjectSetCreateV1.class);
        String systemWWN = create.getSystemWWN();
        // The array's version is checked before the rights and the name.
        StorageContainerActionValidator.validateVersion(ArrayObjectUtil.array(baseUri, sessionToken, systemWWN));
        // The NO_DOMAIN value means no domain, so it becomes null for the permission check and the
        // new set.
        String domain = ArrayObjectUtil.NO_DOMAIN.equals(create.getDomain()) ? null : create.getDomain();
        SessionCommunicator.checkUserPermissions(baseUri, sessionToken, systemWWN, domain, null,
                TPDOperation.VOLUME_SET_CREATE);
        String name = checkName(systemWWN, create.getName(), null);
        // The comment is set on the set returned by SetUtils.add, after the name check has passed.
        SetUtils.add(systemWWN, VvolUtil.STORAGE_CONTAINER, name, domain).setComment(create.getComment());
        return new ApplicationTaskResponse(baseUri, "Create storage container " + name);
    }

    @Override
    public ApplicationTaskResponse updateStorageContainer(URI baseUri, String sessionToken, String systemWWN,
            String scUID, JsonActionParameters<ObjectSetUpdateV1> parameters) throws BaseException
    {
        TPDObjectSet container = checkAction(baseUri, sessionToken, systemWWN, scUID, TPDOperation.VOLUME_SET_MODIFY);
        ObjectSetUpdateV1 update = parameters.convert(ObjectSetUpdateV1.class);
        String oldName = container.getName();
        // A null name keeps the old one; renaming to the current name passes because checkName
        // skips this container.
        container.setName(update.getName() == null ? oldName : checkName(systemWWN, update.getName(), container));
        if (update.getComment() != null)
        {
            container.setComment(update.getComment());
        }
        // The task message uses the name the container had before the edit.
        return new ApplicationTaskResponse(baseUri, "Edit storage container " + oldName);
    }

    /** Deletes none unless each is a container, on an array that supports them, that holds no vVols. */
    @Override
    public ApplicationTaskResponse deleteStorageContainers(URI baseUri, String sessionToken, List<String> uids)
            throws BaseException
    {
        // An empty list is rejected rather than reported as a task that deleted nothing.
        if (uids.isEmpty())
        {
            throw ArrayObjectUtil.missing("uids");
        }
        List<String> names = new ArrayList<>();
        for (String uid : uids)
        {
            // No system is given, so each UID is looked up on any system and checked against its
            // own array.
            TPDObjectSet container = checkAction(baseUri, sessionToken, null, uid, TPDOperation.VOLUME_SET_REMOVE);
            if (!VvolUtil.vvolsIn(container).isEmpty())
            {
                throw ArrayObjectUtil.conflict("The storage container " + container.getName() + " holds vVols",
                        container.getName());
            }
            names.add(container.getName());
        }
        // Removal runs only after every container passed, so a conflict on the second UID leaves
        // the first in place.
        uids.forEach(TPDDataStore.getInstance()::remove);
        return new ApplicationTaskResponse(baseUri, "Delete storage containers " + String.join(", ", names));
    }

    /** The container, once its array's version and the session's rights allow the operation on it. */
    private static TPDObjectSet checkAction(URI baseUri, String sessionToken, String systemWWN, String uid,
            TPDOperation operation) throws BaseException
    {
        // Loads the container first, because both checks below need its array and domain.
        TPDObjectSet container = VvolUtil.container(baseUri, sessionToken, systemWWN, uid);
        StorageContainerActionValidator.validateVersion(ArrayObjectUtil.array(baseUri, sessionToken,
                container.getArrayUID()));
        SessionCommunicator.checkUserPermissions(baseUri, sessionToken, container.getArrayUID(),
                container.getDomain(), List.of(uid), operation);
        return container;
    }

    /** The trimmed name, which no other volume set or container on the system has. */
    static String checkName(String systemWWN, String name, TPDObjectSet container) throws BaseException
    {
        // A blank name, such as "   ", counts as missing.
        if (name == null || name.trim().isEmpty())
        {
            throw ArrayObjectUtil.missing("name");
        }
        String trimmed = name.trim();
        for (TPDObjectSet other : TPDDataStore.getInstance().list(TPDObjectSet.class, systemWWN))
        {
            // The container being renamed is skipped, compared by identity; object sets of other
            // types may share the name. The comparison is case-sensitive against the trimmed name,
            // so " gold " conflicts with an existing "gold".
            if (other != container && ("VOLUME".equals(other.getType()) || VvolUtil.isContainer(other))
                    && other.getName().equals(trimmed))
            {
                throw ArrayObjectUtil.conflict("A volume set named " + trimmed + " exists", trimmed);
            }
        }
        return trimmed;
    }
}
