/*
 * Reports the configured authentication providers, copied into a new list, together with every
 * provider the configuration type supports.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

import com.tpd.inform.data.file.TPDFileServicesConfig;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationProvidersV1 extends ConfigureAuthenticationProvidersV1
{
    /**
     * Holds the configuration class's constant list itself rather than a copy of it.
     */
    private final List<String> supportedProviders = TPDFileServicesConfig.AUTH_PROVIDERS;

    public AuthenticationProvidersV1(TPDFileServicesConfig config)
    {
        setProviders(new ArrayList<>(config.getAuthProviders()));
    }

    public List<String> getSupportedProviders()
    {
        return supportedProviders;
    }
}
