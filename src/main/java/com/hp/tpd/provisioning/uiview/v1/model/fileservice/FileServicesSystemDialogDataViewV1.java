/*
 * Holds two lists, each set once by the constructor and returned as given. Subclasses that show
 * only systems pass null for the routes, so getRoutes can return null.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservice;

import com.hp.tpd.provisioning.web.v1.model.base.FileservicesSystemV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FsRouteViewV1;

import java.util.List;

/**
 * The systems a dialog offers, and the routes of the one it is about.
 */
public class FileServicesSystemDialogDataViewV1
{
    private final List<FileservicesSystemV1> systems;
    private final List<FsRouteViewV1> routes;

    public FileServicesSystemDialogDataViewV1(List<FileservicesSystemV1> systems, List<FsRouteViewV1> routes)
    {
        this.systems = systems;
        this.routes = routes;
    }

    public List<FileservicesSystemV1> getSystems()
    {
        return systems;
    }

    public List<FsRouteViewV1> getRoutes()
    {
        return routes;
    }
}
