/*
 * Carries one SMB client entry as two strings on a BaseHypermedia: the address, and ALLOW or DENY.
 * The NON_EMPTY inclusion makes Jackson leave null and empty members out of the JSON.
 */
package com.hp.tpd.provisioning.web.v1.model.fileshare;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A client of an SMB share: its address, and whether it is let in (ALLOW) or kept out (DENY); the share's summary
 * adds links to it.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_EMPTY)
public class SmbClientV1 extends BaseHypermedia
{
    private String client;
    /**
     * This is a plain string, so nothing in this class checks that it is ALLOW or DENY.
     */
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
