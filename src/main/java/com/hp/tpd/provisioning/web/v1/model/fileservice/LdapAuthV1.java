/*
 * Fills the inherited LDAP server and search base from a TPDFileServicesConfig, through the
 * parent's setters.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

import com.tpd.inform.data.file.TPDFileServicesConfig;

public class LdapAuthV1 extends LdapAuthSetV1
{
    public LdapAuthV1(TPDFileServicesConfig config)
    {
        setServer(config.getLdapServer());
        setSearchBase(config.getLdapSearchBase());
    }
}
