/*
 * Holds an LDAP server and search base as two mutable strings with plain getters and setters.
 * LdapAuthV1 extends it and fills both values from a configuration.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

/**
 * The LDAP server and its search base; no server removes the setting.
 */
public class LdapAuthSetV1
{
    private String server;
    private String searchBase;

    public String getServer()
    {
        return server;
    }

    public void setServer(String server)
    {
        this.server = server;
    }

    public String getSearchBase()
    {
        return searchBase;
    }

    public void setSearchBase(String searchBase)
    {
        this.searchBase = searchBase;
    }
}
