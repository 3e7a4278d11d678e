/*
 * Resolves the export file path of a task for the UI: the session context is fetched first, then
 * the trimmed task UID is looked up with ExportFiles.path.
 */
package com.hp.tpd.provisioning.uiview.logic.tpd;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.ExportFiles;
import com.hp.tpd.provisioning.uiview.logic.interfaces.ExportFileViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.ExportFileDataV1;
import com.hp.tpd.share.BaseException;

import javax.ws.rs.core.UriInfo;

public class ExportFileViewLogicImpl implements ExportFileViewLogic
{
    @Override
    public ExportFileDataV1 getExportFilePath(UriInfo uriInfo, String sessionToken, String taskUID)
            throws BaseException
    {
        SessionCommunicator.getSessionContext(uriInfo.getRequestUri(), sessionToken);
        // A null or blank UID fails before any lookup, a null path is reported as not found, and
        // the reply carries the trimmed UID.
        if (taskUID == null || taskUID.trim().isEmpty())
        {
            throw ArrayObjectUtil.missing("taskUID");
        }
        String path = ExportFiles.path(taskUID.trim());
        if (path == null)
        {
            throw ArrayObjectUtil.notFound("ExportFile", taskUID);
        }
        return new ExportFileDataV1(taskUID.trim(), path);
    }
}
