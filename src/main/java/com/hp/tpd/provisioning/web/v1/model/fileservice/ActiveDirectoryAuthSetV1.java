/*
 * Request body for the Active Directory settings; ActiveDirectoryAuthV1 extends it to report the
 * current settings from the file services configuration.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

/**
 * The Active Directory domain to join, with the account that joins it; no domain leaves it.
 */
public class ActiveDirectoryAuthSetV1
{
    private String domainName;
    private String userName;
    /**
     * The reporting subclass's constructor does not fill this field, so a reported record carries
     * it as null.
     */
    private String password;
    private String organizationalUnit;

    public String getDomainName()
    {
        return domainName;
    }

    public void setDomainName(String domainName)
    {
        this.domainName = domainName;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getOrganizationalUnit()
    {
        return organizationalUnit;
    }

    public void setOrganizationalUnit(String organizationalUnit)
    {
        this.organizationalUnit = organizationalUnit;
    }
}
