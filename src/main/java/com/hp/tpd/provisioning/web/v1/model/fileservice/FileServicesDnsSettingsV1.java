/*
 * Reports the current DNS servers and suffixes, each copied into a new list so that the record
 * holds its own lists.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

import com.tpd.inform.data.file.TPDFileServicesConfig;

import java.util.ArrayList;

public class FileServicesDnsSettingsV1 extends SetFsDnsV1
{
    public FileServicesDnsSettingsV1(TPDFileServicesConfig config)
    {
        setDnsServers(new ArrayList<>(config.getDnsServers()));
        setDnsSuffixes(new ArrayList<>(config.getDnsSuffixes()));
    }
}
