// Stand-in for the platform's meta service: the build's version and the API versions served.
package com.hp.tpd.share.metaservice;

import com.hp.tpd.share.web.annotations.RegisterLinkRelation;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

public class MetaRestService
{
    /** The values of the X-API-Version header that this service serves. */
    public static final List<String> API_VERSIONS = Arrays.asList("1");

    @GET
    @Path("/buildversion")
    @Produces(MediaType.APPLICATION_JSON)
    @RegisterLinkRelation("buildversion")
    public Map<String, String> getBuildVersion() throws IOException
    {
        Properties build = new Properties();
        try (InputStream in = MetaRestService.class.getResourceAsStream("/build.properties"))
        {
            build.load(in);
        }
        return Collections.singletonMap("buildVersion", build.getProperty("version"));
    }

    @GET
    @Path("/availableversions")
    @Produces(MediaType.APPLICATION_JSON)
    @RegisterLinkRelation("availableversions")
    public Map<String, List<String>> getAvailableVersions()
    {
        return Collections.singletonMap("versions", API_VERSIONS);
    }
}
