package com.hp.tpd.provisioning.web.v1.service;

import com.hp.tpd.provisioning.logic.interfaces.VolumeSetLogic;
import com.hp.tpd.provisioning.web.v1.model.volume.VCopyCreateV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;

import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * Volume-Set RESTful service end point.
 *
 */
@Path("/volumesetservice")
@RegisterService(value = "volumesetservice")
public class VolumeSetRestV1 extends ServerResource {

    public VolumeSetRestV1() throws LogicModuleNotFoundException {
        super();
    }

    // return the Logic Module (for volume sets) based on the client API version ...
    protected VolumeSetLogic getLogicModule(String apiVersion) throws BaseException {
        // The logic module implementation is chosen from the X-API-Version header, and the lookup
        // must return a VolumeSetLogic.
        return getLogicModule(apiVersion, VolumeSetLogic.class);
    }

    @Override
    protected Class<?> getLinkClass() {
        // Identifies this class as the owner of the link relations it registers.
        return VolumeSetRestV1.class;
    }

    // return the string used by ChrpRest...addLinkRelation to identify
    // a link for this (for volume sets) service ...
    @Override
    protected String getLinkClassName() {
        // Must match the @RegisterService value so links to "createconsistencygroupvcopy" resolve
        // to this service.
        return "volumesetservice";
    }

    /**
     * Creates a virtual copy of a volume set.
     *
     * @param sessionToken
     *            The Authorization header from the request, representing the client session UUID.
     *
     * @param parameters
     *            The parameters for the creation of the virtual copy.
     *
     * @param uriInfo
     *            Contextual URI information for creating response objects.
     *
     * @return A Response object containing the created target list or a task representing virtual volume-set creation.
     *
     * @throws com.hp.tpd.share.BaseException
     *             When there is a configuration problem or a logic error occurred.
     */
    @Path("/vcopy")
    @POST
    @Consumes({ "application/json;charset=UTF-8" })
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation(value = "createconsistencygroupvcopy")
    public Response createVCopy(@HeaderParam(value = "X-API-Version") String apiVersion,
            @HeaderParam(value = "Authorization") final String sessionToken, JsonActionParameters<VCopyCreateV1> parameters,
            @Context final UriInfo uriInfo) throws BaseException {
        // The result is either the created volume list or a task, so it is kept as Object and
        // passed through unchanged.
        Object volumeListOrTask = getLogicModule(apiVersion).createVolumeSetVCopy(uriInfo.getBaseUri(), sessionToken,
                parameters, uriInfo.getAbsolutePath());
        // The fragment is a name query for the new copies. "+" encodes the spaces, and ".*"
        // matches any suffix; copyName "snap" gives "?query=name+LIKE+'snap.*'".
        String queryFragment = "?query=name+LIKE+'" + parameters.getValue("copyName") + ".*'";
        // The query fragment is appended to the request's absolute path to form the reference to
        // the created copies.
        return createdResponse(volumeListOrTask, uriInfo.getAbsolutePath().toString(), queryFragment);
    }

}
