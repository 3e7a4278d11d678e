/*
 * Request body that sets only the RFC 2307 flag; it is a Boolean, so null stays distinct from
 * false.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

/**
 * Whether NFS takes user and group IDs from the RFC 2307 attributes of the directory.
 */
public class ConfigureRfc2307SettingV1
{
    private Boolean rfc2307Enabled;

    public Boolean getRfc2307Enabled()
    {
        return rfc2307Enabled;
    }

    public void setRfc2307Enabled(Boolean rfc2307Enabled)
    {
        this.rfc2307Enabled = rfc2307Enabled;
    }
}
