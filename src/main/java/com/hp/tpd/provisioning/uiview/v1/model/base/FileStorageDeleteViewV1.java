package com.hp.tpd.provisioning.uiview.v1.model.base;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.List;

/**
 * The objects a delete removes, and the ones that keep it from being done.
 */
public class FileStorageDeleteViewV1 extends BaseHypermedia
{
    private final List<String> names;
    private final List<String> dependents;

    public FileStorageDeleteViewV1(List<String> names, List<String> dependents)
    {
        this.names = names;
        this.dependents = dependents;
    }

    public List<String> getNames()
    {
        return names;
    }

    public List<String> getDependents()
    {
        return dependents;
    }
}
