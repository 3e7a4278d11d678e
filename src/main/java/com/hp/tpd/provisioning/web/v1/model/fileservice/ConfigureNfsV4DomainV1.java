/*
 * Request body with the NFSv4 domain; ConfigureProtocolSettingsV1 extends it with the RFC 2307
 * flag.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

public class ConfigureNfsV4DomainV1
{
    private String nfsV4Domain;

    public String getNfsV4Domain()
    {
        return nfsV4Domain;
    }

    public void setNfsV4Domain(String nfsV4Domain)
    {
        this.nfsV4Domain = nfsV4Domain;
    }
}
