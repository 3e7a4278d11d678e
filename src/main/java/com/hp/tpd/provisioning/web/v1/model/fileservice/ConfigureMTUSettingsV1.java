/*
 * Request body with the file services MTU; FsMTUSettingsV1 reports the current one.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

public class ConfigureMTUSettingsV1
{
    private Integer mtu;

    public Integer getMtu()
    {
        return mtu;
    }

    public void setMtu(Integer mtu)
    {
        this.mtu = mtu;
    }
}
