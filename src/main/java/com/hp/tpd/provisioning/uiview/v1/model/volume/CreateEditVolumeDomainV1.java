/*
 * Passes the domain string straight to DomainViewV1, including the none marker.
 */
package com.hp.tpd.provisioning.uiview.v1.model.volume;

import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.DomainViewV1;

/**
 * A domain of a system in a create or edit dialog (DOMAIN_###_NONE for the objects in none).
 */
public class CreateEditVolumeDomainV1 extends DomainViewV1
{
    public CreateEditVolumeDomainV1(String domain)
    {
        super(domain);
    }
}
