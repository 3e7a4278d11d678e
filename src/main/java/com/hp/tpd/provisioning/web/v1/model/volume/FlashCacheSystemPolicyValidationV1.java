/*
 * Result of checking a flash cache system policy across systems.
 */
package com.hp.tpd.provisioning.web.v1.model.volume;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the systems can take a flash cache system policy: the ones that can, and why the others
 * cannot.
 */
public class FlashCacheSystemPolicyValidationV1
{
    private final String policy;
    /**
     * The lists start empty and the getters hand out the same live lists, so callers fill them by
     * adding to what the getters return.
     */
    private final List<String> passingSystemWWNs = new ArrayList<>();
    private final List<String> failureMessages = new ArrayList<>();

    public FlashCacheSystemPolicyValidationV1(String policy)
    {
        this.policy = policy;
    }

    public String getPolicy()
    {
        return policy;
    }

    public List<String> getPassingSystemWWNs()
    {
        return passingSystemWWNs;
    }

    public List<String> getFailureMessages()
    {
        return failureMessages;
    }
}
