/*
 * Request body holding one domain string, stored as sent and not checked here.
 */
package com.hp.tpd.provisioning.web.v1.model.base;

/**
 * Which volumes of a system may be put in a remote-copy group: those of a domain
 * (DOMAIN_###_NONE for none), or all when no domain is given.
 */
public class RCAllowedVolumesParamsV1
{
    private String domain;

    public String getDomain()
    {
        return domain;
    }

    public void setDomain(String domain)
    {
        this.domain = domain;
    }
}
