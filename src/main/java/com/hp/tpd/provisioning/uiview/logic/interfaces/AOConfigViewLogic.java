/*
 * Adds to AOConfigLogic the reads behind the AO configuration screens. These are a device map
 * index for one configuration and the data for its create, create-with-schedule, edit and schedule
 * dialogs. Failures surface as BaseException.
 */
package com.hp.tpd.provisioning.uiview.logic.interfaces;

import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.provisioning.logic.interfaces.AOConfigLogic;
import com.hp.tpd.provisioning.uiview.v1.model.ao.AOConfigScheduleDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.ao.AOConfigSystemViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.ao.AOConfigUpdateDialogDataViewV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.UriInfo;

public interface AOConfigViewLogic extends AOConfigLogic
{
    /**
     * childLimit is a boxed Integer, so null is a legal argument.
     */
    DeviceMapIndex getAoConfigMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN, String aoConfigUID,
            Integer childLimit, CapacityUnit unit) throws BaseException;

    List<AOConfigSystemViewV1> getDialogDataForAOConfigCreate(URI baseUri, String sessionToken) throws BaseException;

    /**
     * Keyed by a system and a list of CPG names rather than by a configuration UID, and takes no
     * session token.
     */
    AOConfigScheduleDialogDataViewV1 getDialogDataForAOConfigCreateWithSchedule(String systemWWN,
            List<String> cpgNames) throws BaseException;

    AOConfigUpdateDialogDataViewV1 getDialogDataForAOConfigEdit(String aoConfigUID) throws BaseException;

    AOConfigScheduleDialogDataViewV1 getDialogDataForAOConfigSchedule(String aoConfigUID) throws BaseException;
}
