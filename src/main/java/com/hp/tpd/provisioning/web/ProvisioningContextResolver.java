/*
 * Supplies one Jackson ObjectMapper for JSON, built once in the constructor from the shared web
 * setup and extended with a custom EventSeverity deserializer.
 */
package com.hp.tpd.provisioning.web;

import com.hp.tpd.notification.web.v1.model.events.EventSeverity;
import com.hp.tpd.notification.web.v1.model.events.EventSeverityDeserializer;
import com.hp.tpd.share.web.wrappers.util.WebUtil;

import javax.ws.rs.Produces;
import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;

import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.module.SimpleModule;

@Provider
@Produces("application/json;charset=UTF-8")
public class ProvisioningContextResolver implements ContextResolver<ObjectMapper>
{
    /**
     * Set once in the constructor and then only read, so all requests share this instance.
     */
    private ObjectMapper objectMapper = null;

    public ProvisioningContextResolver()
    {
        this.objectMapper = WebUtil.initResolverObjectMapper();

        String mapperName = "SSMCProvisioningDeserializer";
        // Module name and version identify the module to Jackson and have no effect on parsing.
        Version version = new Version(1, 1, 0, "");
        SimpleModule module = new SimpleModule(mapperName, version);
        module.addDeserializer(
                EventSeverity.class, new EventSeverityDeserializer());
        
        // Registered after the base setup, so the EventSeverity rule is added to what the base
        // setup configured.
        objectMapper.registerModule(module);
    }

    @Override
    public ObjectMapper getContext(Class<?> type)
    {
        // The same mapper serves every type, and type is ignored.
        return objectMapper;
    }
}
