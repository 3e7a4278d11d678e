/*
 * Collects a reported host's paths, which callers add through getPaths; only the name is set at
 * construction.
 */
package com.hp.tpd.provisioning.uiview.v1.model.host;

import java.util.ArrayList;
import java.util.List;

/**
 * A host that a host agent reports with its paths, offered to the create dialog; editable while no
 * host of the system has any of its paths.
 */
public class HostCreateHostConfigsDialogDataViewV1
{
    private final String name;
    private final List<HostConnectionDialogDataViewV1> paths = new ArrayList<>();

    public HostCreateHostConfigsDialogDataViewV1(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public List<HostConnectionDialogDataViewV1> getPaths()
    {
        return paths;
    }

    /**
     * Computed from the paths on every call. allMatch is true for an empty list, so a host with no
     * paths yet counts as editable, while a single path that is not editable makes the whole host
     * not editable.
     */
    public boolean getEditable()
    {
        return paths.stream().allMatch(HostConnectionDialogDataViewV1::getEditable);
    }
}
