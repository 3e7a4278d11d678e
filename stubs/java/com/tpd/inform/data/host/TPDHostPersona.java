// Stand-in for the array client's host persona: a host OS behaviour the array offers, by its ID.
package com.tpd.inform.data.host;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDHostPersona extends TPDBaseObject
{
    private int id;

    public int getId()
    {
        return id;
    }
}
