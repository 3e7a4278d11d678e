/*
 * Builds the network settings from the file services config through FileServiceConfigureV1. It
 * keeps beside them the node IP entries that the caller has already built.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservice;

import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceConfigureV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceNodeIpV1;
import com.tpd.inform.data.file.TPDFileServicesConfig;

import java.util.List;

/**
 * The network settings of a system's file services, with the IP addresses of its nodes.
 */
public class FileServiceSystemsNetworkSummaryViewV1 extends FileServiceConfigureV1
{
    private final List<FileServiceNodeIpV1> nodeIps;

    public FileServiceSystemsNetworkSummaryViewV1(TPDFileServicesConfig config, List<FileServiceNodeIpV1> nodeIps)
    {
        super(config);
        // Kept as passed, not copied, so the caller's list must be complete before this view is
        // read.
        this.nodeIps = nodeIps;
    }

    public List<FileServiceNodeIpV1> getNodeIps()
    {
        return nodeIps;
    }
}
