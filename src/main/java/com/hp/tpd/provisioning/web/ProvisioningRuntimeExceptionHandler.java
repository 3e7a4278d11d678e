/*
 * Registers the inherited runtime exception handling as a JAX-RS provider, passing the label
 * "Provisioning" to its base class.
 */
package com.hp.tpd.provisioning.web;

import com.hp.tpd.share.resteasy.handlers.BaseRuntimeExceptionHandler;

import javax.ws.rs.ext.Provider;

@Provider
public class ProvisioningRuntimeExceptionHandler extends BaseRuntimeExceptionHandler
{
    public ProvisioningRuntimeExceptionHandler()
    {
        super("Provisioning");
    }
}
