/*
 * Makes the inherited AuditingFilter discoverable as a JAX-RS provider, unchanged.
 */
package com.hp.tpd.provisioning.web;

import com.hp.tpd.foundation.resteasy.filters.AuditingFilter;

import javax.ws.rs.ext.Provider;

@Provider
public class ProvisioningAuditingFilter extends AuditingFilter
{
}
