/*
 * Carries a file container's UID, system and name, set by FileObjectViewV1, plus the number of its
 * files held in quarantine.
 */
package com.hp.tpd.provisioning.uiview.v1.model.antivirus;

import com.hp.tpd.provisioning.uiview.v1.model.base.FileObjectViewV1;
import com.tpd.inform.data.file.TPDFileContainer;

/**
 * The data of the quarantine dialog of a virtual file server or file store: how many of its files are in
 * quarantine.
 */
public class AntivirusQuarantineDialogDataViewV1 extends FileObjectViewV1
{
    private final long quarantinedFiles;

    public AntivirusQuarantineDialogDataViewV1(TPDFileContainer container)
    {
        super(container);
        // Copied once at construction; later changes on the container do not show in this view.
        quarantinedFiles = container.getQuarantinedFiles();
    }

    public long getQuarantinedFiles()
    {
        return quarantinedFiles;
    }
}
