/*
 * Carries a node's IP settings, inherited, with the network settings shared by all nodes. The
 * empty constructor serves requests, and the other fills the shared settings from the current
 * configuration.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

import com.tpd.inform.data.file.TPDFileServicesConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of a node's file services: its IP address, and the network settings that all the
 * system's nodes share. Members left out stay as they are.
 */
public class FileServiceConfigureV1 extends ConfigureFsNodeIpV1
{
    private String gateway;
    /**
     * Boxed, so a request can leave the MTU out as null.
     */
    private Integer mtu;
    private String bondMode;
    private List<String> dnsServers;
    private List<String> dnsSuffixes;

    public FileServiceConfigureV1()
    {
    }

    /**
     * Fills only the shared settings, so the inherited IP address and subnet mask stay null. The
     * DNS lists are copied into new lists, so edits to this record leave the lists the
     * configuration returned unchanged.
     */
    public FileServiceConfigureV1(TPDFileServicesConfig config)
    {
        gateway = config.getGateway();
        mtu = config.getMtu();
        bondMode = config.getBondMode();
        dnsServers = new ArrayList<>(config.getDnsServers());
        dnsSuffixes = new ArrayList<>(config.getDnsSuffixes());
    }

    public String getGateway()
    {
        return gateway;
    }

    public void setGateway(String gateway)
    {
        this.gateway = gateway;
    }

    public Integer getMtu()
    {
        return mtu;
    }

    public void setMtu(Integer mtu)
    {
        this.mtu = mtu;
    }

    public String getBondMode()
    {
        return bondMode;
    }

    public void setBondMode(String bondMode)
    {
        this.bondMode = bondMode;
    }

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
