/*
 * Reports the current Active Directory domain, user and organizational unit from the file services
 * configuration; the constructor does not copy a password, so it stays null.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

import com.tpd.inform.data.file.TPDFileServicesConfig;

public class ActiveDirectoryAuthV1 extends ActiveDirectoryAuthSetV1
{
    public ActiveDirectoryAuthV1(TPDFileServicesConfig config)
    {
        setDomainName(config.getAdDomain());
        setUserName(config.getAdUser());
        setOrganizationalUnit(config.getAdOrganizationalUnit());
    }
}
