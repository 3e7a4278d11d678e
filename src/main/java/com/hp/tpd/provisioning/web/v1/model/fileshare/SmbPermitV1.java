/*
 * Carries one SMB share permission as three strings on a BaseHypermedia: the named user or group,
 * ALLOW or DENY, and the access level. The NON_EMPTY inclusion makes Jackson drop null and empty
 * members from the JSON.
 */
package com.hp.tpd.provisioning.web.v1.model.fileshare;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A permission of an SMB share: the user or group it names, ALLOW or DENY, and fullcontrol, change or read; the
 * share's summary adds links to it.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_EMPTY)
public class SmbPermitV1 extends BaseHypermedia
{
    private String name;
    private String type;
    /**
     * The access level is held as a plain string, so nothing in this class checks for fullcontrol,
     * change or read.
     */
    private String value;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
