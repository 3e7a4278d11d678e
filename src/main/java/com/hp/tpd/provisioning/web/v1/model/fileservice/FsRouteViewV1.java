/*
 * Immutable route record whose four values are fixed in the constructor and read through getters.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

/**
 * A route of the file service nodes: the default one through the gateway, or a node's subnet.
 */
public class FsRouteViewV1
{
    private final String target;
    private final String netmask;
    private final String gateway;
    /**
     * Boxed, so a route can carry no node ID as null.
     */
    private final Integer nodeId;

    public FsRouteViewV1(String target, String netmask, String gateway, Integer nodeId)
    {
        this.target = target;
        this.netmask = netmask;
        this.gateway = gateway;
        this.nodeId = nodeId;
    }

    public String getTarget()
    {
        return target;
    }

    public String getNetmask()
    {
        return netmask;
    }

    public String getGateway()
    {
        return gateway;
    }

    public Integer getNodeId()
    {
        return nodeId;
    }
}
