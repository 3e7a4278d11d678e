/*
 * Makes the inherited LoggingFilter available as a JAX-RS provider, unchanged.
 */
package com.hp.tpd.provisioning.web;

import com.hp.tpd.share.resteasy.filters.LoggingFilter;

import javax.ws.rs.ext.Provider;

@Provider
public class ProvisioningLoggingFilter extends LoggingFilter
{
}
