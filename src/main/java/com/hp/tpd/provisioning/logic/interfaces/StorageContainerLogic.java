/*
 * Declares storage container changes, each answering an ApplicationTaskResponse. Create and update
 * take object-set models as their body, and delete takes a list of UIDs. None of them takes a
 * request path.
 */
package com.hp.tpd.provisioning.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.objectset.web.v1.model.ObjectSetCreateV1;
import com.hp.tpd.objectset.web.v1.model.ObjectSetUpdateV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;

import java.net.URI;
import java.util.List;

public interface StorageContainerLogic
{
    ApplicationTaskResponse createStorageContainer(URI baseUri, String sessionToken,
            JsonActionParameters<ObjectSetCreateV1> parameters) throws BaseException;

    ApplicationTaskResponse updateStorageContainer(URI baseUri, String sessionToken, String systemWWN, String scUID,
            JsonActionParameters<ObjectSetUpdateV1> parameters) throws BaseException;

    ApplicationTaskResponse deleteStorageContainers(URI baseUri, String sessionToken, List<String> uids)
            throws BaseException;
}
