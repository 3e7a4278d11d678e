/*
 * Describes a system for file services, with a state the caller supplies. The array's UID fills
 * both the UID and the system WWN, so the object names its own system.
 */
package com.hp.tpd.provisioning.web.v1.model.base;

import com.hp.tpd.share.web.model.base.BaseGet;
import com.tpd.inform.data.array.TPDStorageArray;

/**
 * A system that has file service nodes, and the state of its file services.
 */
public class FileservicesSystemV1 extends BaseGet
{
    private final String name;
    private final String state;

    public FileservicesSystemV1(TPDStorageArray array, String state)
    {
        setUID(array.getUid());
        setSystemWWN(array.getUid());
        name = array.getName();
        this.state = state;
    }

    public String getName()
    {
        return name;
    }

    public String getState()
    {
        return state;
    }
}
