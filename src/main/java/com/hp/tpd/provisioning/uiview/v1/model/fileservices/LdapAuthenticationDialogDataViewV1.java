/*
 * LDAP authentication dialog data, built entirely by LdapAuthV1 from the file services config.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservices;

import com.hp.tpd.provisioning.web.v1.model.fileservice.LdapAuthV1;
import com.tpd.inform.data.file.TPDFileServicesConfig;

public class LdapAuthenticationDialogDataViewV1 extends LdapAuthV1
{
    public LdapAuthenticationDialogDataViewV1(TPDFileServicesConfig config)
    {
        super(config);
    }
}
