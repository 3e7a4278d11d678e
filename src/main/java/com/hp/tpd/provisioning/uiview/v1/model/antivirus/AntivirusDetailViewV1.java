/*
 * Builds the antivirus detail view of a file container: the FileContainerV1 parent receives the
 * container together with its schedules for the antivirus scan task, and the scans come from
 * VirtualFileServerLogicImpl.scanModels, wrapped in a FilterableCollection typed to
 * AntivirusScanV1.
 */
package com.hp.tpd.provisioning.uiview.v1.model.antivirus;

import com.hp.tpd.provisioning.logic.tpd.VirtualFileServerLogicImpl;
import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanV1;
import com.hp.tpd.provisioning.web.v1.model.base.FileContainerV1;
import com.hp.tpd.share.collections.FilterableCollection;
import com.tpd.inform.data.file.TPDFileContainer;

/**
 * The antivirus details of a virtual file server or file store: its policy, counters and scan schedules, and its
 * scans, the latest first.
 */
public class AntivirusDetailViewV1 extends FileContainerV1
{
    private final FilterableCollection<AntivirusScanV1> scans;

    public AntivirusDetailViewV1(TPDFileContainer container)
    {
        super(container, FileObjectUtil.schedules(container, FileObjectUtil.ANTIVIRUS_SCAN_TASK));
        // Scans are read once here, so the view reflects the container as it was when the view was
        // built.
        scans = new FilterableCollection<>(VirtualFileServerLogicImpl.scanModels(container), AntivirusScanV1.class);
    }

    public FilterableCollection<AntivirusScanV1> getScans()
    {
        return scans;
    }
}
