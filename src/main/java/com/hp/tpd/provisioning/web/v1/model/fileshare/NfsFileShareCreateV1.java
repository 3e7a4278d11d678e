/*
 * Adds the NFS client list and the export options string to the common share settings. Both stay
 * null until set, and the list is held as given.
 */
package com.hp.tpd.provisioning.web.v1.model.fileshare;

import java.util.List;

/**
 * A new NFS share: the clients it is exported to (all when left out) and its export options.
 */
public class NfsFileShareCreateV1 extends FileShareCreateV1
{
    private List<String> clients;
    private String options;

    public List<String> getClients()
    {
        return clients;
    }

    public void setClients(List<String> clients)
    {
        this.clients = clients;
    }

    public String getOptions()
    {
        return options;
    }

    public void setOptions(String options)
    {
        this.options = options;
    }
}
