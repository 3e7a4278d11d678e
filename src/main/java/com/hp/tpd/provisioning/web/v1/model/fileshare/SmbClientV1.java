package com.hp.tpd.provisioning.web.v1.model.fileshare;

/**
 * A client of an SMB share: its address, and whether it is let in (ALLOW) or kept out (DENY).
 */
public class SmbClientV1
{
    private String client;
    private String type;

    public String getClient()
    {
        return client;
    }

    public void setClient(String client)
    {
        this.client = client;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }
}
