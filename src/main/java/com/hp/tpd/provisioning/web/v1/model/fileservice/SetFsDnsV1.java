/*
 * Carries the file service's DNS server list and DNS suffix list as properties on a
 * BaseHypermedia. Both lists stay null until set, and each list is held as given rather than
 * copied.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.List;

public class SetFsDnsV1 extends BaseHypermedia
{
    private List<String> dnsServers;
    private List<String> dnsSuffixes;

    public List<String> getDnsServers()
    {
        return dnsServers;
    }

    public void setDnsServers(List<String> dnsServers)
    {
        this.dnsServers = dnsServers;
    }

    public List<String> getDnsSuffixes()
    {
        return dnsSuffixes;
    }

    public void setDnsSuffixes(List<String> dnsSuffixes)
    {
        this.dnsSuffixes = dnsSuffixes;
    }
}
