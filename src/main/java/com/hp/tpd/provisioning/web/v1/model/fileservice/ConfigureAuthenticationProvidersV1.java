/*
 * Request body that sets the authentication providers, carrying BaseHypermedia members;
 * AuthenticationProvidersV1 reuses it to report the current list.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.List;

/**
 * The providers that authenticate users, in the order they are asked.
 */
public class ConfigureAuthenticationProvidersV1 extends BaseHypermedia
{
    private List<String> providers;

    public List<String> getProviders()
    {
        return providers;
    }

    public void setProviders(List<String> providers)
    {
        this.providers = providers;
    }
}
