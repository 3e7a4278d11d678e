/*
 * Copies a TPD object's UID, array UID (as the system WWN) and name into the inherited DeviceGet
 * fields, so every subclass that calls this constructor starts with those three set.
 */
package com.hp.tpd.provisioning.uiview.v1.model.base;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.base.TPDBaseObject;

/**
 * The base of a view of one object on the file side: its UID, system and name.
 */
public class FileObjectViewV1 extends DeviceGet
{
    public FileObjectViewV1(TPDBaseObject object)
    {
        setUID(object.getUid());
        setSystemWWN(object.getArrayUID());
        setName(object.getName());
    }
}
