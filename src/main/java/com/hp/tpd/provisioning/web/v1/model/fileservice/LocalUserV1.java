/*
 * Carries a local user's name, ID, password, primary group and enabled flag. The no-argument
 * constructor leaves every field null, to be filled through setters. The account constructor
 * copies the name, ID, primary group and enabled state, but never the password.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

import com.tpd.inform.data.file.TPDFileServicesConfig;

/**
 * A local user. The password is only given, never shown.
 */
public class LocalUserV1
{
    private String name;
    private Integer id;
    /**
     * Only setPassword sets this field, so a user built from an account always has a null
     * password.
     */
    private String password;
    private String primaryGroup;
    private Boolean enabled;

    public LocalUserV1()
    {
    }

    public LocalUserV1(TPDFileServicesConfig.Account user)
    {
        name = user.getName();
        id = user.getId();
        primaryGroup = user.getPrimaryGroup();
        // The result of isEnabled is boxed into the Boolean field.
        enabled = user.isEnabled();
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Integer getId()
    {
        return id;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getPrimaryGroup()
    {
        return primaryGroup;
    }

    public void setPrimaryGroup(String primaryGroup)
    {
        this.primaryGroup = primaryGroup;
    }

    public Boolean getEnabled()
    {
        return enabled;
    }

    public void setEnabled(Boolean enabled)
    {
        this.enabled = enabled;
    }
}
