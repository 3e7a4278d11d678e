/*
 * Request body for the object profile; both members are boxed, so null can mark one the request
 * left out.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

/**
 * The object profile: whether objects are served, and on which port.
 */
public class ConfigureObjectProfileV1
{
    private Boolean enabled;
    private Integer port;

    public Boolean getEnabled()
    {
        return enabled;
    }

    public void setEnabled(Boolean enabled)
    {
        this.enabled = enabled;
    }

    public Integer getPort()
    {
        return port;
    }

    public void setPort(Integer port)
    {
        this.port = port;
    }
}
