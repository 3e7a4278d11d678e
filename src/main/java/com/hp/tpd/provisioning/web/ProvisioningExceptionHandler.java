/*
 * Registers the inherited exception handling as a JAX-RS provider, passing the label
 * "Provisioning" to its base class.
 */
package com.hp.tpd.provisioning.web;

import com.hp.tpd.share.resteasy.handlers.BaseExceptionHandler;

import javax.ws.rs.ext.Provider;

@Provider
public class ProvisioningExceptionHandler extends BaseExceptionHandler
{

    public ProvisioningExceptionHandler()
    {
        super("Provisioning");
    }

}
