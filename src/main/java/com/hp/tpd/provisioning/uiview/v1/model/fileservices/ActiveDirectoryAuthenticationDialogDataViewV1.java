/*
 * Data of the Active Directory authentication dialog, built entirely by ActiveDirectoryAuthV1 from
 * the file services config.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservices;

import com.hp.tpd.provisioning.web.v1.model.fileservice.ActiveDirectoryAuthV1;
import com.tpd.inform.data.file.TPDFileServicesConfig;

public class ActiveDirectoryAuthenticationDialogDataViewV1 extends ActiveDirectoryAuthV1
{
    public ActiveDirectoryAuthenticationDialogDataViewV1(TPDFileServicesConfig config)
    {
        super(config);
    }
}
