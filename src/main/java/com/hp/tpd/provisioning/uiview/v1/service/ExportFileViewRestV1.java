/*
 * Answers one GET that returns export file data for a task. The ExportFileViewLogic module is
 * resolved from the X-API-Version header on each call. The module is asked for the export file
 * path using the request URI info, the session token and the taskUID query value. The result is
 * then wrapped in an ObjectRepresentation and returned through okResponse.
 */
package com.hp.tpd.provisioning.uiview.v1.service;

import com.hp.tpd.provisioning.uiview.logic.interfaces.ExportFileViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.fileservice.ExportFileDataV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * REST V1 entry point for Export File UI view data
 */
@Path("/exportfileviewservice")
@RegisterService("exportfileviewservice")
public class ExportFileViewRestV1 extends ServerResource {

    public ExportFileViewRestV1() throws LogicModuleNotFoundException {

    }

    private ExportFileViewLogic getLogicModule(String apiVersion) throws BaseException {
        return ServerResource.getLogicModule(apiVersion, ExportFileViewLogic.class);
    }

    @Path("/files")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("exportfilepath")
    public Response getExportReportPath(@HeaderParam("X-API-Version") String apiVersion,
                                        @HeaderParam("Authorization") String sessionToken,
                                        @QueryParam("taskUID") String taskUID,
                                        @Context UriInfo uriInfo) throws BaseException {
        // With no taskUID query parameter, JAX-RS injects null, since no default is declared, and
        // that null is passed to the logic module as-is.
        ExportFileDataV1 data = getLogicModule(apiVersion).getExportFilePath(uriInfo, sessionToken, taskUID);
        ObjectRepresentation<ExportFileDataV1> objectRepresentation = new ObjectRepresentation<>(data, uriInfo);
        return okResponse(objectRepresentation.getObject());

    }
}
