/*
 * NFSv4 domain dialog data, built entirely by NfsV4DomainV1 from the file services config.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservices;

import com.hp.tpd.provisioning.web.v1.model.fileservice.NfsV4DomainV1;
import com.tpd.inform.data.file.TPDFileServicesConfig;

public class ConfigureNfsV4DomainDialogDataViewV1 extends NfsV4DomainV1
{
    public ConfigureNfsV4DomainDialogDataViewV1(TPDFileServicesConfig config)
    {
        super(config);
    }
}
