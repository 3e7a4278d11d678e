// Stand-in for the platform's dialog-data domain: a domain of a system, or DOMAIN_###_NONE for
// the objects in no domain.
package com.hp.tpd.foundation.logic.util.dialogdata.v1.model;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

public class DomainViewV1 extends BaseHypermedia
{
    private final String domain;

    public DomainViewV1(String domain)
    {
        this.domain = domain;
    }

    public String getDomain()
    {
        return domain;
    }
}
