/*
 * Start dialog data: the systems list kept by the parent, with routes always null, plus settings
 * that the caller passes.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservices;

import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServicesSystemDialogDataViewV1;
import com.hp.tpd.provisioning.web.v1.model.base.FileservicesSystemV1;
import com.hp.tpd.provisioning.web.v1.model.fileservice.FileServiceConfigureV1;

import java.util.List;

/**
 * The systems to start file services on; for the edit dialog, the system and the settings of the node.
 */
public class StartFileServicesDialogDataViewV1 extends FileServicesSystemDialogDataViewV1
{
    /**
     * Stored as passed, and nothing in this class fills it, so it is null whenever the caller
     * passes null.
     */
    private final FileServiceConfigureV1 settings;

    public StartFileServicesDialogDataViewV1(List<FileservicesSystemV1> systems, FileServiceConfigureV1 settings)
    {
        super(systems, null);
        this.settings = settings;
    }

    public FileServiceConfigureV1 getSettings()
    {
        return settings;
    }
}
