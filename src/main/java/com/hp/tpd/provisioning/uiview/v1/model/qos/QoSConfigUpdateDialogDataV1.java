/*
 * Hands the update dialog a QoS configuration built from the TPD rule exactly as QoSConfigV1
 * builds it.
 */
package com.hp.tpd.provisioning.uiview.v1.model.qos;

import com.hp.tpd.provisioning.web.v1.model.qos.QoSConfigV1;
import com.tpd.inform.data.provisioning.TPDQoSRule;

/** The dialog data of a QoS configuration's update: the configuration as it is. */
public class QoSConfigUpdateDialogDataV1 extends QoSConfigV1
{
    public QoSConfigUpdateDialogDataV1(TPDQoSRule rule)
    {
        super(rule);
    }
}
