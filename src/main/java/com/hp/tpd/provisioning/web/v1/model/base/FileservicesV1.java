/*
 * Extends the system summary with file services details. It holds the node list the caller passes
 * in and three models built from the same TPDFileServicesConfig: network, protocol settings and
 * authentication providers. The base constructor runs first to set the UID, WWN, name and state;
 * each config model is then built from the whole config.
 */
package com.hp.tpd.provisioning.web.v1.model.base;

import com.hp.tpd.provisioning.web.v1.model.fileservice.AuthenticationProvidersV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.ConfigureProtocolSettingsV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceConfigureV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceNodeV1;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.file.TPDFileServicesConfig;

import java.util.List;

/**
 * The file services of a system: its nodes, network, protocol settings and authentication.
 */
public class FileservicesV1 extends FileservicesSystemV1
{
    private final List<FileServiceNodeV1> nodes;
    private final FileServiceConfigureV1 network;
    private final ConfigureProtocolSettingsV1 protocolSettings;
    private final AuthenticationProvidersV1 authentication;

    public FileservicesV1(TPDStorageArray array, String state, List<FileServiceNodeV1> nodes, TPDFileServicesConfig config)
    {
        super(array, state);
        // Stored as given; the caller decides which nodes are listed.
        this.nodes = nodes;
        network = new FileServiceConfigureV1(config);
        protocolSettings = new ConfigureProtocolSettingsV1(config);
        authentication = new AuthenticationProvidersV1(config);
    }

    public List<FileServiceNodeV1> getNodes()
    {
        return nodes;
    }

    public FileServiceConfigureV1 getNetwork()
    {
        return network;
    }

    public ConfigureProtocolSettingsV1 getProtocolSettings()
    {
        return protocolSettings;
    }

    public AuthenticationProvidersV1 getAuthentication()
    {
        return authentication;
    }
}
