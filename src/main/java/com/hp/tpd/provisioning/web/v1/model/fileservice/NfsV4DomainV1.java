/*
 * Fills the inherited NFSv4 domain from a TPDFileServicesConfig, through the parent's setter.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

import com.tpd.inform.data.file.TPDFileServicesConfig;

public class NfsV4DomainV1 extends ConfigureNfsV4DomainV1
{
    public NfsV4DomainV1(TPDFileServicesConfig config)
    {
        setNfsV4Domain(config.getNfsV4Domain());
    }
}
