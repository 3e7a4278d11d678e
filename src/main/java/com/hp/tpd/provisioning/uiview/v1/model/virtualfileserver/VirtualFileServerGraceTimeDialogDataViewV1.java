/*
 * Data for a virtual file server's grace time dialog: the server's fields from FileObjectViewV1
 * and its grace time. Both are read once at construction, so later changes to the server don't
 * show.
 */
package com.hp.tpd.provisioning.uiview.v1.model.virtualfileserver;

import com.hp.tpd.provisioning.uiview.v1.model.base.FileObjectViewV1;
import com.tpd.inform.data.file.TPDVirtualFileServer;

/**
 * The data of the grace time dialog of a virtual file server: the minutes a user or group may stay past a soft
 * quota limit.
 */
public class VirtualFileServerGraceTimeDialogDataViewV1 extends FileObjectViewV1
{
    private final int graceTime;

    public VirtualFileServerGraceTimeDialogDataViewV1(TPDVirtualFileServer vfs)
    {
        super(vfs);
        graceTime = vfs.getGraceTime();
    }

    public int getGraceTime()
    {
        return graceTime;
    }
}
