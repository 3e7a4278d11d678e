/*
 * System selector data holding only the systems to choose from. Routes are passed as null, so
 * getRoutes always returns null for this class.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservices;

import com.hp.tpd.provisioning.uiview.v1.model.fileservice.FileServicesSystemDialogDataViewV1;
import com.hp.tpd.provisioning.web.v1.model.base.FileservicesSystemV1;

import java.util.List;

public class FsSystemSelectorViewV1 extends FileServicesSystemDialogDataViewV1
{
    public FsSystemSelectorViewV1(List<FileservicesSystemV1> systems)
    {
        super(systems, null);
    }
}
