/*
 * Dialog data for enabling or disabling QoS configurations; it reuses the delete dialog's shape,
 * so the list is kept and returned the same way.
 */
package com.hp.tpd.provisioning.uiview.v1.model.qos;

import com.hp.tpd.provisioning.web.v1.model.qos.QoSConfigV1;

import java.util.List;

/** The selected QoS configurations to enable or disable, as for a removal. */
public class QoSConfigEnableDisableDialogDataV1 extends QoSConfigDeleteDialogDataV1
{
    public QoSConfigEnableDisableDialogDataV1(List<QoSConfigV1> qosConfigs)
    {
        super(qosConfigs);
    }
}
