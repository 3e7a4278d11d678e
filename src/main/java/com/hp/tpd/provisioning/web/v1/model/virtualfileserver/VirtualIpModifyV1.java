/*
 * Request body for editing a virtual IP's subnet mask and VLAN tag.
 */
package com.hp.tpd.provisioning.web.v1.model.virtualfileserver;

/**
 * The settings of a virtual IP an edit changes; a member left out keeps its value.
 */
public class VirtualIpModifyV1
{
    private String subnetMask;
    /**
     * Boxed, so a VLAN tag left out stays null and is not mistaken for 0.
     */
    private Integer vlanTag;

    public String getSubnetMask()
    {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask)
    {
        this.subnetMask = subnetMask;
    }

    public Integer getVlanTag()
    {
        return vlanTag;
    }

    public void setVlanTag(Integer vlanTag)
    {
        this.vlanTag = vlanTag;
    }
}
