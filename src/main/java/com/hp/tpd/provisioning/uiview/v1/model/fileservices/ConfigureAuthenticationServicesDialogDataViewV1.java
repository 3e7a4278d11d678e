/*
 * Dialog data for choosing authentication providers. All of it is AuthenticationProvidersV1 built
 * from the given config.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservices;

import com.hp.tpd.provisioning.web.v1.model.fileservice.AuthenticationProvidersV1;
import com.tpd.inform.data.file.TPDFileServicesConfig;

public class ConfigureAuthenticationServicesDialogDataViewV1 extends AuthenticationProvidersV1
{
    public ConfigureAuthenticationServicesDialogDataViewV1(TPDFileServicesConfig config)
    {
        super(config);
    }
}
