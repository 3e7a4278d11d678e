/*
 * Resolves the export file data for one task, identified by taskUID, from the request's UriInfo
 * and the session token.
 */
package com.hp.tpd.provisioning.uiview.logic.interfaces;

import com.hp.tpd.provisioning.uiview.v1.model.fileservice.ExportFileDataV1;
import com.hp.tpd.share.BaseException;

import javax.ws.rs.core.UriInfo;

public interface ExportFileViewLogic
{
    ExportFileDataV1 getExportFilePath(UriInfo uriInfo, String sessionToken, String taskUID) throws BaseException;
}
