package com.hp.tpd.provisioning.web.v1.service;

import com.hp.tpd.share.web.annotations.RegisterService;

import javax.ws.rs.Path;

/**
 * A meta service for building/version queries.
 */
@Path("/metaservice")
@RegisterService("metaservice")
public class MetaRestService extends com.hp.tpd.share.metaservice.MetaRestService {

}
