/*
 * Summarizes a file services configuration's authentication. It adds the AD domain, the LDAP
 * server and the counts of local users and groups to the provider data of the parent. All of these
 * are read once from the config at construction.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservice;

import com.hp.tpd.provisioning.web.v1.model.fileservice.AuthenticationProvidersV1;
import com.tpd.inform.data.file.TPDFileServicesConfig;

public class AuthenticationSettingsSummaryViewV1 extends AuthenticationProvidersV1
{
    private final String adDomain;
    private final String ldapServer;
    private final int localUsers;
    private final int localGroups;

    public AuthenticationSettingsSummaryViewV1(TPDFileServicesConfig config)
    {
        super(config);
        adDomain = config.getAdDomain();
        ldapServer = config.getLdapServer();
        // Only the sizes are kept, so later changes to the config's users or groups don't show
        // here. getUsers and getGroups must return non-null lists, or the constructor throws.
        localUsers = config.getUsers().size();
        localGroups = config.getGroups().size();
    }

    public String getAdDomain()
    {
        return adDomain;
    }

    public String getLdapServer()
    {
        return ldapServer;
    }

    public int getLocalUsers()
    {
        return localUsers;
    }

    public int getLocalGroups()
    {
        return localGroups;
    }
}
