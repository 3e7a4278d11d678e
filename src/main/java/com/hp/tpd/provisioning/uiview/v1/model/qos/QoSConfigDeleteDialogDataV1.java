/*
 * Wraps the list of QoS configurations shown in the delete dialog; the list is kept as passed and
 * returned unchanged by getQosConfigs.
 */
package com.hp.tpd.provisioning.uiview.v1.model.qos;

import com.hp.tpd.provisioning.web.v1.model.qos.QoSConfigV1;
import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.List;

/** The selected QoS configurations that the session sees. */
public class QoSConfigDeleteDialogDataV1 extends BaseHypermedia
{
    private final List<QoSConfigV1> qosConfigs;

    public QoSConfigDeleteDialogDataV1(List<QoSConfigV1> qosConfigs)
    {
        this.qosConfigs = qosConfigs;
    }

    public List<QoSConfigV1> getQosConfigs()
    {
        return qosConfigs;
    }
}
