/*
 * Exposes the inherited HypermediaResponseFilter as a JAX-RS provider with no changes.
 */
package com.hp.tpd.provisioning.web;

import com.hp.tpd.share.resteasy.filters.HypermediaResponseFilter;

import javax.ws.rs.ext.Provider;

@Provider
public class ProvisioningResponseFilter extends HypermediaResponseFilter
{
}
