/*
 * Copies a TPDHostPersona's UID, system WWN, ID and name into the DeviceGet fields through their
 * setters. It adds no members of its own.
 */
package com.hp.tpd.provisioning.web.v1.model.host;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.host.TPDHostPersona;

/**
 * A host persona a system offers.
 */
public class HostPersonaV1 extends DeviceGet
{
    public HostPersonaV1(TPDHostPersona persona)
    {
        setUID(persona.getUid());
        setSystemWWN(persona.getArrayUID());
        setId(persona.getId());
        setName(persona.getName());
    }
}
