/*
 * Makes the inherited ClientPreferencesSessionDataFilter available as a JAX-RS provider,
 * unchanged.
 */
package com.hp.tpd.provisioning.web;

import com.hp.tpd.foundation.web.ClientPreferencesSessionDataFilter;

import javax.ws.rs.ext.Provider;

@Provider
public class ProvisioningSessionDataFilter extends ClientPreferencesSessionDataFilter
{
}
