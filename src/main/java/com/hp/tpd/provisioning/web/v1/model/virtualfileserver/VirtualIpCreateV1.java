/*
 * Request body for creating a virtual IP: an address on top of the editable settings.
 */
package com.hp.tpd.provisioning.web.v1.model.virtualfileserver;

/**
 * A new virtual IP: its IPv4 address and its settings.
 */
public class VirtualIpCreateV1 extends VirtualIpModifyV1
{
    /**
     * The address the new IP takes; nothing here checks its format.
     */
    private String address;

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }
}
