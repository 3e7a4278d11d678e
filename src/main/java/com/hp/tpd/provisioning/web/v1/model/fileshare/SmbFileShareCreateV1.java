/*
 * Adds three SMB settings to the common share settings: a Boolean for access-based enumeration, a
 * list of SmbPermitV1 entries and a list of SmbClientV1 entries. All three stay null until set,
 * and the lists are held as given rather than copied.
 */
package com.hp.tpd.provisioning.web.v1.model.fileshare;

import java.util.List;

/**
 * A new SMB share: access-based enumeration, the permissions of users and groups, and the clients allowed or
 * denied.
 */
public class SmbFileShareCreateV1 extends FileShareCreateV1
{
    private Boolean abe;
    private List<SmbPermitV1> permissions;
    private List<SmbClientV1> clientList;

    public Boolean getAbe()
    {
        return abe;
    }

    public void setAbe(Boolean abe)
    {
        this.abe = abe;
    }

    public List<SmbPermitV1> getPermissions()
    {
        return permissions;
    }

    public void setPermissions(List<SmbPermitV1> permissions)
    {
        this.permissions = permissions;
    }

    public List<SmbClientV1> getClientList()
    {
        return clientList;
    }

    public void setClientList(List<SmbClientV1> clientList)
    {
        this.clientList = clientList;
    }
}
