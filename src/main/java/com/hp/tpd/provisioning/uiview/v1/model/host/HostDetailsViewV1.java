/*
 * Carries what a host's details view needs: the system name, the host's view and its paths. All
 * three are set once by the constructor and handed back unchanged by the getters.
 */
package com.hp.tpd.provisioning.uiview.v1.model.host;

import com.hp.tpd.provisioning.web.v1.model.host.HostPathV1;

import java.util.List;

/**
 * The details of a host: the name of its system, the host and its paths.
 */
public class HostDetailsViewV1
{
    private final String systemName;
    private final HostViewV1 host;
    private final List<HostPathV1> paths;

    /**
     * The list is kept as passed, not copied, so the caller's later changes to it show through
     * getPaths.
     */
    public HostDetailsViewV1(String systemName, HostViewV1 host, List<HostPathV1> paths)
    {
        this.systemName = systemName;
        this.host = host;
        this.paths = paths;
    }

    public String getSystemName()
    {
        return systemName;
    }

    public HostViewV1 getHost()
    {
        return host;
    }

    public List<HostPathV1> getPaths()
    {
        return paths;
    }
}
