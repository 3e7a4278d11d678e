/*
 * Declares the QoS configuration view operations, layered on the QoS configuration logic: list
 * reads, the create, update, delete and enable/disable dialog data, and a map index. Every call
 * takes a base URI or a UriInfo with a session token and may throw BaseException.
 */
package com.hp.tpd.provisioning.uiview.logic.interfaces;

import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.provisioning.logic.interfaces.QoSConfigLogic;
import com.hp.tpd.provisioning.uiview.v1.model.qos.QoSConfigDeleteDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.qos.QoSConfigDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.qos.QoSConfigEnableDisableDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.qos.QoSConfigUpdateDialogDataV1;
import com.hp.tpd.provisioning.web.v1.model.qos.QoSConfigV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.UriInfo;

public interface QoSConfigViewLogic extends QoSConfigLogic
{
    /**
     * Overloaded: this form takes no system WWN, and the next differs only by adding one.
     */
    List<QoSConfigV1> getQoSConfigWrappers(URI baseUri, String sessionToken) throws BaseException;

    List<QoSConfigV1> getQoSConfigWrappers(URI baseUri, String sessionToken, String systemWWN) throws BaseException;

    QoSConfigDialogDataV1 getDialogDataForQoSConfigCreate(URI baseUri, String sessionToken) throws BaseException;

    /**
     * Delete and enable/disable take a list of configuration UIDs and no system WWN, so one dialog
     * serves several configurations; update takes a single UID.
     */
    QoSConfigDeleteDialogDataV1 getDialogDataForQoSConfigDelete(URI baseUri, String sessionToken,
            List<String> qosConfigUIDs) throws BaseException;

    QoSConfigUpdateDialogDataV1 getDialogDataForQoSConfigUpdate(URI baseUri, String sessionToken,
            String qosConfigUID) throws BaseException;

    QoSConfigEnableDisableDialogDataV1 getDialogDataForQoSConfigEnableDisable(URI baseUri, String sessionToken,
            List<String> qosConfigUIDs) throws BaseException;

    /**
     * childLimit is a boxed Integer, so a caller may pass null; this is the only call here that
     * takes UriInfo and a capacity unit.
     */
    DeviceMapIndex getQoSConfigMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN, String qosConfigUID,
            Integer childLimit, CapacityUnit unit) throws BaseException;
}
