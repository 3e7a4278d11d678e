/*
 * Adds a system WWN and a domain to the host edit settings inherited from HostUpdateV1. Both are
 * plain strings, null until set.
 */
package com.hp.tpd.provisioning.web.v1.model.host;

/**
 * A new host: its system (when the path names none), its domain and the settings of an edit.
 */
public class HostCreateV1 extends HostUpdateV1
{
    private String systemWWN;
    private String domain;

    public String getSystemWWN()
    {
        return systemWWN;
    }

    public void setSystemWWN(String systemWWN)
    {
        this.systemWWN = systemWWN;
    }

    public String getDomain()
    {
        return domain;
    }

    public void setDomain(String domain)
    {
        this.domain = domain;
    }
}
